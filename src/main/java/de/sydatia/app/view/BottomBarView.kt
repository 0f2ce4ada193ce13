/*
 * Inflates back, forward and share buttons and a progress bar into itself, and forwards button
 * clicks to a listener. Every constructor runs init, so the children exist however the view is
 * created. Callers toggle the navigation buttons and the progress bar through the setters.
 */
package de.sydatia.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import de.sydatia.app.R

class BottomBarView : ConstraintLayout {

    /**
     * Read at click time, so it can be set after construction. While it is null, clicks do
     * nothing.
     */
    var listener: BottomBarViewListener? = null

    private var backButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var shareButton: ImageButton? = null
    private var progressBar: ProgressBar? = null

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating with this as root attaches the layout here, so the lookups below find its
        // children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this)

        backButton = view.findViewById(R.id.view_bottom_bar_back_button)
        backButton?.setOnClickListener { listener?.onBackButtonClicked() }

        forwardButton = view.findViewById(R.id.view_bottom_bar_forward_button)
        forwardButton?.setOnClickListener { listener?.onForwardButtonClicked() }

        shareButton = view.findViewById(R.id.view_bottom_bar_share_button)
        shareButton?.setOnClickListener { listener?.onShareButtonClicked() }

        progressBar =  view.findViewById(R.id.view_bottom_bar_progress_bar)
    }

    /**
     * Sets clickable together with enabled. If the button lookup found nothing, the call changes
     * nothing.
     */
    fun setBackButtonEnabled(enabled: Boolean) {
        backButton?.isEnabled = enabled
        backButton?.isClickable = enabled
    }

    fun setForwardButtonEnabled(enabled: Boolean) {
        forwardButton?.isEnabled = enabled
        forwardButton?.isClickable = enabled
    }

    fun setProgressBarHidden(hidden: Boolean) {
        if (hidden)
            progressBar?.visibility = View.GONE
        else
            progressBar?.visibility = View.VISIBLE
    }
}
