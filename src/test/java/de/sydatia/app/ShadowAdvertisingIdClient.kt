package de.sydatia.app

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.io.IOException

/**
 * Host stand-in (a test's @Config): the advertising ID that Play services would give; a device
 * without them, as here, has none unless the test sets one.
 */
@Implements(AdvertisingIdClient::class)
object ShadowAdvertisingIdClient {
    var info: AdvertisingIdClient.Info? = null

    @JvmStatic
    @Implementation
    fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info =
        info ?: throw IOException("Google Play services not available")

    @JvmStatic
    @Resetter
    fun reset() {
        info = null
    }
}
