package com.draravex.androidapps.sunrise_sunset_calculator;
import android.content.Context;
public class AlarmRescheduler {
    public static void rescheduleAlarms(Context context) { }
    public static void cancelAlarms(Context context) { }
}
