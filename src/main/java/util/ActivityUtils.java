package util;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import androidx.appcompat.app.AppCompatActivity;
import common.AppActivity;
public class ActivityUtils {
    /**
     * The location field's state: the saved instance state, else the Bundle that
     * onRetainCustomNonConfigurationInstance retained, else null.
     */
    public static Bundle getLocationBundle(Bundle savedInstanceState, AppCompatActivity activity) {
        if (savedInstanceState != null)
            return savedInstanceState;
        Object retained = activity.getLastCustomNonConfigurationInstance();
        return retained instanceof Bundle ? (Bundle) retained : null;
    }

    public static <T extends Activity & AppActivity> boolean handleMenuItem(MenuItem item, T owner) { return false; }
}
