package common;
import android.app.Application;
public abstract class BaseApplication extends Application {
    public abstract String getBannerAdUnitId();
    public abstract String getAppName();
    public abstract String getAppShortName();
    public abstract AppSpecificUtils getAppSpecificUtils();
    public void reportException(Exception e, boolean fatal) { }
}
