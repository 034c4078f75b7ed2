/*
 * Switches one container view between a loading state and an error state. The loader and error
 * sub-layouts are looked up once at construction. Each show call makes exactly one of them visible
 * and also shows the container. hideLoader hides the whole container whichever state is on screen.
 * The exception-based showError turns a ZCException into a message, plus a retry button for type
 * 1, and then hands off to the message-based showError.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import java.util.Locale

/**
 * contentLoaderLayout must contain views with the ids loader_layout and error_layout; both are
 * resolved in init and reused by every call.
 */
class ContentLoaderUIHelper(private val context: Context, private val contentLoaderLayout: View) {
    private val loadingView: View
    private val errorLayout: View

    init {
        loadingView = contentLoaderLayout.findViewById(R.id.loader_layout)
        errorLayout = contentLoaderLayout.findViewById(R.id.error_layout)
    }

    /**
     * The progress bar is always shown; a null or blank message only hides the text under it.
     */
    fun showLoader(message: String? = null) {
        val progressBar: View = loadingView.findViewById(R.id.progressbar)
        val msgText: TextView = loadingView.findViewById(R.id.msg_textview)
        if (message.isNullOrBlank()) {
            msgText.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else {
            msgText.text = message
            msgText.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
        }
        loadingView.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        contentLoaderLayout.visibility = View.VISIBLE
    }

    /**
     * Only the container is hidden; the inner loader and error visibilities stay as they were
     * until the next show call sets them again.
     */
    fun hideLoader() {
        contentLoaderLayout.visibility = View.GONE
    }

    /**
     * The action button appears only for a non-blank actionName. Each call replaces its click
     * listener, and a null actionFun makes the click do nothing.
     */
    fun showError(message: String, actionName: String? = null, actionFun: (() -> Unit)? = null) {
        val errorText: TextView = contentLoaderLayout.findViewById(R.id.error_msg_textview)
        val actionButton: TextView = contentLoaderLayout.findViewById(R.id.action_button)
        errorText.text = message
        if (actionName.isNullOrBlank()) {
            actionButton.visibility = View.GONE
        } else {
            val color = ZCBaseUtilKt.getThemeTextColor(context)
            actionButton.setTextColor(color)
            val bg = actionButton.background
            val gradientDrawable = bg as? GradientDrawable
            // The stroke is applied only when the button background is a GradientDrawable, and its
            // 1dp width is converted to pixels for this context.
            gradientDrawable?.setStroke(ZCBaseUtil.dp2px(1, context), color)
            actionButton.visibility = View.VISIBLE
            actionButton.text = actionName
            actionButton.setOnClickListener {
                actionFun?.invoke()
            }
        }
        loadingView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        contentLoaderLayout.visibility = View.VISIBLE
    }

    /**
     * Example: a type 1 error with a retryFun shows the exception message, or the no-network text
     * if there is none, with an uppercase Retry button. Any other type shows its message, or the
     * generic error text.
     */
    fun showError(asyncProperties: AsyncProperties, exception: ZCException?) {
        val errorMsg: String
        if (exception == null) {
            errorMsg = context.getString(R.string.commonerror_erroroccured)
            showError(errorMsg)
            return
        }
        val errorType = exception.type
        // Type 1: no network connection
        if (errorType == 1) {
            if (asyncProperties.retryFun != null) {
                val msg = exception.message ?: context.getString(R.string.commonerror_nonetwork)
                // The label is uppercased using the device's default locale.
                val retry = context.getString(R.string.Retry).uppercase(Locale.getDefault())
                showError(msg, retry, asyncProperties.retryFun)
            }
            // With type 1 and no retryFun, the method returns without changing any view, so
            // whatever state was visible stays.
            return
        }
        errorMsg = exception.message ?: context.getString(R.string.commonerror_erroroccured)
        showError(errorMsg)
    }
}
