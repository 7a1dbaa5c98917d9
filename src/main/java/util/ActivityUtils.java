/*
 * Static helpers shared by the app's screens. handleMenuItem serves the common menu: the alarm
 * list comes from AlarmRescheduler's stored alarms, while adding an alarm and opening the sky map
 * both need a place, which getPlace takes from the results screen's bundle or from the main
 * screen's location field.
 */
package util;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.draravex.androidapps.sunrise_sunset_calculator.AlarmRescheduler;
import com.draravex.androidapps.sunrise_sunset_calculator.R;
import com.draravex.androidapps.sunrise_sunset_calculator.views.AddAlarmImageView;
import com.draravex.androidapps.utils.locationinput.LocationField;
import common.AppActivity;
import java.util.SortedMap;
import location.LocationDetails;
import locations.LocationFieldProvider;
import utils.DisplayUtils;
public class ActivityUtils {
    /**
     * The location field's state: the saved instance state, else the Bundle that
     * onRetainCustomNonConfigurationInstance retained, else null.
     */
    public static Bundle getLocationBundle(Bundle savedInstanceState, AppCompatActivity activity) {
        // Saved state wins over the retained object, and a retained object of any type other than
        // Bundle gives null.
        if (savedInstanceState != null)
            return savedInstanceState;
        Object retained = activity.getLastCustomNonConfigurationInstance();
        return retained instanceof Bundle ? (Bundle) retained : null;
    }

    /** Handles the alarm and sky-map items of the common menu; false for any other item. */
    public static <T extends Activity & AppActivity> boolean handleMenuItem(MenuItem item, T owner) {
        int id = item.getItemId();
        if (id == R.id.menu_alarms) {
            SortedMap<Integer, String[]> alarms = AlarmRescheduler.getAlarms(owner);
            // The SortedMap's keys come in ascending order, so names[i] and ids[i] match and the
            // clicked position maps back to its alarm id.
            Integer[] ids = alarms.keySet().toArray(new Integer[0]);
            String[] names = new String[ids.length];
            for (int i = 0; i < ids.length; i++)
                names[i] = alarms.get(ids[i])[3];
            AlertDialog.Builder builder = new AlertDialog.Builder(owner).setTitle(R.string.menu_alarms)
                    .setItems(names, (dialog, which) -> AlarmRescheduler.deleteAlarm(owner, ids[which]));
            // Only an empty list gets the message in place of items.
            if (ids.length == 0)
                builder.setMessage(R.string.no_alarms);
            builder.show();
            return true;
        }
        if (id != R.id.menu_alarm && id != R.id.menu_see_sun)
            return false;
        LocationDetails place = getPlace(owner);
        // Null only when the main screen's field holds no valid place.
        if (place == null)
            Toast.makeText(owner, R.string.no_valid_location, Toast.LENGTH_SHORT).show();
        else if (id == R.id.menu_alarm)
            AlarmRescheduler.addAlarm(owner, place);
        else
            DisplayUtils.showSkyMap(owner, place, owner.getString(R.string.now), System.currentTimeMillis());
        return true;
    }

    /** The results screen's place, or the main screen's valid place; else null. */
    private static LocationDetails getPlace(Activity owner) {
        // A results screen rebuilds its place from the bundle its Host gives, so every call makes
        // a fresh LocationDetails.
        if (owner instanceof AddAlarmImageView.Host) {
            LocationDetails place = new LocationDetails(owner);
            place.restoreFromBundle(((AddAlarmImageView.Host) owner).getLocationBundle());
            return place;
        }
        // Any other owner must implement LocationFieldProvider, or this cast throws
        // ClassCastException.
        LocationField field = ((LocationFieldProvider) owner).getLocationField(
                owner.getResources().getConfiguration().uiMode);
        return field.hasValidLocation() ? field.getLocation() : null;
    }
}
