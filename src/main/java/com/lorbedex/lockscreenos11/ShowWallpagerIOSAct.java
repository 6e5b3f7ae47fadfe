/*
 * Shows one wallpaper from UtilityUser.getWallpapers() and reports the choice to the caller.
 * onCreate reads the path at once and decodes the image with GetLockScreenFromAssetTask in the
 * background. Set can therefore store the path even before the picture appears.
 */
package com.lorbedex.lockscreenos11;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.lorbedex.lockscreenos11.util.UtilityUser;

/**
 * Shows the large wallpaper at the grid's "position". Set stores its asset path as "imageid" and
 * returns 10; Back returns 11 and stores nothing.
 */
public class ShowWallpagerIOSAct extends Activity implements View.OnClickListener {
    private ImageView imgShowWallpager;
    private View btnSetWallpager, btnBackWallpager;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_wallpager_ios);
        imgShowWallpager = (ImageView) findViewById(R.id.img_show_wallpager);
        btnSetWallpager = findViewById(R.id.btn_set_wallpager);
        btnBackWallpager = findViewById(R.id.btn_back_wallpager);
        btnSetWallpager.setOnClickListener(this);
        btnBackWallpager.setOnClickListener(this);

        // A missing "position" extra selects the first wallpaper.
        mPath = UtilityUser.getWallpapers().get(getIntent().getIntExtra("position", 0));
        new GetLockScreenFromAssetTask(this, new GetLockScreenFromAssetTask.CommunicatorLoadPhoto() {
            @Override
            public void onPostExecute(Bitmap result) {
                imgShowWallpager.setImageBitmap(result);
            }
        }).execute(mPath);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSetWallpager) {
            SharedPreferencesUtil.saveSharedPreferences(this, "imageid", mPath);
            // The incoming intent is returned as the result data, so the caller gets its own
            // "position" extra back.
            setResult(10, getIntent());
        } else {
            // Any click that is not Set counts as Back. Leaving with the system Back key sets no
            // result, so the caller then sees the default RESULT_CANCELED rather than 11.
            setResult(11, getIntent());
        }
        finish();
    }
}
