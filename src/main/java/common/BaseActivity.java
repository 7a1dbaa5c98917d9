/*
 * A screen that states its purpose and forwards the user's actions to the shared Analytics
 * instance.
 */
package common;

/**
 * An app's main screen: it states its purpose and logs the user's actions to Analytics.
 */
public abstract class BaseActivity extends BaseAdActivity {

    public abstract String getActivityPurpose();

    public void logEvent(String category, String action, String label) {
        Analytics.getInstance().logEvent(category, action, label);
    }
}
