package com.zoho.iot.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.zoho.iot.utils.rememberShimmerBrush

/**
 * Clips to rounded corners of [cornerSize] and fills with the moving shimmer band.
 */
fun Modifier.roundedImageShimmer(cornerSize: Dp): Modifier = composed {
    val shape = RoundedCornerShape(cornerSize)
    clip(shape).background(rememberShimmerBrush(), shape)
}
