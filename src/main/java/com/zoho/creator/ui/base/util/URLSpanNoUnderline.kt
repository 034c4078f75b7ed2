/*
 * Link span whose underline follows a flag and whose click an optional callback can intercept.
 */
package com.zoho.creator.ui.base.util

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class URLSpanNoUnderline(url: String,
                         private val isUnderLineEnabled: Boolean,
                         private val lambda: ((String) -> Boolean)?) : URLSpan(url) {

    constructor(url: String,
                isUnderLineEnabled: Boolean) :this(url, isUnderLineEnabled,null)

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = isUnderLineEnabled
    }

    override fun onClick(widget: View) {
        // A true result from the callback means the click is handled, so the default URLSpan
        // behaviour is skipped; a null callback or false falls through.
        if (lambda != null && lambda.invoke(url)) {
            return
        }
        super.onClick(widget)
    }
}
