/*
 * A compound input that holds the chosen place. The place comes from restored state, a default,
 * the last known device location, a geocoded name or a pick from MySavedLocationActivity. setOwner
 * must be called first: the button, the geocoder callbacks and the pick all go through the owner
 * activity, and the owner must forward onActivityResult here. Geocoded places are also saved as
 * SavedLocation once their zone is fetched.
 */
package com.draravex.androidapps.utils.locationinput;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.TimeZone;
import java.util.function.BiConsumer;

import base.AppUtils;
import data.SavedLocation;
import location.LocationDetails;
import locations.LocationFieldProvider;

/** A place-name field, geocoded on the keyboard's action, and a button that picks a saved place. */
public class LocationField extends LinearLayout {
    /**
     * Request code that tells this field's pick result apart from the owner's others.
     */
    private static final int PICK_SAVED = 1;
    private static final String KEY = "locationField";
    /**
     * Key of this field's sub-bundle in the owner's saved state.
     */
    private final EditText text;
    private Activity owner;
    private LocationDetails location;

    public LocationField(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new EditText(context);
        text.setSingleLine();
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returning true consumes the action. Only a failure is reported to the user, through a
        // long toast.
        text.setOnEditorActionListener((v, actionId, event) -> {
            setLocation(text.getText().toString().trim(), (e, r) -> {
                if (e != null)
                    AppUtils.showMessage(context, R.string.no_valid_location);
            });
            return true;
        });
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button saved = new Button(context);
        saved.setText(R.string.saved_locations_title);
        // Precondition: owner is set; the result comes back through the owner to onActivityResult.
        saved.setOnClickListener(v -> owner.startActivityForResult(
                new Intent(owner, MySavedLocationActivity.class), PICK_SAVED));
        addView(saved);
    }

    public void setOwner(Activity owner) {
        this.owner = owner;
    }

    /** Restores what saveState wrote, else takes the default, else the device's current place. */
    public void initialize(LocationDetails defaultLocation, Bundle state, LocationFieldProvider provider) {
        // A bundle written by saveState wins over the default. If saveState had no place, the
        // default or the device's place is used instead.
        Bundle saved = state == null ? null : state.getBundle(KEY);
        if (saved != null) {
            location = new LocationDetails(getContext());
            location.restoreFromBundle(saved);
        } else {
            location = defaultLocation != null ? defaultLocation : currentPlace();
        }
        // With no place, the field is left empty.
        text.setText(location == null ? "" : location.getName());
    }

    /**
     * Needs fine-location permission, or returns null. It takes the first enabled provider with a
     * last known fix, or null if none has one. The place gets the device's default zone.
     */
    private LocationDetails currentPlace() {
        Context c = getContext();
        if (c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        LocationManager manager = c.getSystemService(LocationManager.class);
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null) {
                LocationDetails place = new LocationDetails(c);
                place.setPlace(l.getLatitude(), l.getLongitude(),
                        c.getString(R.string.current_location), TimeZone.getDefault());
                return place;
            }
        }
        return null;
    }

    /** Geocodes the city; the callback runs on the UI thread with the error, or null when found. */
    public void setLocation(String countryCode, String cityName, BiConsumer<Exception, Void> callback) {
        // The lookup text is "city, code", for example "Lyon, FR".
        setLocation(cityName + ", " + countryCode, callback);
    }

    /** Looks the name up off the UI thread; not found, the list's get throws. */
    private void setLocation(String name, BiConsumer<Exception, Void> callback) {
        // Cleared first, so hasValidLocation is false while the lookup runs and stays false if it
        // fails.
        location = null;
        new Thread(() -> {
            try {
                // An empty result list makes get(0) throw. That, and any Geocoder exception,
                // reaches the catch and the error callback.
                Address a = new Geocoder(getContext()).getFromLocationName(name, 1).get(0);
                owner.runOnUiThread(() -> {
                    // Uses the address's locality when it has one, else the text as typed.
                    found(a, a.getLocality() != null ? a.getLocality() : name);
                    callback.accept(null, null);
                });
            } catch (Exception e) {
                owner.runOnUiThread(() -> callback.accept(e, null));
            }
        }).start();
    }

    /** Takes the place and saves it once its zone is known. */
    private void found(Address a, String name) {
        LocationDetails place = new LocationDetails(getContext());
        // The place is set with a null zone. The saved copy is written only when fetchTimeZone
        // calls back.
        place.setPlace(a.getLatitude(), a.getLongitude(), name, null);
        location = place;
        text.setText(name);
        // The address's country name becomes the saved place's description.
        place.fetchTimeZone(zone -> SavedLocation.save(getContext(), place, a.getCountryName()));
    }

    public boolean hasValidLocation() {
        return location != null;
    }

    public LocationDetails getLocation() {
        return location;
    }

    /**
     * Writes nothing when there is no place.
     */
    public void saveState(Bundle state) {
        if (location != null)
            state.putBundle(KEY, location.toBundle());
    }

    /** Takes the place picked in MySavedLocationActivity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_SAVED || resultCode != Activity.RESULT_OK)
            return;
        // The extra holds a SavedLocation.encode() string. The decoded name, coordinates and zone
        // are copied into a new place.
        SavedLocation saved = SavedLocation.decode(getContext(), data.getStringExtra("location"));
        location = new LocationDetails(getContext());
        location.setPlace(saved.getLatitude(), saved.getLongitude(), saved.getName(), saved.getTimeZone());
        text.setText(saved.getName());
    }
}
