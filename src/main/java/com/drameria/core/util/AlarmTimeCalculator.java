/*
 * Returns the next epoch time for a given hour and minute in the default time zone.
 */
package com.drameria.core.util;

import java.util.Calendar;

public class AlarmTimeCalculator {
    public static long nextTriggerTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTime = System.currentTimeMillis();
        // A time already past moves to tomorrow: asking for 08:00 at 09:30 yields 08:00 the next
        // day.
        if (calendar.getTimeInMillis() < currentTime) calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
