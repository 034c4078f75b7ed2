package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a count and shows the activity's private-comment icon when the count is above zero;
 * otherwise it hides the icon. Nothing changes while privateCommentImg is null.
 */
internal class ShowtimePrivateCommentVisibilityCollector<T>(private val mActivity: ConnectShowtimeEventActivity) :  FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value > 0) {
            if (mActivity.privateCommentImg != null) {
                mActivity.privateCommentImg!!.visibility = View.VISIBLE
            }
        } else {
            if (mActivity.privateCommentImg != null) {
                mActivity.privateCommentImg!!.visibility = View.GONE
            }
        }
    }

}
