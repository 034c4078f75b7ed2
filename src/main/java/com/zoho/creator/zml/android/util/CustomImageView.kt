package com.zoho.creator.zml.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("AppCompatCustomView")
open class CustomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : AppCompatImageView(context, attrs, defStyleAttr), IView {
    var onImageChangeListener: OnImageChangeListener? = null

    /**
     * When a listener is set, it gets the old drawable, which is null when the first image is set
     * into an empty view.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        // The previous drawable is captured before the super call replaces it, so the listener
        // receives the image that was shown until now.
        val oldImage = getDrawable()
        super.setImageDrawable(drawable)
        if (onImageChangeListener != null) {
            onImageChangeListener!!.onImageChange(oldImage)
        }
    }
}
