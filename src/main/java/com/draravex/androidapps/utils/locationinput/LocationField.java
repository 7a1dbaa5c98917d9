package com.draravex.androidapps.utils.locationinput;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import java.util.function.BiConsumer;
import location.LocationDetails;
import locations.LocationFieldProvider;
public class LocationField extends LinearLayout {
    public LocationField(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOwner(Activity owner) { }
    public void initialize(LocationDetails defaultLocation, Bundle state, LocationFieldProvider provider) { }
    public void setLocation(String countryCode, String cityName, BiConsumer<Exception, Void> callback) { }
    public boolean hasValidLocation() { return false; }
    public LocationDetails getLocation() { return null; }
    public void saveState(Bundle state) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
