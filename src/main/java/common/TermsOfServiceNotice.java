/*
 * Adds a notice row to a container: the terms text with a tappable link and an accept button.
 * Acceptance is stored as a flag in the "TermsOfService" preferences, and once set, show adds
 * nothing.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice that using the app means agreeing to its terms of service, with a link to them and an
 * accept button. Once accepted it no longer shows.
 */
public class TermsOfServiceNotice {
    private final Activity activity;
    private final String tosUrl;

    public TermsOfServiceNotice(Activity activity, String tosUrl) {
        this.activity = activity;
        this.tosUrl = tosUrl;
    }

    /**
     * Returns at once after acceptance. Otherwise the row is added to the view with containerId.
     */
    public void show(int containerId) {
        SharedPreferences preferences = activity.getSharedPreferences("TermsOfService", Context.MODE_PRIVATE);
        if (preferences.getBoolean("accepted", false))
            return;
        ViewGroup container = activity.findViewById(containerId);
        LinearLayout notice = new LinearLayout(activity);
        TextView text = new TextView(activity);
        // The string resource gets the URL as its format argument and is read as HTML.
        // LinkMovementMethod makes the link respond to taps.
        text.setText(Html.fromHtml(activity.getString(R.string.tos_notice, tosUrl)));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        notice.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button accept = new Button(activity);
        accept.setText(R.string.tos_accept);
        accept.setOnClickListener(v -> {
            // The flag is stored before the row is removed, so later show calls add nothing.
            preferences.edit().putBoolean("accepted", true).apply();
            container.removeView(notice);
        });
        notice.addView(accept);
        container.addView(notice);
    }
}
