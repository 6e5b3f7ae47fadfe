/*
 * Builds the lock screen's slide-up control panel: a RelativeLayout inflated from control_page0
 * with toggles for Wi-Fi, Bluetooth, auto-rotation, silent mode and airplane mode, a brightness
 * bar, a night-shift switch, a torch button and shortcuts for alarm, calculator and camera.
 * getUIFromXML must run first, because it stores the context, the parent and the inflated instance
 * in static fields that addLayout, removeLayout, the listeners and getInstance read.
 * onFinishInflate finds the child views, attaches this object as their listener and seeds the
 * boxes from the current system state, so onClick and onCheckedChanged receive the taps. Torch
 * state sits in a static Camera shared by all instances, and airplane changes go through su
 * commands on rooted devices or through ControllerOrStartSystemAct otherwise.
 */
package com.lorbedex.lockscreenos11.layoutlock;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.lockscreenos11.ControllerOrStartSystemAct;
import com.lorbedex.lockscreenos11.ILockMainAct;
import com.lorbedex.lockscreenos11.PreferencesToNightShift;
import com.lorbedex.lockscreenos11.R;
import com.lorbedex.lockscreenos11.SlideScreenFunction;
import com.lorbedex.lockscreenos11.customview.ViewBlurLockScreen;
import com.lorbedex.lockscreenos11.service.ServiceForNightService;
import com.lorbedex.lockscreenos11.util.UtilityUser;

import java.io.File;
import java.io.IOException;

