/*
 * An image button that, when tapped, reads the place from its Host activity's location bundle and
 * adds a sunrise alarm for it.
 */
package com.draravex.androidapps.sunrise_sunset_calculator.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.draravex.androidapps.sunrise_sunset_calculator.AlarmRescheduler;

import location.LocationDetails;

/**
 * A tap adds a sunrise alarm for the place of the screen it is on, which is its Host.
 */
public class AddAlarmImageView extends AppCompatImageButton {
    public interface Host { Bundle getLocationBundle(); }

    public AddAlarmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view's context is cast to Host, so the view must be inflated in an activity
        // implementing Host, or the tap throws.
        setOnClickListener(v -> {
            LocationDetails place = new LocationDetails(context);
            place.restoreFromBundle(((Host) context).getLocationBundle());
            AlarmRescheduler.addAlarm(context, place);
        });
    }
}
