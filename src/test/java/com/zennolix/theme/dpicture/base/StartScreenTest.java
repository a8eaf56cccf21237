/*
 * Builds the launcher activity on a fixed 360 by 640 dp xhdpi screen, renders its whole window
 * into a bitmap, saves it as a PNG and then samples that bitmap. Each digit's position comes from
 * ImageUtils.getLayoutPoint1, offset by where the lock view sits in the window. A digit counts as
 * drawn when the sampled pixel differs enough from the theme's background colour.
 */
package com.zennolix.theme.dpicture.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import com.zennolix.theme.circle.kongfutea.R;
import com.zennolix.theme.dpicture.base.common.ImageUtils;
import com.zennolix.theme.dpicture.base.common.ScreenMetrics;
import com.zennolix.theme.dpicture.base.common.ThemeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host opens the launcher activity and draws its window into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenTest {

    @Test
    public void opensAndDrawsTheShapedDigitPreview() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its width and height give the full window
        // size.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory the tests run in.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // A point below each digit's label, inside its circle, shows the digit picture.
        int cell = ScreenMetrics.getInstance(activity).columnWidth * 3 / 5;
        int[] at = new int[2];
        activity.lockView.getLocationInWindow(at);
        for (int i = 0; i < 10; i++) {
            Point p = ImageUtils.getLayoutPoint1(i, activity.lockView.getWidth(),
                    activity.lockView.getHeight(), cell, cell);
            // Half a cell across and four fifths of a cell down from the digit's top-left corner.
            int pixel = screen.getPixel(at[0] + p.x + cell / 2, at[1] + p.y + cell * 4 / 5);
            int background = ThemeConstants.backgroundColor;
            // Sum of the red, green and blue differences, from 0 to 765; alpha is not compared.
            int distance = Math.abs(Color.red(pixel) - Color.red(background))
                    + Math.abs(Color.green(pixel) - Color.green(background))
                    + Math.abs(Color.blue(pixel) - Color.blue(background));
            assertTrue("digit " + i + " is not drawn", distance > 60);
        }
    }
}
