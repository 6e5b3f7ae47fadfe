/*
 * Tests of the PIN flows that MainAct chains across SetPassWordAct and CheckPassAct. Three helpers
 * drive the flows. type clicks digit buttons by their resource name. next takes the activity a
 * screen started, checks its class and builds it from that same intent. mainWithPin stores a PIN
 * before MainAct starts. Results are checked through stored preferences, toasts and result codes:
 * 10 for cancel, 11 for a confirmed PIN and 12 for back. Activities built separately are not
 * linked, so a result is handed back to the starting screen with receiveResult.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;

import com.lorbedex.lockscreenos11.service.IOSLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting, confirming, removing and changing the PIN, as MainAct chains its PIN screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    /**
     * Resolves each digit's button by name; for example, digit 3 on the set screen gives
     * btn_activity_setpasscode_num3. Every screen other than SetPassWordAct gets the confirm
     * screen's prefix. The helper idles once after all the digits.
     */
    private static void type(Activity activity, String digits) {
        String prefix = activity instanceof SetPassWordAct ? "btn_activity_setpasscode_num" : "btn_activity_setcpasscode_num";
        for (char digit : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier(prefix + digit, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
        TestSupport.idle();
    }

    /**
     * Consumes the next started activity, so a second call sees the activity started after it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The PIN is stored before MainAct is built, so setup already sees it. The controller is
     * returned so a test can pause and resume the same activity.
     */
    private static ActivityController<MainAct> mainWithPin(String pin) {
        TestSupport.save("SetPasscode", "Yes");
        TestSupport.save("Passcode", pin);
        return Robolectric.buildActivity(MainAct.class).setup();
    }

    @Test
    public void pinSwitchOnSetsThePinTypedTwice() {
        MainAct main = Robolectric.setupActivity(MainAct.class);
        main.findViewById(R.id.rlt_Pin).performClick();
        SetPassWordAct set = next(main, SetPassWordAct.class);
        type(set, "1234");
        // The confirm intent is peeked before next consumes it, so it can later be handed back to
        // the set screen with the result.
        Intent confirm = shadowOf(set).peekNextStartedActivity();
        CheckPassAct check = next(set, CheckPassAct.class);
        type(check, "1234");

        assertEquals("Yes", TestSupport.saved("SetPasscode"));
        assertEquals("1234", TestSupport.saved("Passcode"));
        // 11 is the code the confirm screen gives for a PIN that matches. The set screen finishes
        // once it receives that code.
        assertEquals(11, shadowOf(check).getResultCode());
        shadowOf(set).receiveResult(confirm, 11, null);
        assertTrue(set.isFinishing());
    }

    @Test
    public void setScreenRefusesAFifthDigitUntilCleared() {
        SetPassWordAct set = Robolectric.setupActivity(SetPassWordAct.class);
        // The fifth digit is refused with a toast. The four accepted digits have already started
        // the confirm screen with 1234.
        type(set, "12345");
        assertEquals("Only 4 digits", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", shadowOf(set).getNextStartedActivity().getStringExtra("Passcode"));

        set.findViewById(R.id.txv_activity_setpasscode_clear).performClick();
        type(set, "5678");
        // After the clear, four new digits start a second confirm screen, this time with 5678.
        assertEquals("5678", shadowOf(set).getNextStartedActivity().getStringExtra("Passcode"));
    }

    @Test
    public void wrongConfirmationShakesClearsAndKeepsNoPin() {
        // The confirm screen is built on its own, with 1234 as the PIN to match.
        Intent intent = new Intent(TestSupport.app(), CheckPassAct.class).putExtra("Passcode", "1234");
        CheckPassAct check = Robolectric.buildActivity(CheckPassAct.class, intent).setup().get();
        type(check, "5678");
        // The mismatch leaves SetPasscode at "0", not Yes.
        assertEquals("0", TestSupport.saved("SetPasscode"));
        // The entry row got one animation, which is the shake, and the shadow vibrator recorded
        // 500 ms.
        assertEquals(1, shadowOf((View) check.findViewById(R.id.rll_activity_setcpasscode_pass)).getAnimations().size());
        assertEquals(500, shadowOf((Vibrator) check.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The entry was emptied, so four new digits are a whole new try.
        type(check, "1234");
        assertEquals("1234", TestSupport.saved("Passcode"));
    }

    @Test
    public void cancelAndBackGiveTheirResults() {
        CheckPassAct check = Robolectric.setupActivity(CheckPassAct.class);
        check.findViewById(R.id.txv_activity_setcpasscode_cancel).performClick();
        // Cancel gives 10 and back gives 12, so the starting screen can tell them apart.
        assertEquals(10, shadowOf(check).getResultCode());

        check = Robolectric.setupActivity(CheckPassAct.class);
        check.onBackPressed();
        assertEquals(12, shadowOf(check).getResultCode());
    }

    @Test
    public void pinSwitchOffRemovesThePinOnlyWithTheRightOne() {
        MainAct main = mainWithPin("1234").get();
        // Starting the settings screen with a PIN set opens no PIN screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        main.findViewById(R.id.rlt_Pin).performClick();
        CheckPassAct check = next(main, CheckPassAct.class);
        // The question_pin extra marks this confirm screen as the one that removes the PIN.
        assertTrue(check.getIntent().getBooleanExtra("question_pin", false));

        // A wrong PIN, 1111, leaves the PIN set. The right one sets both keys to No.
        type(check, "1111");
        assertEquals("Yes", TestSupport.saved("SetPasscode"));
        type(check, "1234");
        assertEquals("No", TestSupport.saved("SetPasscode"));
        assertEquals("No", TestSupport.saved("Passcode"));
        assertEquals("Passcode removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePinRowAsksTheOldPinThenSetsTheNewOne() {
        MainAct main = mainWithPin("1234").get();
        main.findViewById(R.id.rlt_ChangePin).performClick();
        CheckPassAct old = next(main, CheckPassAct.class);
        // The change_pin extra marks this screen as the old-PIN check, which leads on to the set
        // screen once the PIN matches.
        assertTrue(old.getIntent().getBooleanExtra("change_pin", false));
        type(old, "1234");
        SetPassWordAct set = next(old, SetPassWordAct.class);
        type(set, "5678");
        // The new PIN is typed on the set screen and again on its confirm screen before it is
        // stored.
        type(next(set, CheckPassAct.class), "5678");
        assertEquals("5678", TestSupport.saved("Passcode"));
    }

    @Test
    public void changePinRowWithoutAPinOnlyAsksForOne() {
        MainAct main = Robolectric.setupActivity(MainAct.class);
        main.findViewById(R.id.rlt_ChangePin).performClick();
        // With no PIN stored, the row only shows a toast and opens no screen.
        assertEquals("Please fill-in your PIN!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void turningTheLockOffWaitsForThePin() {
        // Start set to Yes stores the lock as on.
        TestSupport.save("Start", "Yes");
        ActivityController<MainAct> controller = mainWithPin("1234");
        MainAct main = controller.get();
        main.findViewById(R.id.rlt_Enable_Screen).performClick();
        CheckPassAct check = next(main, CheckPassAct.class);
        // The enable_lock extra marks this confirm screen as the one that turns the lock off.
        assertTrue(check.getIntent().getBooleanExtra("enable_lock", false));

        // Back leaves the lock on: the settings screen comes back with the switch on.
        check.onBackPressed();
        // Pausing and then resuming stands in for returning to the settings screen after back.
        controller.pause().resume();
        assertEquals("Yes", TestSupport.saved("Start"));
        assertNull(shadowOf(TestSupport.app()).getNextStoppedService());
        assertTrue(((CompoundButton) main.findViewById(R.id.swt_Enable_Screen)).isChecked());

        main.findViewById(R.id.rlt_Enable_Screen).performClick();
        check = next(main, CheckPassAct.class);
        // The right PIN turns the lock off, drops the PIN, stops IOSLockScreenService and finishes
        // the confirm screen.
        type(check, "1234");
        assertEquals("No", TestSupport.saved("Start"));
        assertEquals("No", TestSupport.saved("SetPasscode"));
        assertEquals(IOSLockScreenService.class.getName(),
                shadowOf(TestSupport.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void cancelOnTheConfirmScreenComesBackWithThePinOff() {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        main.findViewById(R.id.rlt_Pin).performClick();
        SetPassWordAct set = next(main, SetPassWordAct.class);
        type(set, "2580");
        Intent confirm = shadowOf(set).peekNextStartedActivity();
        CheckPassAct check = next(set, CheckPassAct.class);
        check.findViewById(R.id.txv_activity_setcpasscode_cancel).performClick();
        // The cancel code, 10, is passed back as the confirm screen set it, and the set screen
        // finishes on it.
        shadowOf(set).receiveResult(confirm, shadowOf(check).getResultCode(), null);
        assertTrue(set.isFinishing());

        controller.pause().resume();
        // After resume the PIN switch is off and no PIN screen was started.
        assertFalse(((CompoundButton) main.findViewById(R.id.swt_Pin)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backOutOfAPinChangeLeavesThePinRowAskingForThePin() {
        ActivityController<MainAct> controller = mainWithPin("7391");
        MainAct main = controller.get();
        main.findViewById(R.id.rlt_ChangePin).performClick();
        CheckPassAct old = next(main, CheckPassAct.class);
        type(old, "7391");
        // Backing out of the set screen, after the old PIN has matched, ends the change with
        // nothing new stored.
        next(old, SetPassWordAct.class).onBackPressed();
        controller.pause().resume();
        assertTrue(((CompoundButton) main.findViewById(R.id.swt_Pin)).isChecked());

        main.findViewById(R.id.rlt_Pin).performClick();
        // The old PIN, 7391, is kept, so the PIN row still opens the removal check.
        assertTrue(next(main, CheckPassAct.class).getIntent().getBooleanExtra("question_pin", false));
        assertEquals("Yes", TestSupport.saved("SetPasscode"));
    }
}
