/*
 * Handles a reaction picked from the reaction menu of a like view on the showtime event screen. A
 * CustomTextView shows the reaction's label in the reaction's colour, and the activity then
 * applies the reaction. The picker can also turn the page's scrolling off and on.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu

internal class ShowtimeLikeLongClickCallback(
    private val mActivity: ConnectShowtimeEventActivity,
    private val view: View
) : CallBackLikeType {
    override fun actionType(type: Int, viewHolder: RecyclerView.ViewHolder?) {
        try {
            val reactionType =
                mActivity.reactionViewMenu!!.reactionTypeUsingPos(type, mActivity.applicationContext)
            if (view is CustomTextView) {
                view.text = reactionType
                view.setTextColor(
                    ReactionViewMenu.getColorCodeUsingType(
                        ReactionViewMenu.reactionTypeUsingInt(type),
                        mActivity.applicationContext
                    )
                )
            }
            // This runs for any view type, so a plain view still gets the reaction. Any error,
            // such as a null reactionViewMenu, is only logged.
            mActivity.likeReactionView(view, type)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun scrollEnableRecyclerView(isEnable: Boolean) {
        mActivity.scrollView!!.setScrollingEnabled(isEnable)
    }

}
