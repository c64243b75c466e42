package com.fenverix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in, launches
 * the manifest's launcher activity the way a user does, follows the screens it opens, taps Start on
 * the consent screen, and prints each screen's texts and writes a screenshot of each to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startApp();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launch intent is the one the manifest marks as launcher, so screen 1 is whatever
            // activity the manifest names.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = show(intent, 1);
            View start = activity.findViewById(R.id.btn_start);
            // Only the consent screen has this button; from any other first screen the run ends
            // after screen 1.
            if (start != null) {
                start.performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) show(next, 2);
            }
        } finally {
            // Stops the backend even when a screen throws while launching or drawing.
            BackendServer.stop();
        }
    }

    /** Launches the intent's activity, follows what it starts at once, settles, prints and draws it. */
    private Activity show(Intent intent, int step) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A screen that starts another and finishes itself at once is replaced by the one it
        // started, so the printout shows what a user would see.
        if (started != null && activity.isFinishing()) {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        }
        // Forty rounds give 10 s of looper time (40 × 250 ms) and about 2 s of real time (40 × 50
        // ms) for network threads to answer.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        System.out.println("== Screen " + step + ": " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out; createBitmap throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target/ folder must already exist
        // for the stream to open.
        String file = "target/start-" + step + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
        return activity;
    }

    private void printTexts(View view) {
        for (String text : TestSupport.texts(view)) System.out.println("   " + text);
    }
}
