package com.drararen.mall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README, bash start): runs the app in Robolectric from its launcher activity against
 * the store server stand-in, lets it reach the home screen, saves a picture of that screen and
 * prints the texts on it. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart {

    /**
     * Marked as a test only so the Robolectric runner will start it.
     */
    @Test
    public void start() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // Set with -Dapp.seconds; the default of 5 gives loading images five seconds to arrive.
        long end = System.currentTimeMillis() + Long.getLong("app.seconds", 5) * 1000;
        AppDriver.until(() -> System.currentTimeMillis() > end);

        View root = home.getWindow().getDecorView();
        // The screen size comes from the 400 by 720 dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("app.shot", "home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file + "; its texts:");
        for (String text : AppDriver.texts(root)) {
            System.out.println("  " + text);
        }
    }
}
