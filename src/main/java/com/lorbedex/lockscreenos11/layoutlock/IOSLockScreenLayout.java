/*
 * Builds and runs a lock screen view that shows the carrier name, battery, charging, Wi-Fi,
 * Bluetooth and cell-signal indicators, plus a swipeable grid of notifications. getLayoutFromXml
 * must be called first: it stores the context and container in static fields and then inflates the
 * layout. Inflation triggers onFinishInflate, which registers the broadcast receivers, asks for
 * the notification list, looks up the views and fills in the first values. addLayout attaches the
 * view to the stored container, and removeLayout detaches it and unregisters every receiver and
 * the phone listener. Receivers and the async notification task update views from the main thread.
 */
package com.lorbedex.lockscreenos11.layoutlock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.lorbedex.lockscreenos11.ControllerOrStartSystemAct;
import com.lorbedex.lockscreenos11.GridViewItemAdapter;
import com.lorbedex.lockscreenos11.IOSToolbarPanelLayout;
import com.lorbedex.lockscreenos11.IOSToolbarPanelListener;
import com.lorbedex.lockscreenos11.R;
import com.lorbedex.lockscreenos11.adapter.ControllerIOSAdapter;
import com.lorbedex.lockscreenos11.customview.ViewBlurLockScreen;
import com.lorbedex.lockscreenos11.customview.ViewVerticalViewPager;
import com.lorbedex.lockscreenos11.model.ModelObject;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.lorbedex.lockscreenos11.util.UtilityUser;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Static fields make the most recently inflated instance, its context and its container reachable
 * from outside through getInstance.
 */
