package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.viewutils.CircularImageView

class NoImageCallback(
    private val userImage: CircularImageView
) : EmptyCallback {
    override fun onSuccess() {
        // no implementation
    }

    /**
     * When the user image fails to load, the no_img placeholder is shown instead.
     */
    override fun onError() {
        userImage.setImageResource(R.drawable.no_img)
    }

}
