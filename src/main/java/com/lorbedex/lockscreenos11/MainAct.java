/*
 * Builds the lock-screen settings screen and keeps it in step with string flags stored through
 * SharedPreferencesUtil. The setContentView call in onCreate triggers onContentChanged, which
 * finds every row and switch and makes this activity their listener. Most row taps in onClick only
 * flip a switch, and the work happens in onCheckedChanged: it saves Yes or No, starts or stops the
 * lock service, or opens CheckPassAct or SetPassWordAct with request code 11. Their results are
 * not read in onActivityResult; onResume runs on return and rebuilds the switches and the
 * auto-lock label from the stored flags. The field setStartClicked is shared by onClick, onResume
 * and the PIN branch so that switch changes made from code do not open PIN screens.
 */
package com.lorbedex.lockscreenos11;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonix.libhopebasepro.RunAppQA;
import com.lorbedex.lockscreenos11.customview.CustomRadioForIOS;
import com.lorbedex.lockscreenos11.customview.SwitchButtonFunction;
import com.lorbedex.lockscreenos11.customview.TextViewFontForIOSFontSan;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.DeviceUtilObject;
import com.lorbedex.lockscreenos11.util.ShareMyApp;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.lorbedex.lockscreenos11.util.UtilityUser;

/**
 * Acts as the click and check listener for every row and switch. One onClick tells the rows apart
 * by view id, and one onCheckedChanged tells the switches apart by reference.
 */
public class MainAct extends Activity implements OnClickListener, OnCheckedChangeListener {
    private TextView tv_Enable_Screen;
    private TextView tv_Pin,tv_setting,tv_preview;
    private TextView tv_timeLock,tv_titletimeLock,tv_ChangePin,tv_LockSound,tv_Vibration;
    private TextView tv_DateFormat,tv_SetTextSlide,tv_LockWallpaper,tv_ShareApp,tv_RateApp;

    private RelativeLayout rlt_LockSound;
    private RelativeLayout rlt_Vibration;
    private RelativeLayout rlt_DateFormat;
    private RelativeLayout rlt_SetTextSlide;
    private RelativeLayout rlt_LockWallpaper;
    private RelativeLayout rlt_ShareApp;
    private RelativeLayout rlt_RateApp;
    private RelativeLayout rlt_Enable_Screen;
    private RelativeLayout rlt_Pin;
    private RelativeLayout rlt_ChangePin;
    private RelativeLayout rlt_Camera;
    private RelativeLayout rlt_preview;
    private TextView setting_more;
    private TextView setting_noti;
    private TextView setting_lock_screen;
    private RelativeLayout rlt_timeLock;

    private TextView tv_Camera;

    private Typeface fontSan;
    /**
     * Plays the lock sound when the sound switch turns on. It is created in onContentChanged and
     * released in onDestroy; it stays null if creation fails, so each use checks for null.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Assigned only when the enable row is tapped, and points at the "SAVE" file rather than the
     * store behind SharedPreferencesUtil.
     */
    private SharedPreferences sharedPreferences;

