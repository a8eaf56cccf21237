/*
 * Builds one shared set of screen sizes from the display metrics, plus derived column and margin
 * widths. getInstance creates it under a lock on the first call and returns the same object
 * afterwards, so later Context arguments have no effect.
 */
package com.zennolix.theme.dpicture.base.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    private static ScreenMetrics instance;

    public static final String tag = ScreenMetrics.class.getSimpleName();

    static final Object lock = new Object();

    public float density = 1.5f;
    public int screenWidth = 540;
    public int screenHeight = 960;
    public float aspectRatio = (float) screenHeight / screenWidth;
    public int columnWidth;
    public int margin;
    public int innerWidth;
    public int smallInnerWidth;
    public int twoThirdsWidth;
    public int quarterWidth;
    public int secondQuarterWidth;
    public int fifthWidth;
    public int secondFifthWidth;
    public int sixthWidth;

    private ScreenMetrics(Context context) {

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        this.density = metrics.density;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        // Density is capped before 80 density units are taken off for gutters, and the rest is
        // split into three columns. Example: width 1080 at density 3 gives (1080 - 2.1*80)/3 =
        // 912/3 = 304.
        this.columnWidth = (int) (screenWidth - clampDensity(density) * 80) / 3;
        // The cast happens before the multiply, so a density of 2.1 gives 12*2 = 24.
        this.margin = 12 * (int) clampDensity(density);
        this.innerWidth = this.columnWidth - this.margin;
        this.smallInnerWidth = this.innerWidth - this.margin;
        this.twoThirdsWidth = 2 * this.columnWidth / 3;
        this.quarterWidth = this.screenWidth / 4;
        this.secondQuarterWidth = this.quarterWidth;
        this.fifthWidth = this.screenWidth / 5;
        this.secondFifthWidth = this.screenWidth / 5;
        this.sixthWidth = this.screenWidth / 6;
        this.aspectRatio = (float) this.screenHeight / this.screenWidth;

    }

    public static ScreenMetrics getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ScreenMetrics(context);
            }
            return instance;
        }
    }

    /**
     * Any density above 2 becomes 2.1; values of 2 or below pass through unchanged.
     */
    public static float clampDensity(float density) {
        return density > 2 ? 2.1f : density;
    }

}
