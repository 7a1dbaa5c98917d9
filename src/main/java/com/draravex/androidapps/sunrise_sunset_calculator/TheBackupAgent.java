/*
 * Backs up the SharedPreferences files "Locations" and "Alarms", each registered under a helper
 * key of the same name. After a restore finishes, AlarmRescheduler.rescheduleAlarms runs with this
 * agent as its context.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class TheBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper responseLocationHelper =
                new SharedPreferencesBackupHelper(this, "Locations");
        addHelper("Locations", responseLocationHelper);

        SharedPreferencesBackupHelper responseAlarmsHelper =
                new SharedPreferencesBackupHelper(this, "Alarms");
        addHelper("Alarms", responseAlarmsHelper);
    }

    @Override
    public void onRestoreFinished() {
        super.onRestoreFinished();
        // Runs after the default restore-finished handling, so the restored preference files are
        // already in place when alarms are rescheduled.
        AlarmRescheduler.rescheduleAlarms(this);
    }
}
