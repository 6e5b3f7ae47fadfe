/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 */
package com.jalvonix.libhopebasepro.utilmethor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class Util {

    /**
     * The icon of the ad notification and alert.
     */
    public static int getShowIconNoti() {
        return android.R.drawable.ic_dialog_info;
    }

    public static boolean networkconection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A random whole number from min to max, both included.
     */
    public static int getRandom(int max, int min) {
        return min + new Random().nextInt(max - min + 1);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
