/*
 * An image-load callback that ignores success and, on error, sets the ImageView to the no_img
 * drawable.
 */
package com.zoho.zohopulse.main.tasks

import android.widget.ImageView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.EmptyCallback

class ChecklistUserImageCallback(
    private val imageView: ImageView
) : EmptyCallback {

    override fun onSuccess() {

    }

    override fun onError() {
        imageView.setImageResource(R.drawable.no_img)
    }
}
