/*
 * Robolectric tests for sunrise alarms. results() opens a results screen for Mumbai with its zone
 * known and taps the add-alarm icon, so every test starts with one alarm. assertNext then compares
 * AlarmManager's earliest alarm with the next sunrise that SunCalculator gives. The tests cover
 * deleting alarms from the menu list, ringing and rescheduling, boot and backup restore, and the
 * sky-map item.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.media.*;
import calculation.SunCalculator;
import java.util.*;
import location.LocationDetails;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import utils.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    TimeZone zone = TimeZone.getTimeZone("Asia/Kolkata");
    long now = System.currentTimeMillis();

    Activity results() {
        // The device zone is UTC while the place's zone is Asia/Kolkata, so times must come from
        // the place's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        var place = new LocationDetails(app);
        place.setPlace(18.96, 72.82, "Mumbai", zone);
        // Months are zero-based, so month 2 is March.
        var i = new Intent().putExtra("day", 10).putExtra("month", 2).putExtra("year", 2024)
                .putExtra("location", place.toBundle());
        var results = Robolectric.buildActivity(DisplaySunCalculationResults.class, i).setup().get();
        results.findViewById(R.id.addAlarmIcon).performClick();
        return results;
    }

    void assertNext(long t) {
        var day = Calendar.getInstance(zone);
        // Walks forward from t's date in the place's zone until it finds a sunrise later than t;
        // if t is past that day's sunrise, the next day's sunrise is expected.
        for (day.setTimeInMillis(t); ; day.add(Calendar.DATE, 1)) {
            // This constructor takes longitude before latitude.
            var c = new SunCalculator(day.get(Calendar.DATE), day.get(Calendar.MONTH),
                    day.get(Calendar.YEAR), 72.82, 18.96, zone);
            c.calculateSunriseSunset();
            if (c.getSunrise().getTime() > t) {
                assertEquals(c.getSunrise().getTime(), am.peekNextScheduledAlarm().triggerAtTime);
                return;
            }
        }
    }

    boolean enabled() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, AlarmRingReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void addAndDeleteAlarms() {
        var results = results();
        assertNext(now);
        // Adds a second alarm for the same place.
        shadowOf(results).clickMenuItem(R.id.menu_alarm);
        assertEquals("Sunrise alarm set for Mumbai", ShadowToast.getTextOfLatestToast());
        // Deletes the last list item each time, so `left` alarms remain; the ring receiver stays
        // enabled only while one remains.
        for (int left = 1; left >= 0; left--) {
            shadowOf(results).clickMenuItem(R.id.menu_alarms);
            var list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Mumbai", list.getItems()[left]);
            list.clickOnItem(left);
            assertEquals(left, am.getScheduledAlarms().size());
            assertEquals(left > 0, enabled());
        }
    }

    @Test
    public void ringNotifiesAndSetsNextDay() {
        results();
        var alarm = am.getNextScheduledAlarm();
        // Delivers the pending intent's saved intent directly, as if the alarm had fired.
        new AlarmRingReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertNotNull(nm.getNotificationChannel("alarm"));
        // After ringing, the next alarm is the first sunrise after the one that fired.
        assertNext(alarm.triggerAtTime);
        // Before the ring screen is built, any media source gets playable info and the alarm
        // volume is set to 5.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        var open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(AlarmRingActivity.class.getName(), open.getComponent().getClassName());
        var ring = Robolectric.buildActivity(AlarmRingActivity.class, open).setup().get();
        // The ring screen set its text while the default zone was UTC, so formatting the expected
        // text in the place's zone shows that the screen uses the place's zone.
        TimeZone.setDefault(zone);
        assertEquals("Mumbai\n" + DisplayUtils.createTimeFormat().format(alarm.triggerAtTime),
                "" + ring.<android.widget.TextView>findViewById(R.id.alarmText).getText());
        assertTrue(ring.ringtone.isPlaying());
        ring.findViewById(R.id.dismissAlarm).performClick();
        assertFalse(ring.ringtone.isPlaying());
        assertTrue(ring.isFinishing());
    }

    @Test
    public void bootAndRestoreSetAlarms() {
        results();
        AlarmRescheduler.cancelAlarms(app);
        // An intent without ACTION_BOOT_COMPLETED reschedules nothing.
        new BootReceiver().onReceive(app, new Intent());
        assertNull(am.peekNextScheduledAlarm());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNext(now);
        assertNotNull(nm.getNotificationChannel("alarm"));
        AlarmRescheduler.cancelAlarms(app);
        // Finishing a backup restore also reschedules the stored alarms.
        Robolectric.setupBackupAgent(TheBackupAgent.class).onRestoreFinished();
        assertNext(now);
    }

    @Test
    public void seeSunOpensSkyMap() {
        var results = results();
        shadowOf(results).clickMenuItem(R.id.menu_see_sun);
        var sky = shadowOf(results).getNextStartedActivity();
        assertEquals("utils.SkyMapActivity", sky.getComponent().getClassName());
        assertEquals(72.82, sky.getBundleExtra("location").getDouble("longitude"), 0);
        // A fresh main screen has no valid place, so the same item only shows a toast.
        var main = Robolectric.buildActivity(CurrentLocationSunriseSunsetCalculation.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_see_sun);
        assertEquals("No valid place", ShadowToast.getTextOfLatestToast());
    }
}
