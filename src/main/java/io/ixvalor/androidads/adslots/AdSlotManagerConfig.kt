/*
 * Collects setup values for AdSlotManager through chainable setters. Each setter stores its
 * arguments and returns the same instance, so calls can be chained in any order. The properties
 * can be read from outside but changed only through these setters.
 */
package io.ixvalor.androidads.adslots

import android.app.Application
import android.content.Context

class AdSlotManagerConfig(
    val context: Context,
    val adUnitId: String
){
    var testMode : Boolean = false
        private set
    var contentUrl : String? = ""
        private set
    var criteoAdUnit : String = ""
        private set
    var criteoApplication: Application? = null
        private set
    var yieldlabKeyValues: HashMap<String, String>? = hashMapOf()
        private set
    var amazonSlotId: String = ""
        private set
    var amazonAppId: String = ""
        private set
    var ottoOrbidderPlacementId: String = ""
        private set

    fun setTestMode(mode: Boolean) : AdSlotManagerConfig {
        this.testMode = mode
        return this
    }

    /**
     * Stores the Criteo ad unit and its Application together in one call.
     */
    fun setCriteo(criteoAdUnitId: String, application: Application) : AdSlotManagerConfig {
        this.criteoAdUnit = criteoAdUnitId
        this.criteoApplication = application
        return this
    }

    /**
     * Keeps a reference to the caller's map, so later changes the caller makes to that map show up
     * here.
     */
    fun setYieldlab(yieldlabKeyValues: HashMap<String, String>): AdSlotManagerConfig {
        this.yieldlabKeyValues = yieldlabKeyValues
        return this
    }

    /**
     * The parameters come in the order app ID, then slot ID, which is the reverse of how the
     * fields are declared.
     */
    fun setAmazon(appId: String, slotId: String) : AdSlotManagerConfig {
        this.amazonAppId = appId
        this.amazonSlotId = slotId
        return this
    }
    fun setOttoOrbidder(placementId: String) : AdSlotManagerConfig {
        this.ottoOrbidderPlacementId = placementId
        return this
    }

}
