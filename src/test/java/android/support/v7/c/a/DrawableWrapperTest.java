/*
 * Checks the wrapper in both directions: calls made on it must reach the wrapped drawable, and
 * requests the wrapped drawable makes must reach the wrapper's host. Inner records drawing and
 * tint and returns fixed sizes and change results, so each forwarded call leaves a value to
 * compare. Host logs each callback as a string, in the order it arrives.
 */
package android.support.v7.c.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {

    /** Records what reaches the wrapped drawable. */
    static class Inner extends Drawable {
        int draws;
        ColorStateList tint;
        PorterDuff.Mode tintMode;

        @Override public void draw(Canvas canvas) { draws++; }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter filter) { }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        /**
         * A stateful drawable whose state change always counts as a change, so the wrapper's
         * setState must return true.
         */
        @Override public boolean isStateful() { return true; }
        @Override protected boolean onStateChange(int[] state) { return true; }
        /**
         * Only levels above 5 count as a change, giving one level that returns true (9) and one
         * that returns false (3).
         */
        @Override protected boolean onLevelChange(int level) { return level > 5; }
        /**
         * Width and height differ, so a wrapper that swapped them would fail.
         */
        @Override public int getIntrinsicWidth() { return 7; }
        @Override public int getIntrinsicHeight() { return 9; }
        @Override public void setTintList(ColorStateList tint) { this.tint = tint; }
        @Override public void setTintMode(PorterDuff.Mode mode) { tintMode = mode; }
    }

    /** Records what reaches the wrapper's own host. */
    static class Host implements Drawable.Callback {
        final List<String> calls = new ArrayList<>();

        @Override public void invalidateDrawable(Drawable who) { calls.add("invalidate"); }
        @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { calls.add("schedule " + when); }
        @Override public void unscheduleDrawable(Drawable who, Runnable what) { calls.add("unschedule"); }
    }

    @Test
    public void drawingSizesBoundsStateLevelAndTintGoToTheWrappedDrawable() {
        Inner inner = new Inner();
        DrawableWrapper wrapper = new DrawableWrapper(inner);
        // A 4 by 4 bitmap is enough, because only the draw count is checked.
        wrapper.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(1, inner.draws);
        assertEquals(7, wrapper.getIntrinsicWidth());
        assertEquals(9, wrapper.getIntrinsicHeight());
        assertEquals(PixelFormat.OPAQUE, wrapper.getOpacity());
        wrapper.setBounds(1, 2, 3, 4);
        assertEquals(new Rect(1, 2, 3, 4), inner.getBounds());
        int[] pressed = {android.R.attr.state_pressed};
        assertTrue(wrapper.setState(pressed));
        assertArrayEquals(pressed, inner.getState());
        assertTrue(wrapper.setLevel(9));
        assertFalse(wrapper.setLevel(3));
        // Level 3 is passed on even though it reports no change.
        assertEquals(3, inner.getLevel());
        wrapper.setTint(Color.BLUE);
        wrapper.setTintMode(PorterDuff.Mode.MULTIPLY);
        assertEquals(Color.BLUE, inner.tint.getDefaultColor());
        assertEquals(PorterDuff.Mode.MULTIPLY, inner.tintMode);
    }

    @Test
    public void redrawAndSchedulingReachTheWrappersHostUntilReplaced() {
        Inner first = new Inner();
        Inner second = new Inner();
        Host host = new Host();
        DrawableWrapper wrapper = new DrawableWrapper(first);
        wrapper.setCallback(host);
        Runnable frame = () -> { };
        // The wrapper is first's callback, so these three calls pass through it to the host.
        first.invalidateSelf();
        first.scheduleSelf(frame, 5);
        first.unscheduleSelf(frame);
        wrapper.setWrappedDrawable(second);
        // After the replacement, first no longer has the wrapper as its callback, so only second's
        // invalidation adds to the log.
        first.invalidateSelf();
        second.invalidateSelf();
        assertEquals(List.of("invalidate", "schedule 5", "unschedule", "invalidate"), host.calls);
    }
}
