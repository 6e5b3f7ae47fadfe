/*
 * Runs a full-screen lock view as a system overlay window and keeps its status row, clock and
 * wallpaper current while the service lives. onCreate registers broadcast receivers for battery,
 * charging, connectivity, airplane mode, Bluetooth, minute ticks and closed system dialogs. It
 * then builds and attaches the window and looks up the views those receivers write to. Swiping the
 * vertical pager fades or blurs the background, unlocks on page 0 and opens the camera on page 2.
 * visibleViewLock shows or hides the view and records the state in preferences, which a call
 * listener reads to bring the lock back after a call.
 */
package com.lorbedex.lockscreenos11.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.GetLockScreenFromAssetTask;
import com.lorbedex.lockscreenos11.GetLockScreenStringPathTask;
import com.lorbedex.lockscreenos11.GetPhotoFromResIdTask;
import com.lorbedex.lockscreenos11.ILockMainAct;
import com.lorbedex.lockscreenos11.OnHomePressedInterfaceListener;
import com.lorbedex.lockscreenos11.R;
import com.lorbedex.lockscreenos11.adapter.PagerLockScreenAdapter;
import com.lorbedex.lockscreenos11.customview.CameraLockSDefault;
import com.lorbedex.lockscreenos11.customview.ViewBlurLockScreen;
import com.lorbedex.lockscreenos11.customview.ViewVerticalViewPager;
import com.lorbedex.lockscreenos11.layoutlock.ControllerPage0Layout;
import com.lorbedex.lockscreenos11.layoutlock.IOSLockScreenLayout;
import com.lorbedex.lockscreenos11.layoutlock.IOSMusicPage1Layout;
import com.lorbedex.lockscreenos11.util.DeviceUtilObject;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.lorbedex.lockscreenos11.util.UtilityUser;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps its live instance and window manager in static fields. The pager listener, the receivers
 * and the telephony listeners all write to views held in the fields below, and setupData looks
 * those views up after the window is attached.
 */
