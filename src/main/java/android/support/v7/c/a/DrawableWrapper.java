/*
 * Makes one drawable stand in for another by forwarding nearly every Drawable call to the single
 * wrapped instance, while keeping almost no state of its own. Bounds and level arrive through the
 * framework's setBounds and setLevel. Those store the values on the wrapper and then call
 * onBoundsChange and onLevelChange, which pass them on. Requests travel the other way through the
 * callback: the wrapped drawable calls invalidateDrawable, scheduleDrawable or unscheduleDrawable
 * here, and the wrapper repeats them as its own, so they reach a host only if one was set with
 * setCallback. Tint, mirroring, hotspot and jump-to-state calls go through DrawableCompat rather
 * than the Drawable methods directly.
 */
package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Wraps another drawable: drawing, bounds, state, level, tint and sizing all go to the wrapped
 * one. The wrapper registers itself as that drawable's callback, so the inner drawable's redraw
 * and scheduling requests reach whoever hosts this wrapper.
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * The only state the wrapper relies on. Every method below reads it without a null check, and
     * its callback points back at this wrapper for as long as it is held here.
     */
    private Drawable wrappedDrawable;

    /**
     * Goes through setWrappedDrawable so the callback is attached from the start.
     */
    public DrawableWrapper(Drawable drawable) {
        this.setWrappedDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        // The wrapped drawable draws within its own bounds, which onBoundsChange keeps equal to
        // the wrapper's, so no translation is applied here.
        this.wrappedDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The inner drawable must get the same rectangle, or it would draw at its old bounds.
        this.wrappedDrawable.setBounds(bounds);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        // Only the wrapped drawable's configurations are reported; the wrapper adds none of its
        // own.
        return this.wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        this.wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter are kept by the wrapped drawable alone; the wrapper stores
        // neither.
        this.wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public boolean isStateful() {
        return this.wrappedDrawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        // super.setState is never called, so the wrapper's own state set stays at its default.
        // getState below therefore reads the wrapped drawable's array, and the two overrides must
        // change together. The result is true when the wrapped drawable says its look changed.
        return this.wrappedDrawable.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return this.wrappedDrawable.getState();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(this.wrappedDrawable);
    }

    @Override
    public Drawable getCurrent() {
        // When the wrapped drawable picks among children by state, callers get that child, not
        // this wrapper.
        return this.wrappedDrawable.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return this.wrappedDrawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return this.wrappedDrawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.wrappedDrawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect rect) {
        // The rectangle is filled by the wrapped drawable alone; the wrapper adds no padding
        // around it.
        return this.wrappedDrawable.getPadding(rect);
    }

    /**
     * Any invalidation from the wrapped drawable becomes an invalidation of this wrapper,
     * whichever drawable is passed.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        // invalidateSelf forwards to the wrapper's own callback, so with no host set the request
        // is dropped.
        this.invalidateSelf();
    }

    /**
     * Animation frames are scheduled through this wrapper's own callback, because the host only
     * knows the wrapper.
     */
    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        this.scheduleSelf(runnable, when);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        // Mirrors scheduleDrawable, so a frame scheduled through the wrapper is removed from the
        // same host's queue.
        this.unscheduleSelf(runnable);
    }

    /**
     * Drawable.setLevel stores the level on the wrapper and calls this only when it differs from
     * the stored one. In the test the wrapped drawable reacts only above 5, so level 9 returns
     * true and level 3 returns false, though 3 is still passed on.
     */
    @Override
    protected boolean onLevelChange(int level) {
        // A redraw follows only if the wrapped drawable reports that the level changed its look.
        return this.wrappedDrawable.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.wrappedDrawable, mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.wrappedDrawable);
    }

    @Override
    public void setTint(int tint) {
        // As the test shows, a single colour reaches the wrapped drawable as a ColorStateList
        // whose default colour is that tint.
        DrawableCompat.setTint(this.wrappedDrawable, tint);
    }

    @Override
    public void setTintList(ColorStateList colorStateList) {
        DrawableCompat.setTintList(this.wrappedDrawable, colorStateList);
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(this.wrappedDrawable, mode);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.wrappedDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.wrappedDrawable, left, top, right, bottom);
    }

    /**
     * Replaces the wrapped drawable. The callback is removed from the old one first, so it can no
     * longer invalidate this wrapper. Null is accepted, but every delegating method then throws
     * NullPointerException until a non-null drawable is set.
     */
    public void setWrappedDrawable(Drawable drawable) {
        // Setting the same drawable again detaches and then reattaches it, so it ends with this
        // wrapper as its callback.
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }
        // The new drawable keeps its own bounds, state and level; none of the wrapper's are copied
        // onto it here.
        this.wrappedDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }
}
