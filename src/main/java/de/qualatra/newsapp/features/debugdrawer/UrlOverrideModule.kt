/*
 * Adds a debug drawer section for replacing the page shown in the activity's web view. The text
 * field starts with the web view's current URL. A text watcher checks each edit and shows the
 * reload button only for a valid URL. A click hides the keyboard and passes the text to the
 * activity's loadDebugUrl.
 */
package de.qualatra.newsapp.features.debugdrawer

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageButton
import au.com.elrafen.debugdrawer.DebugDrawerModule
import de.sydatia.app.R
import de.sydatia.app.activity.MainActivity
import de.sydatia.app.util.log

class UrlOverrideModule(private val activity: MainActivity) : DebugDrawerModule {

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val content = LayoutInflater.from(context)
                .inflate(R.layout.debug_drawer_url_override, parent, false)
        val button = content.findViewById<ImageButton>(R.id.dd_refresh)
        val urlInput = content.findViewById<EditText>(R.id.dd_url_override)

        // With no web view the URL is null, so the field starts empty.
        urlInput.setText(activity.webView?.url)

        // The watcher is added after setText, so the starting URL is never checked, and the button
        // keeps the visibility the layout gives it.
        urlInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (URLUtil.isValidUrl(s.toString())) {
                    button.visibility = View.VISIBLE
                    urlInput.error = null
                } else {
                    // INVISIBLE keeps the button's space in the row, so the layout does not shift
                    // while typing.
                    button.visibility = View.INVISIBLE
                    urlInput.error = "Invalid URL"
                }
            }
        })

        button.setOnClickListener {
            log("UrlOverrideModule: overriding URL ${urlInput.text}")
            urlInput.clearFocus()
            // The keyboard is hidden through the field's window token before the new URL loads.
            val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(urlInput.windowToken, 0)
            activity.loadDebugUrl(urlInput.text.toString())
        }

        return content
    }

}
