package utils;
import android.content.Context;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import location.LocationDetails;
public class DisplayUtils {
    public static DateFormat createTimeFormat() { return new SimpleDateFormat("HH:mm"); }
    public static void showSkyMap(Context context, LocationDetails location, String label, long time) { }
}
