/*
 * Tints an ImageView's current drawable with a color resource, picking the tint method by drawable
 * type. The extension is declared inside the class, so callers need an ImageButtonExtension
 * receiver in scope to use it.
 */
package com.zoho.zohopulse.commonUtils

import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

class ImageButtonExtension {

        fun ImageView.applyTint(colorResId: Int) {
        // A view with no drawable is left unchanged.
        val currentDrawable = drawable ?: return
        try {
        val tintColor = ContextCompat.getColor(context, colorResId)
        when (currentDrawable) {
        is BitmapDrawable -> {
        // Bitmaps get a color filter instead of a tint list.
        setColorFilter(tintColor)
        }
        is VectorDrawable -> {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tintColor))
        }
        is VectorDrawableCompat -> {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(tintColor))
        }
        else -> {
        // Other drawables are wrapped so setTint applies, and the wrapper is set back because it
        // may be a new object.
        val wrapped = DrawableCompat.wrap(currentDrawable)
        DrawableCompat.setTint(wrapped, tintColor)
        setImageDrawable(wrapped)
        }
        }
        } catch (e: Exception) {
        // A missing color resource or any other tint failure is printed and otherwise ignored.
        PrintStackTrack.printStackTrack(e)
        }
        }
}
