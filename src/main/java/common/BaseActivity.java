package common;
public abstract class BaseActivity extends BaseAdActivity {
    public abstract String getActivityPurpose();
    public void logEvent(String category, String action, String label) { }
}
