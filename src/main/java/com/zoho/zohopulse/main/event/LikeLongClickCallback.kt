/*
 * Handles a reaction picked from the long-press reaction menu. A text view shows the reaction
 * label in its matching colour. The view and chosen position are then passed to the activity, and
 * the menu can switch the activity's scroll view scrolling on or off.
 */
package com.zoho.zohopulse.main.event

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu

class LikeLongClickCallback(private val activity: ConnectEventSingleViewActivity, private val view: View?) : CallBackLikeType {

    override fun actionType(type: Int, viewHolder: RecyclerView.ViewHolder) {
        try {
            // The menu position is turned into the label text shown on the view.
            val reactionType = activity.reactionViewMenu!!.reactionTypeUsingPos(type, activity.applicationContext)
            if (view is CustomTextView) {
                (view as CustomTextView?)!!.text = reactionType
                (view as CustomTextView?)!!.setTextColor(
                    ReactionViewMenu.getColorCodeUsingType(ReactionViewMenu.reactionTypeUsingInt(type), activity
                        .applicationContext)
                )
            }
            // A null view throws here, and the catch logs it, so no reaction is sent.
            activity.likeReactionView(view!!, type)
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun scrollEnableRecyclerView(isEnable: Boolean) {
        activity.scrollView!!.setScrollingEnabled(isEnable)
    }

}
