/*
 * Builds a GradientDrawable from a shape name, colour strings, a corner radius and a stroke width,
 * and returns null if any colour fails to parse.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object DrawableUtils {
    fun getCustomDrawable(context: Context, shape: String, radius: Int, bgcolor: String, strokeColor: String, strokeWidth: Int): Drawable? {
        try {
            val drawable = GradientDrawable()
            // With an empty shape no styling is applied, and a bare default drawable is returned.
            if (shape.isNotEmpty()) {

                // Unknown shape names fall back to rectangle, while circle and oval both give an
                // oval.
                when (shape) {
                    "rectangle" -> {
                        drawable.shape =GradientDrawable.RECTANGLE
                    }
                    "circle","oval" -> {
                        drawable.shape =GradientDrawable.OVAL
                    }
                    else -> {
                        drawable.shape =GradientDrawable.RECTANGLE
                    }
                }
                if (bgcolor.isNotEmpty()) {
                    // A missing leading # is added, so ff0000 becomes #ff0000.
                    drawable.color = ColorStateList.valueOf(Color.parseColor(if(!bgcolor.startsWith("#"))("#"+bgcolor) else bgcolor))
                }
                // A radius or strokeWidth of zero or less leaves the corners square or the
                // drawable unstroked.
                if (radius > 0) {
                    drawable.cornerRadius= radius.toFloat()
                }
                if (strokeWidth > 0) {
                    val color = if (strokeColor.isNotEmpty()) {
                        // strokeColor is parsed as given, with no # added; a parse failure makes
                        // the method return null, and an empty strokeColor gives a white stroke.
                        Color.parseColor(strokeColor)
                    } else {
                        Color.parseColor("#FFFFFF")
                    }
                    drawable.setStroke(strokeWidth, color)
                }
            }
            return drawable
        } catch (e: Exception) {
            return null
        }
    }
}