    /**
     * While true, a PIN-switch change that reaches the PIN branch opens a PIN screen. Code that
     * flips the switch itself sets it to false first, so the branch only sets it back to true, and
     * the next user tap behaves normally.
     */
    private boolean setStartClicked =true;
    private boolean rlt_PinClicked;
    private boolean isFirtsApp =false;
    private SwitchButtonFunction swt_Enable_Screen;
    private SwitchButtonFunction swt_Pin;
    private SwitchButtonFunction swt_Vibration;
    private SwitchButtonFunction swt_LockSound;
    private SwitchButtonFunction swt_Camera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android calls onContentChanged from inside setContentView, so all views, listeners and
        // tv_timeLock exist before onResume dereferences them.
        setContentView(R.layout.act_main);
        RunAppQA.RunAdsMode(this);

    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall to default and are ignored.
        switch (view.getId()) {
            case R.id.rlt_preview:
                // Shows the lock view before the broadcast goes out. sendBroadcast is system-wide,
                // unlike the local broadcast in sendMessage.
                previewClicked();
                // ask the notification listener for the current list
                Intent intentSS = new Intent("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                intentSS.putExtra("key_notification_data", "type_i_get_list");
                sendBroadcast(intentSS);
                break;
            case R.id.rlt_Enable_Screen:
                // Writes "ISLOCK" straight into the "SAVE" file. setChecked then triggers
                // onCheckedChanged, which also writes "Start" and "ISLOCK" through
                // SharedPreferencesUtil; with a PIN set, turning off only asks for the PIN, and
                // onResume puts "ISLOCK" back while "Start" stays "Yes".
                sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);
                if(!swt_Enable_Screen.isChecked()){
                    isFirtsApp =true;
                    swt_Enable_Screen.setChecked(true);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("ISLOCK",true);
                    editor.apply();
                }else{
                    swt_Enable_Screen.setChecked(false);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("ISLOCK",false);
                    editor.apply();

                }
                break;
            case R.id.rlt_Pin:
                // The row only flips the switch. The PIN flow itself runs in onCheckedChanged, so
                // a tap on the row and a tap on the switch behave the same.
                if(swt_Pin.isChecked()){
                    swt_Pin.setChecked(false);
                }else{
                    swt_Pin.setChecked(true);
                }
                break;
            case R.id.rlt_ChangePin: // change pin
                // Changing the PIN needs a stored "SetPasscode" of Yes; otherwise only the toast
                // below is shown.
                if(SharedPreferencesUtil.getSharedPreferences(this, "SetPasscode").equalsIgnoreCase("Yes")){
                    if(!swt_Pin.isChecked()){
                        // If the PIN switch is off, turning it on fires the PIN branch. With
                        // setStartClicked false, that branch only resets the flag instead of also
                        // opening SetPassWordAct. Without it, two PIN screens would be started,
                        // one from the switch and one from changePassWordClicked.
                        setStartClicked = false;
                        swt_Pin.setChecked(true);
                    }

                    changePassWordClicked();
                }else{
                    Toast.makeText(this,"Please fill-in your PIN!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlt_LockSound:
                // setChecked routes through onCheckedChanged to setSoundIsClicked, so turning the
                // sound on also plays it once as a preview.
                if(swt_LockSound.isChecked()){
                    swt_LockSound.setChecked(false);
                }else{
                    swt_LockSound.setChecked(true);
                }
                break;

            case R.id.rlt_Vibration:
                // Goes through onCheckedChanged to setVibrationIsClicked, which vibrates once when
                // the switch turns on.
                if(swt_Vibration.isChecked()){
                    swt_Vibration.setChecked(false);
                }else{
                    swt_Vibration.setChecked(true);
                }
                break;
            case R.id.rlt_Camera:
                // Goes through onCheckedChanged, which stores "Camera" as Yes or No.
                if(swt_Camera.isChecked()){
                    swt_Camera.setChecked(false);
                }else{
                    swt_Camera.setChecked(true);
                }
                break;

            case R.id.rlt_LockWallpaper:
                lockWallpagerIsClicked();
                break;
            case R.id.rlt_SetTextSlide:
                setTextSlide();
                break;

            case R.id.rlt_timeLock:

                setTimeLockScreen();
                break;
            case R.id.rlt_DateFormat:
                setDatetimeClicked();
                break;
            case R.id.rlt_ShareApp:
                ShareMyApp.shareApp(this);
                break;
            case R.id.rlt_RateApp:
                // Once a rating was agreed to, Back only closes the screen, so the row opens the
                // store itself.
                if (getSharedPreferences("lockscreen", MODE_PRIVATE).getInt("check", 0) == 0) {
                    // With "check" at 0, onBackPressed does not close the screen here; it shows
                    // the rating prompt first.
                    onBackPressed();
                } else {
                    rateMyApp();
                }
                break;

            default:
                break;
        }
    }

    private void setTimeLockScreen(){
        // The same dialog setup is used by the wallpaper, date-format and slide-text dialogs: no
        // title and a transparent window.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_timelock_ios);
        // The window background is transparent, so only the layout's own background shows.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.show();

        CustomRadioForIOS customRadio0s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_0s);
        CustomRadioForIOS customRadio5s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_5s);
        CustomRadioForIOS customRadio10s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_10s);
        CustomRadioForIOS customRadio15s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_15s);
        CustomRadioForIOS customRadio20s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_20s);
        CustomRadioForIOS customRadio25s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_25s);
        CustomRadioForIOS customRadio30s = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_30s);
        CustomRadioForIOS customRadio1m = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_1m);
        CustomRadioForIOS customRadio10m = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_10m);
        CustomRadioForIOS customRadio15m = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_15m);
        CustomRadioForIOS customRadio30m = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_30m);



        // "TimeLock" holds milliseconds as a string. For example, "600000" / 60000 = 10 minutes,
        // so the 10m radio is checked. A value outside the eleven listed leaves every radio
        // unchecked.
        String timelockss = SharedPreferencesUtil.getSharedPreferences(this, "TimeLock");
        if(timelockss.equalsIgnoreCase("0")){
            customRadio0s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("5000")){
            customRadio5s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("10000")){
            customRadio10s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("15000")){
            customRadio15s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("20000")){
            customRadio20s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("25000")){
            customRadio25s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("30000")){
            customRadio30s.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("60000")){
            customRadio1m.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("600000")){
            customRadio10m.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("900000")){
            customRadio15m.setChecked(true);
        } else if(timelockss.equalsIgnoreCase("1800000")){
            customRadio30m.setChecked(true);
        }


        // Listeners are attached only after the preselect above, so opening the dialog neither
        // saves a value nor closes the dialog. The same pattern repeats for every radio below.
        customRadio0s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "0");
                    tv_timeLock.setText("0s");
                }
                // The dialog is cancelled on any change of this radio, checked or unchecked. The
                // save and the label update happen only when it is checked.
                dialog.cancel();
            }
        });

        customRadio5s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // The label text mirrors the stored milliseconds: 5000 ms is shown as "5s",
                    // and onResume uses the same mapping.
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "5000");
                    tv_timeLock.setText("5s");
                }
                dialog.cancel();
            }
        });

        customRadio10s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "10000");
                    tv_timeLock.setText("10s");
                }
                dialog.cancel();
            }
        });

        customRadio15s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "15000");
                    tv_timeLock.setText("15s");
                }
                dialog.cancel();
            }
        });

        customRadio20s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "20000");
                    tv_timeLock.setText("20s");
                }
                dialog.cancel();
            }
        });

        customRadio25s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "25000");
                    tv_timeLock.setText("25s");
                }
                dialog.cancel();
            }
        });

        customRadio30s.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "30000");
                    tv_timeLock.setText("30s");
                }
                dialog.cancel();
            }
        });

        customRadio1m.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "60000");
                    tv_timeLock.setText("1m");
                }
                dialog.cancel();
            }
        });

        customRadio10m.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "600000");
                    tv_timeLock.setText("10m");
                }
                dialog.cancel();
            }
        });

        customRadio15m.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "900000");
                    tv_timeLock.setText("15m");
                }
                dialog.cancel();
            }
        });


        customRadio30m.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeLock", "1800000");
                    tv_timeLock.setText("30m");
                }
                dialog.cancel();
            }
        });

    }

    /**
     * Sends "custom-event-name" through LocalBroadcastManager, so only receivers registered in
     * this app's process get it.
     */
    private void sendMessage() {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Every switch is saved as the string "Yes" or "No", not as a boolean.
        String b;
        if (isChecked) {
            b = "Yes";
        } else {
            b = "No";
        }
        if (button == swt_Enable_Screen) {
            // Turning on stores "Start" as Yes before starting the service. onResume reads "Start"
            // again to decide whether to restart the service.
            if (isChecked) {
                SharedPreferencesUtil.saveSharedPreferences(this, "Start", b);
                IOSLockscreenController.getInstance(this).startLockscreenService();
                SharedPreferencesUtil.setBoolean("ISLOCK",true);
            } else {
                // With a PIN set, only the right PIN in CheckPassAct turns the lock off.
                if(SharedPreferencesUtil.getSharedPreferences(this, "SetPasscode").equalsIgnoreCase("Yes")){
                    // The switch is already shown off while CheckPassAct runs, and "Start" stays
                    // Yes. onResume then turns the switch back on unless the PIN screen changed
                    // "Start".
                    Intent intentss = new Intent(this, CheckPassAct.class);
                    intentss.putExtra("enable_lock", true);
                    startActivityForResult(intentss,11);
                }else{
                    // With no PIN set, turning off saves "Start" as No and stops the service at
                    // once.
                    SharedPreferencesUtil.saveSharedPreferences(this, "Start", b);
                    IOSLockscreenController.getInstance(this).stopLockService();
                    SharedPreferencesUtil.setBoolean("ISLOCK",false);
                }

            }

        } else if (button == swt_Pin) {
            // A "FromSetPinActivity" of Yes makes this change do nothing except clear the flag to
            // No. Only the first switch change after it is set is skipped.
            if(SharedPreferencesUtil.getSharedPreferences(this, "FromSetPinActivity").equalsIgnoreCase("Yes")){
                SharedPreferencesUtil.saveSharedPreferences(this, "FromSetPinActivity", "No");
            }else {
                // Both branches differ only in the string they pass to onClickedSetPass: Yes opens
                // SetPassWordAct and No opens CheckPassAct.
                if (isChecked) {
                    rlt_PinClicked = true;
                    if (rlt_PinClicked == true) {
                        // Any "CheckPassCodeToUnLock" other than "0" is also a one-shot skip: the
                        // value is reset to "0" and no PIN screen opens this time.
                        if(SharedPreferencesUtil.getSharedPreferences(this, "CheckPassCodeToUnLock").equalsIgnoreCase("0")){
                            // With setStartClicked false, the change came from code in onClick or
                            // onResume, so the flag is only restored to true.
                            if(setStartClicked){
                                onClickedSetPass("Yes");
                            }else{
                                setStartClicked = true;
                            }
                        }else{
                            SharedPreferencesUtil.saveSharedPreferences(this, "CheckPassCodeToUnLock", "0");
                        }

                    }
                } else {
                    rlt_PinClicked = true;
                    if (rlt_PinClicked == true) {
                        if(SharedPreferencesUtil.getSharedPreferences(this, "CheckPassCodeToUnLock").equalsIgnoreCase("0")){
                            if(setStartClicked){
                                onClickedSetPass("No");
                            }else{
                                setStartClicked = true;
                            }
                        }else{
                            SharedPreferencesUtil.saveSharedPreferences(this, "CheckPassCodeToUnLock", "0");
                        }

                    }
                }
            }
        } else if (button == swt_LockSound) {

            setSoundIsClicked(b);

        } else if (button == swt_Vibration) {

            setVibrationIsClicked(b);

        } else if (button == swt_Camera) {
            // The stored value is exactly "Yes" or "No". onResume treats anything but "No",
            // including an unset value, as on.
            if(b.equalsIgnoreCase("Yes")){
                SharedPreferencesUtil.saveSharedPreferences(this, "Camera", "Yes");
            }else{
                SharedPreferencesUtil.saveSharedPreferences(this, "Camera", "No");
            }
        }
    }

    private void changePassWordClicked(){
        // A "Passcode" of "No" or "0" counts as no PIN yet, so a new one is set directly.
        // Otherwise CheckPassAct gets "change_pin" and is expected to check the old PIN first.
        if(SharedPreferencesUtil.getSharedPreferences(this, "Passcode").equalsIgnoreCase("No")|| SharedPreferencesUtil.getSharedPreferences(this, "Passcode").equalsIgnoreCase("0")){
            startActivityForResult(new Intent(this, SetPassWordAct.class),11);
        }else{
            Intent intentss =new Intent(this, CheckPassAct.class);
            intentss.putExtra("change_pin", true);
            startActivityForResult(intentss,11);
        }

    }

    /**
     * Any string other than Yes or No, ignoring case, starts nothing. Both screens use request
     * code 11, which onActivityResult does not handle.
     */
    public void onClickedSetPass(String s){
        if(s.equalsIgnoreCase("No")){
            Log.d("pinflow","no");
            Intent intent =new Intent(this, CheckPassAct.class);
            intent.putExtra("question_pin", true);
            startActivityForResult(intent,11);
        }else if(s.equalsIgnoreCase("Yes")){
            Log.d("pinflow","yes");
            startActivityForResult(new Intent(this, SetPassWordAct.class),11);
        }
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs during setContentView in onCreate, so the lookups here cannot move to onCreate
        // after the ads call without changing the order.
        rlt_preview = (RelativeLayout) findViewById(R.id.rlt_preview);

        rlt_Enable_Screen = (RelativeLayout) findViewById(R.id.rlt_Enable_Screen);
        rlt_Pin = (RelativeLayout) findViewById(R.id.rlt_Pin);
        rlt_ChangePin = (RelativeLayout) findViewById(R.id.rlt_ChangePin);
        rlt_LockWallpaper = (RelativeLayout) findViewById(R.id.rlt_LockWallpaper);
        rlt_SetTextSlide = (RelativeLayout) findViewById(R.id.rlt_SetTextSlide);
        rlt_LockSound = (RelativeLayout) findViewById(R.id.rlt_LockSound);
        rlt_Vibration = (RelativeLayout) findViewById(R.id.rlt_Vibration);
        rlt_Camera = (RelativeLayout) findViewById(R.id.rlt_Camera);
        rlt_timeLock = (RelativeLayout) findViewById(R.id.rlt_timeLock);
        rlt_ShareApp = (RelativeLayout) findViewById(R.id.rlt_ShareApp);
        rlt_RateApp = (RelativeLayout) findViewById(R.id.rlt_RateApp);
        rlt_DateFormat = (RelativeLayout) findViewById(R.id.rlt_DateFormat);


        swt_Enable_Screen = (SwitchButtonFunction) findViewById(R.id.swt_Enable_Screen);
        swt_Pin = (SwitchButtonFunction) findViewById(R.id.swt_Pin);
        swt_Vibration = (SwitchButtonFunction) findViewById(R.id.swt_Vibration);
        swt_LockSound = (SwitchButtonFunction) findViewById(R.id.swt_LockSound);
        swt_Camera = (SwitchButtonFunction) findViewById(R.id.swt_Camera);

        rlt_preview.setOnClickListener(this);
        rlt_Enable_Screen.setOnClickListener(this);
        rlt_Pin.setOnClickListener(this);
        rlt_ChangePin.setOnClickListener(this);
        rlt_LockWallpaper.setOnClickListener(this);
        rlt_SetTextSlide.setOnClickListener(this);
        rlt_LockSound.setOnClickListener(this);
        rlt_Camera.setOnClickListener(this);
        rlt_timeLock.setOnClickListener(this);
        rlt_Vibration.setOnClickListener(this);
        rlt_ShareApp.setOnClickListener(this);
        rlt_RateApp.setOnClickListener(this);
        rlt_DateFormat.setOnClickListener(this);
        // The switch listeners are attached after all five switches are found, because
        // onCheckedChanged compares against every switch field.
        swt_Enable_Screen.setOnCheckedChangeListener(this);
        swt_Pin.setOnCheckedChangeListener(this);
        swt_Camera.setOnCheckedChangeListener(this);
        swt_Vibration.setOnCheckedChangeListener(this);
        swt_LockSound.setOnCheckedChangeListener(this);

        // setFont assigns tv_timeLock, which onResume and the time-lock dialog both write to.
        setFont();
        // MediaPlayer.create returns null if the sound cannot be prepared, which is why
        // setSoundIsClicked and onDestroy check for null.
        mMediaPlayer = MediaPlayer.create(this,R.raw.screen_sound);

    }

    @Override
    protected void onResume() {
        RunAppQA.startADSMode(this);
        // A "Start" of Yes puts the switch on. Any other value, including unset, is rewritten as
        // No, so later reads see Yes or No only.
        if(SharedPreferencesUtil.getSharedPreferences(this,"Start").equalsIgnoreCase("Yes")){
            SharedPreferencesUtil.setBoolean("ISLOCK",true);
            SharedPreferencesUtil.saveSharedPreferences(this, "Start", "Yes");
            // When this changes the switch state, onCheckedChanged runs its enable branch too,
            // which also starts the service.
            swt_Enable_Screen.setChecked(true);
            // The direct call also covers a switch that was already on, where setChecked changes
            // nothing.
            IOSLockscreenController.getInstance(this).startLockscreenService();
        }else{
            SharedPreferencesUtil.setBoolean("ISLOCK",false);
            SharedPreferencesUtil.saveSharedPreferences(this, "Start", "No");
            swt_Enable_Screen.setChecked(false);
            isFirtsApp =true;
            IOSLockscreenController.getInstance(this).stopLockService();
        }

        if(SharedPreferencesUtil.getSharedPreferences(this, "SetPasscode").equalsIgnoreCase("Yes")){
            // A change made here comes from code, so the handler skips the PIN screens for it.
            setStartClicked = swt_Pin.isChecked();
            // Trace: if the switch was off, setStartClicked becomes false and the change reaches
            // the PIN branch, which sets it back to true without opening a screen. If the switch
            // was already on, setStartClicked becomes true and setChecked changes nothing.
            swt_Pin.setChecked(true);

        }else{
            swt_Pin.setChecked(false);
            // With no PIN, the switch is turned off and the flag is normalized to No. Turning it
            // off from here can still reach the PIN branch with "No".
            SharedPreferencesUtil.saveSharedPreferences(this, "SetPasscode", "No");
        }
        // If this turns the switch on, the change handler saves Yes and plays the sound once; the
        // vibration block below works the same way.
        if(SharedPreferencesUtil.getSharedPreferences(this, "Screen_Sound").equalsIgnoreCase("Yes")){
            swt_LockSound.setChecked(true);
        }else{
            swt_LockSound.setChecked(false);
            SharedPreferencesUtil.saveSharedPreferences(this, "Screen_Sound", "No");
        }
        if(SharedPreferencesUtil.getSharedPreferences(this, "Vibrate").equalsIgnoreCase("Yes")){
            swt_Vibration.setChecked(true);
        }else{
            swt_Vibration.setChecked(false);
            SharedPreferencesUtil.saveSharedPreferences(this, "Vibrate", "No");
        }
        // The camera switch defaults to on: only a stored "No" turns it off.
        if(SharedPreferencesUtil.getSharedPreferences(this, "Camera").equalsIgnoreCase("No")){
            swt_Camera.setChecked(false);
        }else{
            swt_Camera.setChecked(true);
        }

        // Uses the same milliseconds-to-label mapping as setTimeLockScreen. An unlisted value
        // keeps the label from the layout or from the last resume.
        String timeLockValue = SharedPreferencesUtil.getSharedPreferences(this, "TimeLock");
        if (timeLockValue.equalsIgnoreCase("0")) {
            tv_timeLock.setText("0s");
        } else if (timeLockValue.equalsIgnoreCase("5000")) {
            tv_timeLock.setText("5s");
        } else if (timeLockValue.equalsIgnoreCase("10000")) {
            tv_timeLock.setText("10s");
        } else if (timeLockValue.equalsIgnoreCase("15000")) {
            tv_timeLock.setText("15s");
        } else if (timeLockValue.equalsIgnoreCase("20000")) {
            tv_timeLock.setText("20s");
        } else if (timeLockValue.equalsIgnoreCase("25000")) {
            tv_timeLock.setText("25s");
        } else if (timeLockValue.equalsIgnoreCase("30000")) {
            tv_timeLock.setText("30s");
        } else if (timeLockValue.equalsIgnoreCase("60000")) {
            tv_timeLock.setText("1m");
        } else if (timeLockValue.equalsIgnoreCase("600000")) {
            tv_timeLock.setText("10m");
        } else if (timeLockValue.equalsIgnoreCase("900000")) {
            tv_timeLock.setText("15m");
        } else if (timeLockValue.equalsIgnoreCase("1800000")) {
            tv_timeLock.setText("30m");
        }
        // The base onResume is called after the switches are updated rather than first.
        super.onResume();
    }

    public void previewClicked() {
        // The service exposes a static instance. If it is running, its lock view is made visible;
        // otherwise starting the service creates it.
        if (GeneralLockScreenIOSService.getInstance() != null) {
            GeneralLockScreenIOSService.getInstance().visibleViewLock(true);
        } else {
            startService(new Intent(this, GeneralLockScreenIOSService.class));
        }
    }
    /**
     * The value is saved before anything plays, so the setting persists even if the player is
     * null.
     */
    public void setSoundIsClicked(String b){
        SharedPreferencesUtil.saveSharedPreferences(this, "Screen_Sound", b);
        if (b.equalsIgnoreCase("Yes")) {
            if(mMediaPlayer !=null) mMediaPlayer.start();
        }
    }
    /**
     * Saves the choice and, when turned on, vibrates once through DeviceUtilObject as feedback.
     */
    private void setVibrationIsClicked(String b){
        SharedPreferencesUtil.saveSharedPreferences(this, "Vibrate", b);
        if (b.equalsIgnoreCase("Yes")) {
            DeviceUtilObject.setVibrate(this);
        }
    }
    /**
     * Offers two paths: picking a gallery image, which returns through onActivityResult with
     * request code 1, or opening SetWallpagerAct.
     */
    private void lockWallpagerIsClicked(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_wallpager);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.show();
        TextViewFontForIOSFontSan bnt_setNew =(TextViewFontForIOSFontSan) dialog.findViewById(R.id.tv_new_wallpager);
        TextViewFontForIOSFontSan bnt_choosefromgallery =(TextViewFontForIOSFontSan) dialog.findViewById(R.id.tv_wallpager_from_gallery);
        bnt_choosefromgallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images URI asks a gallery app to return a content
                // Uri for one image.
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        bnt_setNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainAct.this,SetWallpagerAct.class);
                startActivity(intent);
                dialog.dismiss();
                // overridePendingTransition has to follow startActivity directly so that it
                // applies to this transition; the second argument 0 means no exit animation.
                overridePendingTransition(R.anim.slide_in_from_left,0);

            }
        });

    }
    private void setDatetimeClicked(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_format_time_dialog);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.show();
        CustomRadioForIOS customRadio12h = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_12h);
        CustomRadioForIOS customRadio24h = (CustomRadioForIOS) dialog.findViewById(R.id.rdo_24h);
        // "TimeFormat" of "No" means 24-hour; any other value, including unset, selects 12-hour,
        // as on the lock screen.
        if(SharedPreferencesUtil.getSharedPreferences(this, "TimeFormat").equalsIgnoreCase("No")){
            customRadio24h.setChecked(true);
        }else{
            customRadio12h.setChecked(true);
        }
        // As in the time-lock dialog, listeners come after the preselect, so opening the dialog
        // saves nothing. 12-hour is stored as "Yes" and 24-hour as "No".
        customRadio12h.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeFormat", "Yes");
                }
                dialog.cancel();
            }
        });
        customRadio24h.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "TimeFormat", "No");
                }
                dialog.cancel();
            }
        });
    }
    /**
     * Edits the text shown on the slide-to-unlock bar, which is stored under "name".
     */
    private void setTextSlide(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settext_slide);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.show();
        final EditText edt_inputtext = (EditText) dialog.findViewById(R.id.edt_inputtext);
        TextViewFontForIOSFontSan cancelCustomText = (TextViewFontForIOSFontSan) dialog.findViewById(R.id.tv_cancel);
        TextViewFontForIOSFontSan done = (TextViewFontForIOSFontSan) dialog.findViewById(R.id.tv_Done);
        // A "name" of "0" counts as no saved text, so the field is filled with the default prompt.
        if(!SharedPreferencesUtil.getSharedPreferences(this,"name").equalsIgnoreCase("0")){
            edt_inputtext.setText(SharedPreferencesUtil.getSharedPreferences(this, "name"));
        }else{
            edt_inputtext.setText("> Slide to unlock");
        }
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is saved even when empty. An empty value is not "0", so the
                // next open shows an empty field, not the default.
                String name = edt_inputtext.getText().toString().trim();
                SharedPreferencesUtil.saveSharedPreferences(MainAct.this, "name", name);
                dialog.dismiss();
            }
        });
        cancelCustomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick (request 1) is handled here. Request 11 from the PIN screens falls
        // through, and their effect is picked up by onResume.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // UtilityUser turns the returned content Uri into a file path, which is stored as the
            // lock wallpaper.
            String path = UtilityUser.getImagePathFromUri(MainAct.this, data.getData());
            SharedPreferencesUtil.saveSharedPreferences(this, "ImagePath", path);
            // An "imageid" of "0" marks the wallpaper as coming from a picked file rather than
            // from a built-in image.
            SharedPreferencesUtil.saveSharedPreferences(this,"imageid","0");
            UtilityUser.onRunning(this,path);
        }
    }
    /**
     * The "check" int in the "lockscreen" file is 0 until the user agrees to rate. From then on,
     * Back closes the screen without asking.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences pref = getSharedPreferences("lockscreen", MODE_PRIVATE);
        // The editor is created before the dialog so that the Yes handler can capture it as a
        // final local.
        final SharedPreferences.Editor editor = getSharedPreferences("lockscreen", MODE_PRIVATE).edit();
        if (pref.getInt("check", 0) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainAct.this);
            builder.setMessage("Please go to the Play Store and rate your 5 favorite apps");
            // Later closes the activity but leaves "check" at 0, so the prompt shows again on the
            // next Back. Dismissing the dialog any other way keeps the activity open.
            builder.setNeutralButton("Later",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            finish();
                        }
                    });
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            editor.putInt("check", 1);
                            // commit writes synchronously, so "check" is stored before the store
                            // app opens.
                            editor.commit();
                            rateMyApp();
                        }
                    });
            builder.create().show();
        } else {
            finish();
        }
    }
    private void rateMyApp(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The font file is read from assets each time this runs. Besides setting fonts, this method
     * also assigns the label fields that other methods use.
     */
    private void setFont(){
        fontSan = Typeface.createFromAsset(getAssets(), "fonts/fontsan.otf");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_Enable_Screen = (TextView) findViewById(R.id.tv_Enable_Screen);
        tv_Pin = (TextView) findViewById(R.id.tv_Pin);
        tv_ChangePin = (TextView) findViewById(R.id.tv_ChangePin);
        setting_lock_screen = (TextView) findViewById(R.id.setting_lock_screen);
        tv_LockWallpaper = (TextView) findViewById(R.id.tv_LockWallpaper);
        tv_SetTextSlide = (TextView) findViewById(R.id.tv_SetTextSlide);
        tv_LockSound = (TextView) findViewById(R.id.tv_LockSound);
        tv_Vibration = (TextView) findViewById(R.id.tv_Vibration);
        setting_more = (TextView) findViewById(R.id.setting_more);
        tv_ShareApp = (TextView) findViewById(R.id.tv_ShareApp);
        tv_RateApp = (TextView) findViewById(R.id.tv_RateApp);
        tv_Camera = (TextView)  findViewById(R.id.tv_Camera);
        tv_timeLock = (TextView)  findViewById(R.id.tv_timeLock);
        tv_titletimeLock = (TextView)  findViewById(R.id.tv_titletimeLock);

        tv_setting.setTypeface(fontSan);
        tv_preview.setTypeface(fontSan);
        tv_Enable_Screen.setTypeface(fontSan);
        tv_Pin.setTypeface(fontSan);
        tv_ChangePin.setTypeface(fontSan);
        tv_LockWallpaper.setTypeface(fontSan);
        tv_SetTextSlide.setTypeface(fontSan);
        tv_LockSound.setTypeface(fontSan);
        tv_Vibration.setTypeface(fontSan);
        setting_more.setTypeface(fontSan);
        tv_ShareApp.setTypeface(fontSan);
        tv_RateApp.setTypeface(fontSan);
        tv_Camera.setTypeface(fontSan);
        tv_timeLock.setTypeface(fontSan);
        tv_titletimeLock.setTypeface(fontSan);
    }
    @Override
    protected void onDestroy() {
        // Frees the player created in onContentChanged before the activity goes away. It is
        // skipped when create returned null.
        if (mMediaPlayer != null) mMediaPlayer.release();
        super.onDestroy();
    }
}
