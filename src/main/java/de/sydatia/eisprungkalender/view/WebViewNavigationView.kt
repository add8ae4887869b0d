/*
 * Navigation bar for a WebView with back, forward and share buttons and a progress bar. Button
 * taps are passed to the optional listener. The view itself is a WebViewListener: the progress bar
 * is shown when a page starts and hidden when it finishes, and at both points the back and forward
 * buttons are updated from the WebView's history.
 */
package de.sydatia.eisprungkalender.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout

import de.sydatia.eisprungkalender.components.WebViewListener
import de.sydatia.eisprungkalender.databinding.ViewWebViewNavigationBinding

internal class WebViewNavigationView : ConstraintLayout, WebViewListener {

    /**
     * Receives the button taps, which are dropped while this is null.
     */
    var listener: WebViewNavigationViewListener? = null

    /**
     * Assigned by init in every constructor and non-null after that.
     */
    private var binding: ViewWebViewNavigationBinding? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflates with attachToRoot set to true, so the bound views become children of this
        // ConstraintLayout.
        binding = ViewWebViewNavigationBinding.inflate(LayoutInflater.from(context), this, true)
        binding?.viewWebViewNavigationBackButton?.let {
            it.setOnClickListener {
                listener?.onBackButtonClicked()
            }
        }
        binding?.viewWebViewNavigationForwardButton?.let {
            it.setOnClickListener {
                listener?.onForwardButtonClicked()
            }
        }
        binding?.viewWebViewNavigationShareButton?.let {
            it.setOnClickListener {
                listener?.onShareButtonClicked()
            }
        }
    }

    private fun setBackButtonEnabled(enabled: Boolean) {
        binding?.viewWebViewNavigationBackButton?.let { it.adjustStyle(enabled) }
    }

    private fun setForwardButtonEnabled(enabled: Boolean) {
        binding?.viewWebViewNavigationForwardButton?.let { it.adjustStyle(enabled) }
    }

    private fun setProgressBarHidden(hidden: Boolean) {
        if (hidden) binding?.viewWebViewNavigationProgressBar?.visibility = View.GONE else binding?.viewWebViewNavigationProgressBar?.visibility = View.VISIBLE
    }

    override fun onPageStarted(webView: WebView) {
        setProgressBarHidden(false)
        updateButtons(webView)
    }

    override fun onPageFinished(webView: WebView) {
        setProgressBarHidden(true)
        updateButtons(webView)
    }

    /**
     * For example, on the first page of the history canGoBack is false, so the back button is
     * disabled until another page loads.
     */
    private fun updateButtons(webView: WebView) {
        setBackButtonEnabled(webView.canGoBack())
        setForwardButtonEnabled(webView.canGoForward())
    }
}

/**
 * Sets both the enabled and clickable state, so a disabled button does not fire its click
 * listener.
 */
private fun ImageButton.adjustStyle(enabled: Boolean) {
    isEnabled = enabled
    isClickable = enabled
}
