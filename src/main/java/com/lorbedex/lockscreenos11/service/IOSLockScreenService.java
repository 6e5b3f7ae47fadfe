/*
 * Background service that, when the saved ISLOCK preference is true at creation, disables the
 * system keyguard and registers a receiver for screen on/off and boot broadcasts so the app's own
 * lock screen can take over. The flag is read once in onCreate, so changing the preference later
 * has no effect until the service is recreated. onDestroy unregisters the receiver and re-enables
 * the keyguard. onStartCommand returns START_STICKY, so the system restarts the service after
 * killing it, which runs onCreate again.
 */
package com.lorbedex.lockscreenos11.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorbedex.lockscreenos11.broadcast.IOSLockScreenIntentReceiver;
import com.lorbedex.lockscreenos11.model.Constants;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

public class IOSLockScreenService extends Service {

    /**
     * Snapshot of the preference taken in onCreate.
     */
    private boolean ISLOCK;
    public static IOSLockScreenService mIOSLockScreenService;

    public static IOSLockScreenService getInstance() {
        return mIOSLockScreenService;
    }

    private BroadcastReceiver mLockscreenReceiver;
    private KeyguardManager mKeyManager = null;
    private KeyguardManager.KeyguardLock mKeyLock = null;

    /**
     * true registers, false unregisters; the receiver exists only when ISLOCK was true, so the
     * null check avoids unregistering a receiver that was never registered.
     */
    private void checkStateScreenCurrent(boolean isRegistReceiver) {
        if (isRegistReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("android.intent.action.BOOT_COMPLETED");
            filter.addAction("android.intent.action.QUICKBOOT_POWERON");
            this.registerReceiver(mLockscreenReceiver, filter);
        } else if (mLockscreenReceiver != null)
            this.unregisterReceiver(mLockscreenReceiver);
    }

    @Override
    public void onCreate() {
        SharedPreferencesUtil.init(this);
        ISLOCK = SharedPreferencesUtil.get(Constants.ISLOCK);
        Log.d("thunt", "---Constants.ISLOCK = " + ISLOCK);
        if (ISLOCK) {
            mLockscreenReceiver = new IOSLockScreenIntentReceiver();
            initKeyguardService();
            // Must follow initKeyguardService, because disabling needs the keyguard lock that call
            // creates.
            setStandardKeyguardState(false);
            checkStateScreenCurrent(true);
        } else {
            Log.d("thunt", "ISLOCK = false");
        }
        super.onCreate();
    }



    /**
     * Creates a keyguard lock tagged "IN" from the system service; both fields stay null if the
     * service is unavailable.
     */
    private void initKeyguardService() {
        if (mKeyManager != null)
            mKeyManager = null;
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyManager != null) {
            if (mKeyLock != null)
                mKeyLock = null;
            mKeyLock = mKeyManager.newKeyguardLock("IN");
        }
    }

    /**
     * true re-enables, false disables; the disable path checks mKeyManager, which is non-null only
     * when mKeyLock was created as well.
     */
    private void setStandardKeyguardState(boolean b) {
        if (b) {
            if (mKeyLock != null)
                mKeyLock.reenableKeyguard();
        } else {
            if (mKeyManager != null)
                mKeyLock.disableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        checkStateScreenCurrent(false);
        // true gives the phone back the standard keyguard that onCreate disabled.
        setStandardKeyguardState(true);
    }

    public void onStart(Intent it, int startId) {
        super.onStart(it, startId);
    }

    /**
     * Unregisters the receiver and clears the static reference, but unlike onDestroy it does not
     * restore the keyguard.
     */
    public void onFinish() {
        checkStateScreenCurrent(false);
        mIOSLockScreenService = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
