package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.viewutils.CircularImageView

class NoGroupImageCallback(
    private val userImage: CircularImageView
) : EmptyCallback {
    override fun onSuccess() {
        // no implementation
    }

    /**
     * When the group image fails to load, the no_grp placeholder is shown instead.
     */
    override fun onError() {
        userImage.setImageResource(R.drawable.no_grp)
    }

}
