/*
 * Runs UtilNotification's two ad routes under Robolectric. setUp stores two ad packages under
 * "SDF_NOTI_ADS_APP" and one under "SDF_NOTI_ADS_APP_ACTIVITY". The tests then vary which packages
 * the shadow package manager reports as installed and check the outcome. The expected outcomes are
 * a notification when a package is missing, and a recorded click with a scheduled alarm when both
 * are present. A third test expects an alert inside the activity whose click sends a broadcast and
 * removes the alert.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonix.libhopebasepro.utilmethor.SharedPreferMng;
import com.jalvonix.libhopebasepro.utilmethor.UtilNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * UtilNotification's ad paths, running on the stand-in of the maker's ad library.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * Titles a posted notification may carry: either package from the stored list.
     */
    private static final List<String> ADS = Arrays.asList("com.example.alpha", "com.example.beta");
    private Context context;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        context = TestSupport.app();
        // The notification list is comma-separated; the activity list holds only alpha.
        SharedPreferMng.getSharedPre(context).putStringMngService("SDF_NOTI_ADS_APP", "com.example.alpha,com.example.beta");
        SharedPreferMng.getSharedPre(context).putStringMngService("SDF_NOTI_ADS_APP_ACTIVITY", "com.example.alpha");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering a PackageInfo with the shadow package manager is what makes the package
        // count as installed for the code under test.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void notInstalledAppIsAdvertisedInANotification() {
        new UtilNotification(context).showNotiadsApps(context);
        TestSupport.idle();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected even though both packages are missing, and no alarm
        // on this route.
        assertEquals(1, posted.size());
        assertTrue(ADS.contains(posted.get(0).extras.getString(Notification.EXTRA_TITLE)));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void installedAppIsRecordedAndTheAlarmSetInstead() {
        // With every listed package installed, no notification is expected.
        install("com.example.alpha");
        install("com.example.beta");
        new UtilNotification(context).showNotiadsApps(context);
        TestSupport.idle();
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        String clicked = SharedPreferMng.getSharedPre(context).getStringMngService("SDF_CLICK_APPS", "");
        // clicked doubles as the failure message, so a failing run shows what was stored; either
        // package may be the one recorded.
        assertTrue(clicked, clicked.contains("com.example.alpha") || clicked.contains("com.example.beta"));
        assertNotNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void alertOverTheActivitySendsItsClick() {
        MainAct main = Robolectric.setupActivity(MainAct.class);
        new UtilNotification(context).showNotiadsActivityApps(main);
        TestSupport.idle();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The alert is expected to be the newest child of the decor view, placed on top of the
        // activity's content.
        View alert = decor.getChildAt(decor.getChildCount() - 1);
        assertNotNull(findText(alert, "com.example.alpha"));

        alert.performClick();
        // The last broadcast is taken because the click's broadcast is the most recent one sent.
        Intent sent = shadowOf(TestSupport.app()).getBroadcastIntents().get(shadowOf(TestSupport.app()).getBroadcastIntents().size() - 1);
        assertEquals("ACTION_PACKETNAME", sent.getAction());
        assertEquals("com.example.alpha", sent.getStringExtra("KEY_PACKETNAME"));
        // The default of -1 makes a missing extra fail the check instead of passing as some stored
        // value.
        assertEquals(1, sent.getIntExtra("KEY_CHECK_SHOW_NOTI_APPS", -1));
        // A null parent shows that the click also took the alert off the screen.
        assertNull(alert.getParent());
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, or null if none
     * does; contentEquals accepts any CharSequence, so styled text matches too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
