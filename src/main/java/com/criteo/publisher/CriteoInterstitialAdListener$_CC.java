/*
 * Gives empty static bodies for the interstitial listener's callbacks, each taking the listener
 * instance as its first argument, so that unhandled events do nothing.
 */
package com.criteo.publisher;

import com.android.tools.r8.annotations.SynthesizedClassV2;

/* Companion class holding the default method bodies of CriteoInterstitialAdListener. */
@SynthesizedClassV2(kind = 7, versionHash = "5e5398f0546d1d7afd62641edb14d82894f11ddc41bce363a0c8d0dac82c9c5a")
public final class CriteoInterstitialAdListener$_CC {
    public static void $default$onAdClosed(CriteoInterstitialAdListener _this) {
    }

    public static void $default$onAdClicked(CriteoInterstitialAdListener _this) {
    }

    public static void $default$onAdLeftApplication(CriteoInterstitialAdListener _this) {
    }

    public static void $default$onAdOpened(CriteoInterstitialAdListener _this) {
    }

    /**
     * The error code is accepted but ignored, so a receive failure is silently dropped unless the
     * listener handles it itself.
     */
    public static void $default$onAdFailedToReceive(CriteoInterstitialAdListener _this, CriteoErrorCode criteoErrorCode) {
    }
}
