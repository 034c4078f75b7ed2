/*
 * Link span that lets callers switch underlining on or off and replace the default link click with
 * their own listener.
 */
package com.zoho.creator.ui.report.base

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class EmailSpan(url: String?, private var isUnderlineEnabled: Boolean) : URLSpan(url) {
    private var onClickListener: View.OnClickListener? = null

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // This runs after super, so it overrides the underline that URLSpan applies by default.
        ds.isUnderlineText = isUnderlineEnabled
    }

    fun setUnderlineEnabled(underlineEnabled: Boolean) {
        isUnderlineEnabled = underlineEnabled
    }

    /**
     * A set listener fully replaces URLSpan's own URL handling. Passing null restores it.
     */
    override fun onClick(widget: View) {
        if(onClickListener != null) {
            onClickListener!!.onClick(widget)
        }
        else {
            super.onClick(widget)
        }
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

}
