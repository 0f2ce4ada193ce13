package io.ixvalor.androidads.headerbidder.yieldlab

import com.google.gson.annotations.SerializedName

/**
 * Bid data parsed from a Yieldlab response, with a flag for whether it has been used
 * and the position it belongs to.
 */
data class YieldlabResponse(

    val ylp: String = "",
    @SerializedName("c.ylid") val ylidc: String = "",
    @SerializedName("c.partner") val ylpac: String = "",
    var ylpb: String = "",

    @SerializedName("c.ad") val yladc: String = "",

    @SerializedName("adsize") val ylsz: String = "",

    @SerializedName("id") val ylyp: String = "",
    var used: Boolean = false,

    var yieldlabPos: String = "",
)
