/*
 * Tracks IAB TCF consent kept in default shared preferences and turns it into a purpose map,
 * listener callbacks and EventBus events. init must run first: it stores the context, registers
 * for preference changes and fills every purpose with a default read from the ConsentDefaultValue
 * preferences. A later change to the TC string triggers populateConsentState, which rereads each
 * purpose, notifies every registered PurposeListener and posts a PurposeMapEvent. A change to any
 * of four consent keys also posts a fresh AdServerConsentEvent. With checks disabled, the ad
 * server is always allowed and repopulation is skipped.
 */
package io.ixvalor.androidads.consent

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import io.ixvalor.androidads.adslots.AdSlotManager
import io.ixvalor.androidads.events.AdServerConsentEvent
import io.ixvalor.androidads.events.PurposeMapEvent

import java.util.Collections
import java.util.EnumMap

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * this class provides the consent state of several vendors and purposes.
 * it reads the consent states from Shared Prefs.
 */

object ConsentManager : PurposeListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var context: Context
    private val purposeMap: MutableMap<Purpose, Boolean> =
        EnumMap(Purpose::class.java)
    private val purposeListeners: MutableList<PurposeListener> =
        ArrayList()
    /**
     * Once true, listeners added later are answered at once from the current purpose map, and
     * setPurposeMapDefault stops overwriting it. Only init sets it, and only when the stored
     * default is true.
     */
    private var initFinalized: Boolean = false

    var isEnabled: Boolean = true // activates consent checks
        private set
    private var consentString = ""

    fun init(context: Context) {
        this.context = context
        setupStorageListener()
        var consentDefaultValue = false
        try {
            consentDefaultValue =
                context.getSharedPreferences("ConsentDefaultValue", Context.MODE_PRIVATE)
                    .getBoolean("status", false)
        } catch (e: Exception) {
            Timber.e(e)
        }
        setPurposeMapDefault(consentDefaultValue)
        if (consentDefaultValue) {
            initFinalized = true
        }
    }

    /**
     * reads the tcf string from shared prefs and interprets them according to
     * the IAB format.
     */
    private fun interpretElementAtPosition(key: String, index: Int): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Fallback for a consent string too short to hold the index: true only when
        // IABTCF_gdprApplies is stored with a value other than 1, and false when it is absent or
        // equal to 1.
        val gdpr =
            prefs.contains("IABTCF_gdprApplies") && prefs.getInt("IABTCF_gdprApplies", 0) != 1

        val value: String = prefs.getString(key, "") ?: ""
        // Example: with "1011" stored, index 1 reads '0' and gives false, while index 4 is past
        // the end and gives the fallback.
        return if (value.length > index)
            value[index].toString() == "1"
        else {
            gdpr
        }
    }

    private fun isAllowedPurpose(purposeId: Int): Boolean {
        return interpretElementAtPosition("IABTCF_PurposeConsents", purposeId - 1)
    }

    private fun isAllowedVendor(vendorId: Int): Boolean {
        val vendorIndex = vendorId - 1
        return interpretElementAtPosition("IABTCF_VendorConsents", vendorIndex) ||
                interpretElementAtPosition("IABTCF_VendorLegitimateInterests", vendorIndex)
    }

    /**
     * the ad server may only be called if consent checks are disabled,
     * or if vendor 755 and purpose 1 are allowed.
     */
    fun callAdServer(): Boolean {

        // && binds tighter than ||, so this reads as "not enabled, or vendor and purpose both
        // allowed". When checks are disabled, the preferences are not read at all.
        return (!isEnabled || isAllowedVendor(755) && isAllowedPurpose(1)).also {
            Timber.i("allowed to call adserver: %s", it)
        }
    }

    fun enable(): ConsentManager {
        isEnabled = true
        onConsentReady()
        return this
    }

    /**
     * Only clears the flag: callAdServer then returns true and onConsentReady skips repopulating,
     * while the current purpose map stays as it is.
     */
    fun disable() {
        isEnabled = false

    }


    fun addPurposeListener(purposeListener: PurposeListener) {
        purposeListeners.add(purposeListener)
        // When init is finalized, the new listener gets its status at once instead of waiting for
        // the next consent change.
        if (initFinalized) callListener(purposeListener)
    }

    override val requiredVendor: Int?
        get() = null

    override val requiredPurposes: MutableList<Purpose>
        get() = mutableListOf(
            Purpose.BASIC_ADS,
            Purpose.MEASURE_AD_PERFORMANCE,
            Purpose.CREATE_A_PERSONALISED_ADS_PROFILE,
            Purpose.SELECT_PERSONALISED_ADS
        )

    override fun onPurposeReceived(allowed: Boolean) {
        // Personalised ads are turned off unless all four required purposes were allowed; the
        // current child status is passed through.
        AdSlotManager.setNonPersonalizedAdsStatus(!allowed, AdSlotManager.getIsChildStatus())
    }

    override fun onConsentStringReceived(consentString: String) {
        Timber.i("consentstring: %s", consentString)
        setConsentString(consentString)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        Timber.i(key)
        if (key == "IABTCF_TCString") {
            sharedPreferences?.getString(
                "IABTCF_TCString",
                ""
            )?.let { onConsentStringReceived(it) }
            onConsentReady()
        }
        // A TC string change reaches both branches, so it repopulates consent and also posts the
        // ad server event.
        if (listOf(
                "IABTCF_TCString",
                "IABTCF_PurposeConsents",
                "IABTCF_VendorConsents",
                "IABTCF_VendorLegitimateInterests"
            ).contains(key)
        ) {
            EventBus.getDefault().post(AdServerConsentEvent(callAdServer()))
        }
    }

    fun setConsentString(value: String) {
        this.consentString = value
    }

    /**
     * Reads the TC string from preferences on every call and returns an empty string when none is
     * stored.
     */
    fun getConsentString(): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val consentString = sp.getString("IABTCF_TCString", "") ?: ""
        return consentString
    }

    private fun setupStorageListener() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    private fun onConsentReady() {
        if (isEnabled)
            populateConsentState()
    }

    fun populateConsentState() {
        try {
            updatePurposeMap()
            callListeners()
            // The event carries a read-only view of the live map, not a snapshot. Any exception
            // from reading preferences or from a listener is logged and stops the remaining steps.
            EventBus.getDefault().post(PurposeMapEvent(Collections.unmodifiableMap(purposeMap)))
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun callListeners() {
        // Each listener first receives the current TC string, then its combined purpose and vendor
        // status.
        for (i in 0 until purposeListeners.size) {
            purposeListeners[i].onConsentStringReceived(
                getConsentString()
            )
            callListener(purposeListeners[i])
        }
    }

    private fun callListener(listener: PurposeListener) {
        var status = true
        // Status stays true only if every required purpose is present and true; a purpose missing
        // from the map counts as refused. For example, BASIC_ADS true with SELECT_PERSONALISED_ADS
        // false gives false.
        for (purposeId in listener.requiredPurposes) {
            if (purposeMap[purposeId] == null || purposeMap[purposeId] == false)
                status = false
        }
        if (status) {
            val vendorId = listener.requiredVendor
            if (vendorId != null)
                if (!isAllowedVendor(vendorId))
                    status = false
        }
        listener.onPurposeReceived(status)

    }

    private fun updatePurposeMap() {
        for (p in Purpose.values()) {
            // Relies on the declaration order of Purpose: the first constant reads index 0 of
            // IABTCF_PurposeConsents, the second reads index 1.
            purposeMap[p] = isAllowedPurpose(p.ordinal + 1)
        }
    }

    private fun setPurposeMapDefault(consentSet: Boolean) {
        if (!initFinalized) {
            for (p in Purpose.values()) {
                purposeMap[p] = consentSet
            }
        }

    }


}
