/*
 * Launches the main activity under Robolectric with native graphics, so views are actually drawn,
 * on a 960 by 540 dp landscape screen at mdpi. It reuses MainActivityTest's start helper against
 * the stub server, waits for the logos, prints each row's number and title, and writes the window
 * to a PNG.
 */
package com.app.a121tv;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command, not a test: launches MainActivity under Robolectric against
 * stubs/server.py, lets the channel list load, prints its rows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void start() throws Exception {
        // Starting the server here lets this class run on its own, without MainActivityTest's
        // class setup.
        StubServer.start();
        MainActivity activity = MainActivityTest.startWithChannels();
        // time for the logos to arrive
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
        RecyclerView channels = MainActivityTest.channels(activity);
        for (int i = 0; i < channels.getChildCount(); i++) {
            View row = channels.getChildAt(i);
            System.out.println("channel row: " + ((TextView) row.findViewById(R.id.channel_no)).getText()
                    + " " + ((TextView) row.findViewById(R.id.channel_title)).getText());
        }
        View decor = activity.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so the bitmap is about 960 by 540 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the run starts in.
        File file = new File("target/screenshots/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
