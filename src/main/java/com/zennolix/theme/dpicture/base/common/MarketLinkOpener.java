package com.zennolix.theme.dpicture.base.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zennolix.theme.circle.kongfutea.R;

import java.util.regex.Pattern;

/**
 * Opens links in the Play Store app, another viewer app, or a background WebView.
 */
public class MarketLinkOpener {

  /**
   * Shared by every call. It is created on the first plain web link and then reused, so redirects
   * load into the same view.
   */
  public static WebView webView;

  /**
   * Opens the link in the Play Store app if it is installed, otherwise with any
   * app that can view it.
   * 
   * @param link market or web link to open
   */
  public static void openLink(Context context, String link) {
    // If the Play Store app is present, only it is tried. A failed start there is swallowed with
    // no toast and no fallback to other apps.
    if (ImageUtils.isPackageInstalled(context, "com.android.vending")) {
      try {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Route the link straight to the Play Store activity.
        marketIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(marketIntent);
      } catch (Exception e) {
      }
      return;
    } else {
      try {
        final Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (ActivityNotFoundException ex) {

        Toast.makeText(context, R.string.no_market, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Play Store web links are turned into market:// links; other web links are
   * loaded in a background WebView whose client sends every redirect back here.
   */
  public static void openLinkInWebView(Context context, String uri, boolean shouldToast) {
    // Only calls that start a new open stop the current load and clear the cache. Redirects arrive
    // with false, so they do not cancel the page they came from.
    if (shouldToast) {
      if (null != webView) {
        try {
          webView.stopLoading();
          webView.clearCache(true);
        } catch (Exception e) {
        }
      }
    }
    if (Pattern.compile("^(https?|http)://.*").matcher(uri).matches()) {
      if (uri.contains("https://play.google.com/store/apps/details?id=")) {
        openLink(context,
            uri.replace("https://play.google.com/store/apps/details?id=", "market://details?id="));
        return;
      }
    }
    if (Pattern.compile("^market://.*").matcher(uri).matches()) {
      openLink(context, uri);
      return;
    }
    if (Pattern.compile("^(https?|http)://.*").matcher(uri).matches()) {
      if (shouldToast) {
        Toast.makeText(context, R.string.goolge_play_opening, Toast.LENGTH_SHORT).show();
      }
      if (webView == null) {
        webView = new WebView(context.getApplicationContext());
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // The client keeps the context from the first creation. Later calls with another context
        // still send redirects through that first one.
        webView.setWebViewClient(new LinkWebViewClient(context));
      }
      webView.loadUrl(uri);
    }
  }
}
