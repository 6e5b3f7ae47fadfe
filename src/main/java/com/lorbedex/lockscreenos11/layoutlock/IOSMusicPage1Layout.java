/*
 * getUIFromXML inflates the page without attaching it, and openLayout then adds it to the stored
 * parent and starts an asynchronous bind to NLService. closeLayout undoes both steps. Until
 * onServiceConnected runs, the transport buttons do nothing. The title, artist, artwork and play
 * label change only through the RemoteController.OnClientUpdateListener callbacks this page
 * registers with the service.
 */
package com.lorbedex.lockscreenos11.layoutlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.ControllerOrStartSystemAct;
import com.lorbedex.lockscreenos11.NLService;
import com.lorbedex.lockscreenos11.R;
import com.lorbedex.lockscreenos11.customview.ViewBlurLockScreen;

/**
 * Music page of the control centre. While open it is bound to NLService, listens to its remote
 * controller for what is playing and sends the media keys through it. Like ControllerPage0Layout,
 * the static fields hold the most recently inflated instance, its context and its parent.
 */
public class IOSMusicPage1Layout extends RelativeLayout implements View.OnClickListener, RemoteController.OnClientUpdateListener {

    public static IOSMusicPage1Layout layout;
    public static ViewGroup mViewGroup;
    public static Context mContext;
    public ImageView mArtwork;
    public ViewBlurLockScreen blurring_view_control_music;
    private TextView txtTitle, txtArtist;
    private Button btnPrevious, btnPlay, btnNext;
    private NLService mService;
    /**
     * Set only from playback state updates and false until the first one arrives, so the first
     * press of the play button sends play.
     */
    private boolean isPlaying;

    public IOSMusicPage1Layout(Context context) {
        super(context);
    }

    public IOSMusicPage1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOSMusicPage1Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static IOSMusicPage1Layout getUIFromXML(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        layout = (IOSMusicPage1Layout) LayoutInflater.from(context).inflate(
                R.layout.control_music_page1, viewGroup, false);
        return layout;
    }

    /**
     * Returns null until getUIFromXML has run once.
     */
    public static IOSMusicPage1Layout getInstance() {
        return layout;
    }

    public void openLayout() {
        // Must run only once per page: a view that already has a parent cannot be added again.
        mViewGroup.addView(this);
        Intent intent = new Intent(mContext, NLService.class);
        // The binder returned for this intent must be an NLService.RCBinder, since
        // onServiceConnected casts it.
        intent.setAction("com.lorbedex.lockscreenos11.BIND_RC_CONTROL_SERVICE");
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void closeLayout() {
        // The listener is removed first so that no update reaches the page after it leaves the
        // screen. mService is null if the connection never completed, and then only the unbind
        // runs.
        if (mService != null) {
            mService.setClientUpdateListener(null);
            mService = null;
        }
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // closeLayout is valid only after openLayout.
        mContext.unbindService(mConnection);
        mViewGroup.removeView(this);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((NLService.RCBinder) service).getService();
            mService.setClientUpdateListener(IOSMusicPage1Layout.this);
            try {
                mService.setRemoteControllerIsEnabled();
            } catch (RuntimeException e) {
                // Android versions without IRemoteControlDisplay fail after registering the
                // controller; the controller still works.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped, so transport clicks do nothing until the service
            // connects again.
            mService = null;
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mArtwork = (ImageView) findViewById(R.id.img_music_artwork);
        blurring_view_control_music = (ViewBlurLockScreen) findViewById(R.id.blurring_view_control_music);
        txtTitle = (TextView) findViewById(R.id.txt_music_title);
        txtArtist = (TextView) findViewById(R.id.txt_music_artist);
        btnPrevious = (Button) findViewById(R.id.btn_music_previous);
        btnPlay = (Button) findViewById(R.id.btn_music_play);
        btnNext = (Button) findViewById(R.id.btn_music_next);
        mArtwork.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mArtwork) {
            // An activity instance that is already running is reused; otherwise one is started
            // with "key_start" set to "music".
            if (ControllerOrStartSystemAct.getInstance() != null) {
                ControllerOrStartSystemAct.getInstance().buildMusicPlayer();
            } else {
                Intent intent = new Intent(mContext, ControllerOrStartSystemAct.class);
                // Starting an activity from a context that is not an activity requires the
                // new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start", "music");
                mContext.startActivity(intent);
            }
        } else if (mService != null) {
            // Any other registered view is the play button, which acts on isPlaying: pause while
            // playing, play otherwise.
            if (v == btnPrevious) {
                mService.sendPreviousKey();
            } else if (v == btnNext) {
                mService.sendNextKey();
            } else if (isPlaying) {
                mService.sendPauseKey();
            } else {
                mService.sendPlayKey();
            }
        }
    }

    @Override
    public void onClientChange(boolean clearing) {
        // Only the clearing case is handled. The texts reset and the state is forced to stopped,
        // which makes isPlaying false and the label Play. A change that is not clearing keeps the
        // old texts.
        if (clearing) {
            txtTitle.setText("Not playing");
            txtArtist.setText("");
            onClientPlaybackStateUpdate(RemoteControlClient.PLAYSTATE_STOPPED);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        // A missing title or artist shows as empty text.
        txtTitle.setText(metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, ""));
        txtArtist.setText(metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, ""));
        Bitmap artwork = metadataEditor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);
        // Without new artwork the previous image stays, even for a different track.
        if (artwork != null) {
            mArtwork.setImageBitmap(artwork);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        // Only PLAYSTATE_PLAYING counts as playing; paused, buffering and every other state show
        // Play.
        isPlaying = state == RemoteControlClient.PLAYSTATE_PLAYING;
        btnPlay.setText(isPlaying ? "Pause" : "Play");
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        // Time, position and speed are ignored; only the state is used.
        onClientPlaybackStateUpdate(state);
    }

    /**
     * Transport flags are ignored, so nothing here disables a button the player does not support.
     */
    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }
}
