/*
 * Loads one drawable by resource id off the main thread and hands the screen-fitted Bitmap to a
 * CommunicatorLoadPhotos on the main thread. The screen size is read once, when the task is built.
 * doInBackground passes that size and the decoded image to UtilityUser.fitInsideScreen.
 * onPostExecute then forwards whatever came out, which may be null.
 */
package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.lorbedex.lockscreenos11.util.UtilityUser;

/**
 * Decodes a drawable resource on a background thread, shrinks it to fit the screen the same way
 * as the asset tasks, and passes it to the communicator.
 */
public class GetPhotoFromResIdTask extends AsyncTask<Integer, Void, Bitmap> {
    private Context mContext;
    private CommunicatorLoadPhotos communicator;
    /**
     * Captured in the constructor, so a rotation after the task is built is not reflected in the
     * fitting.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public GetPhotoFromResIdTask(Context mContext, CommunicatorLoadPhotos communicator) {
        this.mContext = mContext;
        this.communicator = communicator;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap scaleBitmap = null;
        try {
            // Only params[0] is read; execute() with no ids throws here, is caught below and
            // yields null.
            scaleBitmap = BitmapFactory.decodeResource(mContext.getResources(), params[0]);
            scaleBitmap = UtilityUser.fitInsideScreen(scaleBitmap, screenWidth, screenHeight);
        } catch (Exception e) {
            // If decoding succeeded but the fitting threw, scaleBitmap still holds the unscaled
            // decoded image, and that is what gets returned.
            e.printStackTrace();
        }
        return scaleBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        try {
            // A failing callback is caught so that super.onPostExecute still runs.
            communicator.onPostExecute(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    public interface CommunicatorLoadPhotos {
        void onPostExecute(Bitmap result);
    }
}
