/*
 * A process-wide singleton that starts and stops IOSLockScreenService. The first getInstance call
 * fixes the context for all later calls: a later non-null context is ignored, and a first call
 * with null leaves mContext null from then on. startLockscreenService initialises
 * SharedPreferencesUtil with that context before starting the service. stopLockService stops the
 * service through its running instance when there is one, and otherwise through the stored
 * context.
 */
package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.content.Intent;

import com.lorbedex.lockscreenos11.service.IOSLockScreenService;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

public class IOSLockscreenController {
    private Context mContext = null;

    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    private static IOSLockscreenController mLockscreenInstance = null;

    private IOSLockscreenController(Context context) {
        mContext = context;
    }

    private IOSLockscreenController() {
        mContext = null;
    }

    public static IOSLockscreenController getInstance(Context context) {
        if (mLockscreenInstance == null) {
            if (context != null) {
                mLockscreenInstance = new IOSLockscreenController(context);
            } else {
                mLockscreenInstance = new IOSLockscreenController();
            }
        }
        return mLockscreenInstance;
    }

    public void startLockscreenService() {
        // SharedPreferencesUtil is set up before the service starts, so the service finds it
        // ready.
        SharedPreferencesUtil.init(mContext);
        Intent mainIntent = new Intent(mContext, IOSLockScreenService.class);
        mContext.startService(mainIntent);

    }

    public void stopLockService() {
        if ( (IOSLockScreenService.getInstance() != null) ) {
            Intent intent = new Intent(mContext, IOSLockScreenService.class);
            // The stop request is sent through the running service's own context, and then
            // onFinish is called on that same instance.
            IOSLockScreenService.getInstance().stopService(intent);
            IOSLockScreenService.getInstance().onFinish();
        }
        else {
            // No running service instance; stop it through the context.
            Intent intent = new Intent(mContext, IOSLockScreenService.class);
            mContext.stopService(intent);
        }
    }

}
