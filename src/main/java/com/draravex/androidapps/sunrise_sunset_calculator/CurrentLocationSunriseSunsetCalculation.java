/*
 * Lets the user pick a location and a date, then opens DisplaySunCalculationResults with them.
 * onCreate builds the fields and sets the date to today. It then either applies a location taken
 * from a VIEW intent's path or initializes the location field from saved state, and onNewIntent
 * handles later intents the same way. Year, month and day are fields written by
 * setDateFromCalendar and setDate and read by openResultsActivity, which starts nothing until the
 * location is valid.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import util.ActivityUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.draravex.androidapps.utils.locationinput.LocationField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import common.BaseActivity;
import common.TermsOfServiceNotice;

import locations.LocationFieldProvider;

public class CurrentLocationSunriseSunsetCalculation extends BaseActivity
        implements LocationFieldProvider {

    /**
     * month follows Calendar numbering, where January is 0, and is passed unchanged to the results
     * screen.
     */
    int year, month, day;
    private LocationField locationField;
    private EditText dateField;

    private void openResultsActivity() {
        // populate data for DisplaySunCalculationResults
        Intent intent = new Intent(getApplicationContext(),
                DisplaySunCalculationResults.class);
        // The intent is built before this check, but nothing starts when the location is invalid,
        // so the calculate button then does nothing.
        if (!locationField.hasValidLocation())
            return;
        intent.putExtra("day", day);
        intent.putExtra("month", month);
        intent.putExtra("year", year);
        intent.putExtra("location",
                locationField.getLocation().toBundle());
        startActivity(intent);
    }

    private boolean handleIntent(Intent intent, Bundle locationFieldBundle) {

        Log.i("SSC", "handling intent");

        if (intent == null)
            return false;

        String action = intent.getAction();
        Uri data = intent.getData();

        // if intent is not valid return without action
        if (!Intent.ACTION_VIEW.equals(action) || data == null)
            return false;

        List<String> pathSegments = data.getPathSegments();

        // path segments 2 and 3 hold the country code and the city name
        if (pathSegments.size() < 4)
            return false;

        String countryCode = pathSegments.get(2);
        String cityName = pathSegments.get(3);

        if (countryCode == null || cityName == null) {
            Log.w("SSC", "country code / cityname is null");
            return false;
        }

        // Returning true only means that a location was requested; success or failure is reported
        // to onLocationResolved through this callback.
        locationField.setLocation(countryCode, cityName,
                (e, v) -> onLocationResolved(countryCode, cityName, locationFieldBundle, e, v));
        Log.i("SSC", "handled intent");

        return true;
    }

    private void openResultsOnUiThread() {
        runOnUiThread(this::openResultsActivity);
    }

    private void onLocationResolved(String countryCode, String cityName,
                                    Bundle locationFieldBundle, Exception err, Void res) {
        Log.i("SSC", "got location details");
        if (err == null) {
            // this will open the results activity
            Log.i("SSC", "calculating");
            // The new thread only posts openResultsActivity back to the UI thread, so the activity
            // starts on the main thread whichever thread delivered the callback.
            new Thread(this::openResultsOnUiThread)
                    .start();
        } else {
            Log.e("SSC",
                    "error in setting location to " + countryCode + "/" + cityName, err);
            // On failure the field falls back to the default initialization with the same bundle;
            // when the call came from onNewIntent, that bundle is null.
            locationField.initialize(null, locationFieldBundle, this);
        }
    }

    private boolean onDateFieldTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            try {
                this.showDatePicker();
            } catch (IllegalStateException e) {
                this.logEvent("error", "date_picker", "IllegalStateException");
            }
        }
        // The touch is reported as handled only when performClick found a click listener to call.
        return dateField.performClick();
    }

    private void setDateFromCalendar(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        updateDateText();
    }

    private void updateDateText() {
        // With month 0 and day 5, the text reads Jan 05 followed by the four-digit year, and the
        // month name follows the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        dateField.setText(formatter.format(c.getTime()));
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {

        Log.d("SSC", "retaining CustomNonConfigurationInstance in main");
        Bundle retained = new Bundle();

        // The retained bundle holds only the location field's state; the date is not kept across
        // the configuration change.
        locationField.saveState(retained);

        return retained;
    }

    @Override
    public String getBannerAdUnitId() {
        return this.getString(R.string.banner_ad_unit_id);
    }

    public void calculateSunriseSunset(View v) {
        this.openResultsActivity();
    }

    @Override
    public int getAdViewId() {
        return R.id.mainAdView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.locationField.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SSC", "on create in main");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_current_location_sunrise_sunset_calculation);

        new TermsOfServiceNotice(this, this.getString(R.string.tos_url))
                .show(R.id.undobarContainer);

        dateField = findViewById(R.id.dateField);

        // location details field
        Bundle bundle = ActivityUtils.getLocationBundle(savedInstanceState, this);
        locationField = findViewById(R.id.locationText);

        // set initial value for date field
        setDateFromCalendar(Calendar.getInstance());

        // the date is picked with a date picker instead of the keyboard
        dateField.setOnTouchListener(this::onDateFieldTouch);

        // TYPE_NULL keeps the soft keyboard from opening, so the date is changed through the
        // picker.
        dateField.setInputType(InputType.TYPE_NULL);

        this.setUpButtonEnabled(false);
        locationField.setOwner(this);

        // The intent is tried first, and the default initialization runs only when it was not a
        // usable VIEW intent; otherwise onLocationResolved initializes the field if resolving
        // fails.
        if (!handleIntent(getIntent(), bundle)) {
            Log.i("SSC", "intent not handled");
            this.locationField.initialize(null, bundle, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        new AppSpecificUtilsImpl()
                .setupOptionsMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated VIEW intent goes through the same handling but has no saved bundle to fall
        // back to.
        handleIntent(intent, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        Log.d("SSC", "onSaveInstanceState in main");
        locationField.saveState(savedState);
        super.onSaveInstanceState(savedState);
    }

    @Override
    public LocationField getLocationField(int uiMode) {
        return this.locationField;
    }

    /* sets the picked date and moves focus to the next field */
    void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        updateDateText();

        // Focus moves to the next field below the date field; if there is none, the date field
        // simply loses focus.
        dateField.clearFocus();
        View next = dateField.focusSearch(View.FOCUS_DOWN);
        if (next != null)
            next.requestFocus();
    }

    public void showDatePicker() {
        this.logEvent("ui_action", "field_select", "date");

        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public String getActivityPurpose() {
        return this.getString(R.string.main_activity_purpose);
    }
}
