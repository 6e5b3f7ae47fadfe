package com.lorbedex.lockscreenos11.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbedex.lockscreenos11.model.Constants;

/**
 * Every setting of the app lives in the one preferences file Constants.SAVE. Strings read "0" when
 * never saved, booleans false. The calls that take a Context also leave the static file ready for
 * setBoolean and get.
 */
public class SharedPreferencesUtil {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences(Constants.SAVE, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferences(Context context, String key) {
        init(context);
        return sPreferences.getString(key, "0");
    }

    public static void saveSharedPreferences(Context context, String key, String value) {
        init(context);
        sPreferences.edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean get(String key) {
        return sPreferences.getBoolean(key, false);
    }
}
