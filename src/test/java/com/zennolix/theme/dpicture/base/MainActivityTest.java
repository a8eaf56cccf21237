/*
 * Drives the theme's main activity through its apply button with different app lock installations.
 * It checks which result follows: saved pictures, a broadcast and closing; an install or update
 * guide; or nothing. OtherApps registers the app lock with a chosen version code before the
 * activity is built, and openAndApply builds and clicks in one step. With version 43 the work runs
 * off the main thread, so the test polls the main looper until the activity finishes.
 * MarketLinkOpener.webView is static and is cleared before each test, so no earlier WebView is
 * seen.
 */
package com.zennolix.theme.dpicture.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolix.theme.circle.kongfutea.R;
import com.zennolix.theme.dpicture.base.common.MarketLinkOpener;
import com.zennolix.theme.dpicture.base.common.ScreenMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final String APP_LOCK = "com.diy.applock";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MarketLinkOpener.webView = null;
    }

    private MainActivity openAndApply() {
        // setup runs the activity through create, start and resume, so its views exist before the
        // click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_theme_apply).performClick();
        return activity;
    }

    @Test
    public void applySavesTheDigitPicturesThenBroadcastsTheThemeAndCloses() throws Exception {
        OtherApps.install(APP_LOCK, 43);
        MainActivity activity = openAndApply();
        // The task runs on the thread pool; its result comes back through the main looper.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());

        // Each picture is the column width times 1.5, cut to an int, on both sides.
        int size = (int) (ScreenMetrics.getInstance(app).columnWidth * 1.5f);
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 10; i++) {
            // Ten pictures, numbered 0 to 9, are expected in the app's external pictures folder.
            Bitmap saved = BitmapFactory.decodeFile(new File(pictures, "cnin_mask_" + i + ".jpg").getPath());
            assertEquals(size, saved.getWidth());
            assertEquals(size, saved.getHeight());
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertEquals("com.diy.applock.action.apply.theme", intent.getAction());
        assertEquals(APP_LOCK, intent.getPackage());
        assertEquals("com.zennolix.theme.circle.kongfutea", intent.getStringExtra("extra_theme_pkg"));
        assertEquals(5, intent.getIntExtra("extra_theme_unlock_style", 0));
    }

    private void assertGuide(MainActivity activity, int tips, int label) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_applock_guide).getVisibility());
        assertEquals(activity.getString(tips),
                ((TextView) activity.findViewById(R.id.tv_applock_tips)).getText().toString());
        assertEquals(activity.getString(label),
                ((Button) activity.findViewById(R.id.btn_applock_install)).getText().toString());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void applyWithoutTheAppLockShowsTheInstallGuide() {
        assertGuide(openAndApply(), R.string.guide_applock_install, R.string.applock_install);
    }

    @Test
    public void applyWithAnOldAppLockShowsTheUpdateGuide() {
        // Version 42 gets the update guide while 43 is applied, so the cut lies between them.
        OtherApps.install(APP_LOCK, 42);
        assertGuide(openAndApply(), R.string.guide_applock_update, R.string.applock_update);
    }

    @Test
    public void applyWithANegativeVersionCodeDoesNothing() {
        // An installed app with version -1 gets neither the guide nor the broadcast; the guide
        // stays hidden.
        OtherApps.install(APP_LOCK, -1);
        MainActivity activity = openAndApply();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_applock_guide).getVisibility());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void getTheAppLockLoadsTheTrackingLinkAndCloses() {
        // No app lock is installed, so the install guide is showing when its button is clicked.
        MainActivity activity = openAndApply();
        activity.findViewById(R.id.btn_applock_install).performClick();
        assertEquals(activity.getString(R.string.goolge_play_opening), ShadowToast.getTextOfLatestToast());
        // The link goes into the opener's WebView instead of starting an activity.
        assertEquals("https://app.adjust.com/TRACKER_TOKEN",
                shadowOf(MarketLinkOpener.webView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }
}
