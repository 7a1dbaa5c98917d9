package common;
public class Analytics {
    public static Analytics getInstance() { return new Analytics(); }
    public void logException(Exception e, boolean fatal) { }
    public void logEvent(String category, String action, String label) { }
}
