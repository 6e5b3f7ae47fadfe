/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * The ad library's own string settings.
 */
package com.jalvonix.libhopebasepro.utilmethor;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferMng {
    private final SharedPreferences preferences;

    private SharedPreferMng(Context context) {
        preferences = context.getSharedPreferences("SharedPreferMng", Context.MODE_PRIVATE);
    }

    public static SharedPreferMng getSharedPre(Context context) {
        return new SharedPreferMng(context);
    }

    public String getStringMngService(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putStringMngService(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
