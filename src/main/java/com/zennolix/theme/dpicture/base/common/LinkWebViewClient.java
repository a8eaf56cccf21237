/*
 * Sends every link the WebView tries to follow back through MarketLinkOpener without a toast, and
 * returns true so that the WebView does not navigate itself.
 */
package com.zennolix.theme.dpicture.base.common;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {

  final Context context;

  LinkWebViewClient(Context context) {
    this.context = context;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String uri) {
    MarketLinkOpener.openLinkInWebView(context, uri, false);
    return true;
  }
}
