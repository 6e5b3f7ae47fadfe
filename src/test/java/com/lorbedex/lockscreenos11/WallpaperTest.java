/*
 * Drives the lock-wallpaper choices from the main screen through Robolectric: setUp clicks the
 * wallpaper row, which leaves a dialog whose entries either start the built-in grid or ask the
 * system for a gallery picture. openGrid and tap follow the started intents by hand, building each
 * next activity from the intent the one before it queued. Results are handed back to the starting
 * activity with receiveResult. The tests then check what TestSupport reads back under "imageid"
 * and "ImagePath", and the pixel width of the bitmaps shown in the grid, the full view, the lock
 * screen and the PIN screen.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The wallpaper row: the built-in grid, one wallpaper shown and set, and a picture from the
 * gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The main activity, rebuilt for each test; the dialog it opened in setUp is what the tests
     * reach through ShadowDialog.getLatestDialog.
     */
    private MainAct main;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        main = Robolectric.setupActivity(MainAct.class);
        // Clicking the row opens the dialog that openGrid and the gallery tests take from
        // ShadowDialog.getLatestDialog, so every test starts with it showing.
        main.findViewById(R.id.rlt_LockWallpaper).performClick();
    }

    private SetWallpagerAct openGrid() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_wallpager).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetWallpagerAct.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window so the GridView lays out its children; without that,
        // getChildAt in tap and in the thumbnail test would find no child view.
        return Robolectric.buildActivity(SetWallpagerAct.class, intent).setup().visible().get();
    }

    private static ShowWallpagerIOSAct tap(SetWallpagerAct grid, int position) {
        GridView view = grid.findViewById(R.id.gr_listWallpager);
        // The item's id is passed as the position too, and the grid is expected to forward that
        // position unchanged as the "position" extra checked below.
        view.performItemClick(view.getChildAt(position), position, position);
        // peek rather than get leaves the intent queued, so the tests can later take it with
        // getNextStartedActivity and pass it to receiveResult as the request being answered.
        Intent intent = shadowOf(grid).peekNextStartedActivity();
        assertEquals(position, intent.getIntExtra("position", -1));
        ShowWallpagerIOSAct show = Robolectric.buildActivity(ShowWallpagerIOSAct.class, intent).setup().get();
        TestSupport.idle();
        return show;
    }

    @Test
    public void gridShowsTheTwentyThumbnails() throws InterruptedException {
        GridView grid = openGrid().findViewById(R.id.gr_listWallpager);
        assertEquals(20, grid.getAdapter().getCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.img_wallpaper);
        // Universal Image Loader decodes the thumbnail on its own threads.
        for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
            // Waits at most 500 rounds of 10 ms, about five seconds; if the drawable is still null
            // after that, getBitmap below throws and the test fails.
            Thread.sleep(10);
            TestSupport.idle();
        }
        assertEquals(45, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void settingAWallpaperStoresItsPathAndClosesTheGrid() {
        SetWallpagerAct grid = openGrid();
        // Position 4 is the fifth cell, and it is saved below as wallpager_05.png, so grid
        // positions count from zero while the file numbers start at 01.
        ShowWallpagerIOSAct show = tap(grid, 4);
        ImageView picture = show.findViewById(R.id.img_show_wallpager);
        assertEquals(90, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        show.findViewById(R.id.btn_set_wallpager).performClick();
        // Result code 10 answers a set and 11 a back press; these are the same codes handed to the
        // grid with receiveResult.
        assertEquals(10, shadowOf(show).getResultCode());
        assertEquals("large_background/wallpager_05.png", TestSupport.saved("imageid"));
        // Delivers the result to the grid as onActivityResult would get it; the grid closes itself
        // on 10 here and on 11 in goingBackStoresNothing.
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivity(), 10, null);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void goingBackStoresNothing() {
        SetWallpagerAct grid = openGrid();
        ShowWallpagerIOSAct show = tap(grid, 2);
        show.findViewById(R.id.btn_back_wallpager).performClick();
        assertEquals(11, shadowOf(show).getResultCode());
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivity(), 11, null);
        // After the back press "imageid" still reads "0", so choosing nothing leaves no path
        // behind.
        assertEquals("0", TestSupport.saved("imageid"));
        assertTrue(grid.isFinishing());
    }

    @Test
    public void galleryPictureIsStoredAsThePath() {
        // A built-in choice is stored first so the test can see the gallery pick replace it with
        // "0".
        TestSupport.save("imageid", "large_background/wallpager_01.png");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wallpager_from_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Pictures/beach.png")));
        assertEquals("/sdcard/Pictures/beach.png", TestSupport.saved("ImagePath"));
        assertEquals("0", TestSupport.saved("imageid"));
    }

    /** A document provider: its rows name a picture but hold no file path. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only a _display_name column exists, so any other column the app asks this cursor for
            // is absent.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {"beach.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryPictureFromADocumentProviderIsStoredByItsUriPath() {
        // Registers Documents under the media documents authority, so content queries for the URI
        // used below reach it.
        Robolectric.setupContentProvider(Documents.class, "com.android.providers.media.documents");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wallpager_from_gallery).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
        // With no path column to read, the stored value is the URI's decoded path:
        // /document/image%3A12 becomes /document/image:12.
        assertEquals("/document/image:12", TestSupport.saved("ImagePath"));
    }

    @Test
    public void pictureWiderThanANarrowScreenIsFittedToItsWidth() throws Exception {
        // At Robolectric's default density a 60dp-wide screen is 60 pixels wide, so the 90-pixel
        // wallpaper at position 4 is scaled down to 60.
        RuntimeEnvironment.setQualifiers("w60dp-h200dp");
        ImageView picture = tap(openGrid(), 4).findViewById(R.id.img_show_wallpager);
        assertEquals(60, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // The same asset is copied into app storage and stored as "ImagePath", so the lock screen
        // loads it as a gallery picture and must fit it to the 60-pixel width as well.
        File photo = new File(main.getFilesDir(), "beach.png");
        try (InputStream in = main.getAssets().open("large_background/wallpager_05.png")) {
            Files.copy(in, photo.toPath());
        }
        TestSupport.save("ImagePath", photo.getPath());
        ImageView lockBackground = TestSupport.lockView(TestSupport.startLockScreen())
                .findViewById(R.id.giv_lockscreen_blurbackground);
        assertEquals(60, ((BitmapDrawable) lockBackground.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void chosenWallpaperIsTheLockScreenAndPinBackground() {
        // A built-in asset path is enough for the lock screen; on the default screen it keeps its
        // full 90-pixel width.
        TestSupport.save("imageid", "large_background/wallpager_05.png");
        ImageView lockBackground = TestSupport.lockView(TestSupport.startLockScreen())
                .findViewById(R.id.giv_lockscreen_blurbackground);
        assertEquals(90, ((BitmapDrawable) lockBackground.getDrawable()).getBitmap().getWidth());

        // The PIN screen is expected to draw the chosen wallpaper as the background of this view
        // once pending work has run.
        CheckPassAct check = Robolectric.setupActivity(CheckPassAct.class);
        TestSupport.idle();
        assertNotNull(check.findViewById(R.id.img_activity_setcpasscode_background).getBackground());
    }
}
