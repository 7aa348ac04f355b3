package com.renreria.bamboopaperforsamsung;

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

/**
 * The start (README): launches the app in its host, Robolectric, through the splash into the
 * book, saves a screenshot of the window to target/start.png and prints the mode it reached.
 * Run with: mvn test -Dtest=AppStart (not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BambooPaperForSamsungActivity activity =
                Robolectric.buildActivity(BambooPaperForSamsungActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Mode reached: " + activity.getStateController().getCurrentMode().getModeName()
                + "; screenshot: target/start.png");
    }
}
