/*
 * Shows a form where the user types a URL and opens it in WebViewActivity; newIntent builds the
 * intent that starts this screen.
 */
package de.sydatia.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import de.sydatia.app.R

class ConfigActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, ConfigActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)

        findViewById<Button>(R.id.url_open_button).setOnClickListener {
            openUrl()
        }
    }

    private fun openUrl() {
        val urlEditText = findViewById<TextInputEditText>(R.id.url_input_edit_text)
        val url = urlEditText.text
        // Input that does not fully match the web URL pattern, such as an empty field, is ignored
        // with no error shown.
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            startActivity(WebViewActivity.buildIntent(this, url.toString()))
        }

    }

}
