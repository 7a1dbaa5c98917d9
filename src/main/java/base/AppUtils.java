/*
 * Holds the app's shared UI pieces behind one instance: the drawer's entries that
 * NavigationDrawerSetup turns into a list, the common options menu, and a long toast for a string
 * resource.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.widget.Toast;

import com.draravex.androidapps.sunrise_sunset_calculator.CurrentLocationSunriseSunsetCalculation;
import com.draravex.androidapps.sunrise_sunset_calculator.R;
import com.draravex.androidapps.utils.locationinput.MySavedLocationActivity;

import java.util.List;

public class AppUtils {
    private static final AppUtils INSTANCE = new AppUtils();

    /**
     * Always returns the same instance; the context is not used.
     */
    public static AppUtils getInstance(Context context) {
        return INSTANCE;
    }

    /** The sun-times screen and the saved locations. */
    public List<NavigationDrawerSetup.Item> getDrawerItems(Activity activity) {
        // List order is the drawer's order. Each id is compared with a screen's
        // getNavigationItemId to mark that screen's entry current. List.of gives a list that
        // cannot be changed.
        return List.of(
                new NavigationDrawerSetup.Item(R.id.nav_sun_times, activity.getString(R.string.app_name),
                        CurrentLocationSunriseSunsetCalculation.class),
                new NavigationDrawerSetup.Item(R.id.nav_saved_locations,
                        activity.getString(R.string.saved_locations_title), MySavedLocationActivity.class));
    }

    public void inflateOptionsMenu(Activity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.common, menu);
    }

    /**
     * Static, so it can be called without getInstance.
     */
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
