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
public class b extends Drawable implements Drawable.Callback {

    private Drawable a;

    /**
     * Goes through a(...) so the callback is attached from the start.
     */
    public b(Drawable drawable) {
        this.a(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        this.a.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The inner drawable must get the same rectangle, or it would draw at its old bounds.
        this.a.setBounds(bounds);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.a.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return this.a.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        this.a.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.a.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        this.a.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.a.setColorFilter(colorFilter);
    }

    @Override
    public boolean isStateful() {
        return this.a.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return this.a.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return this.a.getState();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(this.a);
    }

    @Override
    public Drawable getCurrent() {
        return this.a.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.a.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return this.a.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return this.a.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.a.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.a.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.a.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.a.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect rect) {
        return this.a.getPadding(rect);
    }

    /**
     * Any invalidation from the wrapped drawable becomes an invalidation of this wrapper,
     * whichever drawable is passed.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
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
        this.unscheduleSelf(runnable);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // A redraw follows only if the wrapped drawable reports that the level changed its look.
        return this.a.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.a, mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.a);
    }

    @Override
    public void setTint(int tint) {
        DrawableCompat.setTint(this.a, tint);
    }

    @Override
    public void setTintList(ColorStateList colorStateList) {
        DrawableCompat.setTintList(this.a, colorStateList);
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(this.a, mode);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.a, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.a, left, top, right, bottom);
    }

    /**
     * Replaces the wrapped drawable. The callback is removed from the old one first, so it can no
     * longer invalidate this wrapper. Null is accepted, but every delegating method then throws
     * NullPointerException until a non-null drawable is set.
     */
    public void a(Drawable drawable) {
        if (this.a != null) {
            this.a.setCallback(null);
        }
        this.a = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }
}
