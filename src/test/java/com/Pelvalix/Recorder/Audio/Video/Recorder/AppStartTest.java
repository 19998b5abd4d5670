/*
 * Checks that Robolectric's application is Application_Sample. It finds the launcher activity
 * through the package manager's launch intent instead of naming it, and requires that activity to
 * be Splash showing "Let's Go". The text search is a recursive walk over the decor view that skips
 * hidden subtrees. The same decor view, already laid out by setup(), is then drawn into a bitmap.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the manifest's application, then its launcher activity. It
 * prints the screen's activity and visible texts and saves the screen as target/start-screen.png.
 * The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void appStartsToItsLauncherScreen() throws Exception {
        // Robolectric builds the application class named in the merged manifest, so this fails as
        // soon as the manifest points at another class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application_Sample);
        // getLaunchIntentForPackage answers null when no activity carries MAIN and LAUNCHER, and
        // the next line would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity, so a
        // bad manifest entry fails here with a clear cause.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, which gives the decor
        // view the size used for the bitmap below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(Splash.class, activity.getClass());

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectVisibleTexts(screen, texts);
        assertTrue(texts.contains("Let's Go"));
        System.out.println("On screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // createBitmap throws for a zero width or height, so this depends on the layout pass done
        // by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist yet.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    /**
     * Pre-order walk, so a parent's text comes before its children's. isShown is false if the view
     * or any ancestor is not VISIBLE, so returning here drops the whole subtree. Empty texts are
     * skipped.
     */
    private static void collectVisibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectVisibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
