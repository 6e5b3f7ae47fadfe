/*
 * Robolectric tests of the lock screen's music page. Each test first calls
 * TestSupport.freshProcess, which clears static state and binds NLService, and then starts the
 * lock screen service, so IOSMusicPage1Layout.getInstance returns the page it built. One test
 * hands NLService's session manager a player whose binder records media keys, pushes metadata and
 * playback state through the shadow controller, and reads the page's texts and the keys its play
 * button sends. The other follows an artwork tap through ControllerOrStartSystemAct to the music
 * player intent. Each change is followed by TestSupport.idle, so work posted to the main looper
 * runs before the assertions.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.layoutlock.IOSMusicPage1Layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The control centre's music page, bound to NLService and its remote controller.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
    private Context context;
    private NLService listener;
    private IOSMusicPage1Layout page;

    /**
     * freshProcess has to run before startLockScreen, so the page is built from cleared statics
     * and the bound NLService; the assertion catches a start that built no page.
     */
    @Before
    public void setUp() {
        listener = TestSupport.freshProcess();
        context = TestSupport.app();
        TestSupport.startLockScreen();
        page = IOSMusicPage1Layout.getInstance();
        assertNotNull(page);
    }

    /**
     * The session of a music player that handles transport controls and records the media keys
     * it is sent; Robolectric's own sessions answer every call with nothing.
     */
    private static Object playerSession(List<Integer> keys) throws ClassNotFoundException {
        // The interface is hidden from the public SDK, so it is looked up by name and implemented
        // with a dynamic Proxy.
        Class<?> type = Class.forName("android.media.session.ISessionController");
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("sendMediaButton")) {
                // The key event is read from the last argument rather than a fixed index, so the
                // lookup does not depend on what comes before it in the call.
                keys.add(((KeyEvent) args[args.length - 1]).getKeyCode());
                return true;
            }
            if (method.getName().equals("getFlags")) {
                // The flag is boxed as a long to match the method's return type, and it marks the
                // session as one that takes transport keys.
                return (long) MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
            }
            // Boolean methods get FALSE, because a proxy that returns null for a primitive return
            // type throws on unboxing; every other method gets null.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Test
    public void showsWhatThePlayerPlaysAndSendsItsKeys() throws ClassNotFoundException {
        List<Integer> keys = new ArrayList<>();
        // A real MediaSession supplies the controller object, and its binder is then replaced so
        // that keys sent through the controller land in the list.
        MediaController player = new MediaSession(context, "player").getController();
        ReflectionHelpers.setField(player, "mSessionBinder", playerSession(keys));
        // The player's session becomes active where NLService's remote controller listens.
        shadowOf((MediaSessionManager) listener.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        TestSupport.idle();

        // The shadow calls the controller's registered callbacks directly, as a player would when
        // it announces a new track.
        shadowOf(player).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Moon")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Ella")
                .build());
        TestSupport.idle();
        assertEquals("Blue Moon", ((TextView) page.findViewById(R.id.txt_music_title)).getText().toString());
        assertEquals("Ella", ((TextView) page.findViewById(R.id.txt_music_artist)).getText().toString());

        page.findViewById(R.id.btn_music_play).performClick();
        // No playback state has been reported yet, so the play button sends PLAY, and it is the
        // first key recorded.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, (int) keys.get(0));

        // STATE_PLAYING at position 0 and speed 1 is reported, and the same button then sends
        // PAUSE. The last key is checked, so any key sent earlier has no effect on the result.
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        TestSupport.idle();
        page.findViewById(R.id.btn_music_play).performClick();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, (int) keys.get(keys.size() - 1));
    }

    @Test
    public void artworkOpensTheMusicPlayer() {
        page.mArtwork.performClick();
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals("music", intent.getStringExtra("key_start"));
        // Setting up the launcher activity from the recorded intent is the step that starts the
        // player.
        ControllerOrStartSystemAct launcher = Robolectric.buildActivity(ControllerOrStartSystemAct.class, intent).setup().get();
        // Started once, for its result, in the launcher's task: the lock comes back when it returns.
        Intent player = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.MUSIC_PLAYER", player.getAction());
        // Masking the flags with FLAG_ACTIVITY_NEW_TASK gives 0 when the player is started without
        // a new task.
        assertEquals(0, player.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first call consumes the player's start, and the null that follows shows that no
        // second activity was started.
        shadowOf(launcher).getNextStartedActivity();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
