/*
 * Gson model for the targeting JSON; the keys allowed_placements and allowed_separated_campaigns
 * fill the two string lists.
 */
package io.ixvalor.androidads.headerbidder.trafficker

import com.google.gson.annotations.SerializedName

class TraffickerResponse {
    @SerializedName("allowed_placements")
    lateinit var allowedPlacements: List<String>

    @SerializedName("allowed_separated_campaigns")
    lateinit var allowedSeparatedCampaigns: List<String>
}
