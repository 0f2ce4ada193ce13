/*
 * Persists a consent auth id in a private SharedPreferences file. The first read generates an
 * uppercase random UUID and commits it, and isFirstLaunch stays true until then.
 */
package de.sydatia.app.util.consent

import android.content.Context
import android.content.SharedPreferences
import de.sydatia.app.util.log
import java.util.UUID

/**
 * Delegation lets getString, contains and edit be called directly on this object.
 */
class ConsentLayerLogicStorage private constructor(prefs: SharedPreferences) : ConsentLayerStorage, SharedPreferences by prefs {

    companion object {
        private const val NAME = "consentlayerdata"
        private const val FIELD_AUTH_ID = "authId"

        operator fun invoke(context: Context): ConsentLayerLogicStorage =
            ConsentLayerLogicStorage(context.getSharedPreferences(NAME, Context.MODE_PRIVATE))
    }
    override val authId: String
        get() = getString(FIELD_AUTH_ID, null) ?: UUID.randomUUID().toString().uppercase().also {
            log("ConsentLayer first time loading authId, saving... $it")
            storeAuthId(it)
        }

    val isFirstLaunch: Boolean get() = !contains(FIELD_AUTH_ID)

    private fun storeAuthId(authId: String): Boolean {
        // commit writes synchronously and returns whether it succeeded.
        return edit().putString(FIELD_AUTH_ID, authId).commit()
    }
}
