package com.drararex.core.shape

/**
 * Each shape kind has a default renderer and a swappable current one; the dispatch reads only the
 * current ones.
 */
object ShapeRenderer {
    val barShapeViewRenderer: IShapeRenderer = BarShapeRenderer()

    var currentBarShapeRenderer: IShapeRenderer = barShapeViewRenderer

    val textShapeViewRenderer: IShapeRenderer = TextShapeRenderer()

    var currentTextShapeRenderer: IShapeRenderer = textShapeViewRenderer

    val arcShapeViewRenderer: IShapeRenderer = ArcShapeRenderer()

    var currentArcShapeRenderer: IShapeRenderer = arcShapeViewRenderer

    val dataPathShapeViewRenderer: IShapeRenderer = DataPathShapeRenderer()

    var currentDataPathShapeRenderer: IShapeRenderer = dataPathShapeViewRenderer

    val lineShapeViewRenderer: IShapeRenderer = LineShapeRenderer()

    var currentLineShapeRenderer: IShapeRenderer = lineShapeViewRenderer


    val whiskerShapeViewRenderer: IShapeRenderer = WhiskerShapeRenderer()

    var currentWhiskerShapeRenderer: IShapeRenderer = whiskerShapeViewRenderer

    val markerShapeViewRenderer: IShapeRenderer = MarkerShapeRenderer()

    var currentMarkerShapeRenderer: IShapeRenderer = markerShapeViewRenderer

    /**
     * Needle markers are not picked by the shape-type dispatch, which sends every unmatched shape
     * to the marker renderer.
     */
    val needleShapeViewRenderer: IShapeRenderer = NeedleMarker()

    var currentNeedleShapeRenderer: IShapeRenderer = needleShapeViewRenderer

   /**
    * No word cloud renderer is set here; callers must assign one before use.
    */
   var currentWordCloudTextRendererAndroid :IShapeRenderer? = null
}
