package de.sydatia.app

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.WeakHashMap

/**
 * Host stand-in (robolectric.properties): algorithmic darkening as a WebView that has the feature keeps it.
 */
@Implements(WebSettingsCompat::class)
object ShadowWebSettingsCompat {
    private val darkening = WeakHashMap<WebSettings, Boolean>()

    @JvmStatic
    @Implementation
    fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) {
        darkening[settings] = allow
    }

    @JvmStatic
    @Implementation
    fun isAlgorithmicDarkeningAllowed(settings: WebSettings): Boolean = darkening[settings] ?: false
}
