/*
 * Adapts a plain lambda to OnLayoutListener, running it every time layout completes.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.commonUtils.OnLayoutListener

class CommentLayoutListener(private val callback: () -> Unit) : OnLayoutListener {
    override fun onLayoutCompleted() {
        callback.invoke()
    }
}
