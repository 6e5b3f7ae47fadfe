package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

/**
 * Decodes a drawable resource on a background thread, shrinks it to fit the screen the same way
 * as the asset tasks, and passes it to the communicator.
 */
public class GetPhotoFromResIdTask extends AsyncTask<Integer, Void, Bitmap> {
    private Context mContext;
    private CommunicatorLoadPhotos communicator;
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
            scaleBitmap = BitmapFactory.decodeResource(mContext.getResources(), params[0]);
            if (scaleBitmap.getWidth() > screenWidth || scaleBitmap.getHeight() > screenHeight) {
                if (scaleBitmap.getWidth() * screenHeight >= scaleBitmap.getHeight() * screenWidth) {
                    int bitmapheight = scaleBitmap.getHeight() * screenWidth / scaleBitmap.getWidth();
                    scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, screenWidth, bitmapheight, true);
                } else {
                    int bitmapwidth = scaleBitmap.getWidth() * screenHeight / scaleBitmap.getHeight();
                    scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, bitmapwidth, screenHeight, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaleBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        try {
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
