/*
 * A screen that names its banner ad unit and the view holding the banner.
 */
package common;

/**
 * A screen of an app built on this library: it names its banner and the view that holds it.
 */
public interface AppActivity {
    String getBannerAdUnitId();

    int getAdViewId();
}
