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
    private int CAMERA_WIDTH = 0;
    private int CAMERA_HEIGHT = 0;

    public GetPhotoFromResIdTask(Context mContext, CommunicatorLoadPhotos communicator) {
        this.mContext = mContext;
        this.communicator = communicator;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        CAMERA_WIDTH = dm.widthPixels;
        CAMERA_HEIGHT = dm.heightPixels;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap scaleBitmap = null;
        try {
            scaleBitmap = BitmapFactory.decodeResource(mContext.getResources(), params[0]);
            if (scaleBitmap.getWidth() > CAMERA_WIDTH || scaleBitmap.getHeight() > CAMERA_HEIGHT) {
                if (scaleBitmap.getWidth() * CAMERA_HEIGHT >= scaleBitmap.getHeight() * CAMERA_WIDTH) {
                    int bitmapheight = scaleBitmap.getHeight() * CAMERA_WIDTH / scaleBitmap.getWidth();
                    scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, CAMERA_WIDTH, bitmapheight, true);
                } else {
                    int bitmapwidth = scaleBitmap.getWidth() * CAMERA_HEIGHT / scaleBitmap.getHeight();
                    scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, bitmapwidth, CAMERA_HEIGHT, true);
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
