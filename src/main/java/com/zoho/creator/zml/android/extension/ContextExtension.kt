/*
 * Converts dp values to pixels with the context's display density; the RectF version converts each
 * edge on its own.
 */
package com.zoho.creator.zml.android.extension

import android.content.Context
import android.graphics.RectF
import android.util.TypedValue

fun Int.dp(context: Context) : Int {
    // toInt truncates, so 3 dp at density 2.625 gives 7.875 and returns 7.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).toInt()
}

fun Float.dp(context: Context) : Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
}

fun RectF.dp(context: Context) = RectF(left.dp(context), top.dp(context), right.dp(context), bottom.dp(context))
