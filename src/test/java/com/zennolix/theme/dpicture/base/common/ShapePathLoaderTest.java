/*
 * Checks, under Robolectric's native graphics, that ShapePathLoader.getShapePath stretches an
 * asset shape to the requested width and height, and that shape -1 gives a plain rectangle of that
 * size.
 */
package com.zennolix.theme.dpicture.base.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapePathLoaderTest {

    /**
     * computeBounds with exact set to true measures the drawn outline, so the assertions compare
     * the real extent of the scaled points.
     */
    private static RectF bounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void assetShapesScaleFromTheirBoxAndMinusOneIsTheRectangle() {
        // The diamond's points touch each side of its 120x120 box.
        Path diamond = ShapePathLoader.getShapePath(RuntimeEnvironment.getApplication(), 1, 240, 60);
        // Scaling the 120x120 box to 240x60 doubles x and halves y, so points touching every side
        // span 0 to 240 and 0 to 60.
        assertEquals(new RectF(0, 0, 240, 60), bounds(diamond));
        Path rect = ShapePathLoader.getShapePath(RuntimeEnvironment.getApplication(), -1, 240, 60);
        assertEquals(new RectF(0, 0, 240, 60), bounds(rect));
    }
}
