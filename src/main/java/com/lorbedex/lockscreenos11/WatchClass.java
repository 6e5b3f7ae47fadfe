/*
 * Listens for the system-dialogs-closed broadcast and reads its "reason" extra to spot home and
 * recent-apps presses. start() registers the one receiver on the given context and stop() removes
 * it. The mRegistered flag makes repeated calls of either harmless, and stop() has to run before
 * that context is destroyed.
 */
package com.lorbedex.lockscreenos11;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key ("homekey") or the recent-apps key ("recentapps") closes
 * the system dialogs, between start() and stop().
 */
public class WatchClass {
    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedInterfaceListener mListener;
    private boolean mRegistered;

    public WatchClass(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedInterfaceListener listener) {
        mListener = listener;
    }

    public void start() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, mFilter);
            mRegistered = true;
        }
    }

    public void stop() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts without a reason, or arriving before a listener is set, are dropped; any
            // other reason is ignored below.
            if (reason == null || mListener == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomeIsPressed();
            } else if (reason.equals("recentapps")) {
                // The recent-apps reason is what this class reports as a long press.
                mListener.onHomeIsLongPressed();
            }
        }
    };
}
