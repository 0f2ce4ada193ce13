// A plain stand-in for the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads;

import android.webkit.WebView;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * The real SDK links the web view's in-page ads to the app's ad session; without that SDK
     * there is nothing to link it to.
     */
    public static void registerWebView(WebView webView) {
    }
}
