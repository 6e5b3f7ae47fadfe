/*
 * Loads an image file from a file-system path in the background and gives the bitmap to a
 * callback, with no progress UI. doInBackground decodes the file in RGB_565, then passes it with
 * the same path to UtilityUser.adjustImageOrient, and then to UtilityUser.fitInsideScreen with the
 * screen size read at construction. If any of these steps throws, the task returns whatever
 * scaleBitmap holds at that point: null if the decode failed, or the last successful intermediate
 * bitmap otherwise.
 */
package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.lorbedex.lockscreenos11.util.UtilityUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetLockScreenStringPathTask extends AsyncTask<String, Void, Bitmap> {
    private Context mContext;
    private CommunicatorLoadPhotos communicator;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public GetLockScreenStringPathTask(Context mContext, CommunicatorLoadPhotos communicator) {
        this.mContext = mContext;
        this.communicator = communicator;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap scaleBitmap = null;
        // The path is read twice: here for adjustImageOrient, and again as path for opening the
        // stream.
        String image_path = params[0];
        try {
            String path = params[0];
            InputStream filecontent = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four and has no alpha channel. This
            // halves the memory used by large photos.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            scaleBitmap = BitmapFactory.decodeStream(filecontent, null, options);
            filecontent.close();
            scaleBitmap = UtilityUser.adjustImageOrient(scaleBitmap, image_path);
            scaleBitmap = UtilityUser.fitInsideScreen(scaleBitmap, screenWidth, screenHeight);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaleBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        try {
            // onPostExecute runs on the main thread. The result may be null, and an exception
            // thrown by the callback is caught and logged.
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
