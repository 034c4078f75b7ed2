package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Default building blocks for the custom slider. Each piece takes a caller modifier plus colours,
 * sizes and shapes that can be overridden one at a time.
 */
object CustomSliderDefaults {

    /**
     * The default thumb of the slider.
     * @param thumbValue current value to be displayed inside the default thumb
     * @param modifier the [Modifier] to be applied to the thumb
     * @param color [Color] that will be used for the default thumb
     * @param size [Dp] that will be used for the default thumb size
     * @param shape [Shape] that will be used for the default thumb shape
     * @param content A slot to take the default thumb content(thumbValue). The content
     * is placed inside a [Box], so the content will be centered by default.
     */
    @Composable
    fun Thumb(
        thumbValue: String,
        modifier: Modifier = Modifier,
        color: Color = primaryColor,
        size: Dp = ThumbSize,
        shape: Shape = CircleShape,
        content: @Composable () -> Unit = {
            Text(
                thumbValue,
                style = TextStyle(color = Color.Red),
                textAlign = TextAlign.Center,
            )
        }
    ) {
        // The caller's modifier comes first, so anything it sets wraps the thumb sizing from
        // outside. background comes before padding, so the colour fills the whole thumb and the
        // 2.dp inset shrinks only the area for content.
        Box(
            modifier
                .thumb(size, shape)
                .background(color)
                .padding(2.dp),
            contentAlignment = Alignment.Center
        ) {
            // A custom content slot replaces the default Text, so thumbValue is shown only if that
            // slot reads it itself.
            content()
        }
    }

    /**
     * The default track of the slider.
     * @param sliderState current slider state
     * @param modifier the [Modifier] to be applied to the track
     * @param trackColor [Color] that will be used for the default track
     * @param progressColor [Color] that will be used for the progress in default track
     * @param height [Dp] that will be used for the track height
     * @param shape [Shape] that will be used for the track shape
     */
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Composable
    fun Track(
        sliderState: SliderState,
        modifier: Modifier = Modifier,
        trackColor: Color = com.zoho.iot.dashboard_mvi.trackColor,
        progressColor: Color = primaryColor,
        height: Dp = TrackHeight,
        shape: Shape = CircleShape
    ) {
        Box(
            modifier = modifier.track(height, shape).background(trackColor),
            contentAlignment = Alignment.TopStart
        ) {
            // This child gets a fresh Modifier rather than the caller's, so the caller's modifier
            // sizes only the outer track. The progress bar is drawn over trackColor and anchored
            // at the start edge by TopStart.
            Box(
                modifier = Modifier.progress(sliderState, height, shape)
                    .background(progressColor)
            )
        }
    }

    /**
     * The default indicator of the slider.
     * @param indicatorValue value to be displayed inside the default indicator
     * @param modifier the [Modifier] to be applied to the indicator
     * @param style [TextStyle] that will be used for the default indicator text style
     */
    @Composable
    fun Indicator(
        indicatorValue: String,
        modifier: Modifier = Modifier,
        style: TextStyle = TextStyle(
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
        )
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The Text is only as wide as its content, so TextAlign.Center has a visible effect
            // only across wrapped lines.
            Text(
                text = indicatorValue,
                style = style,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * The default Label of the slider.
     * @param labelValue value to be displayed inside the default label
     * @param modifier the [Modifier] to be applied to the Label
     * @param style [TextStyle] that will be used for the default label text style
     */
    @Composable
    fun Label(
        labelValue: String,
        modifier: Modifier = Modifier,
        style: TextStyle = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
        ),
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                labelValue,
                style = style,
                textAlign = TextAlign.Center,
            )
        }
    }
}
