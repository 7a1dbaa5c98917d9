/*
 * Records exceptions and events to Logcat under the tag "Analytics" through one shared instance.
 */
package common;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt: exceptions and events are recorded to
 * Logcat under the tag "Analytics".
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * fatal only changes the log message; both cases log at error level with the stack trace.
     */
    public void logException(Exception e, boolean fatal) {
        Log.e("Analytics", fatal ? "fatal exception" : "exception", e);
    }

    public void logEvent(String category, String action, String label) {
        // Logged as "category/action/label".
        Log.i("Analytics", category + "/" + action + "/" + label);
    }
}
