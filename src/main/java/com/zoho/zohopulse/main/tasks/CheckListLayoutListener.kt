/*
 * Passes onLayoutCompleted on to the optional lambda and does nothing when none was given.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.commonUtils.OnLayoutListener

class CheckListLayoutListener(
    private val onLayoutCompleted: (() -> Unit)?
) : OnLayoutListener {

    override fun onLayoutCompleted() {
        onLayoutCompleted?.invoke()
    }
}
