/*
 * Runs as a JUnit test so that Robolectric can host the app. Native graphics mode makes draw
 * produce real pixels, which is what lets the PNG show the screen.
 */
package com.evreno.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the README's start command. It launches MainActivity in Robolectric, the app's host,
 * and saves what the screen shows as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {
    @Test
    public void show() throws Exception {
        Screens.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup, so the captured image shows its result.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The quality value of 100 is ignored for PNG, which is lossless. The relative path
        // resolves against the working directory, and the stream cannot be opened if the target
        // folder is missing.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
