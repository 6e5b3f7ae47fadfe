/*
 * Fires a one-shot vibration through the system vibrator service: 500 ms from setVibrate and a
 * short 50 ms tick from setVibrateDot.
 */
package com.lorbedex.lockscreenos11.util;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtilObject {

    public static void setVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    public static void setVibrateDot(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
    }

}
