/*
 * Draws a span of text in the link colour without underline. When tapped, it opens
 * ProfileDetailActivity for the given user id, except for the id "-1", which does nothing.
 */
package com.zoho.zohopulse.main.event

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.zohopulse.main.profile.ProfileDetailActivity

class UserProfileSpan(
    private val zuid: String,
    private val activity: ConnectEventSingleViewActivity
) : ClickableSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = textPaint.linkColor
        textPaint.isUnderlineText = false
    }

    override fun onClick(view: View) {

        // Any value other than "-1" starts the profile screen, passing the id as user_id and
        // activity_type "userProfile".
        when (zuid) {
            "-1" -> {
            }
            else -> {
                val profIntent = Intent(activity, ProfileDetailActivity::class.java)
                profIntent.putExtra("user_id", zuid)
                profIntent.putExtra("activity_type", "userProfile")
                activity.startActivity(profIntent)
            }
        }
    }
}