public class ControllerPage0Layout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Set by getUIFromXML to the most recently inflated panel and returned by getInstance, so it
     * is null until the first inflation.
     */
    public static ControllerPage0Layout layout;
    /**
     * Parent given to getUIFromXML; addLayout and removeLayout attach and detach this view here,
     * so both need getUIFromXML to have run.
     */
    public static ViewGroup mViewGroup;
    /**
     * Context from getUIFromXML, used by the listeners for toasts, settings reads and starting
     * activities; each inflation overwrites it.
     */
    public static Context mContext;
    /**
     * Assigned in onFinishInflate, so it always refers to the blur view of the most recently
     * inflated panel.
     */
    public static ViewBlurLockScreen mBlurringView;
    public ImageView imgSlideUpArrow, imgFlash, imgTimer, imgCaculator, imgCameraSlide;
    public CheckBox cbxWifi, cbxBlutooth, cbxOrientation, cbxMute, cbxPlane;
    /**
     * Per-instance record of whether this panel turned the torch on; onClick sets it after each
     * startFlashLight call.
     */
    private boolean isFlashOn;
    private boolean hasFlash;
    private FrameLayout slideup_cameraheight;
    /**
     * Filled by getCamera when it opens the camera; startFlashLight reads fresh parameters instead
     * of using this copy.
     */
    static Camera.Parameters params;
    private static Camera camera;
    private SeekBar skb_layout_slideup_brightness;
    private LinearLayout llnightshift;
    private TextView txtnight;
    private PreferencesToNightShift preferencesToNightShift;
    /**
     * The su command for writing the airplane flag; setFlightMode appends a space and 0 or 1, e.g.
     * "settings put global airplane_mode_on 1".
     */
    private final String COMMAND_FLIGHT_MODE_1 = "settings put global airplane_mode_on";
    /**
     * The broadcast that announces the new airplane state, with the same 0 or 1 appended as the
     * value of the boolean extra "state".
     */
    private final String COMMAND_FLIGHT_MODE_2 = "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state";

    public ControllerPage0Layout(Context context) {
        super(context);
    }

    public ControllerPage0Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerPage0Layout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Inflates without attaching (attachToRoot false), so the caller must call addLayout to show
     * the panel. The root of control_page0 must be this class, or the cast throws
     * ClassCastException. Each call replaces all three static fields.
     */
    public static ControllerPage0Layout getUIFromXML(Context context,
                                                     ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        layout = (ControllerPage0Layout) LayoutInflater.from(context).inflate(
                R.layout.control_page0, viewGroup, false);
        return layout;
    }

    public static ControllerPage0Layout getInstance() {
        return layout;
    }

    /**
     * Adds the view to mViewGroup through initData, then asks for focus and a new layout pass. A
     * second call without removeLayout fails, because Android refuses to add a view that already
     * has a parent.
     */
    public void addLayout() {
        this.initData();
        requestFocus();
        requestLayout();
    }

    private void initData() {
        mViewGroup.addView(this);
    }

    /**
     * Detaches from mViewGroup and then drops focus; the static fields keep pointing at this
     * instance.
     */
    public void removeLayout() {

        mViewGroup.removeView(this);
        this.clearFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imgSlideUpArrow = (ImageView) findViewById(R.id.img_layout_slideup_arrow);
        cbxWifi = (CheckBox) findViewById(R.id.ckb_layout_slideup_wifi);
        cbxBlutooth = (CheckBox) findViewById(R.id.ckb_layout_slideup_bluetooth);
        cbxMute = (CheckBox) findViewById(R.id.ckb_layout_slideup_mute);
        cbxOrientation = (CheckBox) findViewById(R.id.ckb_layout_slideup_orientation);
        imgFlash = (ImageView) findViewById(R.id.imv_layout_slideup_flash);
        imgTimer = (ImageView) findViewById(R.id.imv_layout_slideup_timmer);
        imgCaculator = (ImageView) findViewById(R.id.imv_layout_slideup_calculator);
        imgCameraSlide = (ImageView) findViewById(R.id.imv_layout_slideup_camera);
        mBlurringView = (ViewBlurLockScreen) findViewById(R.id.blurring_view);
        skb_layout_slideup_brightness = (SeekBar) findViewById(R.id.skb_layout_slideup_brightness);
        cbxPlane = (CheckBox) findViewById(R.id.ckb_layout_slideup_plane);
        preferencesToNightShift = new PreferencesToNightShift(getContext());
        imgSlideUpArrow.setOnClickListener(this);
        cbxWifi.setOnCheckedChangeListener(this);
        cbxBlutooth.setOnCheckedChangeListener(this);
        cbxMute.setOnCheckedChangeListener(this);
        cbxOrientation.setOnCheckedChangeListener(this);
        cbxPlane.setOnCheckedChangeListener(this);
        imgFlash.setOnClickListener(this);
        imgTimer.setOnClickListener(this);
        imgCaculator.setOnClickListener(this);
        imgCameraSlide.setOnClickListener(this);
        // A maximum of 255 matches the 0 to 255 range of system screen brightness, so progress is
        // passed on unscaled.
        skb_layout_slideup_brightness.setMax(255);
        skb_layout_slideup_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Values of 10 or less are ignored, so dragging to the far left leaves brightness
                // at the last value above 10; e.g. progress 8 changes nothing, while 11 is
                // written. fromUser is not checked, so progress set from code is applied too, but
                // only while an ILockMainAct instance exists.
                if (progress > 10) {
                    if (ILockMainAct.getInstance() != null) {
                        UtilityUser.setBRIGHTNESS(mContext, progress);
                    }

                }
            }
        });
        llnightshift = (LinearLayout) findViewById(R.id.ll_night_shift);
        txtnight = (TextView) findViewById(R.id.txt_night_shift);
        // The label comes from the stored preference, not from whether ServiceForNightService is
        // running.
        txtnight.setText(preferencesToNightShift.getNightMode() ? " ON" : " OFF");
        llnightshift.setOnClickListener(this);


        // Boxes start unchecked, so only features that are on need setChecked(true); the plane box
        // is set in both directions from Settings.Global.AIRPLANE_MODE_ON.
        if (SlideScreenFunction.isWifiEnble(getContext())) {
            cbxWifi.setChecked(true);
        }
        if (SlideScreenFunction.isBluetoothEnable(getContext())) {
            cbxBlutooth.setChecked(true);
        }
        if (SlideScreenFunction.isAutoOrientEnable(getContext())) {
            cbxOrientation.setChecked(true);
        }
        if (SlideScreenFunction.isSilentEnable(getContext())) {
            cbxMute.setChecked(true);
        }
        if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            cbxPlane.setChecked(true);
        } else {
            cbxPlane.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case, such as the slide-up arrow,
        // fall to default and do nothing.
        switch (v.getId()) {
            case R.id.imv_layout_slideup_flash:
                // getCamera swallows open failures, leaving camera null. In that case the torch
                // is not turned on, and its icon and flag stay as they are.
                getCamera();
                if (checkFlashship(mContext)) {
                    // When this panel has the torch on, it is switched off and the camera is
                    // released; otherwise it is switched on only if getCamera obtained a camera.
                    // Each icon change is posted to a Handler on the current thread's looper, so
                    // it runs after this click handler returns.
                    if (isFlashOn) {
                        Handler mHandler = new Handler();

                        mHandler.post(new Runnable() {
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgFlash.setImageResource(R.drawable.flash_off);
                                    }

                                }).run();
                            }
                        });
                        startFlashLight(false);
                        isFlashOn = false;

                    } else if (camera != null) {
                        Handler mHandler2 = new Handler();

                        mHandler2.post(new Runnable() {
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgFlash.setImageResource(R.drawable.flash_on);
                                    }

                                }).run();
                            }
                        });
                        startFlashLight(true);
                        isFlashOn = true;
                    }
                } else {
                    Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT).show();
                }

                break;
            // Each shortcut reuses the live ControllerOrStartSystemAct when there is one;
            // otherwise it starts that activity with FLAG_ACTIVITY_NEW_TASK, which is needed when
            // starting from a non-activity context, and names the tool in key_start, here "alarm".
            case R.id.imv_layout_slideup_timmer:
                if (ControllerOrStartSystemAct.getInstance() != null) {
                    ControllerOrStartSystemAct.getInstance().buildAlarmclock();

                } else {
                    Intent intent = new Intent(mContext, ControllerOrStartSystemAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "alarm");
                    mContext.startActivity(intent);
                }

                break;

            case R.id.imv_layout_slideup_calculator:

                // Same pattern as the alarm shortcut, with key_start "calculator".
                if (ControllerOrStartSystemAct.getInstance() != null) {
                    ControllerOrStartSystemAct.getInstance().buildCalculator();

                } else {
                    Intent intent = new Intent(mContext, ControllerOrStartSystemAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "calculator");
                    mContext.startActivity(intent);

                }
                break;

            case R.id.imv_layout_slideup_camera:
                // Same pattern, with key_start "camera"; this opens the camera screen, not the
                // torch camera held in the static field.
                if (ControllerOrStartSystemAct.getInstance() != null) {
                    ControllerOrStartSystemAct.getInstance().buildCamera();

                } else {
                    Intent intent = new Intent(mContext, ControllerOrStartSystemAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "camera");
                    mContext.startActivity(intent);
                }

                break;
            case R.id.ll_night_shift:
                // The toggle follows the stored preference. Turning off stops
                // ServiceForNightService and sets the brightness mode to manual; turning on starts
                // the service and sets it to automatic. The label and preference are updated after
                // the service and setting calls.
                if (preferencesToNightShift.getNightMode()) {
                    getContext().stopService(new Intent(getContext(), ServiceForNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    preferencesToNightShift.setNightMode(false);
                    txtnight.setText(" OFF");
                } else {
                    getContext().startService(new Intent(getContext(), ServiceForNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    preferencesToNightShift.setNightMode(true);
                    txtnight.setText(" ON");

                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Boxes are matched by object identity. Every box except the plane box passes its new
        // state straight to SlideScreenFunction, without comparing it to the current state.
        if (buttonView == cbxWifi) {
            SlideScreenFunction.toggleWiFi(mContext, isChecked);
        } else if (buttonView == cbxBlutooth) {
            SlideScreenFunction.setBluetooth(isChecked);

        } else if (buttonView == cbxOrientation) {
            SlideScreenFunction.setAutoOrientEnabled(mContext, isChecked);
        } else if (buttonView == cbxMute) {
            SlideScreenFunction.setSilentEnable(mContext, isChecked);
        } else if (buttonView == cbxPlane) {
            // A change that matches the phone's airplane setting is the sync (onFinishInflate,
            // setAirMode, the airplane receiver) and does nothing; only a tap that makes the box
            // differ from the setting acts.
            if (isChecked != isFlightModeEnabled(mContext)) {
                // Without a SIM (only SIM_STATE_ABSENT counts) only a toast appears. Otherwise
                // setFlightMode flips the setting from its current value, and setAirMode then sets
                // the box from the setting; that change matches the setting and is ignored by the
                // check above.
                if (isSimSupport(mContext)) {
                    setFlightMode(mContext);
                    setAirMode();

                } else {
                    Toast.makeText(mContext, "Sim not support", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }


    /**
     * The camera is static, so every instance shares it; it stays open while the torch is on.
     * params is read at open time.
     */
    public static void getCamera() {
        // Opens the camera only once; while the static field holds a camera, later calls leave it
        // and params unchanged.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Asks the package manager for the camera-flash feature on each call and caches the answer in
     * hasFlash.
     */
    public Boolean checkFlashship(Context context) {
        hasFlash = context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        return hasFlash;
    }

    /**
     * Opens the camera itself when getCamera did not, but here a RuntimeException from Camera.open
     * is not caught. Turning on sets torch mode and starts a preview on a SurfaceTexture built
     * with texture name 0, so no visible view is needed. Turning off sets flash mode off and stops
     * the preview.
     */
    public void startFlashLight(boolean isOn) {
        if (camera == null) {
            camera = Camera.open();

        }
        Camera.Parameters parameters = camera.getParameters();
        if (isOn) {
            Log.i("info", "torch is turn on!");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            SurfaceTexture surfaceTexture = new SurfaceTexture(0);
            try {
                camera.setPreviewTexture(surfaceTexture);

            } catch (IOException ex) {

            }
            camera.startPreview();
        } else {
            Log.i("info", "torch is turn off!");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            // The camera is released, so other apps can open it; getCamera opens it again.
            camera.release();
            camera = null;
        }

    }

    /**
     * Returns true when the command starts and exits with 0, as which does only when it finds su.
     */
    private static boolean canExecuteCommand(String command) {
        // waitFor blocks the calling thread until the process exits. Any exception, including a
        // binary that cannot be launched, counts as failure.
        boolean executedSuccesfully;
        try {
            Process process = Runtime.getRuntime().exec(command);
            executedSuccesfully = process.waitFor() == 0;
            process.destroy();
        } catch (Exception e) {
            executedSuccesfully = false;
        }

        return executedSuccesfully;
    }

    /**
     * Checks from cheapest to costliest and returns true on the first hit: build tags containing
     * test-keys, then /system/app/Superuser.apk, then which su at two fixed paths and on the PATH,
     * each of which blocks until it exits.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su");
    }

    /**
     * Sets the box to the current setting; if this changes the box, the resulting onCheckedChanged
     * finds that the box matches the setting and does nothing.
     */
    private void setAirMode() {
        boolean isEnabled = isFlightModeEnabled(mContext);
        if (isEnabled) {
            cbxPlane.setChecked(true);
        } else {
            cbxPlane.setChecked(false);
        }

    }

    @SuppressLint("NewApi")
    private boolean isFlightModeEnabled(Context context) {
        boolean isEnabled = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isEnabled = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        } else {
            isEnabled = Settings.System.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }

        return isEnabled;
    }

    /**
     * Any state other than SIM_STATE_ABSENT returns true, including unknown, locked or not-ready
     * SIMs.
     */
    public static boolean isSimSupport(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = manager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    public void setFlightMode(Context context) {
        // On API 17 and later, a rooted device gets both su commands; e.g. with the flag at 1,
        // airplaneMode is 0 and both commands end in " 0". The commands are started without
        // waiting, so the setting may change after this method returns.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (isRooted()) {
                boolean enabled = isFlightModeEnabled(context);
                int airplaneMode = (enabled) ? 0 : 1;
                // "-c" makes su run the whole following string as one shell command.
                executeCommandWithoutWait(context, "-c",
                        COMMAND_FLIGHT_MODE_1 + " " + airplaneMode);
                executeCommandWithoutWait(context, "-c",
                        COMMAND_FLIGHT_MODE_2 + " " + airplaneMode);
            } else {
                // Without root, the flight-mode screen is opened through the live
                // ControllerOrStartSystemAct or by starting it with key_start "filghtmode"; an
                // ActivityNotFoundException is only logged.
                try {
                    if (ControllerOrStartSystemAct.getInstance() != null) {
                        ControllerOrStartSystemAct.getInstance().buildFlightMode();

                    } else {
                        Intent intent = new Intent(mContext, ControllerOrStartSystemAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("key_start", "filghtmode");
                        mContext.startActivity(intent);
                    }

                } catch (ActivityNotFoundException e) {
                    Log.e("airmode",
                            "Setting screen not found due to: "
                                    + e.fillInStackTrace());
                }
            }
        } else {
            // Before API 17, it writes the inverted flag to Settings.System directly and then
            // broadcasts ACTION_AIRPLANE_MODE_CHANGED with "state" set to the new value.
            boolean enabled = isFlightModeEnabled(context);
            Settings.System.putInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, enabled ? 0 : 1);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", !enabled);
            context.sendBroadcast(intent);
        }
    }

    // Runs the command through each known su location in turn
    private void executeCommandWithoutWait(Context context, String arg, String command) {
        String su = "su";
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                su = "/system/xbin/su";
            } else if (i == 2) {
                su = "/system/bin/su";
            }
            try {
                Runtime.getRuntime().exec(new String[]{su, arg, command});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
