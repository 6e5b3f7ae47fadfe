/*
 * Static helpers that read and change Wi-Fi, Bluetooth, auto-rotation and the silent ringer. Each
 * goes straight to the matching system service or setting and keeps no state of its own.
 */
package com.lorbedex.lockscreenos11;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and changes the phone states behind the control centre's boxes.
 */
public class SlideScreenFunction {

    public static boolean isWifiEnble(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static void toggleWiFi(Context context, boolean enable) {
        getWifiManager(context).setWifiEnabled(enable);
    }

    private static WifiManager getWifiManager(Context context) {
        // Fetched through the application context on every call, not through the caller's context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isBluetoothEnable(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter reports disabled rather than failing.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetooth(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the request is dropped without any error.
        if (adapter == null) {
            return;
        }
        if (enable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static boolean isAutoOrientEnable(Context context) {
        // A setting that was never written reads as 0, so auto-rotation is then reported off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoOrientEnabled(Context context, boolean enable) {
        // Writing Settings.System requires the app to have been granted permission to write system
        // settings.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
    }

    public static boolean isSilentEnable(Context context) {
        // Vibrate mode counts as not silent.
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public static void setSilentEnable(Context context, boolean enable) {
        // Turning silent off always returns to normal ringing, even if the phone was on vibrate
        // before.
        getAudioManager(context).setRingerMode(enable ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
