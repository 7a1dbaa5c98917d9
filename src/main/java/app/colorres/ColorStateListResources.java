/*
 * Resolves a ColorStateList for a resource id. From API 23 it simply asks the Context. Below that
 * it first checks a per-Context cache keyed by resource id, then tries to inflate the resource as
 * color-state-list XML with the context's theme, and finally falls back to ContextCompat. Each
 * cached entry stores the configuration that was current when it was added, and a lookup under a
 * different configuration drops the entry. All cache reads and writes share one lock, and
 * getDrawable just delegates to ResourceManagerInternal.
 */
package app.colorres;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListResources {

    /**
     * Each thread gets its own TypedValue, which isColorResource reuses so concurrent lookups
     * never overwrite each other's result.
     */
    private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<TypedValue>();

    /**
     * Outer keys are held weakly, so a Context's entries can go once nothing else refers to it.
     * The inner SparseArray maps resource id to entry. Neither map is synchronized itself, so
     * every access happens under cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> tintCache = new WeakHashMap<Context, SparseArray<CacheEntry>>(0);
    private static final Object cacheLock = new Object();


    private static void addToCache(final Context context, final int resId, final ColorStateList colorStateList)
    {
        synchronized (cacheLock)
        {
            SparseArray<CacheEntry> entries = tintCache.get(context);
            if (entries == null)
            {
                entries = new SparseArray<CacheEntry>();
                tintCache.put(context, entries);
            }
            // Records the configuration seen at insertion so getCachedColorStateList can tell
            // whether the entry is still valid.
            entries.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }


    private static ColorStateList getCachedColorStateList(final Context context, final int resId)
    {
        synchronized (cacheLock)
        {
            final SparseArray<CacheEntry> entries = tintCache.get(context);
            if (entries != null && entries.size() > 0)
            {
                final CacheEntry entry = entries.get(resId);
                if (entry != null)
                {
                    // Check the configuration hasn't changed since the entry was cached.
                    if (entry.configuration.equals(context.getResources().getConfiguration()))
                    {
                        return entry.colorStateList;
                    }
                    else
                    {
                        // The configuration has changed, so remove the entry now
                        entries.remove(resId);
                    }
                }
            }
            // A null return is a cache miss, and getColorStateList then goes on to inflate.
            return null;
        }
    }


    public static ColorStateList getColorStateList(final Context context, final int resId)
    {
        // On API 23 and later the framework inflates themed color state lists itself, so the cache
        // and inflater are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return context.getColorStateList(resId);
        }

        final ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null)
        {
            return cachedColorStateList;
        }

        final ColorStateList colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null)
        {
            // If we reach here then the ColorStateList isn't cached and we've successfully inflated it, so add to the cache
            addToCache(context, resId, colorStateList);
            return colorStateList;
        }
        // Reached for plain color resources and failed inflations, because inflateColorStateList
        // returns null in both cases.
        return ContextCompat.getColorStateList(context, resId);
    }


    public static Drawable getDrawable(final Context context, final int resId)
    {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }


    private static TypedValue obtainTypedValue()
    {
        TypedValue tv = typedValueHolder.get();
        if (tv == null)
        {
            tv = new TypedValue();
            typedValueHolder.set(tv);
        }
        return tv;
    }


    private static ColorStateList inflateColorStateList(final Context context, final int resId)
    {
        if (isColorResource(context, resId))
        {
            // The resource is a plain color resource, so bail out early
            return null;
        }

        final Resources resources = context.getResources();
        // Past the color check the resource is treated as XML, and any parse error is caught
        // below.
        final XmlResourceParser parser = resources.getXml(resId);

        try
        {
            return ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
        }
        catch (Exception e)
        {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
        finally
        {
            // Runs on both the success and the failure path, so the parser is always released.
            parser.close();
        }
    }


    private static boolean isColorResource(final Context context, final int resId)
    {
        final Resources resources = context.getResources();
        final TypedValue value = obtainTypedValue();

        // Passing true resolves references, so a color resource that points to another color is
        // still classed as a plain color.
        resources.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }


    /**
     * Pairs an inflated list with the configuration that was current when it was cached.
     */
    private static class CacheEntry
    {
        final ColorStateList colorStateList;
        final Configuration configuration;


        CacheEntry(final ColorStateList colorStateList, final Configuration configuration)
        {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
