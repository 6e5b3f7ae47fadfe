package com.lorbedex.lockscreenos11;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Android hands a sticky broadcast to a newly registered receiver later, on the main thread, after
 * registerReceiver has returned; Robolectric 4.18.1 hands it over inside registerReceiver. This
 * shadow hands it over as Android does, so that code which registers its receivers before it
 * looks up its views runs as it does on a phone.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowStickyContextImpl extends ShadowContextImpl {
    @RealObject
    private Context realContext;

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null) {
            return super.registerReceiver(null, filter);
        }
        Map<String, Intent> sticky = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        Map<String, Intent> held = new LinkedHashMap<>(sticky);
        sticky.clear();
        try {
            super.registerReceiver(receiver, filter);
        } finally {
            sticky.putAll(held);
        }
        Intent last = null;
        for (Intent intent : held.values()) {
            if (filter.matchAction(intent.getAction())) {
                last = intent;
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(realContext, intent));
            }
        }
        return last;
    }
}
