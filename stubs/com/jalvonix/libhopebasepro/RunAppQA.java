/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * No ad service is rebuilt: these calls show no ad.
 */
package com.jalvonix.libhopebasepro;

import android.app.Activity;

public class RunAppQA {
    public static void RunAdsMode(Activity activity) {
    }

    public static void startADSMode(Activity activity) {
    }
}
