/*
 * Abstract activity base with no body of its own; concrete subclasses take on both the
 * SydatiaChromeClientListener and SydatiaWebViewClientListener contracts.
 */
package de.sydatia.app.activity

import androidx.appcompat.app.AppCompatActivity
import de.sydatia.app.networking.SydatiaChromeClientListener
import de.sydatia.app.networking.SydatiaWebViewClientListener

abstract class BaseActivity : AppCompatActivity(), SydatiaChromeClientListener, SydatiaWebViewClientListener
