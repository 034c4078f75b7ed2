package com.drararex.compose

import androidx.compose.ui.geometry.Offset

/**
 * The drag along the slider's axis, in whole pixels (see getDragAmount in RangeSliderCompose.kt).
 */
internal fun Offset.getDragAmount(isVertical: Boolean): Int = getDragAmount(this, isVertical)