public class IOSLockScreenLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set only in getLayoutFromXml, so getInstance returns null until that has run once.
     */
    public static IOSLockScreenLayout mLayoutLockScreen;
    /**
     * Every receiver, preference read and broadcast in this class goes through this field. A
     * layout inflated without getLayoutFromXml would use whatever context an earlier call left
     * here.
     */
    public static Context mContext;
    public static Camera camera;
    /**
     * Container that addLayout adds this view to and removeLayout removes it from.
     */
    public static ViewGroup mViewGroup;
    private SharedPreferences sharedPreferences;
    private ArrayList<ModelObject> mModelObjectList;
    private GridViewItemAdapter notiAdapter;
    /**
     * Remove callbacks append to this shared static list, keyed by package plus notification id or
     * key. No code in this class ever clears it.
     */
    public static List<ModelObject> listNotiDelete = new ArrayList<>();
    public static SlidingUpPanelLayout mSlidingUpPanel;
    public static ShimmerTextView stvLayoutUnlock;
    public static ViewBlurLockScreen blurring_view_inoty;
    private GridView gridViewNotification, grid_notification_statusbar;
    private ImageView img_arrow;
    private TextView tv_batter, tv_mobi;
    private ImageView img_wifi, img_bluetooth, img_charging, img_batter, img_batt1, img_batt2, img_batt3, img_batt4;
    private RelativeLayout rlt_slide_camera;
    private MyPhoneStateListener mPhoneStatelistener;
    private NotificationReceiver mNotificationReceiver;

    public static IOSLockScreenLayout getInstance() {
        return mLayoutLockScreen;
    }

    public IOSLockScreenLayout(Context context) {
        super(context);
    }

    public IOSLockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOSLockScreenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createFilter();
        findViewMainAndPanel();
        setData();
    }

    /**
     * Sets mContext and mViewGroup before inflating because onFinishInflate already reads
     * mContext. Passing false for attachToRoot leaves the view unattached until addLayout.
     */
    public static IOSLockScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        mLayoutLockScreen = (IOSLockScreenLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_lockscreen_ios, mViewGroup, false);
        return mLayoutLockScreen;
    }

    /**
     * Empty handler, registered for both slide images. The camera image later gets its own
     * listener, which replaces this one.
     */
    @Override
    public void onClick(View v) {
    }

    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Only the settled ON and OFF states change the icon. The turning-on and turning-off
            // states, and the ERROR default for a missing extra, leave it as it was.
            if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(VISIBLE);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(GONE);
                        break;
                }
            }
        }
    };
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.VISIBLE);
        }

    };
    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // INVISIBLE keeps the icon's space in the status row, unlike GONE.
            img_charging.setVisibility(View.INVISIBLE);
        }

    };
    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Reads the service through the stored mContext, not the context passed to onReceive.
            final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                img_wifi.setVisibility(View.VISIBLE);
                // Only the scan entry whose BSSID matches the current connection updates the icon.
                // If none matches, for example when scan results are empty, the icon stays visible
                // with its previous image.
                for (ScanResult scanResult : wifiManager.getScanResults()) {
                    if (scanResult.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
                        // calculateSignalLevel with 5 levels gives 0 to 4, and the formula maps
                        // that to 0, 25, 50, 75 or 100. For example, level 3 gives 3*100/4 = 75,
                        // which selects wifi_black_2. Level 0 gives 0, which matches no branch and
                        // keeps the old image.
                        int percent = (WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5) * 100) / 4;
                        if (percent >= 100) {
                            img_wifi.setImageResource(R.drawable.wifi_black_3);
                        } else if (percent >= 75) {
                            img_wifi.setImageResource(R.drawable.wifi_black_2);
                        } else if (percent >= 50) {
                            img_wifi.setImageResource(R.drawable.wifi_black_1);
                        } else if (percent >= 25) {
                            img_wifi.setImageResource(R.drawable.wifi_black_0);
                        }
                    }
                }
            } else {
                img_wifi.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Registers all status receivers on mContext, each of which removeLayout unregisters. The
     * notification receiver is registered before the list request goes out, so an answer on its
     * action is not missed.
     */
    private void createFilter() {
        mContext.registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mContext.registerReceiver(ChargingOnReceiver,
                new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        mContext.registerReceiver(ChargingOffReceiver,
                new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // The filter already holds both actions, and the copy constructor passes them on
        // unchanged.
        mContext.registerReceiver(StrengthWifi, new IntentFilter(filter));
        mContext.registerReceiver(mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerRecieverListNotification();
        tellServiceGetList();
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The raw level extra, with 0 when it is missing, is shown as a percentage without
            // dividing by the battery scale.
            int level = intent.getIntExtra("level", 0);
            tv_batter.setText(level + "%");

            // Each band includes its lower bound and excludes its upper bound. For example, 37
            // falls in 30 to 39 and shows pin_40percent. Levels 80 to 99 share pin_90percent, 100
            // shows battery_fill, and any value outside 0 to 100 leaves the image unchanged.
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
            } else if (level == 100) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill));
            }
        }
    };

    private void registerRecieverListNotification() {
        mNotificationReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_EXAMPLE");
        mContext.registerReceiver(mNotificationReceiver, intentFilter);
    }

    /**
     * Sends a get-list request on the service action. The resulting list is expected on the
     * listener action that NotificationReceiver handles.
     */
    private void tellServiceGetList() {
        Intent i = new Intent("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        i.putExtra("key_notification_data", "type_i_get_list");
        mContext.sendBroadcast(i);
    }

    /**
     * Runs last in onFinishInflate because it needs both mContext and the views found in
     * findViewMainAndPanel. The charging image set here stays until the next battery broadcast
     * replaces it.
     */
    private void setData() {
        sharedPreferences = mContext.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        setNamePhone();
        getSignalStrengths();
        if (isPhonePluggedIn(mContext)) {
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill_charging));
        }
    }

    private boolean isPhonePluggedIn(Context context) {
        boolean charging = false;
        // A null receiver only returns the current sticky battery intent; nothing is registered,
        // so nothing has to be unregistered.
        final Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return false;
        }
        final int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1); // Are we charging?
        final boolean batteryCharge = status == BatteryManager.BATTERY_STATUS_CHARGING;
        final int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);// How are we charging?
        final boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        final boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        // Counts as charging when plugged into USB or AC, or when the status reports charging. A
        // wireless plug whose status is not charging returns false.
        if (usbCharge) charging = true;
        else if (acCharge) charging = true;
        else if (batteryCharge) charging = true;
        return charging;
    }

    /**
     * When soft keys are present, raises the camera slider by 45 dp and the unlock text by 95 dp
     * so they clear the navigation bar. The margins are never reset, so each layout instance
     * should be added once.
     */
    public void addLayout() {
        if (UtilityUser.hasSoftKeys(mContext, GeneralLockScreenIOSService.mWindowManager)) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlt_slide_camera.getLayoutParams();
            layoutParams1.bottomMargin = (int) UtilityUser.dipToPx(mContext, 45);
            rlt_slide_camera.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) stvLayoutUnlock.getLayoutParams();
            layoutParams2.bottomMargin = (int) UtilityUser.dipToPx(mContext, 95);
            stvLayoutUnlock.setLayoutParams(layoutParams2);
        }
        mViewGroup.addView(this);
        this.requestFocus();
        this.requestLayout();
        // A stored name of "0" means the default unlock hint is shown. Otherwise the stored text
        // replaces it.
        if (SharedPreferencesUtil.getSharedPreferences(mContext, "name").equalsIgnoreCase("0")) {
            stvLayoutUnlock.setText(getResources().getString(R.string.press_home_to_unlock));
        } else {
            stvLayoutUnlock.setText(SharedPreferencesUtil.getSharedPreferences(mContext, "name"));
        }
    }

    /**
     * Must pair with one inflation. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, so calling this twice on one instance fails.
     */
    public void removeLayout() {
        mViewGroup.removeView(this);
        this.clearFocus();
        // What createFilter and getSignalStrengths registered goes with the layout.
        getContext().unregisterReceiver(mBatInfoReceiver);
        getContext().unregisterReceiver(ChargingOnReceiver);
        getContext().unregisterReceiver(ChargingOffReceiver);
        getContext().unregisterReceiver(StrengthWifi);
        getContext().unregisterReceiver(mReceiverBlutooth);
        getContext().unregisterReceiver(mNotificationReceiver);
        ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStatelistener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * The listener is created before the null check, so removeLayout always has a non-null object
     * to pass to listen.
     */
    private void getSignalStrengths() {
        mPhoneStatelistener = new MyPhoneStateListener();
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            return;
        }
        mTelephonyManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The GSM strength value picks how many of the four bars show: 0 shows none, 1 to 5
            // one, 6 to 10 two, 11 to 15 three. Every other value falls to the last branch and
            // shows all four.
            if (signalStrength.getGsmSignalStrength() == 0) {
                img_batt1.setVisibility(GONE);
                img_batt2.setVisibility(GONE);
                img_batt3.setVisibility(GONE);
                img_batt4.setVisibility(GONE);
            } else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(GONE);
                img_batt3.setVisibility(GONE);
                img_batt4.setVisibility(GONE);
            } else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(VISIBLE);
                img_batt3.setVisibility(GONE);
                img_batt4.setVisibility(GONE);
            } else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(VISIBLE);
                img_batt3.setVisibility(VISIBLE);
                img_batt4.setVisibility(GONE);
            } else {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(VISIBLE);
                img_batt3.setVisibility(VISIBLE);
                img_batt4.setVisibility(VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setNamePhone() {
        // The saved MOBINAME falls back to the SIM operator name from UtilityUser.
        String strSim = sharedPreferences.getString("MOBINAME", UtilityUser.getGSMPhone(mContext));
        // A blank saved name with a known operator shows the operator. An empty operator shows the
        // no-SIM text even when a name was saved. Otherwise the saved name is shown.
        if (strSim.equalsIgnoreCase("") && !UtilityUser.getGSMPhone(mContext).equalsIgnoreCase("")) {
            tv_mobi.setText("" + UtilityUser.getGSMPhone(mContext));
        } else if (UtilityUser.getGSMPhone(mContext).equalsIgnoreCase("")) {
            tv_mobi.setText(getResources().getString(R.string.no_sim));
        } else {
            tv_mobi.setText("" + strSim);
        }
    }

    /**
     * Looks up every view the receivers and callbacks later touch, and attaches the control pager
     * adapter, the unlock shimmer and the panel and camera listeners.
     */
    private void findViewMainAndPanel() {
        gridViewNotification = findViewById(R.id.gridViewNotification);
        stvLayoutUnlock = findViewById(R.id.stv_layout_unlock);
        IOSToolbarPanelLayout slidingUpPanelLayout = findViewById(R.id.sliding_down_toolbar_layout);
        ImageView img_slide = findViewById(R.id.img_layout_unlock_slideup);
        grid_notification_statusbar = findViewById(R.id.grid_notification_statusbar);
        rlt_slide_camera = findViewById(R.id.rlt_slide_camera);
        ImageView img_cam_slide = findViewById(R.id.img_layout_unlock_camera);
        mSlidingUpPanel = findViewById(R.id.slu_layout_unlock);
        ViewVerticalViewPager viewPagerControllerIOS = findViewById(R.id.slide_up_viewpager);
        ControllerIOSAdapter adapter = new ControllerIOSAdapter(mContext);
        viewPagerControllerIOS.setAdapter(adapter);
        viewPagerControllerIOS.setCurrentItem(0);
        tv_mobi = findViewById(R.id.tv_mobi_noti);
        tv_batter = findViewById(R.id.tv_batter_noti);
        img_wifi = findViewById(R.id.img_wifi_noti);
        img_bluetooth = findViewById(R.id.img_bluetooth_noti);
        img_charging = findViewById(R.id.img_charging_noti);
        img_batter = findViewById(R.id.img_batter_noti);
        img_batt1 = findViewById(R.id.img_batt1_noti);
        img_batt2 = findViewById(R.id.img_batt2_noti);
        img_batt3 = findViewById(R.id.img_batt3_noti);
        img_batt4 = findViewById(R.id.img_batt4_noti);
        blurring_view_inoty = findViewById(R.id.blurring_view_inoty);
        img_slide.setOnClickListener(this);
        img_cam_slide.setOnClickListener(this);
        Shimmer shimmer = new Shimmer();
        // One shimmer sweep over the unlock text lasts 2000 ms.
        shimmer.setDuration(2000);
        shimmer.start(stvLayoutUnlock);
        img_arrow = findViewById(R.id.img_arrow);
        // Sliding and opening give the arrow a translucent dark background, and closing clears it
        // and restores the up-arrow icon.
        slidingUpPanelLayout.setIOSToolbarPanelListener(new IOSToolbarPanelListener() {
            @Override
            public void onPanelIsSlide(ImageView imageView, View panel, float slideOffset) {
                img_arrow.setBackgroundColor(Color.parseColor("#8d000000"));
            }

            @Override
            public void onPanelIsOpened(ImageView imageView, View panel) {
                img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_slide));
                // With soft keys, the open panel lifts the arrow by 100 dp. Closing does not
                // restore this margin.
                if (UtilityUser.hasSoftKeys(mContext, GeneralLockScreenIOSService.mWindowManager)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_arrow.getLayoutParams();
                    layoutParams.bottomMargin = (int) UtilityUser.dipToPx(mContext, 100);
                    img_arrow.setLayoutParams(layoutParams);
                }
                img_arrow.setBackgroundColor(Color.parseColor("#8d000000"));
            }

            @Override
            public void onPanelIsClosed(ImageView imageView, View panel) {
                img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_slideup));
                img_arrow.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        img_cam_slide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the running activity when one exists. Otherwise it starts the activity with
                // a camera extra; FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an
                // Activity.
                if (ControllerOrStartSystemAct.getInstance() != null) {
                    ControllerOrStartSystemAct.getInstance().buildCamera();
                } else {
                    Intent intent = new Intent(mContext, ControllerOrStartSystemAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "camera");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each broadcast starts a new async task, so several may run at once and the last one to
     * finish sets the grids.
     */
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AsyncGetNotificationBroadcast().execute(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    class AsyncGetNotificationBroadcast extends AsyncTask<Intent, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The list is replaced only when the broadcast carries one. A note without a list
            // leaves the shown list, which the grids' remove callback reads, alone.
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Intent... params) {
            try {
                // Reads the extra twice, once for the check and once for the assignment. Any
                // exception is printed and leaves the previous list in place.
                if (params[0].getParcelableArrayListExtra("key_notification_data") != null) {
                    mModelObjectList = params[0].getParcelableArrayListExtra("key_notification_data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both grids share one new adapter over the same list, so a removal through either
            // grid updates both.
            if (mModelObjectList != null) {
                notiAdapter = new GridViewItemAdapter(mContext, mModelObjectList, new GridViewItemAdapter.RemoveNoti() {
                    @Override
                    public void remove(int position) {
                        if (mModelObjectList != null || mModelObjectList.size() != 0) {
                            Intent clearNoti = new Intent("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                            clearNoti.putExtra("key_notification_data", "type_i_clear_noti");
                            clearNoti.putExtra("package_noti_clear", mModelObjectList.get(position).getPakage());
                            // Before Lollipop the notification is identified by its integer id,
                            // and from Lollipop on by its key string. The same identifier goes to
                            // both the delete record and the clear broadcast.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                listNotiDelete.add(new ModelObject(mModelObjectList.get(position).getPakage(), "" + mModelObjectList.get(position).getIdNoty()));
                                clearNoti.putExtra("idNotyRemove", mModelObjectList.get(position).getIdNoty());
                            } else {
                                listNotiDelete.add(new ModelObject(mModelObjectList.get(position).getPakage(), mModelObjectList.get(position).getKeyNoty()));
                                clearNoti.putExtra("idNotyRemove", mModelObjectList.get(position).getKeyNoty());
                            }
                            // NLService cancels the notification that the row showed.
                            mContext.sendBroadcast(clearNoti);
                            // Removes the row only after its package and identifier have been read
                            // for the broadcast, since removal shifts the later positions down.
                            mModelObjectList.remove(position);
                            notiAdapter.notifyDataSetChanged();
                            // Lets several rows stay swiped open at the same time.
                            notiAdapter.setMode(Attributes.Mode.Multiple);
                        }
                    }
                });
                gridViewNotification.setAdapter(notiAdapter);
                grid_notification_statusbar.setAdapter(notiAdapter);
            }
        }
    }
}
