/*
 * Scales a graphics layer by the same factor on both axes, pivoting on its center. The factor is
 * read from scaleValue each time the block runs, so it follows the latest value.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

internal class IconScaleLayerTwo(
    private val scaleValue: State<Float>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.run {
            scaleX = scaleValue.value
            scaleY = scaleValue.value
            transformOrigin = TransformOrigin.Companion.Center
        }
    }
}
