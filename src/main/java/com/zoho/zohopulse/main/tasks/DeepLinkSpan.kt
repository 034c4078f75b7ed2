/*
 * A clickable text span that opens its link through the app's deep-link handling in the current
 * activity, drawn in the accent color without an underline.
 */
package com.zoho.zohopulse.main.tasks

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.volley.AppController

class DeepLinkSpan(private val link: String) :
    ClickableSpan() {

    override fun onClick(view: View) {
        var startActivity = true
        val tag = view.tag
        // A Boolean tag on the clicked view decides: false stops the link from opening, while
        // true, no tag or any other tag lets it open.
        if (tag != null && tag is Boolean) {
            startActivity = tag
        }
        if (startActivity) {
            CommonUtilUI.loadDeepLinking(link, AppController.getInstance().currentActivity)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        // The color is read from the current activity, which must be non-null whenever the span is
        // drawn.
        ds.color = ContextCompat.getColor(AppController.getInstance().currentActivity!!, R.color.colorAccent)
    }
}
