/*
 * Tests the lock view that GeneralLockScreenIOSService adds as an overlay, and
 * IOSLockScreenService, which locks again on screen-off and boot. setUp saves SetPasscode "No", so
 * the passcode page unlocks without a PIN unless a test saves "Yes" before starting the lock
 * screen. Each test changes the phone through broadcasts or telephony and Wi-Fi shadows, idles the
 * main looper, and then reads view visibility and text by id. Launches from the lock go through
 * ControllerOrStartSystemAct, whose next started activity is the real target. Settings are stored
 * with TestSupport.save before the services start, because the services read them when they are
 * created.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.customview.CameraLockSDefault;
import com.lorbedex.lockscreenos11.layoutlock.IOSLockScreenLayout;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.service.IOSLockScreenService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The lock screen that GeneralLockScreenIOSService draws over every window, and the service that
 * locks the phone by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Robolectric's shadow of the application; it records started activities, started services and
     * registered receivers.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        // No passcode by default, so sliding to the passcode page unlocks at once.
        TestSupport.save("SetPasscode", "No");
        app = shadowOf(TestSupport.app());
    }

    private static String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    private static void click(View lock, int id) {
        lock.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * Takes the next recorded activity start and checks its class. It then builds that activity
     * with the recorded intent, so that its handling of extras such as key_start runs. The raw
     * Class cast only lets one helper serve any activity type.
     */
    private <T> T nextActivity(Class<T> expected) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) expected, intent).setup().get();
    }

    @Test
    public void showsClockBatteryCarrierAndUnlockText() {
        // "No" selects the 24-hour clock, which, as the assertions show, leaves the AM/PM text
        // empty.
        TestSupport.save("TimeFormat", "No");
        TimeZone zone = TimeZone.getDefault();
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Milliseconds since UTC midnight, with the seconds dropped. At 14:30 UTC this is (14 * 60
        // + 30) * 60000 = 52,200,000, and an offset of -52,200,000 + 300,000 puts local time at
        // 0:05.
        int sinceMidnight = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60000;
        // A zone where it is now five past midnight, which a 24-hour clock reads as 0:05.
        TimeZone.setDefault(new SimpleTimeZone(-sinceMidnight + 300000, "five past midnight"));
        try {
            View lock = TestSupport.lockView(TestSupport.startLockScreen());
            String time = text(lock, R.id.txv_layout_unlock_time);
            // The pattern allows a minute either way, since the dropped seconds and a minute
            // turning over during the test can shift the shown time.
            assertTrue(time, time.matches("0:0[4-6]"));
            assertEquals("", text(lock, R.id.txv_layout_unlock_am));

            // A battery broadcast at level 37, built by TestSupport; the lock shows it as a
            // percentage.
            TestSupport.app().sendBroadcast(TestSupport.battery(37));
            TestSupport.idle();
            assertEquals("37%", text(lock, R.id.tv_batter));
            assertEquals("No SIM", text(lock, R.id.tv_mobi));
            assertEquals("Press home to unlock", text(lock, R.id.stv_layout_unlock));
            assertEquals(View.VISIBLE, lock.getVisibility());
        } finally {
            // The default zone is set process-wide, so it is restored here even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void twelveHourClockShowsAmOrPm() {
        TestSupport.save("TimeFormat", "Yes");
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        // The pattern "a" gives the default locale's AM/PM marker for the current time, which the
        // 12-hour clock must show.
        assertEquals(new SimpleDateFormat("a").format(new Date()), text(lock, R.id.txv_layout_unlock_am));
    }

    @Test
    public void visibleViewLockHidesAndShowsTheLock() {
        GeneralLockScreenIOSService service = TestSupport.startLockScreen();
        View lock = TestSupport.lockView(service);
        // Hiding the lock also stores "No" under VIEWSERVICE_RUNNING, and showing it stores "Yes".
        service.visibleViewLock(false);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals("No", TestSupport.saved("VIEWSERVICE_RUNNING"));
        service.visibleViewLock(true);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("Yes", TestSupport.saved("VIEWSERVICE_RUNNING"));
    }

    @Test
    public void slidingToThePasscodePageUnlocksWithoutAPin() {
        GeneralLockScreenIOSService service = TestSupport.startLockScreen();
        // Page 0 is the passcode page. Setting it without smooth scrolling jumps straight there,
        // and idling delivers the page-change handling that unlocks when no passcode is set.
        service.pagerLockScreen.setCurrentItem(0, false);
        TestSupport.idle();
        assertEquals(View.GONE, TestSupport.lockView(service).getVisibility());
    }

    @Test
    public void passcodePageUnlocksOnlyWithThePin() {
        TestSupport.save("SetPasscode", "Yes");
        TestSupport.save("Passcode", "1234");
        GeneralLockScreenIOSService service = TestSupport.startLockScreen();
        View lock = TestSupport.lockView(service);
        service.pagerLockScreen.setCurrentItem(0, false);
        TestSupport.idle();
        assertEquals(View.VISIBLE, lock.getVisibility());

        // Four presses of 1 enter 1111, which is not the PIN, so the lock stays and one animation
        // is started on the row showing the entered digits.
        for (int i = 0; i < 4; i++) {
            click(lock, R.id.btn_layout_passcode_number1);
        }
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(1, shadowOf((View) lock.findViewById(R.id.rlt_layout_show_passcode_pass)).getAnimations().size());

        // The stray digit is cleared before 1, 2, 3, 4 is entered, so the four digits that follow
        // unlock.
        click(lock, R.id.btn_layout_passcode_number1);
        click(lock, R.id.txv_layout_passcode_clear);
        for (int id : new int[] {R.id.btn_layout_passcode_number1, R.id.btn_layout_passcode_number2,
                R.id.btn_layout_passcode_number3, R.id.btn_layout_passcode_number4}) {
            click(lock, id);
        }
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void emergencyOpensTheDialer() {
        // The emergency button is on the passcode page, which is used only when a passcode is set.
        TestSupport.save("SetPasscode", "Yes");
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        click(lock, R.id.txv_layout_passcode_emergency);
        ControllerOrStartSystemAct launcher = nextActivity(ControllerOrStartSystemAct.class);
        // The launcher opens the emergency dialer action, and the lock hides so the dialer can be
        // seen.
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(launcher).getNextStartedActivity().getAction());
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void aCallHidesTheLockUntilItEnds() {
        // The phone was last unlocked; the service's start shows the lock again.
        TestSupport.save("LIGHT_NOW", "UNLOCK");
        GeneralLockScreenIOSService service = TestSupport.startLockScreen();
        View lock = TestSupport.lockView(service);
        TelephonyManager telephony = (TelephonyManager) TestSupport.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call hides the lock, and going back to idle shows it again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestSupport.idle();
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestSupport.idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void cameraIconOpensTheCameraAndHomeBringsTheLockBack() {
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        click(lock, R.id.img_layout_unlock_camera);
        ControllerOrStartSystemAct launcher = nextActivity(ControllerOrStartSystemAct.class);
        assertEquals("camera", launcher.getIntent().getStringExtra("key_start"));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(launcher).getNextStartedActivity().getAction());
        assertEquals(View.GONE, lock.getVisibility());

        // Android sends ACTION_CLOSE_SYSTEM_DIALOGS with the reason "homekey" when Home is
        // pressed; the lock returns and the camera launcher finishes.
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestSupport.idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void settlingOnTheCameraPageOpensTheCamera() {
        GeneralLockScreenIOSService service = TestSupport.startLockScreen();
        // Page 2 is the camera page. Its view is the CameraLockSDefault singleton, and settling on
        // it starts the same camera launch as the icon.
        service.pagerLockScreen.setCurrentItem(2, false);
        TestSupport.idle();
        assertEquals(service.pagerLockScreen, CameraLockSDefault.getInstance().getParent());
        ControllerOrStartSystemAct launcher = nextActivity(ControllerOrStartSystemAct.class);
        assertEquals("camera", launcher.getIntent().getStringExtra("key_start"));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void pullDownPanelTellsWhenItOpensAndCloses() {
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        IOSToolbarPanelLayout panel = lock.findViewById(R.id.sliding_down_toolbar_layout);
        View arrow = lock.findViewById(R.id.img_arrow);
        // The arrow's background colour changes with the panel's state: one colour when expanded
        // and transparent when collapsed.
        settle(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(0x8d000000, ((ColorDrawable) arrow.getBackground()).getColor());
        settle(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) arrow.getBackground()).getColor());
    }

    /**
     * The panel slides on each frame's computeScroll, which Robolectric, drawing nothing, does not
     * call by itself.
     */
    private static void settle(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) {
        panel.setPanelState(state);
        // This runs at most 100 frames of 16 ms, about 1.6 seconds, and stops as soon as the panel
        // reports the wanted state; the assertion below fails if it never does.
        for (int i = 0; i < 100 && panel.getPanelState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
        assertEquals(state, panel.getPanelState());
    }

    /**
     * Stores "Start" and the lock delay, commits ISLOCK synchronously so the services read it when
     * created, and shows then hides the lock as if the user had unlocked. It then creates
     * IOSLockScreenService so its screen-off and screen-on handling is registered.
     */
    private GeneralLockScreenIOSService lockServiceEnabled(String timeLock) {
        TestSupport.save("Start", "Yes");
        TestSupport.save("TimeLock", timeLock);
        TestSupport.app().getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit().putBoolean("ISLOCK", true).commit();
        GeneralLockScreenIOSService lockScreen = TestSupport.startLockScreen();
        lockScreen.visibleViewLock(false);
        Robolectric.buildService(IOSLockScreenService.class).create();
        return lockScreen;
    }

    @Test
    public void screenOffLocksAfterTheDelay() {
        // With a delay of "0", screen-off shows the lock at once and starts ILockMainAct.
        View lock = TestSupport.lockView(lockServiceEnabled("0"));
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        nextActivity(ILockMainAct.class);
    }

    @Test
    public void screenOnBeforeTheDelayCancelsTheLock() {
        // A 5000 ms delay leaves time for screen-on to arrive first. Idling 6 seconds lets the
        // delay pass, and the lock stays hidden because screen-on cancelled the pending lock.
        View lock = TestSupport.lockView(lockServiceEnabled("5000"));
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void bootShowsTheLockAndScreenOffLocksAgainAfterIt() {
        TestSupport.save("Start", "Yes");
        TestSupport.save("TimeLock", "0");
        TestSupport.app().getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit().putBoolean("ISLOCK", true).commit();
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        // Boot starts IOSLockScreenService first and GeneralLockScreenIOSService second, in that
        // recorded order, and then ILockMainAct.
        Intent screenOffService = app.getNextStartedService();
        assertEquals(IOSLockScreenService.class.getName(), screenOffService.getComponent().getClassName());
        assertEquals(GeneralLockScreenIOSService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        nextActivity(ILockMainAct.class);

        // Android creates the started services; the user unlocks, then turns the screen off.
        Robolectric.buildService(IOSLockScreenService.class, screenOffService).create();
        GeneralLockScreenIOSService lockScreen = TestSupport.startLockScreen();
        lockScreen.visibleViewLock(false);
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        assertEquals(View.VISIBLE, TestSupport.lockView(lockScreen).getVisibility());
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) TestSupport.app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A GSM signal of -97 dBm, which the phone reports as strength 8.
     */
    private static SignalStrength signal() {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-97).build())).build();
    }

    @Test
    public void signalBarsFollowTheSignalStrength() {
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        // The -97 dBm signal shows the second bar image and hides the third.
        shadowOf(telephony()).setSignalStrength(signal());
        TestSupport.idle();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_batt2).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.img_batt3).getVisibility());
        // The bars over the notifications, too.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_batt2_noti).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.img_batt3_noti).getVisibility());
    }

    @Test
    public void wifiIconShowsTheConnectedSignal() {
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        WifiManager wifi = (WifiManager) TestSupport.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // A connected network at -56 dBm whose BSSID matches the scan result below.
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setBSSID("02:00:00:00:00:01");
        shadowOf(connected).setRssi(-56);
        shadowOf(wifi).setConnectionInfo(connected);
        // The last scan was nearer the router. Robolectric reads levels from a fraction of the
        // range, not from the RSSI: -56 dBm is 44/45 of Android's -100..-55 range.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("home", "02:00:00:00:00:01", "", -44, 2412)));
        // The fraction is changed for this broadcast only, and the finally block restores
        // Robolectric's default of 1 so later tests see full levels.
        ShadowWifiManager.setSignalLevelInPercent(0.98f);
        try {
            TestSupport.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
            TestSupport.idle();
        } finally {
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
        ImageView icon = lock.findViewById(R.id.img_wifi);
        // Both the status-bar icon and the icon over the notifications show wifi_black_2, checked
        // through the drawable's source resource.
        assertEquals(R.drawable.wifi_black_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = lock.findViewById(R.id.img_wifi_noti);
        assertEquals(R.drawable.wifi_black_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stoppedLockServiceLetsGoAndStartsAgain() {
        // The service is built directly so the test can destroy it. Its lock view is read before
        // destroy, since the instance is cleared afterwards.
        ServiceController<GeneralLockScreenIOSService> first = Robolectric.buildService(GeneralLockScreenIOSService.class).create();
        TestSupport.idle();
        View old = TestSupport.lockView(first.get());
        View oldNotificationBars = old.findViewById(R.id.img_batt3_noti);
        first.destroy();
        assertNull(GeneralLockScreenIOSService.getInstance());
        WindowManager windows = (WindowManager) TestSupport.app().getSystemService(Context.WINDOW_SERVICE);
        // Destroying the service removes its overlay from the window manager.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(old));
        for (ShadowApplication.Wrapper receiver : app.getRegisteredReceivers()) {
            String owner = receiver.getBroadcastReceiver().getClass().getName();
            // The startsWith check also catches inner and anonymous receiver classes, whose names
            // begin with the outer class name and "$".
            assertFalse(owner, owner.startsWith(GeneralLockScreenIOSService.class.getName())
                    || owner.startsWith(IOSLockScreenLayout.class.getName()));
        }
        // The stopped lock no longer follows calls or the signal.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony()).setSignalStrength(signal());
        TestSupport.idle();
        assertEquals(View.VISIBLE, old.getVisibility());
        assertEquals(View.VISIBLE, old.findViewById(R.id.img_batt3).getVisibility());
        // The bars captured over the notifications keep their state as well, showing that the
        // signal listener is gone.
        assertEquals(View.VISIBLE, oldNotificationBars.getVisibility());
        // The call goes back to idle so that the new lock is not hidden by a ringing call.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);

        // A fresh start after destroy builds a working lock again, shown here by it taking a
        // battery broadcast.
        View lock = TestSupport.lockView(TestSupport.startLockScreen());
        TestSupport.app().sendBroadcast(TestSupport.battery(37));
        TestSupport.idle();
        assertEquals("37%", text(lock, R.id.tv_batter));
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void screenOffServiceListensForCallsOnceAndGivesTheKeyguardBack() {
        TestSupport.save("Start", "Yes");
        TestSupport.app().getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit().putBoolean("ISLOCK", true).commit();
        ServiceController<IOSLockScreenService> screenOff = Robolectric.buildService(IOSLockScreenService.class).create();
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle();
        // The first screen-on registers the phone listener; the second must leave the same
        // instance in place and not register another.
        PhoneStateListener calls = shadowOf(telephony()).getListener();
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle();
        assertSame(calls, shadowOf(telephony()).getListener());

        KeyguardManager keyguard = (KeyguardManager) TestSupport.app().getSystemService(Context.KEYGUARD_SERVICE);
        // The screen-off service disables the system keyguard while it runs, and destroying it
        // enables the keyguard again; a new lock handle is used to read that state.
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        screenOff.destroy();
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }
}
