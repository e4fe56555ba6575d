/*
 * Runs the app's start under Robolectric with native drawing. The package manager's launch intent
 * names the first activity. Its shadow hands back the intent it started, which builds the second
 * activity. Only that second activity's window is drawn and saved.
 */
package com.ralraro;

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

/**
 * The host's part of starting the app (README): starts the manifest's launcher activity, follows
 * it to the activity it opens and writes that screen to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible before the clock
        // moves. A launcher class that is not an Activity fails here with ClassCastException.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Moves the paused main looper two seconds ahead so posts delayed up to then run. If the
        // handoff waits longer, no intent is queued and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Takes the intent off the shadow's queue of started activities.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Passing the captured intent keeps any extras the first activity put on it.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = main.getWindow().getDecorView();
        // The size comes from layout during setup. A zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target is missing,
        // FileNotFoundException is thrown.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getClass().getName() + "; its screen is in target/main-activity.png");
    }
}
