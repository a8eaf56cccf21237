/*
 * Drives LockStylePictureShapeView, a ten-digit pad, with real touch events and by drawing it into
 * bitmaps. setUp builds and lays out the view, records every string its listener receives, and
 * derives a cell size from ScreenMetrics. centre turns a digit into the middle of its cell through
 * an ImageUtils layout function, so taps and pixel samples share one geometry. Each test calls
 * configure before touching or drawing. The picture tests write PNG files to ImageUtils paths and
 * compare sampled pixels within a tolerance.
 */
package com.zennolix.theme.dpicture.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.view.MotionEvent;

import com.zennolix.theme.dpicture.base.common.ImageUtils;
import com.zennolix.theme.dpicture.base.common.ScreenMetrics;
import com.zennolix.theme.dpicture.base.common.ThemeConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockStylePictureShapeViewTest {
    /**
     * Matches the parameters of ImageUtils.getLayoutPoint1, 2 and 3, so any of them can be passed
     * as a method reference; the result is the top-left corner of a digit's cell.
     */
    private interface Layout {
        Point at(int type, int screenWidth, int screenHeight, int itemWidth, int itemHeight);
    }

    private Application app;
    private LockStylePictureShapeView view;
    private int cell;
    /**
     * Holds the listener's strings in the order they arrive, so a test can compare the whole
     * sequence at once.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        view = new LockStylePictureShapeView(app);
        view.setOnLDigitListener(reported::add);
        // Both specs are 0, which is UNSPECIFIED with no size, so the view chooses its own size;
        // layout then applies it, and getWidth and getHeight are non-zero for the layout
        // functions.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Three fifths of the column width, multiplied before the integer division: a column width
        // of 200 gives 120. The tests assume the view's cells have this width and height.
        cell = ScreenMetrics.getInstance(app).columnWidth * 3 / 5;
    }

    private Point centre(Layout layout, int digit) {
        Point p = layout.at(digit, view.getWidth(), view.getHeight(), cell, cell);
        // Moves from the top-left corner to the middle of the cell: with a cell of 120, (40, 300)
        // becomes (100, 360).
        return new Point(p.x + cell / 2, p.y + cell / 2);
    }

    private void touch(int action, Point at) {
        // The event times and meta state are zero; only the action and the position vary between
        // calls.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
    }

    private Bitmap draw() {
        // ARGB_8888 keeps alpha, which the clip test reads back.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void writePicture(String path, int color) throws Exception {
        // A solid 20x20 picture has the same colour everywhere, whatever size the view scales it
        // to.
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private int bundledColor(int digit) {
        // Samples the bundled picture's top-left pixel; comparing it with a cell's centre relies
        // on that picture being the same colour there.
        return BitmapFactory.decodeResource(app.getResources(), ThemeConstants.resourceIds[digit]).getPixel(0, 0);
    }

    private static void assertColor(String what, int expected, int actual) {
        // Sums the absolute differences of all four channels. Expected 0xFF000080 against
        // 0xFF020381 gives 2 + 3 + 1 + 0 = 6, which passes the limit of 12 meant to absorb scaling
        // and compression rounding.
        int distance = Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual))
                + Math.abs(Color.alpha(expected) - Color.alpha(actual));
        assertTrue(what + ": " + Integer.toHexString(actual), distance < 12);
    }

    @Test
    public void touchUpReportsTheDigitPressedOnTouchDown() {
        view.configure(5, 4, true, false, false, ThemeConstants.backgroundColor, 200, 1.25f);
        for (int i = 0; i < 10; i++) {
            touch(MotionEvent.ACTION_DOWN, centre(ImageUtils::getLayoutPoint1, i));
            // The lift is at (0, 0), far from every digit, yet the digit is still reported, so the
            // press decides the report and the lift's position does not.
            touch(MotionEvent.ACTION_UP, new Point(0, 0));
        }
        assertEquals(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), reported);
    }

    @Test
    public void aMissOrACancelLeavesNothingToReport() {
        view.configure(5, 4, true, false, false, ThemeConstants.backgroundColor, 200, 1.25f);
        Point three = centre(ImageUtils::getLayoutPoint1, 3);
        touch(MotionEvent.ACTION_DOWN, three);
        // A second press that lands on no cell replaces the press on 3, so the lift that follows
        // reports nothing.
        touch(MotionEvent.ACTION_DOWN, new Point(1, 1));
        touch(MotionEvent.ACTION_UP, new Point(1, 1));
        touch(MotionEvent.ACTION_DOWN, three);
        // The cancel drops the pending press, so a lift on the same digit reports nothing.
        touch(MotionEvent.ACTION_CANCEL, three);
        touch(MotionEvent.ACTION_UP, three);
        assertTrue(reported.isEmpty());
    }

    @Test
    public void eachTypeDrawsItsLayoutAndTakesItsOwnPictureFile() throws Exception {
        // The three arrays are read together by t: type 2 pairs with getLayoutPoint3 and the Pn
        // path, type 4 with getLayoutPoint2 and the Ln path, and type 5 with getLayoutPoint1 and
        // the Cn path.
        int[] types = {2, 4, 5};
        Layout[] layouts = {ImageUtils::getLayoutPoint3, ImageUtils::getLayoutPoint2, ImageUtils::getLayoutPoint1};
        String[] files = {ImageUtils.getPnImagePath(app, "3"), ImageUtils.getLnImagePath(app, "3"),
                ImageUtils.getCnImagePath(app, "3")};
        // Each type gets its own colour, so a type that drew another type's file would fail.
        int[] fileColors = {Color.BLACK, Color.DKGRAY, Color.rgb(0, 0, 128)};
        for (int t = 0; t < 3; t++) {
            writePicture(files[t], fileColors[t]);
        }
        // A file that doesn't decode falls back to the bundled picture.
        try (FileOutputStream out = new FileOutputStream(ImageUtils.getCnImagePath(app, "7"))) {
            out.write("not a picture".getBytes());
        }
        for (int t = 0; t < 3; t++) {
            view.configure(types[t], -1, false, false, false, Color.WHITE, 255, 1f);
            Bitmap drawn = draw();
            for (int i = 0; i < 10; i++) {
                // Only digit 3 has a readable file for every type; digit 7's unreadable Cn file
                // must still show the bundled picture.
                int expected = i == 3 ? fileColors[t] : bundledColor(i);
                Point c = centre(layouts[t], i);
                assertColor("type " + types[t] + " digit " + i, expected, drawn.getPixel(c.x, c.y));
            }
        }
        // The file's picture is saved too.
        view.saveDigitBitmaps();
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cnin_mask_3.jpg");
        Bitmap mask = BitmapFactory.decodeFile(saved.getPath());
        // fileColors[2] belongs to type 5, the last type configured. The sample is taken at the
        // centre because JPEG compression can shift colours near the edges.
        assertColor("saved digit 3", fileColors[2], mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
    }

    @Test
    public void aShapeClipsThePictureWhereTheRectangleFillsIt() {
        view.configure(5, -1, false, false, false, Color.WHITE, 255, 1f);
        Point zero = ImageUtils.getLayoutPoint1(0, view.getWidth(), view.getHeight(), cell, cell);
        // Two pixels in from the cell's top-left corner, a spot the rectangle covers and shape 4
        // leaves empty.
        Point corner = new Point(zero.x + 2, zero.y + 2);
        assertColor("rectangle corner", bundledColor(0), draw().getPixel(corner.x, corner.y));
        view.configure(5, 4, false, false, false, Color.WHITE, 255, 1f);
        // Alpha 0 shows that shape 4 cut the picture away at the corner.
        assertEquals(0, Color.alpha(draw().getPixel(corner.x, corner.y)));
    }

    @Test
    public void labelBorderAlphaAndShadowOptionsChangeTheDrawing() {
        view.configure(5, 4, false, false, false, Color.WHITE, 255, 1f);
        // Baseline with every flag off; each later configure turns on exactly one.
        Bitmap plain = draw();
        view.configure(5, 4, true, false, false, Color.WHITE, 255, 1f);
        assertFalse("label", plain.sameAs(draw()));
        view.configure(5, 4, false, true, false, Color.WHITE, 255, 1f);
        assertFalse("shadow mask", plain.sameAs(draw()));
        view.configure(5, 4, false, false, true, Color.WHITE, 255, 1f);
        Bitmap border = draw();
        assertFalse("border", plain.sameAs(border));
        // Compared with the border drawing rather than the plain one, so only the change in border
        // alpha is tested.
        view.setBorderAlph(60);
        assertFalse("border alpha", border.sameAs(draw()));
    }
}
