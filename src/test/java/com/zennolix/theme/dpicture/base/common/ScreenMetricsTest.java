/*
 * Checks the pixel sizes ScreenMetrics derives from a configured display, and its density clamp.
 * The reflection hook runs after the test as well as before, so later tests build their own
 * instance instead of reusing this display's values.
 */
package com.zennolix.theme.dpicture.base.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScreenMetricsTest {

    /** The instance is made once a process; this test measures a display of its own. */
    @Before
    @After
    public void forgetTheInstance() throws Exception {
        // The field is private and static, so it is reached by reflection and set to null on the
        // class.
        Field instance = ScreenMetrics.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sizesComeFromTheDisplay() {
        ScreenMetrics metrics = ScreenMetrics.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1080, metrics.screenWidth);
        assertEquals(304, metrics.columnWidth);
        assertEquals(24, metrics.margin);
        assertEquals(280, metrics.innerWidth);
        assertEquals(256, metrics.smallInnerWidth);
        assertEquals(202, metrics.twoThirdsWidth);
        assertEquals(270, metrics.quarterWidth);
        assertEquals(216, metrics.fifthWidth);
        assertEquals(180, metrics.sixthWidth);
        assertEquals(1920f / 1080, metrics.aspectRatio, 0.0001f);
    }

    @Test
    public void densityAboveTwoClampsTo2Point1() {
        // 3 is lowered to 2.1, while 2 passes through unchanged.
        assertEquals(2.1f, ScreenMetrics.clampDensity(3f), 0f);
        assertEquals(2f, ScreenMetrics.clampDensity(2f), 0f);
    }
}
