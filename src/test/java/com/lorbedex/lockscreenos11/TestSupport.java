package com.lorbedex.lockscreenos11;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lorbedex.lockscreenos11.customview.CameraLockSDefault;
import com.lorbedex.lockscreenos11.layoutlock.ControllerPage0Layout;
import com.lorbedex.lockscreenos11.layoutlock.IOSLockScreenLayout;
import com.lorbedex.lockscreenos11.layoutlock.IOSMusicPage1Layout;
import com.lorbedex.lockscreenos11.layoutlock.PassWordCodeScreenLayout;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a fresh process for each test, and the lock screen service as Android
 * starts it.
 */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the static state that a new process would not have and runs AsyncTasks as soon as
     * they are started. The notification listener runs, and every bindService gets its binder,
     * as Android gives it to the music page.
     */
    static NLService freshProcess() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GeneralLockScreenIOSService.mWindowManager = null;
        GeneralLockScreenIOSService.generalLockScreenIOSService = null;
        IOSLockScreenLayout.mLayoutLockScreen = null;
        PassWordCodeScreenLayout.mPasscodeScreen = null;
        ControllerPage0Layout.layout = null;
        IOSMusicPage1Layout.layout = null;
        CameraLockSDefault.mCameraLockSDefault = null;
        ReflectionHelpers.setStaticField(IOSLockscreenController.class, "mLockscreenInstance", null);
        ReflectionHelpers.setStaticField(ILockMainAct.class, "sLockscreenActivityContext", null);
        ReflectionHelpers.setStaticField(ControllerOrStartSystemAct.class, "mContext", null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        SharedPreferencesUtil.init(app());
        // A phone always holds the sticky battery broadcast; this one is unplugged at 80%.
        app().sendStickyBroadcast(battery(80));
        // A phone without a SIM reports an empty carrier name.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("");
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        Intent bind = new Intent("com.lorbedex.lockscreenos11.BIND_RC_CONTROL_SERVICE");
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), NLService.class), listener.onBind(bind));
        return listener;
    }

    static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(String key, String value) {
        SharedPreferencesUtil.saveSharedPreferences(app(), key, value);
    }

    static String saved(String key) {
        return SharedPreferencesUtil.getSharedPreferences(app(), key);
    }

    /**
     * Starts the lock screen service, as MainAct's Preview and the lock receiver do.
     */
    static GeneralLockScreenIOSService startLockScreen() {
        GeneralLockScreenIOSService service = Robolectric.buildService(GeneralLockScreenIOSService.class).create().get();
        idle();
        return service;
    }

    static View lockView(GeneralLockScreenIOSService service) {
        return service.pagerLockScreen.getRootView();
    }
}
