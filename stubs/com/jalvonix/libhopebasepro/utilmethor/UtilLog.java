/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 */
package com.jalvonix.libhopebasepro.utilmethor;

import android.util.Log;

public class UtilLog {
    public static void log_e(String tag, String message) {
        Log.e(tag, message);
    }
}
