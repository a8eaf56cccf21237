/*
 * Tests a parser that turns SVG path data into an android.graphics.Path. It checks the result's
 * bounds or measured length rather than its segments. Native graphics mode is on, so Path,
 * PathMeasure and computeBounds use real geometry.
 */
package com.syvilor.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgPathParserTest {

    /** Android's path bounds take in the curves' control points, so they show those too. */
    private static void assertBounds(String data, float left, float top, float right, float bottom) {
        RectF bounds = new RectF();
        SvgPathParser.parse(data).computeBounds(bounds, true);
        assertEquals(data, new RectF(left, top, right, bottom), bounds);
    }

    @Test
    public void movesAndLinesAbsoluteRelativeHorizontalAndVertical() {
        assertBounds("M10 20L30 40", 10, 20, 30, 40);
        // Relative moves add to the current point: (10,20), then (15,25), then (5,28), giving x
        // from 5 to 15 and y from 20 to 28.
        assertBounds("m10 20l5 5l-10 3", 5, 20, 15, 28);
        // The points run (10,10), (50,10), (50,30), (30,30), (30,50).
        assertBounds("M10 10H50V30h-20v20", 10, 10, 50, 50);
        // The second move is relative to (5,5) and lands at (15,15); the first move point still
        // counts in the bounds.
        assertBounds("M5 5m10 10l10 0", 5, 5, 25, 15);
    }

    @Test
    public void curvesReflectTheLastControlPoint() {
        // (10,-20) mirrored through (20,0) is (30,20).
        assertBounds("M0 0C0 0 10 -20 20 0S40 0 40 0", 0, -20, 40, 20);
        // The same relative to (10,10): control (20,-10) mirrored through (30,10) is (40,30).
        assertBounds("M10 10c0 0 10 -20 20 0s20 0 20 0", 10, -10, 50, 30);
        // After a line the mirrored point is the current point itself.
        assertBounds("M0 0L10 10S20 10 30 10", 0, 0, 30, 10);
    }

    @Test
    public void numbersTakeSignsDecimalsExponentsAndCommas() {
        // Reads as -12.5 and 0.5, then 10 and 20, then 10 and -5.
        assertBounds("M-12.5.5L1e1,2E+1L10-5", -12.5f, -5, 10, 20);
        assertBounds(" M 0 , 0 L 1e-3 , 2.5e1 ", 0, 0, 0.001f, 25);
    }

    @Test
    public void closeJoinsTheEndToTheStart() {
        PathMeasure open = new PathMeasure(SvgPathParser.parse("M0 0H30V40"), false);
        PathMeasure closed = new PathMeasure(SvgPathParser.parse("M0 0H30V40z"), false);
        // Open: 30 across plus 40 down. Closed adds the 50-long diagonal back to the start.
        assertEquals(70, open.getLength(), 0.01f);
        assertEquals(120, closed.getLength(), 0.01f);
        assertTrue(closed.isClosed());
        // After z the current point is the subpath's start again, so V keeps its x of 0.
        PathMeasure after = new PathMeasure(SvgPathParser.parse("M0 0H30V40zV-10"), false);
        // The first contour is the closed triangle; the second is the line that V-10 draws from
        // (0,0).
        after.nextContour();
        assertEquals(10, after.getLength(), 0.01f);
    }

    @Test
    public void emptyDataGivesAnEmptyPath() {
        assertTrue(SvgPathParser.parse("").isEmpty());
    }
}
