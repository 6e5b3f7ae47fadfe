/*
 * Shows the lock screen after a delay following screen off, and at once after boot or quick boot.
 * A screen off that comes during a ringing or active call schedules nothing. The inner listener
 * keeps the shared isCalling flag current, and both screen branches read it. startLockActivity is
 * the one path to the lock: it signals any running ILockMainAct, then reveals the lock view of the
 * running GeneralLockScreenIOSService or starts that service, and finally opens ILockMainAct.
 */
package com.lorbedex.lockscreenos11.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorbedex.lockscreenos11.ILockMainAct;
import com.lorbedex.lockscreenos11.IOSLockscreenController;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

/**
 * Works only while the "Start" preference equals "Yes", ignoring case. Screen off starts a
 * countdown that then shows the lock, and screen on cancels it. Boot starts IOSLockScreenService
 * and shows the lock at once.
 */
public class IOSLockScreenIntentReceiver extends BroadcastReceiver {
    /**
     * Each screen off replaces this with a new countdown, so screen on can cancel only the most
     * recent one.
     */
    private CountDownTimer timer;
    private Context mContext;
    private MyPhoneStateCallingListener callingListener;
    /**
     * Set on ringing or off-hook and cleared only on idle, by MyPhoneStateCallingListener.
     */
    private boolean isCalling=false;
    @Override
    public void onReceive(Context context, Intent intent) {

        // The null check comes before the lookup, so the preference read never gets a null
        // context.
        if (context!=null && SharedPreferencesUtil.getSharedPreferences(context,"Start").equalsIgnoreCase("Yes")) {
            mContext = context;
            // A call state listener is registered on the first broadcast only, so that isCalling
            // can follow ringing and off-hook states.
            if (callingListener == null) {
                callingListener = new MyPhoneStateCallingListener();
                TelephonyManager telephony = (TelephonyManager)
                        mContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(callingListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                Log.d("CountDownTimer", "ACTION_SCREEN_OFF");
                if(!isCalling){
                    // The preference is taken as milliseconds: "5000" locks five seconds after
                    // screen off. A value that is not a decimal integer makes parseInt throw
                    // NumberFormatException.
                    int timeLockScreen = Integer.parseInt(SharedPreferencesUtil.getSharedPreferences(mContext, "TimeLock"));
                    mContext = context;
                    // The 1000 ms interval only drives onTick, which does nothing, so only the
                    // finish matters.
                    timer = new CountDownTimer(timeLockScreen, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            startLockActivity();
                        }
                    }.start();
                }
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                Log.d("CountDownTimer", "ACTION_SCREEN_ON");
                // While a call is active, the pending countdown is left running.
                if (timer != null && !isCalling) {
                    timer.cancel();
                }
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                // At boot the screen-off service starts too, as MainAct starts it.
                IOSLockscreenController.getInstance(context).startLockscreenService();
                startLockActivity();
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
                IOSLockscreenController.getInstance(context).startLockscreenService();
                startLockActivity();
            }

        }
    }

    /**
     * Any live ILockMainAct gets onFinish before the new start below.
     */
    private void startLockActivity() {
        if (ILockMainAct.getInstance() != null) {
            ILockMainAct.getInstance().onFinish();
        }
        // If the service is running, its lock view is made visible; otherwise the service is
        // started.
        if (GeneralLockScreenIOSService.getInstance() != null) {
            GeneralLockScreenIOSService.getInstance().visibleViewLock(true);
        } else {
            Intent intentLock = new Intent(mContext, GeneralLockScreenIOSService.class);
            mContext.startService(intentLock);
        }
        Intent intent = new Intent(mContext, ILockMainAct.class);
        // A receiver's context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * An inner class, so that it can write the receiver's isCalling field; states other than the
     * three below leave the flag unchanged.
     */
    public class MyPhoneStateCallingListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state){
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling=false;
                    Log.d("DEBUG", "IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("DEBUG", "OFFHOOK");
                    isCalling=true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling=true;
                    Log.d("DEBUG", "RINGING");
                    break;
            }
        }
    }

}
