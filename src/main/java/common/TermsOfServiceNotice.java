package common;
import android.app.Activity;
public class TermsOfServiceNotice {
    public TermsOfServiceNotice(Activity activity, String tosUrl) { }
    public void show(int containerId) { }
}
