/*
 * Applies a reaction the user picks from the activity's reaction menu to one view. When that view
 * is a CustomTextView, it shows the reaction's text in the reaction's colour; every view is then
 * passed with the type to the activity's likeReactionView. The menu can also switch the activity's
 * scroll view scrolling on or off.
 */
package com.zoho.zohopulse.main.event

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu

class LikeReactionCallback(private val activity: ConnectMeetingEventActivity,private val view : View):
    CallBackLikeType {
    override fun actionType(type: Int, viewHolder: RecyclerView.ViewHolder?) {
        try {
            // The type is a menu position: the text comes from reactionTypeUsingPos, and the
            // colour comes from mapping the int to a reaction type and then to a colour.
            val reaction = activity.reactionViewMenu!!
                .reactionTypeUsingPos(
                    type,
                    activity.applicationContext
                )
            if (view is CustomTextView) {
                view.text = reaction
                view.setTextColor(
                    ReactionViewMenu.getColorCodeUsingType(
                        ReactionViewMenu.reactionTypeUsingInt(
                            type
                        ), activity.applicationContext
                    )
                )
            }
            // Runs for any view, not only text views, so the activity gets the type either way.
            activity.likeReactionView(view, type)
        }
        catch (e:Exception){
            PrintStackTrack.printStackTrack(e)

        }
    }

    override fun scrollEnableRecyclerView(isEnable: Boolean) {
        // Does nothing when the activity has no scroll view.
        activity.scrollView?.setScrollingEnabled(isEnable)
    }
}
