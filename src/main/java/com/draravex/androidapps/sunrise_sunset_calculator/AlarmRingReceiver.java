/*
 * Handles the broadcast AlarmRescheduler set for a sunrise. It posts a high-priority alarm
 * notification whose tap opens AlarmRingActivity with the same extras. It then sets every alarm
 * again, which moves this one on to its next sunrise.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Rings a sunrise alarm: a notification that opens AlarmRingActivity, then the next day's alarm.
 */
public class AlarmRingReceiver extends BroadcastReceiver {
    /**
     * Rescheduling uses the later of now and "at". With at 06:45:00 and a ring at 06:44:30, using
     * "at" keeps the same sunrise from being set again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SSC", "alarm ringing at " + intent.getStringExtra("place"));
        // Runs before notify so the "alarm" channel the builder names is in place.
        AlarmChannelHelper.createAlarmChannel(context, null);
        // The alarm id serves as both the request code and the notification id, so each alarm's
        // notification and tap intent stay separate. A later ring of the same alarm replaces its
        // notification.
        int id = intent.getIntExtra("id", 0);
        Intent ring = new Intent(context, AlarmRingActivity.class).putExtras(intent);
        PendingIntent open = PendingIntent.getActivity(context, id, ring,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        context.getSystemService(NotificationManager.class).notify(id, new NotificationCompat.Builder(context, "alarm")
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle(intent.getStringExtra("place"))
                .setContentText(intent.getStringExtra("time"))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        // Past this alarm's sunrise, even when it rang a little early.
        AlarmRescheduler.rescheduleAlarms(context, Math.max(System.currentTimeMillis(), intent.getLongExtra("at", 0)));
    }
}
