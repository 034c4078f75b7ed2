/*
 * Listens for an image load and, only on failure, shows the no_img drawable on the given circular
 * image.
 */
package com.zoho.zohopulse.main.event

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.viewutils.CircularImageView

class NoImageCallback(private val userImage: CircularImageView) : EmptyCallback {
    override fun onSuccess() {
    }

    override fun onError() {
        userImage.setImageResource(R.drawable.no_img)
    }


}
