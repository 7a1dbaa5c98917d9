/*
 * Robolectric checks that ColorStateListResources loads a stateful color list, a plain color and a
 * drawable from the app's resources.
 */
package app.colorres;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.ColorStateList;

import com.draravex.androidapps.sunrise_sunset_calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void colorStateListKeepsItsStates() {
        ColorStateList list = ColorStateListResources.getColorStateList(context, R.color.abc_primary_text_material_light);
        assertTrue(list.isStateful());
        // The negated attribute asks for the not-enabled state, whose color must differ from the
        // default, proving that the states survived loading.
        assertNotEquals(list.getDefaultColor(), list.getColorForState(new int[]{-android.R.attr.state_enabled}, 0));
    }

    @Test
    public void plainColorGivesItsColor() {
        assertEquals(0xFFFFE082, ColorStateListResources.getColorStateList(context, R.color.highlight).getDefaultColor());
    }

    @Test
    public void drawableResourceIsLoaded() {
        // This is the width in pixels as loaded under Robolectric's default qualifiers.
        assertEquals(48, ColorStateListResources.getDrawable(context, R.drawable.ic_alarm).getIntrinsicWidth());
    }
}
