/*
 * Holds one auto-native teaser's text, image URLs, presenter details, ids, click and tracking
 * strings. Every property can be read from outside but set only inside the class, so callers treat
 * it as read-only data. getTeaserImage picks the image for a requested aspect ratio. Numeric
 * fields default to 0 and string fields to null until assigned.
 */
package io.ixvalor.androidads.adslots.autonative

class AutoNativeTeaserObject {
    var headline: String? = null
        private set
    var text: String? = null
        private set
    var threeToTwoImgUrl: String? = null
        private set
    var twoToOneImgUrl: String? = null
        private set
    var oneToOneImgUrl: String? = null
        private set
    var presenterImgUrl: String? = null
        private set
    var presenterName: String? = null
        private set
    var presenterText: String? = null
        private set
    var id = 0
        private set
    var roofline: String? = null
        private set
    var position = 0
        private set
    var articleId = 0
        private set
    var adLabel = 0
        private set
    var clickCommand: String? = null
        private set
    /**
     * Looked up only through getTeaserImage, by ratio.
     */
    private var images: Array<AutoNativeImage>? = null
    var specialAdUnit: String? = null
        private set
    var targetUrl: String? = null
        private set
    var countingPixel: String? = null
        private set

    /**
     * Scans the images in order and returns the first one whose ratio equals the requested ratio's
     * value, or null when none matches.
     */
    fun getTeaserImage(ratio: AutonativeRatio): AutoNativeImage? {
        // Returns null if images was never set.
        for (image in images ?: return null) {
            if (image.ratio == ratio.value) {
                return image
            }
        }
        return null
    }
}
