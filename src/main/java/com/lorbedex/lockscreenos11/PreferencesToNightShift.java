/*
 * Wraps the private DATANAME preferences, which hold two on/off flags, one for the control center
 * service and one for night mode; each reads as false when unset.
 */
package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesToNightShift {

    private SharedPreferences mPreferencesp;
    private Context mContext;

    public PreferencesToNightShift(Context context) {
        mContext = context;
        mPreferencesp = mContext.getSharedPreferences("DATANAME", Context.MODE_PRIVATE);
    }

    //preferences store service controlcenter
    public void setOnOffServiceControl(Boolean b) {
        // commit writes synchronously, so the value is stored by the time the setter returns; a
        // null Boolean fails when it is unboxed for putBoolean.
        SharedPreferences.Editor editor = mPreferencesp.edit();
        editor.putBoolean("OnOffServiceControl", b);
        editor.commit();
    }

    public Boolean getOnOffServiceControl() {
        return mPreferencesp.getBoolean("OnOffServiceControl", false);
    }

    //preferences store night mode
    public Boolean getNightMode() {
        return mPreferencesp.getBoolean("OnOffServiceNight", false);
    }

    public void setNightMode(Boolean b) {
        SharedPreferences.Editor editor = mPreferencesp.edit();
        editor.putBoolean("OnOffServiceNight", b);
        editor.commit();
    }
}
