/*
 * Robolectric tests for the results screen, fed the same extras the main screen sends, on a device
 * whose default zone is UTC. create builds the activity only and stores it in a; start carries it
 * on to visible. text polls a view until a result replaces the empty text or the fetching-address
 * placeholder, idling the main looper so posts from background lookups run. skyMap follows an icon
 * into SkyMapActivity and points a at that screen.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.TimeZone;

import location.LocationDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import timezone.TimeZoneServer;
import utils.SkyMapActivity;

@RunWith(RobolectricTestRunner.class)
public class DisplaySunCalculationResultsTest {
    Activity a;

    /** As the main screen starts it, on a UTC device; zone null: not known yet. */
    void start(double lat, double lon, String zone, int day, int month) {
        create(lat, lon, zone, day, month).start().resume().visible();
    }

    /** Created only: what the background threads post waits until the main looper idles. */
    ActivityController<DisplaySunCalculationResults> create(double lat, double lon, String zone, int day, int month) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A null context is enough here, since only setPlace and toBundle are used.
        LocationDetails place = new LocationDetails(null);
        place.setPlace(lat, lon, "x", zone == null ? null : TimeZone.getTimeZone(zone));
        ActivityController<DisplaySunCalculationResults> created = Robolectric.buildActivity(DisplaySunCalculationResults.class,
                new Intent().putExtra("day", day).putExtra("month", month).putExtra("year", 2024)
                        .putExtra("location", place.toBundle())).create();
        a = created.get();
        return created;
    }

    /** The view's text once set by a result, waiting for background threads. */
    String text(int id) throws Exception {
        TextView view = a.findViewById(id);
        // Tries up to 600 times at 50 ms each, 30 s in all; after that the current text is
        // returned.
        for (int i = 0; i < 600 && (view.length() == 0 || a.getString(R.string.fetching_address).contentEquals(view.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    /** Mumbai, 1 January: NOAA's calculator gives each of the 8 (zeniths 108 to 90.833) within a minute. */
    @Test
    public void knownZoneShowsAllAtOnce() throws Exception {
        // Month 0 is January.
        start(19.076, 72.8777, "Asia/Kolkata", 1, 0);
        assertFalse(shown(R.id.timezoneProgressBar) || shown(R.id.timezoneProgressBarTextView));
        String all = "";
        for (int id : new int[]{R.id.astroDawnTime, R.id.nauticalDawnTime, R.id.dawnTime, R.id.sunriseTime,
                R.id.sunsetTime, R.id.duskTime, R.id.nauticalDuskTime, R.id.astroDuskTime,
                R.id.latitude, R.id.longitude, R.id.timeZoneText, R.id.country})
            all += text(id) + " ";
        // Each time shows the place's time, then the device's UTC time in brackets: 05:53 at
        // UTC+5:30 is 00:23.
        assertEquals("05:53\n(00:23) 06:20\n(00:50) 06:48\n(01:18) 07:11\n(01:41) 18:12\n(12:42) 18:35\n(13:05) "
                + "19:03\n(13:33) 19:30\n(14:00) 19.076000 72.877700 Asia/Kolkata India ", all);
    }

    /** London, 21 June (month 5): NOAA's sunrise is 04:43. */
    @Test
    public void unknownZoneIsFetched() throws Exception {
        // The service must be up before the screen is created.
        TimeZoneServer.start(RuntimeEnvironment.getApplication().getString(R.string.timezone_service_url));
        ActivityController<DisplaySunCalculationResults> created = create(51.5074, -0.1278, null, 21, 5);
        // Right after create, before the looper idles, the country still shows the placeholder and
        // both progress views are visible.
        assertEquals(a.getString(R.string.fetching_address), "" + ((TextView) a.findViewById(R.id.country)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.timezoneProgressBar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.timezoneProgressBarTextView).getVisibility());
        created.start().resume().visible();
        // 04:43 in summer time at UTC+1 is 03:43 UTC.
        assertEquals("Europe/London 04:43\n(03:43)", text(R.id.timeZoneText) + " " + text(R.id.sunriseTime));
        assertTrue(shown(R.id.sunriseSkyMapIcon) && !shown(R.id.timezoneProgressBar));
        assertFalse(shown(R.id.timezoneProgressBarTextView));
    }

    @Test
    public void polarNightAndDay() throws Exception {
        // Month 11 is December: at 69.65° N the sun stays down, so the sunset row says there is no
        // sunrise, yet dawn exists and keeps its sky-map icon.
        start(69.6492, 18.9553, "Europe/Oslo", 21, 11);
        assertEquals("No sunrise on this date", text(R.id.sunsetTime));
        assertTrue(!shown(R.id.sunriseSkyMapIcon) && shown(R.id.dawnSkyMapIcon));
        // In June the sun stays up, so the astronomical dusk row reports no astronomical dawn and
        // the sunset icons are hidden.
        start(69.6492, 18.9553, "Europe/Oslo", 21, 5);
        assertEquals("No astronomical dawn on this date", text(R.id.astroDuskTime));
        assertFalse(shown(R.id.sunsetSkyMapIcon) || shown(R.id.astroDuskSkyMapIcon));
    }

    @Test
    public void backAndUpLeave() {
        // The second child beside the add-alarm icon leaves the screen as Back does, and the Up
        // item leaves the second screen.
        start(0, 0, "UTC", 1, 0);
        ((ViewGroup) a.findViewById(R.id.addAlarmIcon).getParent()).getChildAt(1).performClick();
        Activity first = a;
        start(0, 0, "UTC", 1, 0);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(first.isFinishing() && a.isFinishing());
    }

    String skyMap(int icon) throws Exception {
        a.findViewById(icon).performClick();
        // a now points at the sky map, so text reads its text1.
        a = Robolectric.buildActivity(SkyMapActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        return text(android.R.id.text1);
    }

    /** Sunrise: east (azimuth 10-99); sunset: west (200-299); altitude -0.8 +- 0.5. */
    @Test
    public void skyMapOfSunriseAndSunset() throws Exception {
        start(40.7128, -74.006, "America/New_York", 20, 2);
        // Matches altitudes from -0.3 to -1.3 degrees.
        String horizon = "°, altitude -(0\\.[3-9]|1\\.[0-3])°";
        // Month 2 is March; two digits before the point put the sunrise azimuth between 10 and 99.
        assertTrue(skyMap(R.id.sunriseSkyMapIcon).matches("Selected time\nAzimuth \\d\\d\\.\\d" + horizon));
        start(40.7128, -74.006, "America/New_York", 20, 2);
        // The sunset azimuth must be between 200 and 299.9, in the west.
        assertTrue(skyMap(R.id.sunsetSkyMapIcon).matches("Selected time\nAzimuth 2\\d\\d\\.\\d" + horizon));
    }
}
