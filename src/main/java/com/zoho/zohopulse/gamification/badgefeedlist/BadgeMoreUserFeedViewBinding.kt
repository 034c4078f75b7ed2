/*
 * Rebuilds a row of tappable profile avatars from a JSON array of user objects. The layout is
 * cleared first, so calling it again replaces the avatars instead of stacking duplicates.
 */
package com.zoho.zohopulse.gamification.badgefeedlist

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.gamification.loadProfileActivity
import com.zoho.zohopulse.gamification.profileImageLoading
import com.zoho.zohopulse.viewutils.CircularImageView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds a profile image for each user in the list to the given layout
 */
class BadgeMoreUserFeedViewBinding {

    fun addMoreUserUI(context: Context, view: LinearLayout, userListArray: JSONArray) {

        try {
            view.removeAllViews()
            // An empty array leaves the layout cleared and empty.
            for (i in 0 until userListArray.length()) {
                var userObject: JSONObject = userListArray.getJSONObject(i)
                var moreuserView = LayoutInflater.from(context).inflate(R.layout.add_more_user_view_reward_badge_list, null, false)

                var profile_image = moreuserView.findViewById<CircularImageView>(R.id.user_img)
                // The user object is stored on the view's tag, so the click listener reads the id
                // and name from whichever avatar was tapped.
                profile_image.tag = userObject
                profile_image.setOnClickListener {
                    var userObject = it!!.tag as JSONObject
                    // optString returns an empty string for a missing "id" or "name" rather than
                    // throwing.
                    loadProfileActivity(it!!.context, userObject.optString("id"),userObject.optString("name"), it!!)
                }

                profileImageLoading(profile_image, userObject.optString("id"))
                view.addView(moreuserView)
            }
        } catch (e: Exception) {
           // An exception ends the loop early, and any avatars already added stay in the layout.
           PrintStackTrack.printStackTrack(e)
        }

    }
}
