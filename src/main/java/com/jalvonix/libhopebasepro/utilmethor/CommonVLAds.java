/*
 * Holds static ad-network identifiers as strings: a StartApp key name, AdMob app and unit IDs, and
 * a Facebook interstitial placement ID.
 */
package com.jalvonix.libhopebasepro.utilmethor;

public class CommonVLAds {

    public static final String STARTAPP_ID = "STARTAPP_ID";
    public static String ID_ADMOB_APP = "ca-app-pub-0000000000000000~0000000000";
    public static String ADMOB_VIDEO = "ca-app-pub-0000000000000000/0000000000";
    public static String ADMOB_INSTALL = "ca-app-pub-0000000000000000/0000000001";
    public static String ID_FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_PLACEMENT_ID";
}
