/*
 * Display helpers; showSkyMap writes the place, the label and an epoch-millisecond time under the
 * extra keys that SkyMapActivity reads back.
 */
package utils;

import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import location.LocationDetails;

public class DisplayUtils {
    /** 24-hour time, e.g. "06:00". */
    public static DateFormat createTimeFormat() {
        // A new formatter is made on each call; it formats in the JVM's default time zone, and
        // Locale.ENGLISH keeps the output the same whatever the device locale.
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    /** Opens the sky map: the sun at that place and time, with the label. */
    public static void showSkyMap(Context context, LocationDetails location, String label, long time) {
        context.startActivity(new Intent(context, SkyMapActivity.class)
                .putExtra("location", location.toBundle()).putExtra("label", label).putExtra("time", time));
    }
}
