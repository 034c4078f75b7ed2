package com.zoho.creator.ui.report.base.viewutil

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * The image span of an image shown inline in a record's text (drawn with the given vertical
 * alignment, such as ImageSpan.ALIGN_BASELINE).
 */
class CustomImageSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment)
