/*
 * The application an app on these shared screens must extend. It names the app and its banner,
 * supplies its AppSpecificUtils and sends reported exceptions to Analytics.
 */
package common;

import android.app.Application;

/**
 * The application of an app built on this library: it names the app and its banner, hands out the
 * app's own AppSpecificUtils and reports exceptions to Analytics.
 */
public abstract class BaseApplication extends Application {

    public abstract String getBannerAdUnitId();

    public abstract String getAppName();

    public abstract String getAppShortName();

    public abstract AppSpecificUtils getAppSpecificUtils();

    /**
     * Only logs the exception; fatal does not end the app.
     */
    public void reportException(Exception e, boolean fatal) {
        Analytics.getInstance().logException(e, fatal);
    }
}
