/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 */
package com.jalvonix.libhopebasepro.utilmethor;

public class DataCM {
    /**
     * The value of a setting that was never stored.
     */
    public static final String NULL = "";
}
