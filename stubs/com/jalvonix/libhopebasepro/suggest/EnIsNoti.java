/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * Where an ad list is meant for: the notification or the in-app alert.
 */
package com.jalvonix.libhopebasepro.suggest;

public enum EnIsNoti {
    IS_NOTI, IS_NOTI_ACTIVITY
}
