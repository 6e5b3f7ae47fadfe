/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 */
package com.jalvonix.libhopebasepro.utilmethor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class UtilIntent {

    /**
     * Sets the ad alarm to go off in the given number of hours.
     */
    public static void setAlarm(Context context, int hours) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + hours * AlarmManager.INTERVAL_HOUR,
                AlarmHelper.pendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
