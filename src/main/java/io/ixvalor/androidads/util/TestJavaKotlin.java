/*
 * Builds two phone ad configurations from Java: a banner slot that waits for the header bidder,
 * and an interstitial bound to a fixed ad unit path.
 */
package io.ixvalor.androidads.util;

import io.ixvalor.androidads.adslots.AdSizeGroup;
import io.ixvalor.androidads.adslots.AdSlotConfig;
import io.ixvalor.androidads.adslots.DeviceType;
import io.ixvalor.androidads.adslots.interstitial.InterstitialConfig;

public class TestJavaKotlin {

    TestJavaKotlin() {
        AdSlotConfig banner = new AdSlotConfig(1, true, true, DeviceType.PHONE);
        banner.setWaitForHeaderBidder(true);
        // Takes an array, so both billboard size groups are excluded in one call.
        banner.excludeAdSizes(new AdSizeGroup[]{AdSizeGroup.BILLBOARD, AdSizeGroup.DESKTOP_BILLBOARD});

        InterstitialConfig interstitialConfig = new InterstitialConfig(false, false, DeviceType.PHONE);
        interstitialConfig.setAdUnit("/6499/example/interstitial");
    }
}
