/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * No store can be reached, so the app is handed back named by its package, with no image.
 */
package com.jalvonix.libhopebasepro.parsehtml;

import android.os.AsyncTask;

import com.jalvonix.libhopebasepro.object.ObjectGooApps;

public class GetDataAppsIcon extends AsyncTask<String, Void, ObjectGooApps> {
    private final getParseGooApp callback;

    public GetDataAppsIcon(getParseGooApp callback) {
        this.callback = callback;
    }

    @Override
    protected ObjectGooApps doInBackground(String... packageNames) {
        return new ObjectGooApps(packageNames[0], packageNames[0], null);
    }

    @Override
    protected void onPostExecute(ObjectGooApps objectGooApps) {
        callback.ObjectDataApp(objectGooApps);
    }

    public interface getParseGooApp {
        void ObjectDataApp(ObjectGooApps objectGooApps);

        void ErrorGetObject();
    }
}
