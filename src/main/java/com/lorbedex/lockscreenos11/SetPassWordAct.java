/*
 * Collects a four-digit PIN on a keypad, shows progress as four dots, and then hands the PIN to
 * CheckPassAct for confirmation. setContentView in onCreate triggers onContentChanged, which binds
 * every view and routes all keypad and Clear clicks to onClick. setData then starts the background
 * load, whose callback writes to the already bound background view. Each digit press appends to
 * mPasscode and calls FeelDot, which fills the matching dot and, at the fourth digit, calls
 * onClickedNext to start CheckPassAct with request code 11. The result code CheckPassAct returns
 * decides whether this screen closes and what it reports to its own caller.
 */
package com.lorbedex.lockscreenos11;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.lockscreenos11.customview.NumberDial;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

public class SetPassWordAct extends Activity implements View.OnClickListener {

    private ImageView imgActivitySetpasscodeBackground;
    private TextView txvActivitySetpasscodePass;
    private ImageView imgActivitySetpasscodeDot1;
    private ImageView imgActivitySetpasscodeDot2;
    private ImageView imgActivitySetpasscodeDot3;
    private ImageView imgActivitySetpasscodeDot4;
    private NumberDial btnActivitySetpasscodeNum1;
    private NumberDial btnActivitySetpasscodeNum2;
    private NumberDial btnActivitySetpasscodeNum3;
    private NumberDial btnActivitySetpasscodeNum4;
    private NumberDial btnActivitySetpasscodeNum5;
    private NumberDial btnActivitySetpasscodeNum6;
    private NumberDial btnActivitySetpasscodeNum7;
    private NumberDial btnActivitySetpasscodeNum8;
    private NumberDial btnActivitySetpasscodeNum9;
    private Button btnActivitySetpasscodeNum0;
    private TextView txvActivitySetpasscodeClear;
    /**
     * Digits typed so far, one appended per press; it never grows past four, and within this class
     * only Clear empties it.
     */
    private String mPasscode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setpassword_act);
        // Must run after setContentView, because the callbacks it installs write to
        // imgActivitySetpasscodeBackground, which onContentChanged assigns during that call.
        setData();
    }

    /**
     * Activity calls this when setContentView installs the layout, so the fields are bound before
     * onCreate continues; a second setContentView would run it again and register the same
     * listeners again.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        imgActivitySetpasscodeBackground = (ImageView) findViewById(R.id.img_activity_setpasscode_background);
        txvActivitySetpasscodePass = (TextView) findViewById(R.id.txv_activity_setpasscode_pass);
        imgActivitySetpasscodeDot1 = (ImageView) findViewById(R.id.img_activity_setpasscode_dot1);
        imgActivitySetpasscodeDot2 = (ImageView) findViewById(R.id.img_activity_setpasscode_dot2);
        imgActivitySetpasscodeDot3 = (ImageView) findViewById(R.id.img_activity_setpasscode_dot3);
        imgActivitySetpasscodeDot4 = (ImageView) findViewById(R.id.img_activity_setpasscode_dot4);
        btnActivitySetpasscodeNum1 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num1);
        btnActivitySetpasscodeNum2 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num2);
        btnActivitySetpasscodeNum3 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num3);
        btnActivitySetpasscodeNum4 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num4);
        btnActivitySetpasscodeNum5 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num5);
        btnActivitySetpasscodeNum6 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num6);
        btnActivitySetpasscodeNum7 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num7);
        btnActivitySetpasscodeNum8 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num8);
        btnActivitySetpasscodeNum9 = (NumberDial) findViewById(R.id.btn_activity_setpasscode_num9);
        btnActivitySetpasscodeNum0 = (Button) findViewById(R.id.btn_activity_setpasscode_num0);
        txvActivitySetpasscodeClear = (TextView) findViewById(R.id.txv_activity_setpasscode_clear);

        btnActivitySetpasscodeNum1.setOnClickListener(this);
        btnActivitySetpasscodeNum2.setOnClickListener(this);
        btnActivitySetpasscodeNum3.setOnClickListener(this);
        btnActivitySetpasscodeNum4.setOnClickListener(this);
        btnActivitySetpasscodeNum5.setOnClickListener(this);
        btnActivitySetpasscodeNum6.setOnClickListener(this);
        btnActivitySetpasscodeNum7.setOnClickListener(this);
        btnActivitySetpasscodeNum8.setOnClickListener(this);
        btnActivitySetpasscodeNum9.setOnClickListener(this);
        btnActivitySetpasscodeNum0.setOnClickListener(this);
        txvActivitySetpasscodeClear.setOnClickListener(this);
    }

    /**
     * Matches the clicked view by reference against the bound fields; a view not listed here is
     * ignored.
     */
    public void onClick(View v) {
        if (v == btnActivitySetpasscodeNum1) {
            onClickedNumber("1");
        } else if (v == btnActivitySetpasscodeNum2) {
            onClickedNumber("2");
        } else if (v == btnActivitySetpasscodeNum3) {
            onClickedNumber("3");
        } else if (v == btnActivitySetpasscodeNum4) {
            onClickedNumber("4");
        } else if (v == btnActivitySetpasscodeNum5) {
            onClickedNumber("5");
        } else if (v == btnActivitySetpasscodeNum6) {
            onClickedNumber("6");
        } else if (v == btnActivitySetpasscodeNum7) {
            onClickedNumber("7");
        } else if (v == btnActivitySetpasscodeNum8) {
            onClickedNumber("8");
        } else if (v == btnActivitySetpasscodeNum9) {
            onClickedNumber("9");
        } else if (v == btnActivitySetpasscodeNum0) {
            onClickedNumber("0");
        } else if (v == txvActivitySetpasscodeClear) {
            onClickedClear();
        }
    }

    /**
     * Updates only the dot for the new length instead of redrawing all four, so it relies on being
     * called once per added digit. Length 0 resets every dot to the empty shape. Typing 7 then 2
     * fills dot 1 at length 1 and dot 2 at length 2; the fourth digit fills dot 4 and submits at
     * once through onClickedNext.
     */
    private void FeelDot(String passcode) {
        if (passcode.length() == 0) {
            // Both drawables are read through a BitmapDrawable cast, so each resource has to
            // decode to a bitmap image.
            Bitmap bitmapPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.shape_circle_pin)).getBitmap();
            imgActivitySetpasscodeDot1.setImageBitmap(bitmapPoint);
            imgActivitySetpasscodeDot2.setImageBitmap(bitmapPoint);
            imgActivitySetpasscodeDot3.setImageBitmap(bitmapPoint);
            imgActivitySetpasscodeDot4.setImageBitmap(bitmapPoint);
        }
        if (passcode.length() == 1) {
            Bitmap bitmapPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
            imgActivitySetpasscodeDot1.setImageBitmap(bitmapPoint);
        }
        if (passcode.length() == 2) {
            Bitmap bitmapPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
            imgActivitySetpasscodeDot2.setImageBitmap(bitmapPoint);
        }
        if (passcode.length() == 3) {
            Bitmap bitmapPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
            imgActivitySetpasscodeDot3.setImageBitmap(bitmapPoint);
        }
        if (passcode.length() == 4) {
            Bitmap bitmapPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
            imgActivitySetpasscodeDot4.setImageBitmap(bitmapPoint);
            // No key press is needed to submit, because reaching four digits is the trigger.
            onClickedNext();
        }
    }

    /**
     * Rejects a fifth digit with a toast and leaves mPasscode and the dots unchanged. With "4831"
     * entered, pressing 5 gives length 4 > 3, so the toast shows and nothing is appended.
     */
    public void onClickedNumber(String number) {
        if (mPasscode.length() > 3) {
            Toast.makeText(SetPassWordAct.this, SetPassWordAct.this.getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
            return;
        }
        mPasscode += number;
        FeelDot(mPasscode);
    }

    /**
     * Emptying the string makes FeelDot take its length-0 branch, which restores all four dots.
     */
    public void onClickedClear() {
        mPasscode = "";
        FeelDot(mPasscode);
    }

    /**
     * In this class it runs only from FeelDot at length 4, so the length check matters only for
     * other callers. FLAG_ACTIVITY_NO_ANIMATION suppresses the transition. Request code 11 is
     * never read back, since onActivityResult looks only at the result code.
     */
    public void onClickedNext() {
        if (mPasscode.length() < 4) {
            Toast.makeText(SetPassWordAct.this, SetPassWordAct.this.getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SetPassWordAct.this, CheckPassAct.class);
        intent.putExtra("Passcode", mPasscode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 11);
    }

    /**
     * Picks the background source from the "imageid" preference. Any value other than "0"
     * (compared ignoring case) is passed to the asset blur task as its path, while "0" loads the
     * bundled lockscreen drawable. Either task delivers a Bitmap to a callback that sets it as the
     * background, not the image, of the background view.
     */
    private void setData() {
        if (!SharedPreferencesUtil.getSharedPreferences(SetPassWordAct.this, "imageid").equalsIgnoreCase("0")) {
            String url = SharedPreferencesUtil.getSharedPreferences(SetPassWordAct.this, "imageid");
            GetPhotoFromAssetBlurTask.CommunicatorLoadPhoto comLoadPhoto = new GetPhotoFromAssetBlurTask.CommunicatorLoadPhoto() {
                @Override
                public void onPostExecute(Bitmap bitmap) {
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    imgActivitySetpasscodeBackground.setBackgroundDrawable(ob);
                }
            };
            GetPhotoFromAssetBlurTask getPhotoFromAssetBlur = new GetPhotoFromAssetBlurTask(SetPassWordAct.this, comLoadPhoto);
            getPhotoFromAssetBlur.execute(url);
        } else {
            GetPhotoFromResIdTask.CommunicatorLoadPhotos comLoadPhoto = new GetPhotoFromResIdTask.CommunicatorLoadPhotos() {
                @Override
                public void onPostExecute(Bitmap bitmap) {
                    BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
                    imgActivitySetpasscodeBackground.setBackgroundDrawable(ob);
                }
            };
            GetPhotoFromResIdTask getPhotoFromAssetBlur = new GetPhotoFromResIdTask(SetPassWordAct.this, comLoadPhoto);
            getPhotoFromAssetBlur.execute(R.drawable.icon_bg_lockscreen);
        }
    }

    /**
     * Going back reports result 10, and while no PIN is stored it also stores the
     * "FromSetPinActivity" flag, so the caller's PIN switch turning back off opens no screen. That
     * is the same code forwarded from CheckPassAct, so the caller cannot tell the two apart by code
     * alone.
     */
    public void onBackPressed() {
        if (!SharedPreferencesUtil.getSharedPreferences(SetPassWordAct.this, "SetPasscode").equalsIgnoreCase("Yes")) {
            SharedPreferencesUtil.saveSharedPreferences(SetPassWordAct.this, "FromSetPinActivity", "Yes");
        }
        // Returns the launching intent itself as the result data, so the caller gets back whatever
        // extras it sent.
        setResult(10, getIntent());
        finish();
    }


    /**
     * Result codes 10 and 11 from CheckPassAct are passed to this screen's caller unchanged, and
     * this screen then closes. A cancel (10) while no PIN is stored stores the "FromSetPinActivity"
     * flag as Back does, so the caller's PIN switch turning back off opens no screen. Any other
     * code keeps it open with all four digits still entered, so the user must press Clear before
     * typing again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any request that reports 10 or 11 closes this
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            if (!SharedPreferencesUtil.getSharedPreferences(SetPassWordAct.this, "SetPasscode").equalsIgnoreCase("Yes")) {
                SharedPreferencesUtil.saveSharedPreferences(SetPassWordAct.this, "FromSetPinActivity", "Yes");
            }
            setResult(10, getIntent());
            finish();
        } else if (resultCode == 11) {

            // Unlike the cancel branch, success leaves the "FromSetPinActivity" flag untouched.
            setResult(11, getIntent());
            finish();
        }
    }
}
