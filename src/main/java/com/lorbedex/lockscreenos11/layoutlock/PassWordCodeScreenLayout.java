/*
 * Shows a four-digit passcode keypad on the lock screen and checks the typed digits against the
 * stored "Passcode" preference. getLayoutFromXml inflates the view and keeps the context and
 * parent group in static fields, so it must run before addLayout, buildData or any key press.
 * onFinishInflate then binds the child views and sends every key and both text buttons to one
 * click listener. Each digit is appended to strPasscode and passed to checkPassInput, which fills
 * the dots. At the fourth digit it either unlocks through the lock service and the main activity,
 * or shakes the dot row and starts over.
 */
package com.lorbedex.lockscreenos11.layoutlock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.lockscreenos11.ControllerOrStartSystemAct;
import com.lorbedex.lockscreenos11.ILockMainAct;
import com.lorbedex.lockscreenos11.R;
import com.lorbedex.lockscreenos11.customview.CustomButtonForIOS;
import com.lorbedex.lockscreenos11.customview.NumberDial;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.DeviceUtilObject;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.lorbedex.lockscreenos11.util.UtilityUser;

public class PassWordCodeScreenLayout extends RelativeLayout {

    /**
     * Holds the view inflated by the most recent getLayoutFromXml call and is returned by
     * getInstance; it stays null until the first inflation.
     */
    public static PassWordCodeScreenLayout mPasscodeScreen=null;

    /**
     * Shown or hidden by buildData according to the "SetPasscode" preference.
     */
    private RelativeLayout rlt_layout_passcode_showhide;
    private RelativeLayout rlt_layout_show_passcode_pass;
    private RelativeLayout rlt_lout_dot;
    private TextView tv_layout_enter_passcode;


    /**
     * The four dots, filled left to right by checkPassInput as each digit arrives and all reset
     * together when the input is emptied.
     */
    private ImageView img_layout_passcode_shape1;
    private ImageView img_layout_passcode_shape2;
    private ImageView img_layout_passcode_shape3;
    private ImageView img_layout_passcode_shape4;

    /**
     * Keys 1 to 9 are NumberDial views while key 0 is a CustomButtonForIOS, but all of them share
     * numberPassClick.
     */
    private NumberDial btn_layout_passcode_number1;
    private NumberDial btn_layout_passcode_number2;
    private NumberDial btn_layout_passcode_number3;
    private NumberDial btn_layout_passcode_number4;
    private NumberDial btn_layout_passcode_number5;
    private NumberDial btn_layout_passcode_number6;
    private NumberDial btn_layout_passcode_number7;
    private NumberDial btn_layout_passcode_number8;
    private NumberDial btn_layout_passcode_number9;
    private CustomButtonForIOS btn_layout_passcode_number0;
    private TextView txv_layout_passcode_emergency;
    private TextView txv_layout_passcode_clear;

    /**
     * Digits typed so far, between zero and four characters; it is emptied by Clear, after a match
     * and after a mismatch.
     */
    private String strPasscode="";
    /**
     * Bound to the looper of the thread that constructs this view; checkPassInput posts all dot
     * updates and the unlock check to it.
     */
    private Handler mHandler=new Handler();

   /**
    * Static and set by getLayoutFromXml; preference reads, toasts and the emergency intent all
    * depend on it being set first.
    */
   public static Context mContext;

    /**
     * The parent that init adds this view to and removeLayout removes it from.
     */
    public static ViewGroup mViewGroup;


    public PassWordCodeScreenLayout(Context context) {
        super(context);

    }

