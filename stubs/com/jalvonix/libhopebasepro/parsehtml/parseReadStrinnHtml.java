/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * No ad list can be fetched, so none is stored.
 */
package com.jalvonix.libhopebasepro.parsehtml;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvonix.libhopebasepro.suggest.EnIsNoti;

public class parseReadStrinnHtml extends AsyncTask<String, Void, Void> {

    public parseReadStrinnHtml(Context context, EnIsNoti isNoti) {
    }

    @Override
    protected Void doInBackground(String... urls) {
        return null;
    }
}
