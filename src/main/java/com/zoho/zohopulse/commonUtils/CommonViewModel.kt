/*
 * Binding adapter that applies a single-colour tint to an ImageView, or clears both the tint and
 * the colour filter.
 */
package com.zoho.zohopulse.commonUtils

import android.content.res.ColorStateList
import android.widget.ImageView

import androidx.databinding.BindingAdapter

@BindingAdapter("setTint", "canApply", requireAll = false)
fun setTint(view: ImageView, color: Int?, canApply: Boolean?) {
    // An omitted canApply counts as true.
    if (color != null && (canApply == null || canApply)) {
        view.imageTintList = ColorStateList.valueOf(color)
        return
    }
    view.imageTintList = null
    view.clearColorFilter()
}
