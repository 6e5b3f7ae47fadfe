/*
 * Drives ControllerPage0Layout, the control centre's first page, which the lock screen creates and
 * which is reached through its static getInstance. Each test first sets the phone's state through
 * Robolectric shadows of the Wi-Fi, Bluetooth, audio, telephony, package manager and camera
 * services. It then builds the page, taps views by id and checks the results in system settings,
 * toasts, the window manager's views, and recorded service and activity starts. Shortcut taps go
 * through ControllerOrStartSystemAct, whose own next started activity is the real target.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.layoutlock.ControllerPage0Layout;
import com.lorbedex.lockscreenos11.service.ServiceForNightService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The first page of the lock screen's control centre, as the lock screen builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCentreTest {
    /**
     * The application context, on which the page changes settings and system services.
     */
    private Context context;
    /**
     * Robolectric's shadow of the application, which records the activities and services started
     * from it.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        // Each test starts from the process state that TestSupport.freshProcess prepares, so that
        // statics such as the page singleton do not carry over.
        TestSupport.freshProcess();
        context = TestSupport.app();
        app = shadowOf(TestSupport.app());
    }

    /**
     * Starts the lock screen, which builds the page, and then fetches the page singleton. Any
     * state the page reads when it is built must be set before this call.
     */
    private ControllerPage0Layout page() {
        TestSupport.startLockScreen();
        ControllerPage0Layout page = ControllerPage0Layout.getInstance();
        assertNotNull(page);
        return page;
    }

    private void click(int id) {
        // The page is looked up again on each click, not taken from a field, so click works only
        // after page() has built it.
        ControllerPage0Layout.getInstance().findViewById(id).performClick();
        // Idling runs the main-looper tasks posted by the click handler, so their effects can be
        // seen by the next assertion.
        TestSupport.idle();
    }

    @Test
    public void boxesShowAndChangeThePhoneState() {
        // The phone's state is set before page() so that the boxes take it up when the page is
        // built.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        ControllerPage0Layout page = page();
        assertTrue(page.cbxWifi.isChecked());
        assertTrue(page.cbxBlutooth.isChecked());
        assertTrue(page.cbxOrientation.isChecked());
        // A normal ringer mode leaves the mute box unchecked.
        assertFalse(page.cbxMute.isChecked());

        // Each tap flips its box, and the checks below show that the matching system state flipped
        // with it.
        click(R.id.ckb_layout_slideup_wifi);
        click(R.id.ckb_layout_slideup_bluetooth);
        click(R.id.ckb_layout_slideup_orientation);
        click(R.id.ckb_layout_slideup_mute);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The default of -1 tells a missing setting apart from a stored 0.
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void airplaneBoxActsOnTheFirstTapAndFollowsTheSetting() {
        // With no SIM, the first tap on the airplane box shows the "Sim not support" toast.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ControllerPage0Layout page = page();
        click(R.id.ckb_layout_slideup_plane);
        assertEquals("Sim not support", ShadowToast.getTextOfLatestToast());

        // Back to off, as the phone is, then the phone's own change: the box follows, and neither
        // acts.
        ShadowToast.reset();
        click(R.id.ckb_layout_slideup_plane);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // This action string is the one Intent.ACTION_AIRPLANE_MODE_CHANGED stands for. The page
        // rereads the setting when it arrives, which checks the box and shows the plane icon.
        context.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        TestSupport.idle();
        assertTrue(page.cbxPlane.isChecked());
        // The plane icon sits outside the page, so it is found from the root view.
        assertEquals(View.VISIBLE, page.getRootView().findViewById(R.id.img_plane).getVisibility());
        // No toast shows that the box following the setting did not go through the tap path.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sliderSetsTheBrightnessWhileTheLockActivityRuns() {
        // The slider is taken from the page before ILockMainAct starts; the brightness is written
        // only while that activity runs.
        SeekBar slider = page().findViewById(R.id.skb_layout_slideup_brightness);
        Robolectric.setupActivity(ILockMainAct.class);
        slider.setProgress(200);
        assertEquals(200, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        slider.setProgress(10);
        // After a progress of 10, the stored brightness stays at 200.
        assertEquals(200, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void nightShiftLaysAndLiftsTheWarmLayer() {
        ControllerPage0Layout page = page();
        // Clearing the services that startup recorded makes the next getNextStartedService return
        // the one this tap starts.
        app.clearStartedServices();
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        // This counts the views already added through the window manager, so the warm layer shows
        // up as one more.
        int before = windows.getViews().size();

        click(R.id.ll_night_shift);
        assertEquals(" ON", ((TextView) page.findViewById(R.id.txt_night_shift)).getText().toString());
        Intent started = app.getNextStartedService();
        assertEquals(ServiceForNightService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start but does not create the service, so it is built with the
        // same intent and created here; its onCreate adds the layer.
        ServiceController<ServiceForNightService> night = Robolectric.buildService(ServiceForNightService.class, started).create();
        assertEquals(before + 1, windows.getViews().size());
        // The new layer is the view appended at index before.
        WindowManager.LayoutParams layer = (WindowManager.LayoutParams) windows.getViews().get(before).getLayoutParams();
        // FLAG_NOT_TOUCHABLE lets touches pass through the layer to what lies below.
        assertTrue((layer.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        click(R.id.ll_night_shift);
        assertEquals(" OFF", ((TextView) page.findViewById(R.id.txt_night_shift)).getText().toString());
        assertEquals(ServiceForNightService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Destroying the stopped service runs onDestroy, which takes the layer back out and
        // restores the count.
        night.destroy();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void nightShiftRowShowsTheStoredState() {
        // The state is stored before the page is built, so the row shows it on creation.
        new PreferencesToNightShift(context).setNightMode(true);
        assertEquals(" ON", ((TextView) page().findViewById(R.id.txt_night_shift)).getText().toString());
    }

    /**
     * Each shortcut tap starts ControllerOrStartSystemAct with a key_start extra naming the
     * shortcut. This helper takes that recorded start, builds the activity, and returns the intent
     * it starts in turn. getNextStartedActivity consumes the record, so each call must follow
     * exactly one tap.
     */
    private Intent launched(String key) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("key_start"));
        ControllerOrStartSystemAct launcher = Robolectric.buildActivity(ControllerOrStartSystemAct.class, intent).setup().get();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // The user comes back from the app, which closes the launcher before the next shortcut.
        shadowOf(launcher).receiveResult(opened, Activity.RESULT_CANCELED, null);
        return opened;
    }

    @Test
    public void shortcutsOpenAlarmCalculatorAndCamera() {
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(calculator);
        // The calculator gets a MAIN and LAUNCHER filter so the package manager can resolve it as
        // a launchable app; addActivityIfNotPresent alone adds no filter.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(calculator, launcher);
        page();

        click(R.id.imv_layout_slideup_timmer);
        // The timer icon opens the system's set-alarm action.
        assertEquals(AlarmClock.ACTION_SET_ALARM, launched("alarm").getAction());
        click(R.id.imv_layout_slideup_calculator);
        assertEquals(calculator, launched("calculator").getComponent());
        click(R.id.imv_layout_slideup_camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, launched("camera").getAction());
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() {
        // The flash feature and a back-facing camera 0 let the flashlight path open a camera
        // instead of showing the no-flash toast.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        page();

        click(R.id.imv_layout_slideup_flash);
        // The page keeps its camera in a static field named camera, which is read by reflection;
        // renaming that field breaks this test.
        Camera camera = ReflectionHelpers.getStaticField(ControllerPage0Layout.class, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        click(R.id.imv_layout_slideup_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        // Off releases the camera for other apps; the next tap opens it again.
        assertTrue(shadowOf(camera).isReleased());
        click(R.id.imv_layout_slideup_flash);
        // After release, the third tap opens a new camera, read again from the same field.
        Camera again = ReflectionHelpers.getStaticField(ControllerPage0Layout.class, "camera");
        assertTrue(shadowOf(again).isPreviewing());
    }

    @Test
    public void flashShortcutTurnsTheTorchOffAndFreesTheCameraOnTheSecondPress() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // A new CameraInfo leaves facing at 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        page();
        // Launching the activity with key_start "flash" turns on the torch on its own static
        // camera.
        Intent flash = new Intent(context, ControllerOrStartSystemAct.class).putExtra("key_start", "flash");
        Robolectric.buildActivity(ControllerOrStartSystemAct.class, flash).setup();
        Camera camera = ReflectionHelpers.getStaticField(ControllerOrStartSystemAct.class, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // A second launch with the same extra turns the torch off, stops the preview and releases
        // the camera.
        Robolectric.buildActivity(ControllerOrStartSystemAct.class, flash).setup();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void flashlightWithoutAFlashSaysSo() {
        // Without the flash feature the tap shows a toast and opens no camera.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        page();
        click(R.id.imv_layout_slideup_flash);
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
    }
}
