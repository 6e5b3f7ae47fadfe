/*
 * A four-digit PIN screen that checks the typed digits against an expected code and, on a match,
 * acts according to the intent extras it was started with. setContentView binds the views through
 * onContentChanged, and setData then loads the background and picks the expected code. Each keypad
 * tap goes through onClick to onClickedNumber, which appends a digit to mCPasscode and redraws the
 * dots through FeelDot. The fourth digit calls onClickDone, which either acts on a match and
 * finishes, or shakes and clears the entry. The result code is 11 on success, 10 on cancel and 12
 * on back.
 */
package com.lorbedex.lockscreenos11;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbedex.lockscreenos11.customview.NumberDial;
import com.lorbedex.lockscreenos11.layoutlock.PassWordCodeScreenLayout;
import com.lorbedex.lockscreenos11.util.DeviceUtilObject;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

public class CheckPassAct extends Activity implements View.OnClickListener {
	private ImageView imgActivitySetcpasscodeBackground;
	private ImageView imgActivitySetcpasscodeDot1, imgActivitySetcpasscodeDot2,
			imgActivitySetcpasscodeDot3, imgActivitySetcpasscodeDot4;
	private NumberDial btnActivitySetcpasscodeNum1, btnActivitySetcpasscodeNum2, btnActivitySetcpasscodeNum3, btnActivitySetcpasscodeNum4, btnActivitySetcpasscodeNum5,
			btnActivitySetcpasscodeNum6, btnActivitySetcpasscodeNum7, btnActivitySetcpasscodeNum8, btnActivitySetcpasscodeNum9;
	private Button btnActivitySetcpasscodeNum0;
	private TextView txvActivitySetcpasscodeCancel;
	/**
	 * mPasscode is the code to match; mCPasscode holds the digits typed so far, from 0 to 4
	 * characters.
	 */
	private String mPasscode = "", mCPasscode="";
	/**
	 * isQuestionPin selects the first branch of onClickDone.
	 */
	private boolean isQuestionPin = false, isEnableLock=false;

	private RelativeLayout rllActivitySetcpasscodePass;
	
