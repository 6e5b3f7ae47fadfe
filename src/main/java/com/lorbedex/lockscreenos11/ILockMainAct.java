/*
 * A full-screen activity that appears over the keyguard. onCreate sets the window to show when
 * locked and to dismiss the keyguard, turns off window animations, publishes the instance in a
 * static field and inflates act_lock_screen. Each onResume finishes it when the
 * "VIEWSERVICE_RUNNING" preference is "No". Other code, such as the grid adapter, closes it
 * through getInstance().onFinish(), which clears the field before finishing.
 */
package com.lorbedex.lockscreenos11;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

public class ILockMainAct extends FragmentActivity {
    /**
     * Set in onCreate and cleared in onFinish or onDestroy. Callers read null before creation and
     * after onFinish or onDestroy.
     */
    private static ILockMainAct sLockscreenActivityContext;
    public static ILockMainAct getInstance(){ return sLockscreenActivityContext; }
    private final String TAG = "ILockMainAct";
    private RelativeLayout mLockscreenMainLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Together with overridePendingTransition(0, 0) in onStart and onFinish, this makes the
        // screen appear and leave with no animation.
        window.setWindowAnimations(0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // FLAG_DISMISS_KEYGUARD dismisses a non-secure keyguard when the window is shown.
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the lock screen.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        window.setAttributes(layoutParams);
        sLockscreenActivityContext = this;
        initLockScreen();
    }
    private void initLockScreen(){
        Log.d("thunt","initLockScreenUi");
        setContentView(R.layout.act_lock_screen);
        mLockscreenMainLayout = (RelativeLayout)findViewById(R.id.lockscreen_main_layout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("thunt","dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onStart() {
        super.onStart();
        ILockMainAct.this.overridePendingTransition(0, 0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a screen reopened after the preference changed to "No"
        // closes at once.
        if(SharedPreferencesUtil.getSharedPreferences(ILockMainAct.this, "VIEWSERVICE_RUNNING").equalsIgnoreCase("No")){
            onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have taken the field; only this one is cleared.
        if (sLockscreenActivityContext == this) {
            sLockscreenActivityContext = null;
        }
    }

    public void onFinish() {
        sLockscreenActivityContext = null;
        // finish only schedules destruction; onDestroy runs later, when the field may already
        // belong to another instance.
        ILockMainAct.this.finish();
        ILockMainAct.this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
