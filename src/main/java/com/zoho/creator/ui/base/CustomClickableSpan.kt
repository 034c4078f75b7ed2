/*
 * A ClickableSpan that passes clicks to an optional listener and draws its text in a chosen color
 * or the paint's link color, underlined on request.
 */
package com.zoho.creator.ui.base

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CustomClickableSpan(var spanColor: Int = -1, var underlineText: Boolean = false, var clickListener: SpanClickListener? = null) : ClickableSpan() {
    interface SpanClickListener {
        fun onSpanClicked(view:View)
    }

    override fun onClick(widget: View) {
        if(clickListener!=null)
            clickListener!!.onSpanClicked(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // -1 means no color was given, so the span falls back to the paint's link color.
        if(spanColor != -1)
            ds.color = spanColor
        else
            ds.color = ds.linkColor
        ds.isUnderlineText = underlineText
    }
}
