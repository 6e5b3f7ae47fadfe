/*
 * Launches the app through the package manager's launch intent and checks that the intent names
 * MainAct. It builds and shows that activity under Robolectric, then turns each row of the
 * settings list into one printed line and checks that the lock switch reads off. Last, it draws
 * the window's decor view into a bitmap and writes it as a PNG.
 */
package com.lorbedex.lockscreenos11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start: MainAct launched as Android launches the manifest's launcher activity. It
 * prints the settings rows and saves a picture of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsTheSettingsScreen() throws IOException {
        TestSupport.freshProcess();
        // This asks for the intent Android would use from the launcher, so the test goes through
        // the manifest's launcher entry and does not name MainAct directly.
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        assertEquals(MainAct.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume. visible() attaches the window, so the
        // decor view gets a measured size for the drawing step below.
        MainAct main = Robolectric.buildActivity(MainAct.class, launch).setup().visible().get();
        TestSupport.idle();

        StringBuilder rows = new StringBuilder();
        // The rows are the siblings of the preview row, so the loop walks rlt_preview's parent.
        ViewGroup list = (ViewGroup) ((ViewGroup) main.findViewById(R.id.rlt_preview).getParent());
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(describe(list.getChildAt(i))).append('\n');
        }
        System.out.print(rows);
        assertTrue(rows.toString().contains("Enable lock screen: off"));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; Bitmap.createBitmap rejects a
        // width or height of zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // This is a relative path, so it resolves against the working directory, and a missing
        // target directory makes FileOutputStream throw.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + file.getAbsolutePath());
    }

    /**
     * Turns a row into text: a CompoundButton becomes on or off, a TextView becomes its text, and
     * any other view is taken as a ViewGroup whose children are joined with ": ". For example, a
     * label "Enable lock screen" next to an unchecked box gives "Enable lock screen: off".
     */
    private static String describe(View view) {
        // CompoundButton extends TextView, so this test must come before the TextView one, or a
        // switch would print its label instead of its state.
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? "on" : "off";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder row = new StringBuilder();
        // Every view that is neither a text view nor a button must be a ViewGroup here; an empty
        // group yields an empty string.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            row.append(i == 0 ? "" : ": ").append(describe(group.getChildAt(i)));
        }
        return row.toString();
    }
}
