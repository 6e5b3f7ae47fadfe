/*
 * Keeps one full-screen tinted overlay window for the lifetime of the service: onCreate adds it to
 * the WindowManager and onDestroy removes it. The service can only be started, not bound, because
 * onBind returns null. A repeated start request reaches the running instance without another
 * onCreate, so only one overlay is added.
 */
package com.lorbedex.lockscreenos11.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Night shift: while the service runs, a warm translucent layer lies over the screen. The layer
 * takes no touches, so everything under it still works.
 */
public class ServiceForNightService extends Service {
    private WindowManager mWindowManager;
    private View mNightView;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNightView = new View(this);
        mNightView.setBackgroundColor(0x40FF8C00);
        // A system overlay window needs the app's permission to draw over other apps, or addView
        // below fails. LAYOUT_IN_SCREEN sizes the layer to the entire screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mNightView, params);
    }

    @Override
    public void onDestroy() {
        mWindowManager.removeView(mNightView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
