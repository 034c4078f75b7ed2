/*
 * Collects an integer flow and shows the activity's private comment icon for any positive value.
 * It hides the icon for zero or negative values, and changes nothing when the icon is null.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.ImageView

import kotlinx.coroutines.flow.FlowCollector

class PrivateCommentVisibilityCollector<T>(private val activity: ConnectMeetingEventActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value > 0) {
            activity.privateCommentImg?.visibility = View.VISIBLE;
        } else {
            activity.privateCommentImg?.visibility = View.GONE
        }
    }

}
