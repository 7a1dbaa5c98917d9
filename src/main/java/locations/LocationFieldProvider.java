/*
 * Lets shared code reach a screen's location input field.
 */
package locations;

import com.draravex.androidapps.utils.locationinput.LocationField;

/**
 * A screen that holds a LocationField; uiMode is the configuration's uiMode.
 */
public interface LocationFieldProvider {
    LocationField getLocationField(int uiMode);
}
