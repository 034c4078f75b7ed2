/*
 * Image-load callback that puts the no_grp placeholder into the circular image on failure and
 * leaves successful loads untouched.
 */
package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.viewutils.CircularImageView

class InviteesSection1GroupImageCallback(private val userImage: CircularImageView) : EmptyCallback {

    override fun onSuccess() {

    }

    override fun onError() {
        userImage.setImageResource(R.drawable.no_grp)
    }
}
