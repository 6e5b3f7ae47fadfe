/*
 * Robolectric tests of the notification grid on the lock screen. setUp installs a package with the
 * same name as the package the notifications come from and posts two of them into the shadow
 * listener's active list: Anna at time 1000 and Ben at 2000. Each test starts the lock service,
 * idles, and reads rows from gridViewNotification. Later changes are sent by calling NLService's
 * posted and removed callbacks directly, as the system would, and each is followed by idle so the
 * grid's update has run.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's notifications on the lock screen: NLService's list in the grids, a tap that opens
 * one, and the trash that clears one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private NLService listener;
    private Context context;
    private StatusBarNotification anna, ben;

    @Before
    public void setUp() {
        listener = TestSupport.freshProcess();
        context = TestSupport.app();
        // No PIN is stored, so the lock screen is built without a passcode.
        TestSupport.save("SetPasscode", "No");
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(context.getPackageManager()).installPackage(chat);
        anna = post(1, "Anna", "Lunch at noon?", 1000);
        ben = post(2, "Ben", "Call me back", 2000);
    }

    private StatusBarNotification post(int id, String title, String text, long postTime) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("chat://" + title));
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The arguments are package, op package, id, tag null, uid, pid 0, the notification, user,
        // no override group key and postTime. Rows are ordered by postTime.
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat",
                id, null, Process.myUid(), 0, notification, Process.myUserHandle(), null, postTime);
        shadowOf(listener).addActiveNotification(posted);
        return posted;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The grid idles before it is read, so work posted while the service started has run.
     */
    private GridView grid(GeneralLockScreenIOSService service) {
        TestSupport.idle();
        return TestSupport.lockView(service).findViewById(R.id.gridViewNotification);
    }

    @Test
    public void lockScreenShowsTheListNewestFirst() {
        GridView grid = grid(TestSupport.startLockScreen());
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: Ben, posted at 2000, is row 0, ahead of Anna at 1000.
        assertEquals("Ben", text(grid.getChildAt(0), R.id.Itemname));
        assertEquals("Call me back", text(grid.getChildAt(0), R.id.text_content));
        assertEquals("Anna", text(grid.getChildAt(1), R.id.Itemname));
    }

    @Test
    public void tapOpensTheNotificationAndUnlocks() {
        GeneralLockScreenIOSService service = TestSupport.startLockScreen();
        grid(service).getChildAt(0).findViewById(R.id.lnl_inforNoti).performClick();
        TestSupport.idle();
        assertEquals("chat://Ben", shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, TestSupport.lockView(service).getVisibility());
    }

    @Test
    public void twoClearsInARowLeaveOneRowAndCancelBoth() {
        // Cara is posted at 3000, so the rows run Cara, Ben, Anna.
        StatusBarNotification cara = post(3, "Cara", "See you", 3000);
        GridView grid = grid(TestSupport.startLockScreen());
        // On Android the new list is made in the background, after the host's note has arrived.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is now queued rather than run at once, so no rebuilt list arrives until
        // the loop below runs the queue.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        grid.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        TestSupport.idle();
        listener.onNotificationRemoved(cara);
        TestSupport.idle();
        // Row 0 is clicked a second time before any rebuild has run. The final state shows this
        // click cleared Ben.
        grid.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        TestSupport.idle();
        listener.onNotificationRemoved(ben);
        // Each queued task runs in order and is followed by idle, so its result is delivered on
        // the main thread before the next task starts.
        while (!background.isEmpty()) {
            background.remove(0).run();
            TestSupport.idle();
        }
        // Three rows less two clears leaves one, and only Anna is still active.
        assertEquals(1, grid.getAdapter().getCount());
        StatusBarNotification[] left = listener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("Anna", left[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theLastNotificationsGoneFromThePhoneLeaveTheLock() {
        GridView grid = grid(TestSupport.startLockScreen());
        listener.cancelAllNotifications();
        // Only Ben's removal is reported, yet the grid empties. Its count follows the emptied
        // active list rather than dropping just the one row.
        listener.onNotificationRemoved(ben);
        TestSupport.idle();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aNotificationPostedLaterReachesTheBuiltLock() {
        GridView grid = grid(TestSupport.startLockScreen());
        listener.onNotificationPosted(post(3, "Cara", "See you", 3000));
        TestSupport.idle();
        // Cara at 3000 is the newest, so she is added at the top as the third row.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Cara", text(grid.getChildAt(0), R.id.Itemname));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnEntry() {
        // Cara's note is drawn from its own view, and Anna's icon is missing from her app.
        post(3, "Cara", null, 3000).getNotification().contentView =
                new RemoteViews(context.getPackageName(), R.layout.act_lock_screen);
        anna.getNotification().icon = 0;
        GridView grid = grid(TestSupport.startLockScreen());
        // Row 1 is Ben, in the order Cara at 3000, Ben at 2000 and Anna at 1000, so Ben's trash is
        // clicked.
        grid.getChildAt(1).findViewById(R.id.tv_trash).performClick();
        TestSupport.idle();
        // Cara's row is bound again, and Anna's entry takes Ben's old row.
        assertEquals(1, ((ViewGroup) grid.getChildAt(0).findViewById(R.id.container)).getChildCount());
        // Anna's icon is 0, so her row shows no drawable. Ben's old icon is not left in the reused
        // row.
        assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void trashRemovesTheRowAndClearsTheNotification() {
        GridView grid = grid(TestSupport.startLockScreen());
        // Row 0 is Ben, the newest, so clearing it leaves Anna.
        grid.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        TestSupport.idle();
        assertEquals(1, grid.getAdapter().getCount());
        StatusBarNotification[] left = listener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("Anna", left[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
