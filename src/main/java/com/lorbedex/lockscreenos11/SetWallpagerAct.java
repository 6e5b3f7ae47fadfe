/*
 * Shows the wallpaper thumbnails from UtilityUser.getThumbs in a grid and opens
 * ShowWallpagerIOSAct for the tapped position with request code 10. When that screen returns,
 * result 10 passes the stored "imageid" preference to UtilityUser.onRunning before closing. Result
 * 11 just closes, and any other code keeps the grid open.
 */
package com.lorbedex.lockscreenos11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;
import com.lorbedex.lockscreenos11.util.UtilityUser;

public class SetWallpagerAct extends Activity {

    private GridView grListWallpager;
    private SetWallpagerIOSAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wallpager);
        getUIView();
    }

    private void getUIView() {
        grListWallpager = (GridView) findViewById(R.id.gr_listWallpager);
        adapter = new SetWallpagerIOSAdapter(this, UtilityUser.getThumbs());
        grListWallpager.setAdapter(adapter);
        grListWallpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is the only key passed on, since the adapter's items carry no
                // id.
                Intent intent = new Intent(SetWallpagerAct.this, ShowWallpagerIOSAct.class);
                intent.putExtra("position", position);
                startActivityForResult(intent, 10);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preference is read only now, after the child screen has finished.
        if (resultCode == 10) {
            UtilityUser.onRunning(getApplication(), SharedPreferencesUtil.getSharedPreferences(this, "imageid"));
            finish();
        } else if (resultCode == 11) {
            finish();
        }
    }
}
