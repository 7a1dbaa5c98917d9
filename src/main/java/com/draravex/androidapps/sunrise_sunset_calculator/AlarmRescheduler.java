/*
 * Stores sunrise alarms in preferences and keeps one AlarmManager broadcast per alarm, set for the
 * next sunrise at its place. Adding writes the entry and reschedules every alarm; deleting cancels
 * and removes one. The boot receiver stays enabled exactly while at least one alarm exists. Each
 * broadcast carries the place, the epoch time and a formatted time to AlarmRingReceiver, which
 * reschedules in turn.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import calculation.SunCalculator;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import location.LocationDetails;

import utils.DisplayUtils;

/**
 * Sunrise alarms, kept in the "Alarms" preferences: the key is the alarm's id, the value
 * "latitude\tlongitude\tzone id\tplace name".
 */
public class AlarmRescheduler {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Alarms", Context.MODE_PRIVATE);
    }

    /** The alarms by id, each as {latitude, longitude, zone id, place name}. */
    public static SortedMap<Integer, String[]> getAlarms(Context context) {
        SortedMap<Integer, String[]> alarms = new TreeMap<>();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet())
            alarms.put(Integer.valueOf(e.getKey()), ((String) e.getValue()).split("\t", 4));
        return alarms;
    }

    public static void addAlarm(Context context, LocationDetails place) {
        SortedMap<Integer, String[]> alarms = getAlarms(context);
        // The new id is one past the largest, so ids 0 and 2 give 3. Deleting the largest id lets
        // it be reused.
        int id = alarms.isEmpty() ? 0 : alarms.lastKey() + 1;
        prefs(context).edit().putString(String.valueOf(id), place.getLatitude() + "\t" + place.getLongitude()
                + "\t" + place.getTimeZone().getID() + "\t" + place.getName()).apply();
        // The check uses the map read before the put, so it holds only for the first alarm.
        if (alarms.isEmpty())
            BootReceiver.enableBootReceiver(context);
        rescheduleAlarms(context);
        Toast.makeText(context, context.getString(R.string.alarm_added, place.getName()), Toast.LENGTH_SHORT).show();
    }

    public static void deleteAlarm(Context context, int id) {
        // The system matches pending intents by request code and target, not by extras, so a bare
        // intent finds the scheduled one.
        getAlarmManager(context).cancel(pendingIntent(context, id, new Intent()));
        prefs(context).edit().remove(String.valueOf(id)).apply();
        if (getAlarms(context).isEmpty())
            BootReceiver.disableBootReceiver(context);
    }

    public static void rescheduleAlarms(Context context) {
        rescheduleAlarms(context, System.currentTimeMillis());
    }

    /** Sets each alarm to the first sunrise after the given time at its place, in the place's zone. */
    static void rescheduleAlarms(Context context, long after) {
        for (Map.Entry<Integer, String[]> e : getAlarms(context).entrySet()) {
            String[] a = e.getValue();
            TimeZone zone = TimeZone.getTimeZone(a[2]);
            Calendar day = Calendar.getInstance(zone);
            day.setTimeInMillis(after);
            // A polar night has no sunrise for weeks: look up to a year ahead.
            for (int i = 0; i < 366; i++, day.add(Calendar.DATE, 1)) {
                SunCalculator calculator = new SunCalculator(day.get(Calendar.DATE), day.get(Calendar.MONTH),
                        day.get(Calendar.YEAR), Double.parseDouble(a[1]), Double.parseDouble(a[0]), zone);
                calculator.calculateSunriseSunset();
                // "> after" skips a sunrise already past. With after at 07:30 and sunrise at 06:45
                // that day, the next day is taken. If no sunrise occurs within 366 days, that
                // place gets no alarm.
                if (calculator.hasSunrise() && calculator.getSunrise().getTime() > after) {
                    DateFormat format = DisplayUtils.createTimeFormat();
                    format.setTimeZone(zone);
                    long time = calculator.getSunrise().getTime();
                    // RTC_WAKEUP wakes the device, and AllowWhileIdle lets the alarm fire in Doze.
                    // "at" carries the epoch time so the receiver can reschedule past it.
                    getAlarmManager(context).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time,
                            pendingIntent(context, e.getKey(), new Intent().putExtra("place", a[3])
                                    .putExtra("at", time).putExtra("time", format.format(time))));
                    break;
                }
            }
        }
    }

    /**
     * Cancels the scheduled broadcasts but keeps the stored entries, so rescheduleAlarms can set
     * them all again.
     */
    public static void cancelAlarms(Context context) {
        for (int id : getAlarms(context).keySet())
            getAlarmManager(context).cancel(pendingIntent(context, id, new Intent()));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** The intent's extras ride along to AlarmRingReceiver; the id tells the alarms apart. */
    private static PendingIntent pendingIntent(Context context, int id, Intent intent) {
        // The id serves both as request code and as extra. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing pending intent with that id, so each reschedule carries the new time.
        return PendingIntent.getBroadcast(context, id, intent.setClass(context, AlarmRingReceiver.class).putExtra("id", id),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