	/**
	 * Kept so onClickDone can read the change_pin and enable_lock extras again.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView triggers onContentChanged, which binds the views. setData must run after
		// it because the background callbacks write into imgActivitySetcpasscodeBackground.
		setContentView(R.layout.layout_checkpassword_act);
		
		setData();
	}
	
	private void setData() {
		// Any imageid other than "0" is passed as a path to the blurring asset task. "0" falls
		// back to the bundled icon_bg_lockscreen drawable.
		if (!SharedPreferencesUtil.getSharedPreferences(this, "imageid").equalsIgnoreCase("0")) {
			String imgPath = SharedPreferencesUtil.getSharedPreferences(this, "imageid");

			GetPhotoFromAssetBlurTask task = new GetPhotoFromAssetBlurTask(this, new GetPhotoFromAssetBlurTask.CommunicatorLoadPhoto() {

				@SuppressWarnings("deprecation")
				@Override
				public void onPostExecute(Bitmap bitmap) {
					// Runs once the task has produced the bitmap, and sets it as the background of
					// the image view bound earlier.
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					imgActivitySetcpasscodeBackground.setBackgroundDrawable(drawable);
				}
			});
			task.execute(new String[] { imgPath });
		} else {
			int resId = R.drawable.icon_bg_lockscreen;
			GetPhotoFromResIdTask task = new GetPhotoFromResIdTask(this, new GetPhotoFromResIdTask.CommunicatorLoadPhotos() {

				@SuppressWarnings("deprecation")
				@Override
				public void onPostExecute(Bitmap bitmap) {
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					imgActivitySetcpasscodeBackground.setBackgroundDrawable(drawable);
				}
			});
			task.execute(resId);
		}
		
		intent = getIntent();
		// The extras are tested in order: question_pin, then enable_lock, then change_pin, and the
		// first true one wins. Each of these three matches against the stored Passcode preference.
		// With none of them set, the code to confirm comes from the caller's Passcode string
		// extra. For example, a caller passing "1234" expects 1234 to be typed again.
		if (intent.getBooleanExtra("question_pin", false) == true) {
			isQuestionPin = true;
			mPasscode = SharedPreferencesUtil.getSharedPreferences(this, "Passcode");
		}else {
			if (intent.getBooleanExtra("enable_lock", false) == true) {
				isEnableLock=true;
				mPasscode = SharedPreferencesUtil.getSharedPreferences(this, "Passcode");
			}else 
				if (intent.getBooleanExtra("change_pin", false) == true) {
					mPasscode = SharedPreferencesUtil.getSharedPreferences(this, "Passcode");
				}else {
					isQuestionPin = false;
					mPasscode = getIntent().getStringExtra("Passcode");
				}
		}
			
	}
	

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		//Main layout
		rllActivitySetcpasscodePass = (RelativeLayout) findViewById(R.id.rll_activity_setcpasscode_pass);
		
		imgActivitySetcpasscodeBackground = (ImageView) findViewById(R.id.img_activity_setcpasscode_background);
		
		//Passcode Image
		imgActivitySetcpasscodeDot1 = (ImageView) findViewById(R.id.img_activity_setcpasscode_dot1);
		imgActivitySetcpasscodeDot2 = (ImageView) findViewById(R.id.img_activity_setcpasscode_dot2);
		imgActivitySetcpasscodeDot3 = (ImageView) findViewById(R.id.img_activity_setcpasscode_dot3);
		imgActivitySetcpasscodeDot4 = (ImageView) findViewById(R.id.img_activity_setcpasscode_dot4);
		
		//Number Button
		btnActivitySetcpasscodeNum1 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num1);
		btnActivitySetcpasscodeNum2 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num2);
		btnActivitySetcpasscodeNum3 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num3);
		btnActivitySetcpasscodeNum4 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num4);
		btnActivitySetcpasscodeNum5 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num5);
		btnActivitySetcpasscodeNum6 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num6);
		btnActivitySetcpasscodeNum7 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num7);
		btnActivitySetcpasscodeNum8 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num8);
		btnActivitySetcpasscodeNum9 = (NumberDial) findViewById(R.id.btn_activity_setcpasscode_num9);
		btnActivitySetcpasscodeNum0 = (Button) findViewById(R.id.btn_activity_setcpasscode_num0);
		
		//Cancel Button
		txvActivitySetcpasscodeCancel = (TextView) findViewById(R.id.txv_activity_setcpasscode_cancel);
		
		//Event
		btnActivitySetcpasscodeNum1.setOnClickListener(this);
		btnActivitySetcpasscodeNum2.setOnClickListener(this);
		btnActivitySetcpasscodeNum3.setOnClickListener(this);
		btnActivitySetcpasscodeNum4.setOnClickListener(this);
		btnActivitySetcpasscodeNum5.setOnClickListener(this);
		btnActivitySetcpasscodeNum6.setOnClickListener(this);
		btnActivitySetcpasscodeNum7.setOnClickListener(this);
		btnActivitySetcpasscodeNum8.setOnClickListener(this);
		btnActivitySetcpasscodeNum9.setOnClickListener(this);
		btnActivitySetcpasscodeNum0.setOnClickListener(this);
		txvActivitySetcpasscodeCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tapped view is matched by reference against the bound fields, so each field must be
		// bound before the listeners fire.
		if (v == btnActivitySetcpasscodeNum1) {
			onClickedNumber("1");
		} else if (v == btnActivitySetcpasscodeNum2) {
			onClickedNumber("2");
		} else if (v == btnActivitySetcpasscodeNum3) {
			onClickedNumber("3");
		} else if (v == btnActivitySetcpasscodeNum4) {
			onClickedNumber("4");
		} else if (v == btnActivitySetcpasscodeNum5) {
			onClickedNumber("5");
		} else if (v == btnActivitySetcpasscodeNum6) {
			onClickedNumber("6");
		} else if (v == btnActivitySetcpasscodeNum7) {
			onClickedNumber("7");
		} else if (v == btnActivitySetcpasscodeNum8) {
			onClickedNumber("8");
		} else if (v == btnActivitySetcpasscodeNum9) {
			onClickedNumber("9");
		} else if (v == btnActivitySetcpasscodeNum0) {
			onClickedNumber("0");
		} else if (v == txvActivitySetcpasscodeCancel) {
			OnClickedCancel();
		}
	}

	/**
	 * Dots are filled one per call. Length 0 resets all four to the empty circle, and length n
	 * fills only dot n, so the earlier dots must already have been filled by earlier calls. For
	 * "12", only dot 2 changes. Length 4 also runs the check through onClickDone.
	 */
	private void FeelDot(String myUserPinCode) {
		if (myUserPinCode.length() == 0) {
			Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.shape_circle_pin)).getBitmap();
			imgActivitySetcpasscodeDot1.setImageBitmap(bm);
			imgActivitySetcpasscodeDot2.setImageBitmap(bm);
			imgActivitySetcpasscodeDot3.setImageBitmap(bm);
			imgActivitySetcpasscodeDot4.setImageBitmap(bm);
		}

		if (myUserPinCode.length() == 1) {
			Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
			imgActivitySetcpasscodeDot1.setImageBitmap(bm);
		}
		if (myUserPinCode.length() == 2) {
			Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
			imgActivitySetcpasscodeDot2.setImageBitmap(bm);
		}
		if (myUserPinCode.length() == 3) {
			Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
			imgActivitySetcpasscodeDot3.setImageBitmap(bm);
		}
		if (myUserPinCode.length() == 4) {
			Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.input_number)).getBitmap();
			imgActivitySetcpasscodeDot4.setImageBitmap(bm);
			onClickDone();
		}
	}

	public void onClickedNumber(String number) {
		// Once four digits are held, further taps only show a toast and do not change the entry.
		if (mCPasscode.length() > 3) {
			Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		mCPasscode = mCPasscode + number;
		FeelDot(mCPasscode);
	}

	/**
	 * Every matching branch returns, so only a mismatch reaches the shake at the end.
	 * equalsIgnoreCase behaves like equals here because the entry holds digits only.
	 */
	public void onClickDone() {
		if (isQuestionPin) {
			// Removing the PIN: SetPasscode and Passcode are both stored as "No", Start is stored
			// as "Yes", and the live PassWordCodeScreenLayout, if any, rebuilds from the new
			// values.
			if (mCPasscode.equalsIgnoreCase(mPasscode)) {
				SharedPreferencesUtil.saveSharedPreferences(this, "SetPasscode",
						"No");
				SharedPreferencesUtil.saveSharedPreferences(this, "Passcode",
						"No");
				SharedPreferencesUtil
						.saveSharedPreferences(this, "Start", "Yes");
				if(PassWordCodeScreenLayout.getInstance() !=null){
					PassWordCodeScreenLayout.getInstance().buildData();
				}
				Toast.makeText(this,
						getResources().getString(R.string.pass_removed),
						Toast.LENGTH_SHORT).show();
				setResult(11, getIntent());
				finish();
				return;
			}
		} else {
			// Changing the PIN: the old code must match before SetPassWordAct opens to take the
			// new one.
			if ((intent.getBooleanExtra("change_pin", false) == true)) {
				if (mCPasscode.equalsIgnoreCase(mPasscode)) {
					startActivity(new Intent(this, SetPassWordAct.class));
					finish();
					return;
				}
			}else if(intent.getBooleanExtra("enable_lock", false)==true){
                 // Disabling the lock: Start is set to "No", the lock service is stopped, ISLOCK
                 // is cleared and SetPasscode is reset before the screen returns.
                 if(mCPasscode.equalsIgnoreCase(mPasscode)){
                	SharedPreferencesUtil.saveSharedPreferences(this, "Start", "No");
                	IOSLockscreenController.getInstance(this).stopLockService();
                	SharedPreferencesUtil.setBoolean("ISLOCK", false);
                	
                	if(PassWordCodeScreenLayout.getInstance() !=null){
  					  PassWordCodeScreenLayout.getInstance().buildData();
  				     }
  					
  				   SharedPreferencesUtil.saveSharedPreferences(this, "SetPasscode", "No");
                   SharedPreferencesUtil.saveSharedPreferences(this, "CheckPassCodeToUnLock", "Yes");
                   setResult(11, getIntent());
                   finish();
                   return;
                 }
			}else{
				// Confirming a new PIN: the typed code is stored as Passcode and SetPasscode
				// becomes "Yes".
				if(mCPasscode.equalsIgnoreCase(mPasscode)){
					SharedPreferencesUtil.saveSharedPreferences(this, "SetPasscode", "Yes"); 
					SharedPreferencesUtil.saveSharedPreferences(this, "Passcode", mCPasscode);
					if(PassWordCodeScreenLayout.getInstance() !=null){
						PassWordCodeScreenLayout.getInstance().buildData();
					}
					
					setResult(11, getIntent());
					finish();
					return;
				}
			}
		}

		// On a mismatch, the screen shakes and vibrates, then the entry and all four dots are
		// cleared so the user can try again.
		animShake(this, rllActivitySetcpasscodePass);
		mCPasscode = "";
		FeelDot(mCPasscode);
	}

	public void OnClickedCancel() {
		// Result 10 tells the caller the user cancelled; the back key returns 12 instead.
		setResult(10, getIntent());
		finish();
	}

	/**
	 * Plays the anim_shake animation on the given view and vibrates the device.
	 */
	private void animShake(Context mContext, View myView) {
		Animation mAnimationShake = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_shake);
		myView.startAnimation(mAnimationShake);
		DeviceUtilObject.setVibrate(mContext);
	}

	@Override
	public void onBackPressed() {
		setResult(12, getIntent());
		finish();
	}
}
