package common;
public interface AppActivity {
    String getBannerAdUnitId();
    int getAdViewId();
}