    public PassWordCodeScreenLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }
    public PassWordCodeScreenLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    /**
     * Inflates with attachToRoot false, so the view gets layout params for the parent but is only
     * attached later by addLayout. The cast requires the root element of layout_setpassword to be
     * this class.
     */
    public static PassWordCodeScreenLayout getLayoutFromXml(Context ctx, ViewGroup viewgroup) {

        mContext=ctx;
        mViewGroup=viewgroup;

        final LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        mPasscodeScreen = (PassWordCodeScreenLayout) layoutInflater.inflate(R.layout.layout_setpassword, viewgroup, false);

        return mPasscodeScreen;
    }
    public static PassWordCodeScreenLayout getInstance(){return mPasscodeScreen;}
    /**
     * For example, a stored value of "No" or "0" (any case) hides the container, and any other
     * value shows it.
     */
    public void buildData()
    {
        String strPassword=SharedPreferencesUtil.getSharedPreferences(mContext,"SetPasscode");
        if(strPassword.equalsIgnoreCase("No")||strPassword.equalsIgnoreCase("0")){
            rlt_layout_passcode_showhide.setVisibility(View.GONE);
        }else{
            rlt_layout_passcode_showhide.setVisibility(View.VISIBLE);
        }
    }
    /**
     * init runs first so the view is already in the hierarchy when it requests focus and layout.
     */
    public void addLayout()
    {
        init();
        requestFocus();
        requestLayout();
    }
    /**
     * Only detaches the view; strPasscode and the dot images keep their state for the next time it
     * is added.
     */
    public void removeLayout()
    {
        mViewGroup.removeView(this);
        clearFocus();
    }
    /**
     * Adds this view to mViewGroup on every call. Android's addView throws if the view already has
     * a parent, so removeLayout must come between two addLayout calls. It also needs
     * GeneralLockScreenIOSService to have a live instance for the soft-key check.
     */
    private void init(){

        //check if device has nav bar hide (soft key) show move bottom margin
        if (UtilityUser.hasSoftKeys(mContext,GeneralLockScreenIOSService.getInstance().mWindowManager)) {
            // When on-screen navigation keys exist, the Emergency and Clear labels are raised by
            // 35 dp, converted to pixels for the device density, so they sit above the keys.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txv_layout_passcode_emergency.getLayoutParams();
            params.bottomMargin = (int) UtilityUser.dipToPx(mContext, 35);
            txv_layout_passcode_emergency.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) txv_layout_passcode_clear.getLayoutParams();
            params2.bottomMargin = (int) UtilityUser.dipToPx(mContext, 35);
            txv_layout_passcode_clear.setLayoutParams(params2);
        }

        mViewGroup.addView(this);
        // buildData runs after attaching, so the visibility rule is applied again on every
        // addLayout.
        buildData();
    }
    @Override
    protected void onFinishInflate() {


    // Runs once after inflation and before init. Each cast must match the view type declared in
    // the layout, or a ClassCastException is thrown here.
    super.onFinishInflate();

    rlt_layout_passcode_showhide=(RelativeLayout) findViewById(R.id.rlt_layout_passcode_showhide);
    rlt_layout_show_passcode_pass=(RelativeLayout) findViewById(R.id.rlt_layout_show_passcode_pass);
    rlt_lout_dot=(RelativeLayout) findViewById(R.id.rlt_lout_dot);

    tv_layout_enter_passcode=(TextView) findViewById(R.id.tv_layout_enter_passcode);

    img_layout_passcode_shape1=(ImageView) findViewById(R.id.img_layout_passcode_shape1);
    img_layout_passcode_shape2=(ImageView) findViewById(R.id.img_layout_passcode_shape2);
    img_layout_passcode_shape3=(ImageView) findViewById(R.id.img_layout_passcode_shape3);
    img_layout_passcode_shape4=(ImageView) findViewById(R.id.img_layout_passcode_shape4);

    btn_layout_passcode_number1=(NumberDial) findViewById(R.id.btn_layout_passcode_number1);
    btn_layout_passcode_number2=(NumberDial) findViewById(R.id.btn_layout_passcode_number2);
    btn_layout_passcode_number3=(NumberDial) findViewById(R.id.btn_layout_passcode_number3);
    btn_layout_passcode_number4=(NumberDial) findViewById(R.id.btn_layout_passcode_number4);
    btn_layout_passcode_number5=(NumberDial) findViewById(R.id.btn_layout_passcode_number5);
    btn_layout_passcode_number6=(NumberDial) findViewById(R.id.btn_layout_passcode_number6);
    btn_layout_passcode_number7=(NumberDial) findViewById(R.id.btn_layout_passcode_number7);
    btn_layout_passcode_number8=(NumberDial) findViewById(R.id.btn_layout_passcode_number8);
    btn_layout_passcode_number9=(NumberDial) findViewById(R.id.btn_layout_passcode_number9);
    btn_layout_passcode_number0=(CustomButtonForIOS) findViewById(R.id.btn_layout_passcode_number0);
    txv_layout_passcode_emergency=(TextView) findViewById(R.id.txv_layout_passcode_emergency);
    txv_layout_passcode_clear=(TextView) findViewById(R.id.txv_layout_passcode_clear);

    // All twelve clickable views share one listener, which tells them apart by reference.
    btn_layout_passcode_number1.setOnClickListener(numberPassClick);
    btn_layout_passcode_number2.setOnClickListener(numberPassClick);
    btn_layout_passcode_number3.setOnClickListener(numberPassClick);
    btn_layout_passcode_number4.setOnClickListener(numberPassClick);
    btn_layout_passcode_number5.setOnClickListener(numberPassClick);
    btn_layout_passcode_number6.setOnClickListener(numberPassClick);
    btn_layout_passcode_number7.setOnClickListener(numberPassClick);
    btn_layout_passcode_number8.setOnClickListener(numberPassClick);
    btn_layout_passcode_number9.setOnClickListener(numberPassClick);
    btn_layout_passcode_number0.setOnClickListener(numberPassClick);
    txv_layout_passcode_emergency.setOnClickListener(numberPassClick);
    txv_layout_passcode_clear.setOnClickListener(numberPassClick);




}

    /**
     * Compares the clicked view by identity with each bound field; a view that matches none of
     * them is ignored.
     */
    public View.OnClickListener numberPassClick = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v==btn_layout_passcode_number1)
                   numberClicked("1");

            else if(v==btn_layout_passcode_number2)
                numberClicked("2");

            else if(v==btn_layout_passcode_number3)
                numberClicked("3");

            else if(v==btn_layout_passcode_number4)
                numberClicked("4");

            else if(v==btn_layout_passcode_number5)
                numberClicked("5");

            else if(v==btn_layout_passcode_number6)
                numberClicked("6");

            else if(v==btn_layout_passcode_number7)
                numberClicked("7");

            else if(v==btn_layout_passcode_number8)
                numberClicked("8");


            else if(v==btn_layout_passcode_number9)
                numberClicked("9");


            else if(v==btn_layout_passcode_number0)
                numberClicked("0");

            else  if(v==txv_layout_passcode_clear)
                onClickedClear();

            else if(v==txv_layout_passcode_emergency)
                OnClickedEmergency();
        }
    };

    /**
     * The guard fires once four digits are held. For example, after "123" a press of 5 gives
     * "1235" and checkPassInput runs the comparison; a press that arrives before the posted reset
     * has emptied the string only shows the four-digit toast.
     */
    public void numberClicked(String vl){

        if(strPasscode.length()>3)
        {
            Toast.makeText(mContext,getResources().getString(R.string.Digit_Only_4),Toast.LENGTH_SHORT).show();
            return;
        }
        strPasscode+=vl;
        checkPassInput(strPasscode);

        // Vibration follows the key press only when the "Vibrate" preference equals "Yes",
        // ignoring case.
        if(SharedPreferencesUtil.getSharedPreferences(mContext,"Vibrate").equalsIgnoreCase("Yes"))
        DeviceUtilObject.setVibrateDot(mContext);

    }


    /**
     * Empties the input and queues a redraw of all four dots as empty.
     */
    private void onClickedClear(){
        strPasscode="";
        checkPassInput(strPasscode);

        if(SharedPreferencesUtil.getSharedPreferences(mContext,"Vibrate").equalsIgnoreCase("Yes"))
        DeviceUtilObject.setVibrate(mContext);
    }
    /**
     * Reuses the running ControllerOrStartSystemAct if there is one. Otherwise it starts that
     * activity with key_start set to "emergency"; FLAG_ACTIVITY_NEW_TASK is needed because
     * mContext may not be an activity.
     */
    private void OnClickedEmergency(){

        if(ControllerOrStartSystemAct.getInstance()!=null)

            ControllerOrStartSystemAct.getInstance().buildEmergencyDialer();
        else
        {
            Intent intent=new Intent(mContext,ControllerOrStartSystemAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start","emergency");
            mContext.startActivity(intent);



        }
    }
    /**
     * The work is posted to mHandler, and thr.run() runs the inner Runnable right there on the
     * handler's thread instead of starting a new thread. Each call sets only the dot that matches
     * the current length, so dots 1 to n-1 depend on earlier calls, while length 0 resets all
     * four.
     */
    private void checkPassInput(final String passcode){

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Thread thr=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(passcode.length()==0){
                            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.shape_circle_pin)).getBitmap();
                            img_layout_passcode_shape1.setImageBitmap(bm);
                            img_layout_passcode_shape2.setImageBitmap(bm);
                            img_layout_passcode_shape3.setImageBitmap(bm);
                            img_layout_passcode_shape4.setImageBitmap(bm);
                        }
                        if(passcode.length()==1){
                            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
                            img_layout_passcode_shape1.setImageBitmap(bm);
                        }
                        if(passcode.length()==2){
                            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
                            img_layout_passcode_shape2.setImageBitmap(bm);
                        }
                        if(passcode.length()==3){
                            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
                            img_layout_passcode_shape3.setImageBitmap(bm);
                        }
                        if(passcode.length()==4){

                            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
                            img_layout_passcode_shape4.setImageBitmap(bm);

                            // Compares the shared strPasscode field, not the passcode argument,
                            // with the stored "Passcode" value, ignoring case.
                            if(strPasscode.equalsIgnoreCase(SharedPreferencesUtil.getSharedPreferences(mContext,"Passcode")))
                            {
                                if(SharedPreferencesUtil.getSharedPreferences(mContext,"Screen_Sound").equalsIgnoreCase("Yes")) {
                                    // MediaPlayer.create can return null, so playback is skipped
                                    // in that case; otherwise the player releases itself when the
                                    // sound ends.
                                    MediaPlayer mp = MediaPlayer.create(mContext, R.raw.screen_sound);

                                    if(mp!=null) {
                                        mp.setOnCompletionListener(MediaPlayer::release);
                                        mp.start();
                                    }
                                }
                                // Resets the input and dots before hiding the lock, so the next
                                // display starts empty.
                                strPasscode="";
                                checkPassInput(strPasscode);

                                // Hides the lock view through the service, then finishes the main
                                // activity; each step only runs if its instance exists.
                                if(GeneralLockScreenIOSService.getInstance()!=null)
                                GeneralLockScreenIOSService.getInstance().visibleViewLock(false);

                                if(ILockMainAct.getInstance()!=null)
                                ILockMainAct.getInstance().onFinish();

                            }else
                            {
                                // Any exception from the shake, the vibration or the reset is
                                // discarded, and the steps after the one that threw do not run.
                                try {

                                    // Shakes the row showing the dots to signal a wrong code.
                                    animShake(mContext, rlt_layout_show_passcode_pass);// load animation shake pass false pass code input
                                    if(SharedPreferencesUtil.getSharedPreferences(mContext,"Vibrate").equalsIgnoreCase("Yes"))
                                    DeviceUtilObject.setVibrate(mContext);

                                    strPasscode = "";
                                    checkPassInput(strPasscode);
                                }catch(Exception ex){}


                            }
                        }
                    }

                });

                thr.run();
            }
        });

    }

    /**
     * Loads anim_shake from resources and starts it on the given view; the view's position and
     * input are not changed.
     */
    private void animShake(Context ctx,View view){
        Animation shake= AnimationUtils.loadAnimation(ctx,R.anim.anim_shake);
        view.startAnimation(shake);
    }
}
