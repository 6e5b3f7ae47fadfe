/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * The alarm that brings the next ad notification.
 */
package com.jalvonix.libhopebasepro.utilmethor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmHelper {
    private final Context context;

    private AlarmHelper(Context context) {
        this.context = context;
    }

    public static AlarmHelper getInstance(Context context) {
        return new AlarmHelper(context);
    }

    static PendingIntent pendingIntent(Context context, int flags) {
        Intent intent = new Intent("ACTION_ALARM_NOTI_ADS").setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public boolean isAlarmScheduled() {
        return pendingIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public void unschedulePendingIntent() {
        PendingIntent pendingIntent = pendingIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
