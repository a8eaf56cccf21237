/*
 * Checks where MarketLinkOpener.openLinkInWebView sends a link. A store link goes straight to the
 * Play Store's activity as a market link. A market link with no store goes to any other viewer, or
 * else shows a toast. Other links load in a WebView whose redirects come back through the opener.
 * installPlayStore registers the store package together with an activity that accepts the market
 * scheme, and activity checking is on so an unresolved start fails as it would on a device. The
 * opener's static webView is cleared first, so its null or non-null value tells whether this test
 * made one.
 */
package com.zennolix.theme.dpicture.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.zennolix.theme.circle.kongfutea.R;
import com.zennolix.theme.dpicture.base.OtherApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketLinkOpenerTest {
    /**
     * The same app's details page, in https and market forms.
     */
    private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=com.diy.applock";
    private static final String MARKET_LINK = "market://details?id=com.diy.applock";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MarketLinkOpener.webView = null;
        // An activity start that nothing can handle throws, as on a phone.
        shadowOf(app).checkActivities(true);
    }

    private void installPlayStore() throws Exception {
        OtherApps.install("com.android.vending", 1);
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter viewsMarketLinks = new IntentFilter(Intent.ACTION_VIEW);
        viewsMarketLinks.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        // With this filter, a market VIEW intent resolves to the store's activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, viewsMarketLinks);
    }

    @Test
    public void playLinkOpensInThePlayStoreAsAMarketLink() throws Exception {
        installPlayStore();
        MarketLinkOpener.openLinkInWebView(app, PLAY_LINK, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The https link has been rewritten to the market form and sent explicitly to the store's
        // activity.
        assertEquals(Uri.parse(MARKET_LINK), started.getData());
        assertEquals("com.android.vending.AssetBrowserActivity", started.getComponent().getClassName());
        assertNull(MarketLinkOpener.webView);
    }

    @Test
    public void marketLinkWithoutThePlayStoreGoesToAnyViewerElseAToast() {
        MarketLinkOpener.openLinkInWebView(app, MARKET_LINK, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // With nothing to handle the link, no activity is recorded and the no-market message is
        // shown.
        assertEquals(app.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "Viewer";
        // Registers a viewer for exactly this market intent; the second attempt then starts a
        // plain VIEW intent with the same link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
        MarketLinkOpener.openLinkInWebView(app, MARKET_LINK, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(MARKET_LINK), started.getData());
    }

    @Test
    public void redirectGoesBackThroughTheOpenerNotIntoTheWebView() throws Exception {
        installPlayStore();
        MarketLinkOpener.openLinkInWebView(app, "https://example.com/track", true);
        WebViewClient client = shadowOf(MarketLinkOpener.webView).getWebViewClient();
        // True means the WebView does not load the redirect itself; the opener starts the store
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(MarketLinkOpener.webView, PLAY_LINK));
        assertEquals(Uri.parse(MARKET_LINK), shadowOf(app).getNextStartedActivity().getData());
        // The last URL loaded is still the first one, not the redirect.
        assertEquals("https://example.com/track", shadowOf(MarketLinkOpener.webView).getLastLoadedUrl());
    }
}
