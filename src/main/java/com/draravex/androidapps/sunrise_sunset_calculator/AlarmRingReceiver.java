package com.draravex.androidapps.sunrise_sunset_calculator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
public class AlarmRingReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) { }
}
