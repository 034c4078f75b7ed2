/*
 * A clickable text span that opens ProfileDetailActivity for the given user id. It is drawn in the
 * paint's link colour with no underline.
 */
package com.zoho.zohopulse.main.event

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.zoho.zohopulse.main.profile.ProfileDetailActivity

class ProfileLinkSpan(private val finalZuid: String, private val activity: ConnectMeetingEventActivity) :
    ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // A zuid of "-1" makes the click do nothing.
        if (finalZuid == "-1")
            return
        val intent = Intent(activity, ProfileDetailActivity::class.java)
        // The profile screen receives the id as user_id with activity_type set to "userProfile".
        intent.putExtra("user_id", finalZuid)
        intent.putExtra("activity_type", "userProfile")
        activity.startActivity(intent)
    }
}
