/*
 * Span that marks a mentioned user inside comment text, keeping the user object with the span and
 * drawing it in the given color, black by default, with the usual link underline turned off.
 */
package com.zoho.creator.ui.report.base.comments

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import com.zoho.creator.framework.model.conversation.ZCUser

class MentionSpan(
    val mentionedUser:ZCUser,
    val color: Int = Color.BLACK
) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (widget is EditText) {

        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = color
    }
}
