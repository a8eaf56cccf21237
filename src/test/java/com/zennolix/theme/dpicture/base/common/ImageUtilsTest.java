/*
 * Checks ImageUtils helpers one at a time, using small solid-colour bitmaps and packages
 * registered with OtherApps. Native graphics is on so pixels can be read back.
 */
package com.zennolix.theme.dpicture.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import com.zennolix.theme.dpicture.base.OtherApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void packageInstalledAndVersionCode() {
        OtherApps.install("com.example.other", 7);
        assertTrue(ImageUtils.isPackageInstalled(app, "com.example.other"));
        assertEquals(7, ImageUtils.getPackageVersionCode(app, "com.example.other"));
        assertFalse(ImageUtils.isPackageInstalled(app, "com.example.missing"));
        // A missing package gives -1, the same code MainActivityTest installs to get no reaction.
        assertEquals(-1, ImageUtils.getPackageVersionCode(app, "com.example.missing"));
    }

    @Test
    public void scaleBitmapTakesEachAxisOnItsOwn() {
        // A 200 by 100 source becomes 100 by 100, so the aspect ratio is not kept.
        Bitmap scaled = ImageUtils.scaleBitmap(solid(200, 100, Color.RED), 100, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
    }

    @Test
    public void shadowBitmapHasTheSizeAskedWithTheSourceOnTop() {
        Bitmap source = solid(50, 50, Color.RED);
        // The second size argument becomes the height and the third the width: 60 and 80 give a
        // bitmap 80 wide and 60 high.
        Bitmap shadowed = ImageUtils.createShadowBitmap(source, 60, 80, Color.BLACK, 3, 1f, 3f);
        assertEquals(80, shadowed.getWidth());
        assertEquals(60, shadowed.getHeight());
        // (40, 28) lies inside where the red source is drawn.
        assertEquals(Color.RED, shadowed.getPixel(40, 28));
        // A box that can't be made leaves the source as it was.
        assertSame(source, ImageUtils.createShadowBitmap(source, 0, 0, Color.BLACK, 3, 1f, 3f));
    }

    @Test
    public void savedBitmapDecodesBackAndIsRecycled() {
        File file = new File(app.getFilesDir(), "saved.png");
        Bitmap bitmap = solid(12, 8, Color.GREEN);
        // saveBitmap recycles the bitmap it is given, so callers must not use it afterwards.
        ImageUtils.saveBitmap(file.getPath(), bitmap, Bitmap.CompressFormat.PNG);
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
        assertEquals(12, decoded.getWidth());
        assertEquals(Color.GREEN, decoded.getPixel(6, 4));
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void keypadLayoutsGiveTheirWorkedExamples() {
        // 440 is (1080 - 200) / 2, the x that centres a 200-wide cell on a 1080 width.
        assertEquals(new Point(440, 860), ImageUtils.getLayoutPoint1(0, 1080, 1920, 200, 200));
        assertEquals(792, ImageUtils.getLayoutPoint2(10, 1080, 1920, 200, 200).x);
        assertEquals(new Point(120, 90), ImageUtils.getLayoutPoint3(1, 1080, 1920, 200, 300));
        assertEquals(new Point(440, 570), ImageUtils.getLayoutPoint3(5, 1080, 1920, 200, 300));
        // An index outside the digits, here 11, gives the origin.
        assertEquals(new Point(0, 0), ImageUtils.getLayoutPoint1(11, 1080, 1920, 200, 200));
    }

    @Test
    public void picturePathsLieInTheDataFolder() {
        String dataDir = app.getApplicationInfo().dataDir + File.separator;
        // Each kind of picture path is the data folder plus its own prefix, then the name and
        // .jpg.
        assertEquals(dataDir + "cnin_a.jpg", ImageUtils.getCnImagePath(app, "a"));
        assertEquals(dataDir + "lnin_a.jpg", ImageUtils.getLnImagePath(app, "a"));
        assertEquals(dataDir + "pnin_a.jpg", ImageUtils.getPnImagePath(app, "a"));
    }
}
