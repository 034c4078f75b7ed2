/*
 * Holds one IShapeRenderer per shape kind for the Compose backend. Each property is a public var,
 * so a caller can swap the renderer for one kind, and the defaults are created once when the
 * object is first used.
 */
package com.drararex.compose

import com.drararex.core.shape.IShapeRenderer

object ComposeRenderer {
    var barShapeComposeRenderer: IShapeRenderer = BarComposeRenderer()
    var textShapeComposeRenderer: IShapeRenderer = TextComposeRenderer()
    var arcShapeComposeRenderer: IShapeRenderer = ArcComposeRenderer()
    var dataPathShapeComposeRenderer: IShapeRenderer = DataPathShapeComposeRenderer()
    var lineShapeComposeRenderer: IShapeRenderer = LineComposeRenderer()
    var whiskerShapeComposeRenderer: IShapeRenderer = WhiskerComposeShapeRenderer()
    var markerShapeComposeRenderer: IShapeRenderer = MarkerComposeRenderer()
    var needleShapeComposeRenderer: IShapeRenderer = NeedleMarkerForCompose()
    var thumbShapeComposeRenderer: IShapeRenderer = DefaultThumbMarkerForCompose()
    var unHighlightShapeComposeRenderer: IShapeRenderer = DefaultUnHighlightMarkerForCompose()
}
