package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.ShimmerTheme
import com.valentinilk.shimmer.shimmerSpec
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil

object AIAppCreationUIUtil {
    private const val shimmerDurationMillis: Int = 1200
    private const val shimmerDelayMillis: Int = 0
    private const val horizontalGradientWidthFraction: Float = 0.7f

    // Draws two moving vertical bars over the text content, clipped to the drawn glyphs via SrcIn.
    @Composable
    fun Modifier.getShimmerEffectForText() = let { 
        // Runs from -1 to 100 every 1200 ms and restarts, so the value acts as a percentage of the
        // travel distance.
        val translateAnimation = rememberInfiniteTransition("infile").animateValue(-1, 100,
            Int.VectorConverter, infiniteRepeatable(tween(shimmerDurationMillis, shimmerDelayMillis, LinearEasing),
                RepeatMode.Restart), "infile")
        val color = Color(0xFF8088A8)
        val intermediateColor = color.copy(alpha = 1f)

        val paint = Paint().apply {
            blendMode = BlendMode.SrcOver
        }
        val leadingVerticalGradientColors = listOf(
            color.copy(alpha = .5f),
            intermediateColor,
            color.copy(alpha = 0.5f)
        )
        val trailingVerticalGradientColors = leadingVerticalGradientColors
        val verticalGradientColorStops = listOf(0f, 0.5f, 1f)
        val verticalGradientPaint = Paint().apply {
            this.color = intermediateColor
            this.style = PaintingStyle.Fill
            isAntiAlias = true
            this.blendMode = BlendMode.SrcIn
        }
        
        this then Modifier.drawWithContent(remember<ContentDrawScope.() -> Unit>(translateAnimation, paint, verticalGradientPaint) {
            { 
                // This is the normal text. The copy drawn inside the layer below is only used as
                // the mask for the bars.
                drawContent()
                val canvas = drawContext.canvas
                // The bar width is converted on every draw, so it follows the current density.
                val gradientWidth = 10f.dp.toPx()
                val horizontalGradientWidth =
                    (this.size.width * horizontalGradientWidthFraction)
                // For a 200 px wide text, the travel is 140 px. At value 50, the first bar starts
                // at 70 px and the second at 210 px.
                val translateXStart = horizontalGradientWidth * translateAnimation.value / 100
                val translateXEnd = horizontalGradientWidth + (horizontalGradientWidth * translateAnimation.value / 100)
                val startOfflineRect = Rect(translateXStart, 0.0f, translateXStart + gradientWidth,
                    this.size.height)
                val endOfflineRect = Rect(translateXEnd, 0.0f, translateXEnd + gradientWidth, this.size.height)
                val path = this.size.toRect()
                try {
                    // An offscreen layer keeps SrcIn limited to the glyphs drawn inside it.
                    // Without it, the bars would also clip against whatever is behind the text.
                    canvas.saveLayer(path, paint)
                    drawContent()
                    // At -1, the first frame of each cycle, no bars are drawn.
                    if (translateAnimation.value != -1) {
                        canvas.drawRect(startOfflineRect, verticalGradientPaint)
                        // The second bar trails by 0.7 of the width and can go past the right
                        // edge. It stops being drawn once it starts beyond the width plus one bar.
                        if (endOfflineRect.left <= this.size.width + gradientWidth) {
                            canvas.drawRect(endOfflineRect, verticalGradientPaint)
                        }
                    }
                } finally {
                    // Restoring in finally keeps saveLayer and restore balanced even if drawing
                    // throws.
                    canvas.restore()
                }
            }
        })
    }

    @Composable
    fun getShimmerForTextPlaceHolder(delayMillis : StartOffset = StartOffset(0)) : ShimmerTheme {
        val gradientBackgroundColor = androidx.compose.ui.graphics.Color.Unspecified
        val leadingGradientColor = Color.Unspecified.copy(alpha = 1f)

        val durationMs = 3000
        val widthDp: Dp = 15.dp
        val gradientColor = gradientBackgroundColor.copy(alpha = 0.25f)
        val rotationAngle = 45f
        val fraction = 0.4f
        val trailingGradientColor = gradientBackgroundColor.copy(alpha = 0.25f)
        val bothSides = listOf(gradientColor, leadingGradientColor, trailingGradientColor, gradientColor)

        // The same offset is passed both as the spec delay and as the initial start offset of the
        // repeat.
        return ShimmerTheme(
            animationSpec = infiniteRepeatable(shimmerSpec(durationMs, delayMillis.offsetMillis, LinearEasing),
                RepeatMode.Restart, delayMillis), blendMode = BlendMode.DstIn, rotation = rotationAngle,
            shaderColors = bothSides, shaderColorStops = listOf(0f, fraction, 0.7f, 1f),
            shimmerWidth = widthDp)
    }
    
    @Composable
    fun AIAppCreationComposeTheme(content: @Composable () -> Unit) {
        ZCThemeUtil.ZCComposeTheme(
            ZCAppUiModeConfig(
                ZCAppTheme(
                    colorResource(R.color.ai_app_creation_theme_gradient_start_color).toArgb(),
                    colorResource(R.color.ai_app_creation_primary_text_color).toArgb()
                ),
                ZCAppTheme(
                    colorResource(R.color.ai_app_creation_theme_gradient_start_color).toArgb(),
                    colorResource(R.color.ai_app_creation_primary_text_color).toArgb()
                ),
                ThemeOptions.DARK
            )
        ) {
            // The bounded ripple with the app's ripple colour becomes the default indication for
            // everything inside content.
            CompositionLocalProvider(LocalIndication provides ripple(true,
                color = colorResource(R.color.ripple_effect_color))) {
                content()
            }
        }
    }
}
