/*
 * Glide target that draws a loaded bitmap as a view's background while keeping what was already
 * there. getInstance sizes the request from the view's layout params. onResourceReady wraps the
 * bitmap through ZMLUtil, then stacks the old background, the image and any border painters lifted
 * off the old background into a LayerDrawable. This ordering draws borders over the image instead
 * of under it.
 */
package com.zoho.creator.zml.android.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zoho.creator.zml.android.model.BackgroundImage
import com.zoho.creator.zml.android.util.ZMLUtil
import com.zoho.creator.zml.android.util.drawable.BorderPainter
import com.zoho.creator.zml.android.util.drawable.CustomDrawable

class BackgroundImageCustomTarget private constructor(
    private val backgroundImage: BackgroundImage,
    private val view: View,
    width: Int = Target.SIZE_ORIGINAL,
    height: Int = Target.SIZE_ORIGINAL,
) : CustomTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bgCustomDrawable = ZMLUtil.createCustomBitmapDrawble(view, resource, backgroundImage)
        val previousBackground = view.background
        if (previousBackground != null) {
            var previousBorderPainter: CustomDrawable? = null
            // Border painters are moved out of the old CustomDrawable into a new one with the same
            // corner radius. This lets them be layered above the image; the old background keeps
            // only its non-border painters.
            if (previousBackground is CustomDrawable) {
                val painters = previousBackground.getPainters()
                val size = painters.size
                for (i in 0 until size) {
                    if (painters[i] is BorderPainter) {
                        if (previousBorderPainter == null) {
                            previousBorderPainter =
                                CustomDrawable(previousBackground.getCornerRadius())
                        }
                        val removedPainter = previousBackground.removePainter(painters[i])
                        if (removedPainter != null) {
                            previousBorderPainter.addPainter(removedPainter)
                        }
                    }
                }
            }


            // Layers draw bottom to top: the old background, then the image, then the lifted
            // borders when any were found.
            var bgArray: Array<Drawable> = arrayOf<Drawable>(previousBackground, bgCustomDrawable)
            if (previousBorderPainter != null) {
                bgArray = arrayOf<Drawable>(previousBackground, bgCustomDrawable, previousBorderPainter)
            }
            val layerDrawable = LayerDrawable(bgArray)
            view.setBackground(layerDrawable)
        } else {
            // With no prior background, the image drawable simply becomes the background.
            view.setBackground(bgCustomDrawable)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // nothing to do
    }

    companion object {

        /**
         * Uses the layout width and height only when both are positive. With MATCH_PARENT (-1),
         * WRAP_CONTENT (-2) or no layout params, the bitmap is requested at its original size.
         */
        fun getInstance(backgroundImage: BackgroundImage, view: View): BackgroundImageCustomTarget {
            var width = Target.SIZE_ORIGINAL
            var height = Target.SIZE_ORIGINAL

            view.layoutParams?.apply {
                if (this.width > 0 && this.height > 0) {
                    width = this.width
                    height = this.height
                }
            }

            return BackgroundImageCustomTarget(backgroundImage, view, width, height)
        }
    }

}
