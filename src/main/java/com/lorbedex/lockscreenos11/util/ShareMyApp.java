package com.lorbedex.lockscreenos11.util;

import android.app.Activity;
import android.content.Intent;

public class ShareMyApp {

    /**
     * Shares the app's store link as plain text through the system chooser.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
