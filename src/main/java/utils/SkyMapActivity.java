/*
 * Shows where the sun stands for a place and time. onCreate reads the extras that
 * DisplayUtils.showSkyMap writes and gets an azimuth and altitude pair in degrees from
 * SunCalculator.sunPosition. It shows that pair twice: as text at the top, and drawn by a SkyView
 * that takes the rest of the screen and shares the same array.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import calculation.SunCalculator;

import com.draravex.androidapps.sunrise_sunset_calculator.R;

import location.LocationDetails;

/** The sky seen from above: the horizon as a circle, north up, and the sun at its place. */
public class SkyMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationDetails place = new LocationDetails(this);
        place.restoreFromBundle(getIntent().getBundleExtra("location"));
        double[] sun = SunCalculator.sunPosition(place.getLatitude(), place.getLongitude(),
                getIntent().getLongExtra("time", 0));
        TextView text = new TextView(this);
        // Tests read the position text through this standard id.
        text.setId(android.R.id.text1);
        text.setText(getString(R.string.sky_map_position, getIntent().getStringExtra("label"), sun[0], sun[1]));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        // Height 0 with weight 1 gives the view all the height the text leaves.
        layout.addView(new SkyView(this, sun), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /** The zenith is the centre, the horizon the circle; the sun's distance grows as its altitude falls. */
    static class SkyView extends View {
        private final double[] sun;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SkyView(Context context, double[] sun) {
            super(context);
            this.sun = sun;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is 80% of the shorter half side, e.g. 400 for a view 1000 wide and 1500
            // high.
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(r / 8);
            canvas.drawText("N", cx, cy - r, paint);
            // Altitude 90 puts the sun at the centre, 0 on the circle and -0.8 just outside it
            // (r·90.8/90); azimuth 0 points up and 90 points right.
            double d = r * (90 - sun[1]) / 90, az = Math.toRadians(sun[0]);
            paint.setColor(Color.rgb(255, 160, 0));
            canvas.drawCircle((float) (cx + d * Math.sin(az)), (float) (cy - d * Math.cos(az)), r / 15, paint);
        }
    }
}
