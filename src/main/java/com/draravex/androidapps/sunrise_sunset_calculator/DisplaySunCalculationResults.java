/*
 * Shows sun event times for one date and location, both taken from the launching intent. It covers
 * sunrise and sunset, civil, nautical and astronomical dawn and dusk, the coordinates, the time
 * zone ID and the country. onCreate restores a LocationDetails from the intent and asks it for the
 * location's time zone. If no lookup starts, results are drawn at once. Otherwise the callback
 * sends a message to ResultsHandler, which draws them on its looper and hides the progress views.
 * Each refresh builds a new SunCalculator that the sky-map buttons then read, and the country
 * lookup reports back through postCountry.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import calculation.SunCalculator;

import com.draravex.androidapps.sunrise_sunset_calculator.views.AddAlarmImageView;

import common.BaseAdActivity;
import common.TermsOfServiceNotice;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import location.LocationDetails;

import utils.DisplayUtils;

public class DisplaySunCalculationResults extends BaseAdActivity implements AddAlarmImageView.Host {
    /**
     * Restored from the intent's "location" bundle. It stays null when the intent has no extras,
     * which is why ResultsHandler checks it before refreshing.
     */
    private LocationDetails locationProvider;
    private TextView sunriseView, sunsetView, dawnView, duskView, nauticalDawnView, nauticalDuskView, astroDawnView,
            astroDuskView, timeZoneView, countryView;
    /**
     * Replaced on every recalculate and null until the first updateTimes. The sky-map openers read
     * it only after updateSkyMapIcons has attached them, which follows a calculation.
     */
    private SunCalculator calculator;
    private ResultsHandler handler;

    /**
     * Date as received in the intent extras, with no range check here. It is handed to
     * SunCalculator in day, month, year order.
     */
    private int year, month, day;

    // Refreshes the results once the time zone of the location is known
    static class ResultsHandler extends Handler {
        /**
         * A weak reference lets a pending message avoid keeping a finished activity alive. Once
         * the reference is cleared, handleMessage does nothing.
         */
        private final WeakReference<DisplaySunCalculationResults> resultsRef;

        ResultsHandler(DisplaySunCalculationResults activity) {
            // Bound to the looper of the constructing thread, the UI thread when built in
            // onCreate. View updates therefore happen there, whichever thread sends the message.
            super(Looper.myLooper());
            this.resultsRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DisplaySunCalculationResults activity = this.resultsRef.get();
            if (activity != null && activity.locationProvider != null) {
                activity.updateTimes();
                activity.updateSkyMapIcons();
                activity.findViewById(R.id.timezoneProgressBar).setVisibility(View.GONE);
                activity.findViewById(R.id.timezoneProgressBarTextView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns plain text when both zones share an ID or have the same UTC offset at that instant.
     * Otherwise it returns the location time with the device time in italics on a second line.
     * Example: sunrise at 07:00 in a UTC+1 location, seen on a UTC device, shows 07:00 and below
     * it (06:00).
     */
    private CharSequence formatTime(DateFormat df, DateFormat defaultFormat, boolean selectionSameAsDefaultTimezone, Date d) {
        if (selectionSameAsDefaultTimezone
                || df.getTimeZone().getOffset(d.getTime()) == defaultFormat.getTimeZone().getOffset(d.getTime())) {
            return df.format(d);
        } else {
            String result = String.format("%s<br>(<i>%s</i>)", df.format(d), defaultFormat.format(d));
            // Html.fromHtml turns the br and i tags into a styled CharSequence that the TextView
            // displays.
            return Html.fromHtml(result);
        }
    }

    /**
     * Each sky-map opener passes the location, the selection label and the matching event time in
     * epoch milliseconds from the current calculator to DisplayUtils.showSkyMap. The View
     * parameter lets it be attached as a click listener by method reference.
     */
    private void openSunriseSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this, locationProvider,
                getString(R.string.selection), calculator.getSunrise().getTime()
        );
    }

    private void openSunsetSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this, locationProvider,
                getString(R.string.selection), calculator.getSunset().getTime()
        );
    }

    private void openDawnSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this,locationProvider,
                getString(R.string.selection), calculator.getDawn().getTime()
        );
    }

    private void openDuskSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this,locationProvider,
                getString(R.string.selection), calculator.getDusk().getTime()
        );
    }

    private void openNauticalDawnSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this,locationProvider,
                getString(R.string.selection), calculator.getNauticalDawn().getTime()
        );
    }

    private void openNauticalDuskSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this,locationProvider,
                getString(R.string.selection), calculator.getNauticalDusk().getTime()
        );
    }

    private void openAstroDawnSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this,locationProvider,
                getString(R.string.selection), calculator.getAstroDawn().getTime()
        );
    }

    private void openAstroDuskSkyMap(View view) {
        DisplayUtils.showSkyMap(
                this,locationProvider,
                getString(R.string.selection), calculator.getAstroDusk().getTime()
        );
    }

    /**
     * updateTimes reads the zone back from locationProvider. This callback only posts an empty
     * message so the refresh runs on the handler's looper.
     */
    private void onTimeZoneResolved(TimeZone timezoneForLocation) {
        handler.sendMessage(new Message());
    }

    private void postCountry(String country) {
        // runOnUiThread keeps the view update on the UI thread, whatever thread the address
        // callback runs on.
        runOnUiThread(() -> setCountryText(country));
    }

    private void setCountryText(String country) {
        // The view is looked up again here; if the layout has no country view, the text is
        // dropped.
        countryView = findViewById(R.id.country);
        if (countryView == null) return;
        countryView.setText(country);
    }

    /**
     * Requires locationProvider to be set and the result views to be bound. It formats in the
     * location's zone and also in the device zone, recalculates, then fills each pair of views.
     */
    private void updateTimes() {
        DateFormat selectedDateFormat = DisplayUtils.createTimeFormat();
        TimeZone timezoneForLocation = locationProvider.getTimeZone();
        selectedDateFormat.setTimeZone(timezoneForLocation);

        TimeZone defaultTimeZone = TimeZone.getDefault();
        // Equal IDs skip the offset check in formatTime. Different IDs are still compared per
        // instant there.
        boolean selectionSameAsDefaultTimezone = selectedDateFormat.getTimeZone().getID().equals(defaultTimeZone.getID());

        // The clone keeps the pattern from createTimeFormat, so both lines look alike and differ
        // only in time zone.
        DateFormat defaultFormat = (DateFormat) selectedDateFormat.clone();
        defaultFormat.setTimeZone(defaultTimeZone);

        // Must come before the has and get calls below. updateSkyMapIcons, called after this, also
        // reads the calculator built here.
        recalculate(timezoneForLocation);

        boolean sunriseFound = calculator.hasSunrise();
        boolean sunsetFound = calculator.hasSunset();
        if (sunriseFound && sunsetFound) {
            sunriseView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getSunrise()));
            sunsetView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getSunset()));
        } else {
            // If either event is missing, both views show the same message, and a missing sunrise
            // is checked first. On a date with neither sunrise nor sunset, both views show the
            // no-sunrise text.
            int stringToUse;
            if (!sunriseFound) {
                stringToUse = R.string.no_sun_rise_on_given_date;
            } else {
                stringToUse = R.string.no_sunset_on_given_date;
            }

            sunriseView.setText(stringToUse);
            sunsetView.setText(stringToUse);
        }

        // Civil twilight follows the same rule, as do the nautical and astronomical pairs below:
        // either both times are shown, or one shared message.
        boolean dawnFound = calculator.hasDawn();
        boolean duskFound = calculator.hasDusk();
        if (dawnFound && duskFound) {
            dawnView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getDawn()));
            duskView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getDusk()));
        } else {
            int stringToUse;
            if (!dawnFound) {
                stringToUse = R.string.no_dawn_on_given_date;
            } else {
                stringToUse = R.string.no_dusk_on_given_date;
            }
            dawnView.setText(stringToUse);
            duskView.setText(stringToUse);
        }

        boolean nauticalDawnFound = calculator.hasNauticalDawn();
        boolean nauticalDuskFound = calculator.hasNauticalDusk();
        if (nauticalDawnFound && nauticalDuskFound) {
            nauticalDawnView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getNauticalDawn()));
            nauticalDuskView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getNauticalDusk()));
        } else {
            int stringToUse;
            if (!nauticalDawnFound) {
                stringToUse = R.string.no_nautical_dawn_on_given_date;
            } else {
                stringToUse = R.string.no_nautical_dusk_on_given_date;
            }
            nauticalDawnView.setText(stringToUse);
            nauticalDuskView.setText(stringToUse);
        }

        boolean astroDawnFound = calculator.hasAstroDawn();
        boolean astroDuskFound = calculator.hasAstroDusk();
        if (astroDawnFound && astroDuskFound) {
            astroDawnView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getAstroDawn()));
            astroDuskView.setText(formatTime(selectedDateFormat, defaultFormat, selectionSameAsDefaultTimezone, calculator.getAstroDusk()));
        } else {
            int stringToUse;
            if (!astroDawnFound) {
                stringToUse = R.string.no_astro_dawn_on_given_date;
            } else {
                stringToUse = R.string.no_astro_dusk_on_given_date;
            }
            astroDawnView.setText(stringToUse);
            astroDuskView.setText(stringToUse);
        }

        // Shows the ID of the location's zone, not the device's.
        timeZoneView.setText(selectedDateFormat.getTimeZone().getID());
    }

    /**
     * While the lookup runs, the country field shows the fetching-address text.
     */
    private void fetchCountry() {
        // fetchAddress reports whether a lookup began. Only then does the placeholder replace the
        // layout text, and postCountry later overwrites it with the result.
        boolean started = locationProvider.fetchAddress(this::postCountry);
        if (started) {
            countryView.setText(R.string.fetching_address);
        }
    }

    /**
     * Each button is shown and wired only when both events of its pair exist, the same test
     * updateTimes uses to print times. A visible button therefore only asks the calculator for a
     * time that was found. Hidden buttons are set to GONE, which also removes them from the
     * layout.
     */
    private void updateSkyMapIcons() {
        ImageButton sunriseSkyMapImageButton = findViewById(R.id.sunriseSkyMapIcon);
        if (calculator.hasSunrise() && calculator.hasSunset()) {
            sunriseSkyMapImageButton.setVisibility(View.VISIBLE);
            sunriseSkyMapImageButton.setOnClickListener(this::openSunriseSkyMap);
        } else {
            sunriseSkyMapImageButton.setVisibility(View.GONE);
        }

        // set up sunset sky map launching
        ImageButton sunsetSkyMapImageButton = findViewById(R.id.sunsetSkyMapIcon);
        if (calculator.hasSunrise() && calculator.hasSunset()) {
            sunsetSkyMapImageButton.setVisibility(View.VISIBLE);
            sunsetSkyMapImageButton.setOnClickListener(this::openSunsetSkyMap);
        } else {
            sunsetSkyMapImageButton.setVisibility(View.GONE);
        }

        // dawnSkyMapIcon
        ImageButton dawnSkyMapImageButton = findViewById(R.id.dawnSkyMapIcon);
        if (calculator.hasDawn() && calculator.hasDusk()) {
            dawnSkyMapImageButton.setVisibility(View.VISIBLE);
            dawnSkyMapImageButton.setOnClickListener(this::openDawnSkyMap);
        } else {
            dawnSkyMapImageButton.setVisibility(View.GONE);
        }

        // duskSkyMapIcon
        ImageButton duskSkyMapImageButton = findViewById(R.id.duskSkyMapIcon);
        if (calculator.hasDawn() && calculator.hasDusk()) {
            duskSkyMapImageButton.setVisibility(View.VISIBLE);
            duskSkyMapImageButton.setOnClickListener(this::openDuskSkyMap);
        } else {
            duskSkyMapImageButton.setVisibility(View.GONE);
        }

        // nauticalDawnSkyMapIcon
        ImageButton nauticalDawnSkyMapImageButton = findViewById(R.id.nauticalDawnSkyMapIcon);
        if (calculator.hasNauticalDawn() && calculator.hasNauticalDusk()) {
            nauticalDawnSkyMapImageButton.setVisibility(View.VISIBLE);
            nauticalDawnSkyMapImageButton.setOnClickListener(this::openNauticalDawnSkyMap);
        } else {
            nauticalDawnSkyMapImageButton.setVisibility(View.GONE);
        }

        // nauticalDuskSkyMapIcon
        ImageButton nauticalDuskSkyMapImageButton = findViewById(R.id.nauticalDuskSkyMapIcon);
        if (calculator.hasNauticalDawn() && calculator.hasNauticalDusk()) {
            nauticalDuskSkyMapImageButton.setVisibility(View.VISIBLE);
            nauticalDuskSkyMapImageButton.setOnClickListener(this::openNauticalDuskSkyMap);
        } else {
            nauticalDuskSkyMapImageButton.setVisibility(View.GONE);
        }

        // astroDawnSkyMapIcon
        ImageButton astroDawnSkyMapImageButton = findViewById(R.id.astroDawnSkyMapIcon);
        if (calculator.hasAstroDawn() && calculator.hasAstroDusk()) {
            astroDawnSkyMapImageButton.setVisibility(View.VISIBLE);
            astroDawnSkyMapImageButton.setOnClickListener(this::openAstroDawnSkyMap);
        } else {
            astroDawnSkyMapImageButton.setVisibility(View.GONE);
        }

        // astroDuskSkyMapIcon
        ImageButton astroDuskSkyMapImageButton = findViewById(R.id.astroDuskSkyMapIcon);
        if (calculator.hasAstroDawn() && calculator.hasAstroDusk()) {
            astroDuskSkyMapImageButton.setVisibility(View.VISIBLE);
            astroDuskSkyMapImageButton.setOnClickListener(this::openAstroDuskSkyMap);
        } else {
            astroDuskSkyMapImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh SunCalculator from the stored date, the location's longitude and latitude in
     * that order, and the given zone. It then runs all four calculations; updateTimes and
     * updateSkyMapIcons read results only after these calls.
     */
    private void recalculate(TimeZone timezoneForLocation) {
        calculator = new SunCalculator(
                day,
                month,
                year,
                locationProvider.getLongitude(),
                locationProvider.getLatitude(),
                timezoneForLocation
        );
        calculator.calculateSunriseSunset();
        calculator.calculateCivilTwilight();
        calculator.calculateNauticalTwilight();
        calculator.calculateAstronomicalTwilight();
    }

    @Override
    public String getBannerAdUnitId() {
        return getString(R.string.banner_ad_unit_id);
    }

    /**
     * Ends this activity and returns to the screen that launched it.
     */
    public void handleBackClick(View view) {
        finish();
    }

    @Override
    public int getAdViewId() {
        return R.id.displayResultAdView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentExtras = getIntent().getExtras();
        // Without extras the activity stays blank. No layout is set, no fields are filled and no
        // lookups start.
        if (intentExtras == null) return;

        year = intentExtras.getInt("year");
        month = intentExtras.getInt("month");
        day = intentExtras.getInt("day");

        locationProvider = new LocationDetails(this);
        Bundle locationProviderState = intentExtras.getBundle("location");
        // getBundle yields null when the "location" key is absent, and restoreFromBundle receives
        // whatever is there.
        locationProvider.restoreFromBundle(locationProviderState);

        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_display_sun_calculation_results);
        TermsOfServiceNotice termsOfServiceNotice = new TermsOfServiceNotice(this, getString(R.string.tos_url));
        termsOfServiceNotice.show(R.id.resultsUndobarContainer);
        sunriseView = findViewById(R.id.sunriseTime);
        sunsetView = findViewById(R.id.sunsetTime);
        dawnView = findViewById(R.id.dawnTime);
        duskView = findViewById(R.id.duskTime);
        nauticalDawnView = findViewById(R.id.nauticalDawnTime);
        nauticalDuskView = findViewById(R.id.nauticalDuskTime);
        astroDawnView = findViewById(R.id.astroDawnTime);
        astroDuskView = findViewById(R.id.astroDuskTime);
        TextView latitudeView = findViewById(R.id.latitude);
        TextView longitudeView = findViewById(R.id.longitude);
        timeZoneView = findViewById(R.id.timeZoneText);
        countryView = findViewById(R.id.country);

        // Created before fetchTimeZone, so handler already exists when onTimeZoneResolved runs.
        handler = new ResultsHandler(this);
        boolean started = locationProvider.fetchTimeZone(this::onTimeZoneResolved);
        // false means no lookup started, so results are drawn now with the zone locationProvider
        // already holds, and the progress views are hidden.
        if (!started) {
            updateTimes();
            updateSkyMapIcons();
            findViewById(R.id.timezoneProgressBar).setVisibility(View.GONE);
            findViewById(R.id.timezoneProgressBarTextView).setVisibility(View.GONE);
        }
        // Runs after countryView is bound, because fetchCountry writes the placeholder into it.
        fetchCountry();

        // Locale.ENGLISH forces a dot as decimal separator, and %f prints six decimals, so 48.8566
        // shows as 48.856600.
        latitudeView.setText(String.format(Locale.ENGLISH, "%f",  locationProvider.getLatitude()));
        longitudeView.setText(String.format(Locale.ENGLISH,"%f", locationProvider.getLongitude()));

        setUpButtonEnabled(true);
    }

    /* begin Options menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new AppSpecificUtilsImpl().setupOptionsMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /* end options menu */

    @Override
    public Bundle getLocationBundle() {
        // Returns the same location bundle the intent carried, for callers using the
        // AddAlarmImageView.Host interface.
        return getIntent().getExtras().getBundle("location");
    }
}
