// Stand-in for the ad service's banner, which is not rebuilt: a plain grey placeholder naming its unit id.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class AdBanner {
    public static View create(Context context, String adUnitId) {
        TextView banner = new TextView(context);
        banner.setText("Ad: " + adUnitId);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setPadding(16, 16, 16, 16);
        return banner;
    }
}
