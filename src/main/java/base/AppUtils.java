package base;
import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import java.util.List;
public class AppUtils {
    public static AppUtils getInstance(Context context) { return new AppUtils(); }
    public List<Object> getDrawerItems(Activity activity) { return null; }
    public void inflateOptionsMenu(Activity activity, Menu menu) { }
    public static void showMessage(Context context, int resId) { }
}
