/*
 * Registers and cancels a daily repeating alarm that starts UpdaterService. Both methods get their
 * PendingIntent from updateIntent, so cancelAlarm matches the alarm that setAlarm registered.
 */
package com.drameria.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drameria.core.services.UpdaterService;

public class AlarmScheduler {
    private static PendingIntent updateIntent(Context context) {
        Intent intent = new Intent(context, UpdaterService.class);
        // The same component, request code 0 and flags 0 give an equal PendingIntent on every
        // call, and the cancel depends on that match.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    // a daily update from the given time on
    public static void setAlarm(Context context, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The first run is at
        // triggerAtMillis, then repeats every INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, updateIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(updateIntent(context));
    }
}
