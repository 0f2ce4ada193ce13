// A plain stand-in for the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Loads without a network: every load answers with an ad on the main looper, and show answers
 * at once that the ad was shown.
 */
public class AdManagerInterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdLoaded(new AdManagerInterstitialAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
    }
}
