/*
 * Switches the boot receiver and the alarm ring receiver on or off at the package-manager level,
 * and restores alarm state when a broadcast arrives. Both switching methods flip the two
 * components together, and disabling also cancels alarms through AlarmRescheduler. For any
 * non-null action, onReceive runs AlarmRingActivity.handleBoot before rescheduling alarms. Any
 * exception is reported to Analytics instead of leaving the receiver.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import common.Analytics;

public class BootReceiver extends BroadcastReceiver {
    public static void enableBootReceiver(Context context) {
        Log.i("SSC", "enable Bootreceiver");
        // The two receivers are toggled as a pair, and DONT_KILL_APP keeps the running process
        // alive while their state changes.
        Class[] classes = new Class[]{BootReceiver.class, AlarmRingReceiver.class};
        for (Class cls : classes) {
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public static void disableBootReceiver(Context context) {
        Log.i("SSC", "remove Bootreceiver");

        Class[] classes = new Class[]{BootReceiver.class, AlarmRingReceiver.class};
        for (Class cls : classes) {
            ComponentName receiver = new ComponentName(context, cls);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        AlarmRescheduler.cancelAlarms(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SSC", "in Bootreceiver");
        String action = intent.getAction();
        Log.i("SSC", "Bootreceiver: " + action);
        if (action == null)
            return;
        try {
            // The switch has only a default branch, so every non-null action, whether boot or
            // package replacement, takes the same path.
            switch (action) {
                default:
                    AlarmRingActivity.handleBoot(context);
                    AlarmRescheduler.rescheduleAlarms(context);
                    Log.i("SSC", "Handled on boot/package replaced");
            }
        } catch (Exception e) {
            Analytics.getInstance().logException(e, true);
        }
    }
}
