/*
 * Registers the notification channel with id "alarm": high importance, lights on, and a sound
 * played with alarm usage and music content type. When no sound is given, the system default alarm
 * ringtone is used. Below Android O nothing happens. Any exception is logged, and it is also
 * passed to reportException with false when the application object is an SSCApplication.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

class AlarmChannelHelper {

    static void createAlarmChannel(Context context, Uri alarmSound) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.alarm_channel_name);
                String description = context.getString(R.string.alarm_channel_description);
                // The platform keeps a channel's sound once the channel exists, so later calls
                // with a different sound do not change an existing "alarm" channel.
                NotificationChannel channel = new NotificationChannel("alarm", name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.enableLights(true);
                AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder().setContentType
                        (AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_ALARM);
                if (alarmSound == null) alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                channel.setSound(alarmSound, audioAttrBuilder.build());

                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Without a NotificationManager the method returns without creating the channel.
                if (notificationManager == null) return;
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            String TAG = "ssc:alarmnotif";
            Log.e(TAG, "error while creating notification channel", e);
            if (context.getApplicationContext() instanceof SSCApplication) {
                ((SSCApplication) context.getApplicationContext()).reportException(e, false);
            }
        }
    }
}
