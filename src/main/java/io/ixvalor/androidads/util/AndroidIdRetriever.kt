/*
 * Fetches the advertising ID off the main thread and stores it both raw and as an MD5 hex string.
 * It then posts both values in an AndroidIdEvent on the default EventBus. The two fields start
 * empty and stay empty until a fetch succeeds, so readers such as AdaNetId get whatever is present
 * when they call.
 */
package io.ixvalor.androidads.util

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.ixvalor.androidads.events.AndroidIdEvent

import java.security.MessageDigest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

object AndroidIdRetriever {

    var androidId = ""
    var androidIdHashed = ""

    fun execute(context: Context) {
        // The coroutine only starts another coroutine in a new IO scope, so execute returns at
        // once.
        CoroutineScope(Dispatchers.IO).launch {
            getAndroidId(context)
        }
    }

    private fun getAndroidId(context: Context){
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val digest: MessageDigest = MessageDigest.getInstance("MD5")
                // A null ID makes this throw; the catch below then leaves both fields unchanged.
                digest.update(adInfo.id!!.toByteArray())
                val messageDigest = digest.digest()

                val hexString = StringBuffer()

                // Masking with 0xFF turns a negative byte into its unsigned value, e.g. -1 becomes
                // "ff"; each byte takes two digits, e.g. 13 becomes "0d".
                for (i in messageDigest!!.indices) hexString.append(
                    String.format("%02x",
                        0xFF and messageDigest[i].toInt()
                    )
                )
                // Both fields are set before the event is posted, so subscribers can also read
                // them from this object.
                androidIdHashed = hexString.toString()
                androidId = adInfo.id!!
                EventBus.getDefault().post(AndroidIdEvent(androidId, androidIdHashed))
                Timber.d("androidId hashed: %s", androidIdHashed)
            }
            catch (e: Exception) {
                // A failure is only logged and nothing is retried.
                Timber.e(e, "error getting android id")
            }
        }
    }
}
