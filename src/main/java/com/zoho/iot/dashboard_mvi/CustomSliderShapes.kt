package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

/**
 * Sizes, colours and shaping modifiers of the custom slider (CustomSliderDefaults): the thumb is
 * a clipped square of ThumbSize, the track a full-width bar of TrackHeight, and the progress the
 * part of the track up to the slider's current value.
 */
val primaryColor: Color = md_theme_light_primary

val trackColor: Color = Color(0xFFE7EAF2)

val ThumbSize: Dp = 30.dp

val TrackHeight: Dp = 8.dp

fun Modifier.thumb(size: Dp = ThumbSize, shape: Shape = CircleShape): Modifier =
    defaultMinSize(minWidth = size, minHeight = size).clip(shape)

fun Modifier.track(height: Dp = TrackHeight, shape: Shape = CircleShape): Modifier =
    fillMaxWidth().heightIn(min = height).clip(shape)

@OptIn(ExperimentalMaterial3Api::class)
fun Modifier.progress(sliderState: SliderState, height: Dp = TrackHeight, shape: Shape = CircleShape): Modifier {
    val range = sliderState.valueRange
    val span = range.endInclusive - range.start
    val fraction = if (span == 0f) 0f else ((sliderState.value - range.start) / span).coerceIn(0f, 1f)
    return fillMaxWidth(fraction).heightIn(min = height).clip(shape)
}
