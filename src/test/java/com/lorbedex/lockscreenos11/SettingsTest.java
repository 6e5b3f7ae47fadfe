/*
 * Robolectric tests of the MainAct settings rows. setUp builds MainAct as the launcher does and
 * then clears the services it started, so each test sees only the services its own clicks start.
 * The click helper idles after each click. Results are read from stored preferences, from
 * Robolectric's records of started and stopped services, started activities and sent broadcasts,
 * from the latest dialog and from the shadow vibrator.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.service.IOSLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings rows of MainAct, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainAct main;
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        main = Robolectric.setupActivity(MainAct.class);
        app = shadowOf(TestSupport.app());
        // Drops the services started during setup, so the first recorded start belongs to the
        // test.
        app.clearStartedServices();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void enableRowStartsAndThenStopsTheLockService() {
        click(R.id.rlt_Enable_Screen);
        assertEquals("Yes", TestSupport.saved("Start"));
        // ISLOCK is kept in the separate SAVE preferences file, next to the Start key.
        assertTrue(main.getSharedPreferences("SAVE", Context.MODE_PRIVATE).getBoolean("ISLOCK", false));
        assertEquals(IOSLockScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Each call consumes one recorded stop and returns null once none remain, so only the stop
        // made by the next click is left.
        while (app.getNextStoppedService() != null) {
            // the stop that onResume made while the lock was off
        }
        click(R.id.rlt_Enable_Screen);
        assertEquals("No", TestSupport.saved("Start"));
        assertFalse(main.getSharedPreferences("SAVE", Context.MODE_PRIVATE).getBoolean("ISLOCK", true));
        assertEquals(IOSLockScreenService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchRowsStoreSoundVibrationAndCamera() {
        click(R.id.rlt_LockSound);
        click(R.id.rlt_Vibration);
        click(R.id.rlt_Camera);
        assertEquals("Yes", TestSupport.saved("Screen_Sound"));
        assertEquals("Yes", TestSupport.saved("Vibrate"));
        // The shadow vibrator keeps the last duration asked for, and 500 ms was requested.
        assertEquals(500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The camera switch starts on, so a click turns it off.
        assertEquals("No", TestSupport.saved("Camera"));
    }

    @Test
    public void delayDialogStoresTheTimeAndShowsItsLabel() {
        click(R.id.rlt_timeLock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rdo_1m).performClick();
        // The 1m choice stores 60000 ms as a string, shows the 1m label on the row and dismisses
        // the dialog.
        assertEquals("60000", TestSupport.saved("TimeLock"));
        assertEquals("1m", ((TextView) main.findViewById(R.id.tv_timeLock)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clockFormatRowTicksTwelveHoursAsTheLockThenStoresTwentyFour() {
        click(R.id.rlt_DateFormat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with 12 hours ticked. Choosing 24 hours stores TimeFormat as No.
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rdo_12h)).isChecked());
        dialog.findViewById(R.id.rdo_24h).performClick();
        assertEquals("No", TestSupport.saved("TimeFormat"));
    }

    @Test
    public void unlockTextDialogStoresTheTrimmedText() {
        click(R.id.rlt_SetTextSlide);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("> Slide to unlock", ((EditText) dialog.findViewById(R.id.edt_inputtext)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_inputtext)).setText("  Hello there ");
        dialog.findViewById(R.id.tv_Done).performClick();
        assertEquals("Hello there", TestSupport.saved("name"));
    }

    @Test
    public void shareRowOffersTheStoreLink() {
        click(R.id.rlt_ShareApp);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text is the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("market://details?id=com.lorbedex.lockscreenos11", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksForARatingUntilOneWasGiven() {
        click(R.id.rlt_RateApp);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the store page for the app. Once a rating has been given, back
        // finishes the screen instead of asking again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("market://details?id=com.lorbedex.lockscreenos11",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void previewStartsTheLockScreenAndAsksForTheNotifications() {
        click(R.id.rlt_preview);
        Intent started = app.getNextStartedService();
        assertEquals(GeneralLockScreenIOSService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the service start, so the service is built here from the
        // recorded intent.
        GeneralLockScreenIOSService lockScreen = Robolectric.buildService(GeneralLockScreenIOSService.class, started).create().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, TestSupport.lockView(lockScreen).getVisibility());
        boolean asked = false;
        // Scans every sent broadcast for the list request, which is the action together with
        // key_notification_data set to type_i_get_list. The |= keeps asked true once any broadcast
        // matches.
        for (Intent intent : app.getBroadcastIntents()) {
            asked |= "com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_SERVICE_EXAMPLE".equals(intent.getAction())
                    && "type_i_get_list".equals(intent.getStringExtra("key_notification_data"));
        }
        assertTrue(asked);
    }
}