public class GeneralLockScreenIOSService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service is
     * alive in this process.
     */
    public static GeneralLockScreenIOSService generalLockScreenIOSService;

    private TextView tv_mobi, tv_batter;
    private ImageView img_wifi, img_plane, img_bluetooth, img_charging, img_batt1, img_batt2, img_batt3, img_batt4, img_batter;
    private LinearLayout ln_battery;

    /**
     * Signal listener registered by getSignalStrengths; Tel is the manager it was registered with,
     * kept so onDestroy can stop it.
     */
    private MyPhoneStateListener MyListener;
    private TelephonyManager Tel;
    private LayoutInflater mInflater = null;
    private View mLockscreenView = null;
    public ViewVerticalViewPager pagerLockScreen;
    private SharedPreferences sharedPreferences;
    public static WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private Bitmap mBitmap;
    private ViewBlurLockScreen blurring_view;
    /**
     * Index of the last page the pager settled on. It starts at 1 to match setCurrentItem(1), and
     * scrollViewpager reads it to decide when the day row comes back.
     */
    private int page = 1;
    /**
     * True from ringing or off-hook until idle. While it is set, visibleViewLock leaves LIGHT_NOW
     * untouched, so the state from before the call survives the call.
     */
    private boolean isCalling = false;
    private MyPhoneStateCallingListener callingListener;
    private int screenWidth;
    private ImageView giv_lockscreen_blurbackground, frl_lock_screen_background;
    private LinearLayout lnl_inforDay;
    private TextView txv_layout_unlock_time;
    private TextView txv_layout_unlock_am;
    private TextView txv_layout_unlock_day;
    private Typeface mTypefaceClock1;
    private Typeface mTypefaceClock2;
    /**
     * Clock and date strings that InitDataTask fills in the background and reads back in its
     * onPostExecute.
     */
    private String weekInMonth, hour, time, amPm, month, weekday, dayOfMonth;

    public static GeneralLockScreenIOSService getInstance() {
        return generalLockScreenIOSService;
    }

    @Override
    public void onCreate() {
        // The battery broadcast is sticky, so this receiver also gets the current level right
        // after registering, not only later changes.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        IntentFilter intentFilterCharingOn = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(ChargingOnReceiver, intentFilterCharingOn);

        IntentFilter intentFilterCharingOff = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(ChargingOffReceiver, intentFilterCharingOff);

        // Connectivity and Wi-Fi state changes share one filter and one receiver, StrengthWifi.
        IntentFilter intent = new IntentFilter();

        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(StrengthWifi, new IntentFilter(intent));

        // Airplane mode and Bluetooth state each get their own receiver; the minute tick refreshes
        // the clock.
        registerReceiver(ActionAirPlane, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
        registerReceiver(mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Sent when system dialogs close; homeKeyClicked reads its reason extra to tell a home
        // press from recents.
        registerReceiver(homeKeyClicked, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Local prefs file read by setVisilityView and setNameMobi; the other settings go through
        // SharedPreferencesUtil.
        sharedPreferences = getSharedPreferences("SAVE", Service.MODE_PRIVATE);
        // Published before the window is built, so getInstance returns this service from here on.
        generalLockScreenIOSService = this;
        // SharedPreferencesUtil is initialised before any of its reads below and in setupData.
        SharedPreferencesUtil.init(this);

        // mWindowManager is static; onDestroy clears it. Window setup, inflation and attach only
        // happen when no living instance in this process already set it.
        if (mWindowManager == null) {
            initStateWindow();
            initView();
            attachViewLock();
        }

        // Marks the lock view as running; visibleViewLock later switches this between Yes and No.
        SharedPreferencesUtil.saveSharedPreferences(this, "VIEWSERVICE_RUNNING", "Yes");

        // Both calls write to views that setupData looked up, so they come after the attach step.
        setVisilityView();
        setNameMobi();

        //checking is charging
        if (isPhonePluggedIn(this)) {
            // Broadcasts only report later plug changes, so the current plug state is read once
            // here to set the charging icon and the battery image.
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill_charging));
        }

        //check incoming call
        callingListener = new MyPhoneStateCallingListener();
        // Call state drives visibleViewLock through MyPhoneStateCallingListener; onDestroy stops
        // it with LISTEN_NONE.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        telephonyManager.listen(callingListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The lock shown here counts as showing, so a call brings it back when it ends.
        SharedPreferencesUtil.saveSharedPreferences(this, "LIGHT_NOW", "LOCK");

        // Starts signal-strength updates, which drive the four bar icons.
        getSignalStrengths();
        super.onCreate();
    }

    /**
     * Releases what onCreate registered and removes the lock view, so that a later start in this
     * process sets the window up again.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(ChargingOnReceiver);
        unregisterReceiver(ChargingOffReceiver);
        unregisterReceiver(StrengthWifi);
        unregisterReceiver(ActionAirPlane);
        unregisterReceiver(mReceiverBlutooth);
        unregisterReceiver(timeReceiver);
        unregisterReceiver(homeKeyClicked);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callingListener, PhoneStateListener.LISTEN_NONE);
        // Tel is the manager saved by getSignalStrengths, so this stops the signal listener that
        // onCreate started.
        Tel.listen(MyListener, MyPhoneStateListener.LISTEN_NONE);
        // The pager hands each page to the adapter's destroyItem, whose removeLayout releases it.
        pagerLockScreen.setAdapter(null);
        // The overlay window is not tied to the service's lifecycle, so it stays on screen until
        // it is removed here.
        mWindowManager.removeView(mLockscreenView);
        mWindowManager = null;
        generalLockScreenIOSService = null;
        super.onDestroy();
    }

    /**
     * Ringing and off-hook set isCalling before hiding, so visibleViewLock(false) does not rewrite
     * LIGHT_NOW to UNLOCK. At idle the flag is cleared first, and then the saved value decides.
     * Example: with the lock showing, a call arrives, LIGHT_NOW stays LOCK, and the lock returns
     * when the call ends. If the phone was unlocked before the call, the value stays UNLOCK and
     * nothing is shown.
     */
    public class MyPhoneStateCallingListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    visibleViewLock(false);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;
                    visibleViewLock(false);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    if (SharedPreferencesUtil.getSharedPreferences(GeneralLockScreenIOSService.this, "LIGHT_NOW")
                            .equalsIgnoreCase("LOCK")) {
                        visibleViewLock(true);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the overlay layout params: a full-screen, portrait, transparent window of the
     * system-error type, which draws above ordinary app windows.
     */
    private void initStateWindow() {
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.CENTER;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // initial window flags, replaced right below depending on the API level
        mParams.flags = 264168;
        mParams.format = PixelFormat.TRANSPARENT;
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Each branch assigns the flags instead of adding to them, so only the one flag for the
        // running API level is left set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        // An existing manager is kept, so the static is not replaced while a view is attached
        // through it.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
    }

    /**
     * Inflates the lock layout once. With a null parent the XML root's layout params are not
     * applied, and the window size comes from mParams at addView.
     */
    private void initView() {

        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        if (mLockscreenView == null) {
            mLockscreenView = mInflater.inflate(R.layout.lockscreen_viewpager, null);
        }
    }

    /**
     * Requests an immersive full-screen view with both system bars hidden. The view must already
     * exist, and any exception is only logged.
     */
    public void hideNavigationBar() {
        try {
            mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows or hides the lock view without touching the pager, the preferences or the call state,
     * unlike visibleViewLock.
     */
    public void visibleLockNormal(boolean visible) {
        if (visible) {
            if (mLockscreenView != null)
                mLockscreenView.setVisibility(View.VISIBLE);
            IOSLockScreenLayout.getInstance();
            hideNavigationBar();
        } else {
            mLockscreenView.setVisibility(View.GONE);
        }
    }

    private void attachViewLock() {
        // Runs only once the params, the manager and the view all exist. It adds the view, then
        // binds the pager in settingLockView, then looks up child views and starts loading data in
        // setupData.
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {
            hideNavigationBar();
            mWindowManager.addView(mLockscreenView, mParams);
            mLockscreenView.setFocusableInTouchMode(true);
            settingLockView();
            setupData();
        }
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as hidden.
     */
    public boolean getVisible() {
        return mLockscreenView.getVisibility() == View.VISIBLE;
    }

    /**
     * Caches the child views that the receivers and listeners update, then starts the clock task
     * and the wallpaper load.
     */
    private void setupData() {
        tv_mobi = (TextView) mLockscreenView.findViewById(R.id.tv_mobi);
        tv_batter = (TextView) mLockscreenView.findViewById(R.id.tv_batter);

        img_wifi = (ImageView) mLockscreenView.findViewById(R.id.img_wifi);
        img_plane = (ImageView) mLockscreenView.findViewById(R.id.img_plane);
        img_bluetooth = (ImageView) mLockscreenView.findViewById(R.id.img_bluetooth);
        img_charging = (ImageView) mLockscreenView.findViewById(R.id.img_charging);
        img_batter = (ImageView) mLockscreenView.findViewById(R.id.img_batter);
        ln_battery = (LinearLayout) mLockscreenView.findViewById(R.id.ln_battery);
        img_batt1 = (ImageView) mLockscreenView.findViewById(R.id.img_batt1);
        img_batt2 = (ImageView) mLockscreenView.findViewById(R.id.img_batt2);
        img_batt3 = (ImageView) mLockscreenView.findViewById(R.id.img_batt3);
        img_batt4 = (ImageView) mLockscreenView.findViewById(R.id.img_batt4);
        txv_layout_unlock_time = (TextView) mLockscreenView.findViewById(R.id.txv_layout_unlock_time);
        txv_layout_unlock_am = (TextView) mLockscreenView.findViewById(R.id.txv_layout_unlock_am);
        txv_layout_unlock_day = (TextView) mLockscreenView.findViewById(R.id.txv_layout_unlock_day);
        lnl_inforDay = (LinearLayout) mLockscreenView.findViewById(R.id.lnl_inforDay);

        frl_lock_screen_background = (ImageView) mLockscreenView.findViewById(R.id.frl_lock_screen_background);
        blurring_view = (ViewBlurLockScreen) mLockscreenView.findViewById(R.id.blurring_view);
        giv_lockscreen_blurbackground = (ImageView) mLockscreenView.findViewById(R.id.giv_lockscreen_blurbackground);

        // The task writes the clock text when it finishes, so the time and day views are looked up
        // before it starts.
        new InitDataTask().execute();
        setupBackGroundLockScreen();

        DisplayMetrics mDisplayMetric = getResources().getDisplayMetrics();
        screenWidth = mDisplayMetric.widthPixels;

        // The blur overlay starts hidden; scrolling toward page 0 with a passcode set raises it.
        blurring_view.setAlpha(0.0f);
    }

    /**
     * Shows or hides the lock and records the state. Showing writes LIGHT_NOW as LOCK unless a
     * call is in progress, reuses the attached view or rebuilds it, refreshes the clock, sets the
     * unlock label and collapses the sliding panel. Hiding writes UNLOCK unless a call is in
     * progress, hides the view and resets the pager to page 1 with no blur.
     */
    public void visibleViewLock(boolean visible) {
        if (visible) {
            if (!isCalling) {
                SharedPreferencesUtil.saveSharedPreferences(this, "LIGHT_NOW", "LOCK");
            }
            SharedPreferencesUtil.saveSharedPreferences(this, "VIEWSERVICE_RUNNING", "Yes");
            // A view without a pager has not been attached yet, so the else branch inflates and
            // attaches it.
            if (mLockscreenView != null && pagerLockScreen != null) {
                mLockscreenView.setVisibility(View.VISIBLE);
                // Each show starts from the middle page, and the background is made fully opaque
                // again after the fade done while swiping toward page 0.
                pagerLockScreen.setCurrentItem(1);
                frl_lock_screen_background.setAlpha(1f);
            } else {
                initView();
                attachViewLock();
            }
            // reset layout and show layout lock
            new InitDataTask().execute();
            hideNavigationBar();
            // A saved name of 0 means no custom text, so the stock unlock string is used.
            if (SharedPreferencesUtil.getSharedPreferences(this, "name").equalsIgnoreCase("0")) {
                IOSLockScreenLayout.stvLayoutUnlock.setText(getResources().getString(R.string.press_home_to_unlock));
            } else {
                IOSLockScreenLayout.stvLayoutUnlock.setText(SharedPreferencesUtil.getSharedPreferences(this, "name"));
            }
            if (IOSLockScreenLayout.getInstance() != null) {
                IOSLockScreenLayout.getInstance().mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else {
            if (!isCalling) {
                SharedPreferencesUtil.saveSharedPreferences(this, "LIGHT_NOW", "UNLOCK");
            }
            SharedPreferencesUtil.saveSharedPreferences(this, "VIEWSERVICE_RUNNING", "No");
            mLockscreenView.setVisibility(View.GONE);
            // The pager is reset while the view is hidden, so the next show starts on page 1.
            pagerLockScreen.setCurrentItem(1);
            blurring_view.setAlpha(0f);
        }

    }

    /**
     * Binds the three-page adapter, starts on the middle page and routes scroll events to
     * scrollViewpager.
     */
    private void settingLockView() {
        pagerLockScreen = (ViewVerticalViewPager) mLockscreenView.findViewById(R.id.pagerLockScreen);
        PagerLockScreenAdapter adapter = new PagerLockScreenAdapter(this);
        pagerLockScreen.setAdapter(adapter);
        pagerLockScreen.setCurrentItem(1);
        pagerLockScreen.addOnPageChangeListener(new ViewVerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset is used directly as an alpha value, so it is clamped into 0..1 first.
                if (positionOffset < 0.0f) {
                    positionOffset = 0.0f;
                }
                if (positionOffset > 1.0f) {
                    positionOffset = 1.0f;
                }
                scrollViewpager(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Remembered for scrollViewpager, which shows the day row again only when page 1
                // was the last page selected.
                page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerLockScreen.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Drives the swipe effects. Position is the first of the two pages being scrolled between, and
     * positionOffset is how far the scroll has moved toward the next one. Between pages 0 and 1
     * the offset therefore falls from near 1 at page 1 to 0 at page 0. Example: halfway, with
     * offset 0.5, the background alpha is 0.5 without a passcode, or the blur alpha is 0.5 with
     * one. An offset of 0 with 0 pixels means that page has settled.
     */
    private void scrollViewpager(int position, float positionOffset, int positionOffsetPixels) {
        // The day row is hidden whenever page 0 is in view and comes back only once page 1 is the
        // last selected page.
        if (position == 0) {
            lnl_inforDay.setVisibility(View.GONE);
        } else {
            if (page == 1) {
                lnl_inforDay.setVisibility(View.VISIBLE);
            }
        }
        // Without a passcode the background fades out as page 0 arrives; with one, the blur
        // overlay fades in at a fixed radius of 15.
        if (position == 0) {
            if (SharedPreferencesUtil.getSharedPreferences(this, "SetPasscode").equalsIgnoreCase("No")) {
                frl_lock_screen_background.setAlpha(positionOffset);
            } else {
                blurring_view.setAlpha(1 - positionOffset);
                blurring_view.setBlurRadius(15);
            }

            // Settling on page 0 without a passcode unlocks: it plays the optional sound and
            // vibration, finishes the main activity if it is live, hides the lock and collapses
            // the sliding panel.
            if (positionOffset == 0 && positionOffsetPixels == 0
                    && (SharedPreferencesUtil.getSharedPreferences(this, "SetPasscode").equalsIgnoreCase("No"))) {
                if (SharedPreferencesUtil.getSharedPreferences(this, "Screen_Sound").equalsIgnoreCase("Yes")) {
                    MediaPlayer mPlayer;
                    // MediaPlayer.create returns null when the sound cannot be prepared; the
                    // player releases itself when playback ends.
                    mPlayer = MediaPlayer.create(GeneralLockScreenIOSService.this, R.raw.screen_sound);
                    if (mPlayer != null) {
                        mPlayer.setOnCompletionListener(MediaPlayer::release);
                        mPlayer.start();
                    }
                }
                if (SharedPreferencesUtil.getSharedPreferences(this, "Vibrate").equalsIgnoreCase("Yes")) {
                    DeviceUtilObject.setVibrate(this);
                }
                if (ILockMainAct.getInstance() != null)
                    ILockMainAct.getInstance().onFinish();
                visibleViewLock(false);
                IOSLockScreenLayout.mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else if (position == 1) {
            // Once the middle page has settled, any fade or blur left over from a partial swipe is
            // cleared.
            if (positionOffset == 0 && positionOffsetPixels == 0) {
                frl_lock_screen_background.setAlpha(1f);
                blurring_view.setAlpha(0.0f);
            }
        } else if (position == 2) {
            if (positionOffset == 0 && positionOffsetPixels == 0) {
                CameraLockSDefault.getInstance().openCameraDefault();
            }
        }
    }

    /**
     * Builds the clock and date strings off the main thread, then writes them into the clock
     * views. It is started from setupData, from each minute tick and from each show in
     * visibleViewLock.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        public InitDataTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected Void doInBackground(Void... params) {
            // Both clock typefaces load the same bold font asset; the second one is applied only
            // to the day text.
            mTypefaceClock1 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");
            mTypefaceClock2 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat;
            int weekInMonth1 = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            // Calendar.HOUR runs 0..11 and gets a leading zero, so 7 becomes 07.
            int hour1 = c.get(Calendar.HOUR);
            int weekDay = c.get(Calendar.DAY_OF_WEEK);
            int i_weekday = c.get(Calendar.DAY_OF_MONTH);
            dayOfMonth = String.valueOf(i_weekday);

            weekInMonth = String.valueOf(weekInMonth1);
            hour = String.valueOf(hour1);
            if (hour.length() < 2) {
                hour = "0" + hour;
            }
            if (weekInMonth.length() < 2) {
                weekInMonth = "0" + weekInMonth;
            }

            Date datetime = new Date();
            SimpleDateFormat dateformat;

            // The 12-hour time with the AM/PM marker is the default, and it stays when TimeFormat
            // is neither Yes nor No. Example: at 14:05, time is 2:05 and amPm is the locale's PM
            // marker.
            dateformat = new SimpleDateFormat("h:mm");
            time = dateformat.format(datetime);
            dateformat = new SimpleDateFormat("a");
            amPm = dateformat.format(datetime);

            // Yes produces the same 12-hour form as the default above.
            if (SharedPreferencesUtil.getSharedPreferences(GeneralLockScreenIOSService.this, "TimeFormat")
                    .equalsIgnoreCase("Yes")) {
                Date datetime12 = new Date();
                SimpleDateFormat dateformat12 = new SimpleDateFormat("h:mm");
                time = dateformat12.format(datetime12);

                dateformat12 = new SimpleDateFormat("a");
                amPm = dateformat12.format(datetime12);

            }
            if (SharedPreferencesUtil.getSharedPreferences(GeneralLockScreenIOSService.this, "TimeFormat")
                    .equalsIgnoreCase("No")) {
                Date datetime12 = new Date();
                // "H" runs 0..23, so five past midnight reads "0:05". The AM/PM field is cleared.
                SimpleDateFormat dateformat12 = new SimpleDateFormat("H:mm");
                time = dateformat12.format(datetime12);

                amPm = "";

            }


            // Month and weekday names come from the default locale through SimpleDateFormat.
            dateFormat = new SimpleDateFormat("MMMM");
            month = dateFormat.format(c.getTime());
            SimpleDateFormat date = new SimpleDateFormat("EEEE");
            weekday = date.format(new Date());
            // Writes onsound as true to the gen12321 prefs on every run; commit writes
            // synchronously, here on the worker thread.
            addStateSound(GeneralLockScreenIOSService.this, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so this Handler posts to the main looper. The
            // Thread's run is called directly instead of being started, so its body also runs on
            // the main thread, where view text may be set.
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            txv_layout_unlock_time.setTypeface(mTypefaceClock1);
                            String languageToLoad = Locale.getDefault().getLanguage();
                            boolean isVietnam = languageToLoad.equals("vi");
                            txv_layout_unlock_time.setText(time);
                            txv_layout_unlock_am.setText(amPm + "");
                            // For Vietnamese the day comes before the month and the day text keeps
                            // its current typeface. Other languages get weekday, month, day in the
                            // second clock typeface.
                            if (!isVietnam) {
                                txv_layout_unlock_day.setText(weekday + ", " + month + " " + dayOfMonth);
                                txv_layout_unlock_day.setTypeface(mTypefaceClock2);
                            } else {
                                txv_layout_unlock_day.setText(weekday + ", " + dayOfMonth + " " + month);
                            }

                        }
                    }).run();

                }
            });

        }

        /**
         * Stores the sound flag under onsound in the gen12321 prefs file.
         */
        public void addStateSound(Context context, boolean onOrOff) {
            SharedPreferences prefs = context.getSharedPreferences("gen12321", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("onsound", onOrOff);
            editor.commit();
        }
    }

    /**
     * Maps the GSM signal strength to one to four bar icons; no SIM, or a strength of 0, hides all
     * four.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT:

                    img_batt1.setVisibility(View.GONE);
                    img_batt2.setVisibility(View.GONE);
                    img_batt3.setVisibility(View.GONE);
                    img_batt4.setVisibility(View.GONE);
                    break;
                default: {
                    // Buckets: 1..5 shows one bar, 6..10 two, 11..15 three, and anything higher
                    // all four. Example: a strength of 8 shows two bars.
                    if (signalStrength.getGsmSignalStrength() == 0) {
                        img_batt1.setVisibility(View.GONE);
                        img_batt2.setVisibility(View.GONE);
                        img_batt3.setVisibility(View.GONE);
                        img_batt4.setVisibility(View.GONE);

                    } else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {
                        img_batt1.setVisibility(View.VISIBLE);
                        img_batt2.setVisibility(View.GONE);
                        img_batt3.setVisibility(View.GONE);
                        img_batt4.setVisibility(View.GONE);
                    } else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {
                        img_batt1.setVisibility(View.VISIBLE);
                        img_batt2.setVisibility(View.VISIBLE);
                        img_batt3.setVisibility(View.GONE);
                        img_batt4.setVisibility(View.GONE);
                    } else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
                        img_batt1.setVisibility(View.VISIBLE);
                        img_batt2.setVisibility(View.VISIBLE);
                        img_batt3.setVisibility(View.VISIBLE);
                        img_batt4.setVisibility(View.GONE);
                    } else {
                        img_batt1.setVisibility(View.VISIBLE);
                        img_batt2.setVisibility(View.VISIBLE);
                        img_batt3.setVisibility(View.VISIBLE);
                        img_batt4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Reads the sticky battery intent without registering anything, since a null receiver only
     * returns the current value. AC or USB plugged counts as plugged in; otherwise the charging
     * status decides.
     */
    private boolean isPhonePluggedIn(Context mContext) {
        Intent intent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            return true;
        }
        if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            return true;
        }
        return isCharging;
    }

    /**
     * Maps the level extra to the battery image in ten-point steps and shows it as a percentage.
     * Example: 47 falls in 40..49 and shows pin_50percent, while 100 shows battery_fill. A value
     * outside 0..100 leaves the image unchanged, and a missing extra reads as 0.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            tv_batter.setText(level + "%");
            if (level >= 0 && level < 5) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_5percent));
            } else if (level >= 5 && level < 10) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_10percent));
            } else if (level >= 10 && level < 20) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_20percent));
            } else if (level >= 20 && level < 30) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_30percent));
            } else if (level >= 30 && level < 40) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_40percent));
            } else if (level >= 40 && level < 50) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_50percent));
            } else if (level >= 50 && level < 60) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_60percent));
            } else if (level >= 60 && level < 70) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_70percent));
            } else if (level >= 70 && level < 80) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_80percent));
            } else if (level >= 80 && level < 90) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_90percent));
            } else if (level >= 90 && level < 100) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_90percent));
            } else if ((level == 100)) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill));
            }
        }
    };
    /**
     * Refreshes the clock each minute through a new InitDataTask.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                new InitDataTask().execute();
            }
        }
    };
    /**
     * Forwards the reason extra of a close-system-dialogs broadcast: homekey goes to
     * onHomeIsPressed and recentapps to onHomeIsLongPressed. Other reasons, a missing reason or a
     * null listener do nothing.
     */
    private BroadcastReceiver homeKeyClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (mListener != null) {
                        if (reason.equals("homekey")) {
                            mListener.onHomeIsPressed();

                        } else if (reason.equals("recentapps")) {
                            mListener.onHomeIsLongPressed();

                        }

                    }

                }

            }
        }
    };
    private OnHomePressedInterfaceListener mListener;
    /**
     * Shows only the charging icon; the battery image is left to mBatInfoReceiver.
     */
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.VISIBLE);
        }

    };
    /**
     * Uses INVISIBLE rather than GONE, so the icon's space in the status row is kept after
     * unplugging.
     */
    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            img_charging.setVisibility(View.INVISIBLE);

        }

    };
    /**
     * Only the scan entry whose BSSID matches the connected network sets the icon. The connected
     * RSSI in five levels gives 0, 25, 50, 75 or 100. A value below 25 leaves the previous icon.
     */
    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            // Disabled Wi-Fi hides the icon. While Wi-Fi is enabled the icon is shown, and its
            // level is set from the scan list.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                img_wifi.setVisibility(View.VISIBLE);

                for (ScanResult result : wifiManager.getScanResults()) {
                    if (result.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
                        // Example: signal level 3 on the 0..4 scale gives 300, and dividing by 4
                        // gives 75, which selects wifi_black_2; level 4 gives 100 and
                        // wifi_black_3.
                        int newSignal = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(),
                                5) * 100;
                        try {
                            newSignal = newSignal / 4;
                            if (newSignal >= 100) {
                                img_wifi.setImageResource(R.drawable.wifi_black_3);
                            } else if (newSignal >= 75 && newSignal < 100) {
                                img_wifi.setImageResource(R.drawable.wifi_black_2);
                            } else if (newSignal >= 50 && newSignal < 75) {
                                img_wifi.setImageResource(R.drawable.wifi_black_1);
                            } else if (newSignal >= 25 && newSignal < 50) {
                                img_wifi.setImageResource(R.drawable.wifi_black_0);
                            }
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                img_wifi.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Updates the plane icon, the operator text and the controller checkbox together, so all three
     * follow the setting.
     */
    private BroadcastReceiver ActionAirPlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Before API 17 the airplane setting is read from Settings.System; from API 17 on it
            // is read from Settings.Global.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
                    img_plane.setVisibility(View.VISIBLE);
                    tv_mobi.setVisibility(View.GONE);
                    ControllerPage0Layout.getInstance().cbxPlane.setChecked(true);
                } else {
                    img_plane.setVisibility(View.GONE);
                    tv_mobi.setVisibility(View.VISIBLE);
                    ControllerPage0Layout.getInstance().cbxPlane.setChecked(false);
                }
            } else {
                if (Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                    img_plane.setVisibility(View.VISIBLE);
                    tv_mobi.setVisibility(View.GONE);
                    ControllerPage0Layout.getInstance().cbxPlane.setChecked(true);
                } else {
                    img_plane.setVisibility(View.GONE);
                    tv_mobi.setVisibility(View.VISIBLE);
                    ControllerPage0Layout.getInstance().cbxPlane.setChecked(false);
                }
            }
        }

    };
    /**
     * Tracks only the final on and off states. Turning-on and turning-off states, and a missing
     * extra read as ERROR, leave the icon as it is.
     */
    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(View.GONE);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    /**
     * The service is started, not bound; returning null refuses binding.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Loads the wallpaper bitmap in the background. When it arrives, it is shown in the blurred
     * background view and every blur view is pointed at the main background view. A saved imageid
     * other than 0 loads from assets; otherwise ImagePath decides.
     */
    public void setupBackGroundLockScreen() {
        if (!SharedPreferencesUtil.getSharedPreferences(this, "imageid").equalsIgnoreCase("0")) {
            String imageId = SharedPreferencesUtil.getSharedPreferences(this, "imageid");
            new GetLockScreenFromAssetTask(GeneralLockScreenIOSService.this, new GetLockScreenFromAssetTask.CommunicatorLoadPhoto() {
                @Override
                public void onPostExecute(Bitmap bitmap) {
                    mBitmap = bitmap;
                    giv_lockscreen_blurbackground.setImageBitmap(bitmap);
                    blurring_view.setBlurredForView(frl_lock_screen_background);
                    ControllerPage0Layout.getInstance().mBlurringView.setBlurredForView(frl_lock_screen_background);
                    // Only the asset branch also sets the notification blur radius, to 20.
                    IOSLockScreenLayout.getInstance().blurring_view_inoty.setBlurRadius(20);
                    IOSLockScreenLayout.getInstance().blurring_view_inoty.setBlurredForView(frl_lock_screen_background);
                    IOSMusicPage1Layout.getInstance().blurring_view_control_music.setBlurredForView(frl_lock_screen_background);
                }
            }).execute(imageId);
        } else {
            String imagePath = null;
            // An empty saved path leaves imagePath null; the equals check below is written so that
            // a null does not throw.
            if (!SharedPreferencesUtil.getSharedPreferences(this, "ImagePath").equalsIgnoreCase(""))
                imagePath = SharedPreferencesUtil.getSharedPreferences(this, "ImagePath");
            // A path of 0 means the bundled default drawable.
            if ("0".equals(imagePath)) {
                new GetPhotoFromResIdTask(GeneralLockScreenIOSService.this, new GetPhotoFromResIdTask.CommunicatorLoadPhotos() {
                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        mBitmap = bitmap;
                        giv_lockscreen_blurbackground.setImageBitmap(bitmap);
                        blurring_view.setBlurredForView(frl_lock_screen_background);
                        ControllerPage0Layout.getInstance().mBlurringView.setBlurredForView(frl_lock_screen_background);
                        IOSLockScreenLayout.getInstance().blurring_view_inoty.setBlurredForView(frl_lock_screen_background);
                        IOSMusicPage1Layout.getInstance().blurring_view_control_music.setBlurredForView(frl_lock_screen_background);
                    }
                }).execute(R.drawable.icon_bg_lockscreen);

            } else {
                new GetLockScreenStringPathTask(GeneralLockScreenIOSService.this, new GetLockScreenStringPathTask.CommunicatorLoadPhotos() {
                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        mBitmap = bitmap;
                        giv_lockscreen_blurbackground.setImageBitmap(mBitmap);
                        blurring_view.setBlurredForView(frl_lock_screen_background);
                        ControllerPage0Layout.getInstance().mBlurringView.setBlurredForView(frl_lock_screen_background);
                        IOSLockScreenLayout.getInstance().blurring_view_inoty.setBlurredForView(frl_lock_screen_background);
                        IOSMusicPage1Layout.getInstance().blurring_view_control_music.setBlurredForView(frl_lock_screen_background);
                    }
                }).execute(imagePath);

            }
        }
    }

    /**
     * SIGNAL toggles ln_battery and BATTERY toggles the percentage text; both default to true when
     * nothing is saved.
     */
    private void setVisilityView() {
        boolean isSignal = sharedPreferences.getBoolean("SIGNAL", true);
        boolean isBattery = sharedPreferences.getBoolean("BATTERY", true);
        if (isSignal) {
            ln_battery.setVisibility(View.VISIBLE);
        } else {
            ln_battery.setVisibility(View.GONE);
        }
        if (isBattery) {
            tv_batter.setVisibility(View.VISIBLE);
        } else {
            tv_batter.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the operator label. An empty saved MOBINAME falls back to UtilityUser.getGSMPhone,
     * an empty result from that shows the no_sim string, and otherwise the saved name is used.
     * With nothing saved, the default is the getGSMPhone value itself.
     */
    private void setNameMobi() {

        String nameModi = sharedPreferences.getString("MOBINAME", UtilityUser.getGSMPhone(this));

        if (nameModi.equalsIgnoreCase("") && (!UtilityUser.getGSMPhone(this).equalsIgnoreCase(""))) {
            tv_mobi.setText("" + UtilityUser.getGSMPhone(this));
        } else {
            if (UtilityUser.getGSMPhone(this).equalsIgnoreCase("")) {
                tv_mobi.setText(getResources().getString(R.string.no_sim));
            } else {
                tv_mobi.setText("" + nameModi);
            }
        }
    }

    /**
     * Registers for signal-strength changes; Tel and MyListener are kept so onDestroy can stop the
     * listener.
     */
    private void getSignalStrengths() {

        MyListener = new MyPhoneStateListener();
        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }
}
