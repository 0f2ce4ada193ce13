package io.ixvalor.androidads.util

object AdaUtil {

    /**
     * The ad unit a slot config uses until another valid one is set.
     */
    const val AD_UNIT_ID = "/6499/example/banner"

    /**
     * An ad unit is a path of at least two segments, the network code first, e.g.
     * "/6499/example/banner".
     */
    fun isValidAdUnit(adUnit: String): Boolean {
        return adUnit.matches(Regex("(/[^/\\s]+){2,}"))
    }

    /**
     * A fresh value on each call, so requests built with it are not answered from a cache.
     */
    fun getCorrelator(): Long {
        return System.currentTimeMillis()
    }
}
