package util;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import androidx.appcompat.app.AppCompatActivity;
import common.AppActivity;
public class ActivityUtils {
    public static Bundle getLocationBundle(Bundle savedInstanceState, AppCompatActivity activity) {
        return savedInstanceState != null ? savedInstanceState : (Bundle) activity.getLastCustomNonConfigurationInstance();
    }
    public static <T extends Activity & AppActivity> boolean handleMenuItem(MenuItem item, T owner) { return false; }
}
