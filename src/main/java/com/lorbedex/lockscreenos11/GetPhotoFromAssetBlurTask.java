/*
 * Decodes an asset image in the background behind a transparent progress dialog and delivers the
 * result to a callback. It mirrors the lock-screen asset task: the screen size is read at
 * construction, onPreExecute builds and shows the dialog, and doInBackground decodes the asset and
 * fits it to the screen through UtilityUser.fitInsideScreen. Unlike that task, this one does not
 * check the decode result for null before fitting it. It also dismisses the dialog only while the
 * dialog still has a window.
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
import android.view.Window;
import android.view.WindowManager;

import com.lorbedex.lockscreenos11.util.UtilityUser;

import java.io.IOException;
import java.io.InputStream;

public class GetPhotoFromAssetBlurTask extends AsyncTask<String, Void, Bitmap> {
    private Context mContext;
    private CommunicatorLoadPhoto communicator;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Dialog dialog;

    public GetPhotoFromAssetBlurTask(Context mContext, CommunicatorLoadPhoto communicator) {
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
        // Only the first parameter is used. It is read outside the try, so calling execute with no
        // arguments throws here.
        String input = params[0];
        try {
            scaleBitmap = getBitmapAsset(mContext, input);
            // If this call throws, the catches below return scaleBitmap, which is whatever
            // getBitmapAsset produced and possibly null.
            scaleBitmap = UtilityUser.fitInsideScreen(scaleBitmap, screenWidth, screenHeight);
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
            communicator.onPostExecute(result);
            // The dialog is dismissed only while it still has a window, and only after the
            // callback has returned without throwing.
            if (dialog.getWindow() != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    public interface CommunicatorLoadPhoto {
        void onPostExecute(Bitmap result);
    }

    /**
     * Returns the asset decoded at full size. It returns null on IOException or when decodeStream
     * cannot decode the data.
     */
    public Bitmap getBitmapAsset(Context mContext, String path) {
        AssetManager am = mContext.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Values of 1 or less mean no downsampling, so a large asset is decoded at its full
            // pixel size.
            options.inSampleSize = 0;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException ex) {
            bitmap = null;
        }
        return bitmap;

    }

}
