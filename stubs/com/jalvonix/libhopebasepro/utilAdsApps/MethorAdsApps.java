/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * Records the advertised packages that need no further ad under SDF_CLICK_APPS.
 */
package com.jalvonix.libhopebasepro.utilAdsApps;

import android.content.Context;

import com.jalvonix.libhopebasepro.utilmethor.SharedPreferMng;

import java.util.Arrays;

public class MethorAdsApps {
    private final Context context;

    public MethorAdsApps(Context context) {
        this.context = context;
    }

    public void addClickNotiAds(String packageName, int isShowNoti) {
        SharedPreferMng preferences = SharedPreferMng.getSharedPre(context);
        String clicked = preferences.getStringMngService("SDF_CLICK_APPS", "");
        if (!Arrays.asList(clicked.split(",")).contains(packageName)) {
            preferences.putStringMngService("SDF_CLICK_APPS", clicked + packageName + ",");
        }
    }
}
