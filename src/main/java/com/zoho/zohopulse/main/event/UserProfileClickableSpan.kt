/*
 * Makes a span of text open a user's profile screen from the event activity, drawn in the link
 * colour without an underline.
 */
package com.zoho.zohopulse.main.event

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.zohopulse.main.profile.ProfileDetailActivity

class UserProfileClickableSpan(
    private val finalZuid: String,
    private val mActivity: ConnectShowtimeEventActivity
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // Reuses the paint's link colour but turns off the underline that ClickableSpan draws by
        // default.
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // An id of "-1" makes the tap do nothing, so no profile screen opens.
        if (finalZuid == "-1") {
            return
        }
        val intent = Intent(mActivity, ProfileDetailActivity::class.java)
        intent.putExtra("user_id", finalZuid)
        intent.putExtra("activity_type", "userProfile")
        mActivity.startActivity(intent)
    }
}
