/*
 * Shown from a sunrise alarm's notification. It displays the place and the formatted time from the
 * intent's extras, then plays the default alarm sound until dismissed.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ringing screen of a sunrise alarm: the place and the time, and the alarm sound until
 * dismissed.
 */
public class AlarmRingActivity extends AppCompatActivity {
    Ringtone ringtone;

    /** Called on boot, before the alarms are set again. */
    public static void handleBoot(Context context) {
        // Ensures the notification channel exists without waiting for the first ring.
        AlarmChannelHelper.createAlarmChannel(context, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_ring);
        ((TextView) findViewById(R.id.alarmText)).setText(
                getIntent().getStringExtra("place") + "\n" + getIntent().getStringExtra("time"));
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // USAGE_ALARM plays the sound on the alarm stream.
        ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
        ringtone.play();
    }

    /**
     * Stops the sound started in onCreate before closing the screen.
     */
    public void dismiss(View view) {
        ringtone.stop();
        finish();
    }
}
