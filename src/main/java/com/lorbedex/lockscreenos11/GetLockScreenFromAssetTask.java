/*
 * Decodes one image from the app's assets off the main thread and hands the bitmap to a callback
 * supplied by the caller, while a title-less progress dialog with a transparent background is
 * shown. The constructor reads the screen size once from the context's display metrics.
 * doInBackground loads the asset through getBitmapAsset and passes a non-null result to
 * UtilityUser.fitInsideScreen with that size. onPreExecute creates the dialog that onPostExecute
 * later dismisses, so the task has to run through execute for both callbacks to fire.
 */
package com.lorbedex.lockscreenos11;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lorbedex.lockscreenos11.util.UtilityUser;

import java.io.IOException;
import java.io.InputStream;

public class GetLockScreenFromAssetTask extends AsyncTask<String, Void, Bitmap> {
    private Context mContext;
    private GetLockScreenFromAssetTask.CommunicatorLoadPhoto communicator;
    /**
     * Screen size in pixels, taken when the task is built; a rotation after construction is not
     * seen by this task.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Dialog dialog;

    public GetLockScreenFromAssetTask(Context mContext, GetLockScreenFromAssetTask.CommunicatorLoadPhoto communicator) {
        this.mContext = mContext;
        this.communicator = communicator;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    protected void onPreExecute() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_wheelios_layout);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap scaleBitmap = null;
        // Precondition: execute needs at least one asset path. The index is read before the try,
        // so an empty argument array throws out of doInBackground instead of returning null.
        String input = params[0];
        try {
            scaleBitmap = getBitmapAsset(mContext, input);
            if (scaleBitmap != null) {
                // Only images larger than the screen on some side are scaled, and the aspect ratio
                // is kept. An image wider in shape than the screen is fitted to its width, any
                // other to its height, so it fits on both sides. On a 1080x1920 screen, a 3000x2000
                // asset becomes 1080x(2000*1080/3000) = 1080x720.
                scaleBitmap = UtilityUser.fitInsideScreen(scaleBitmap, screenWidth, screenHeight);
            }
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
            // The callback receives null when the asset could not be opened or decoded. It runs
            // before dismiss, so an exception from the callback skips dismiss and goes to the
            // catch below.
            communicator.onPostExecute(result);
            dialog.dismiss();
            Log.d("thunt", "onPostExecute: " + dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    public interface CommunicatorLoadPhoto {
        void onPostExecute(Bitmap result);
    }

    /**
     * Opens the path relative to the assets folder and decodes it without downsampling. It returns
     * null when opening or reading throws IOException, and decodeStream itself returns null for
     * data it cannot decode.
     */
    public Bitmap getBitmapAsset(Context mContext, String path) {
        AssetManager am = mContext.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory treats any inSampleSize of 1 or less as 1, so the image is decoded at
            // full resolution.
            options.inSampleSize = 0;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException ex) {
            bitmap = null;
        }
        return bitmap;

    }
}
