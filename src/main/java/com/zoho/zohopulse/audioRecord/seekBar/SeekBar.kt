/*
 * A Compose wrapper that shows an integer progress on a Material Slider over 0..max. It reports
 * user drags back as truncated integers.
 */
package com.zoho.zohopulse.audioRecord.seekBar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zoho.zohopulse.R

@Composable
fun MySeekBar(progress: Int, max: Int, onProgressChanged: (Int) -> Unit) {
    // A 12dp thumb size converted to pixels for the current screen density.
    val thumbSizePx = with(LocalDensity.current) { 12.dp.toPx() }
    val activeTrackHeight = with(LocalDensity.current) { (thumbSizePx / 2).toDp() }
    // A 2dp radius in pixels; RoundedCornerShape reads a Float argument as pixels, so the corners
    // stay 2dp at any density.
    val cornerRadius = with(LocalDensity.current) { 2.dp.toPx() }
    val trackHeight = with(LocalDensity.current) { 2.dp }

    val sliderModifier = Modifier
        .fillMaxWidth()
        .height( trackHeight)
        .clip(RoundedCornerShape(cornerRadius))
        .background(colorResource(id = R.color.transparent))

    val colors = SliderDefaults.colors(
        thumbColor = colorResource(id = R.color.colorPrimary),
        activeTrackColor = colorResource(id = R.color.feed_time),
        inactiveTrackColor =  colorResource(id = R.color.nonactive_dot)
    )
    // The slider is controlled, so the thumb moves only when the caller feeds the new value back
    // through progress.
    Slider(
        modifier = sliderModifier,
        value = progress.toFloat(),
        onValueChange = {
            onProgressChanged(it.toInt())
        },
        valueRange = 0f..max.toFloat(),
        colors = colors
    )

}
