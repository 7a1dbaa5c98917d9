package base;
import android.app.Activity;
import java.util.List;
public class NavigationDrawerSetup {
    public NavigationDrawerSetup(Activity activity, List<Object> items) { }
    public void attach(int contentId) { }
}
