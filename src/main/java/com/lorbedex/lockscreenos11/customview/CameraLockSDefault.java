/*
 * Inflates one camera panel, keeps it and its parent and context in static fields, and lets other
 * code reach it through getInstance. getLayoutFromXml must run first, because addLayout,
 * removeLayout and openCameraDefault all read those static fields. openCameraDefault reuses a
 * running ControllerOrStartSystemAct when one exists, and otherwise starts that activity with a
 * "camera" start key.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorbedex.lockscreenos11.ControllerOrStartSystemAct;
import com.lorbedex.lockscreenos11.R;

public class CameraLockSDefault extends RelativeLayout {
    public static CameraLockSDefault mCameraLockSDefault;
    public static ViewGroup mViewGroup;
    public static Context mContext;

    public CameraLockSDefault(Context context) {
        super(context);
    }

    public CameraLockSDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraLockSDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CameraLockSDefault getInstance() {
        return mCameraLockSDefault;
    }

    public static CameraLockSDefault getLayoutFromXml(Context context, ViewGroup mViewGroup) {
        CameraLockSDefault.mContext = context;
        CameraLockSDefault.mViewGroup = mViewGroup;
        // The view is inflated with attachToRoot false, so it is not in the parent until addLayout
        // runs; each call replaces the stored instance.
        mCameraLockSDefault = (CameraLockSDefault) LayoutInflater.from(context).inflate(R.layout.camera_default, mViewGroup, false);
        return mCameraLockSDefault;
    }

    public void addLayout() {
        // Adds to the parent stored by the most recent getLayoutFromXml call.
        mViewGroup.addView(this);
    }

    public void removeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
    }

    public void openCameraDefault() {
        // A non-null instance means the activity is already running, so the camera is built there
        // without starting the activity again.
        if (ControllerOrStartSystemAct.getInstance() != null) {
            ControllerOrStartSystemAct.getInstance().buildCamera();
        } else {
            Intent iOpenApp = new Intent(mContext, ControllerOrStartSystemAct.class);
            // This flag lets the activity start from a context that may not be an Activity.
            iOpenApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iOpenApp.putExtra("key_start", "camera");
            mContext.startActivity(iOpenApp);
        }

    }
}
