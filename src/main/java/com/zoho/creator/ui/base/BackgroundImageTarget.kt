/*
 * Glide target that shows a loaded drawable as the image of an ImageView, or as the background of
 * any other view. Ready, cleared and failed loads all go through one setter. A placeholder or
 * error drawable therefore replaces what was shown before, and a null one clears it.
 */
package com.zoho.creator.ui.base

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Without explicit sizes Glide loads at the resource's original size.
 */
class BackgroundImageTarget(private val view: View, width: Int = Target.SIZE_ORIGINAL, height: Int = Target.SIZE_ORIGINAL) : CustomTarget<Drawable>(width, height) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        setDrawable(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        setDrawable(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        setDrawable(errorDrawable)
    }

    private fun setDrawable(drawable: Drawable?) {
        if (view is ImageView) {
            view.setImageDrawable(drawable)
        } else {
            view.background = drawable
        }
    }
}
