/*
 * Shows the private-comment image when the emitted count is above zero, and hides it for zero or
 * negative counts.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class InitValuesFlowCollector<T>(private val activity: ConnectEventSingleViewActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value > 0) {
            activity.privateCommentImg?.visibility = View.VISIBLE
        } else {
            activity.privateCommentImg?.visibility = View.GONE
        }
    }
}
