/*
 * Holds one default renderer instance per shape kind, plus a swappable current renderer for each
 * that starts out as the default. Code that looks up renderers by shape type reads the current
 * slots, so assigning one changes how every later shape of that kind draws. The defaults stay
 * available to restore a slot. The word-cloud slot has no default and stays null until set.
 */
package com.drararex.core.shape

object ShapeRenderer {
    /**
     * JvmName is needed because a plain getX function would have the same JVM signature as the
     * property's own getter and fail to compile.
     */
    @JvmName("getBarShapeViewRendererFn") fun getBarShapeViewRenderer() = barShapeViewRenderer
    val barShapeViewRenderer: IShapeRenderer = BarShapeRenderer()

    /**
     * Renamed for the same reason, since the property setter already uses the JVM name
     * setCurrentBarShapeRenderer.
     */
    @JvmName("setCurrentBarShapeRendererFn") fun setCurrentBarShapeRenderer(value: IShapeRenderer) { currentBarShapeRenderer = value }
    /**
     * Object properties initialise in the order written, so each current slot must stay below its
     * default or it would read null.
     */
    var currentBarShapeRenderer: IShapeRenderer = barShapeViewRenderer

    @JvmName("getTextShapeViewRendererFn") fun getTextShapeViewRenderer() = textShapeViewRenderer
    val textShapeViewRenderer: IShapeRenderer = TextShapeRenderer()

    @JvmName("setCurrentTextShapeRendererFn") fun setCurrentTextShapeRenderer(value: IShapeRenderer) { currentTextShapeRenderer = value }
    var currentTextShapeRenderer: IShapeRenderer = textShapeViewRenderer

    @JvmName("getArcShapeViewRendererFn") fun getArcShapeViewRenderer() = arcShapeViewRenderer
    val arcShapeViewRenderer: IShapeRenderer = ArcShapeRenderer()

    @JvmName("setCurrentArcShapeRendererFn") fun setCurrentArcShapeRenderer(value: IShapeRenderer) { currentArcShapeRenderer = value }
    var currentArcShapeRenderer: IShapeRenderer = arcShapeViewRenderer

    @JvmName("getDataPathShapeViewRendererFn") fun getDataPathShapeViewRenderer() = dataPathShapeViewRenderer
    val dataPathShapeViewRenderer: IShapeRenderer = DataPathShapeRenderer()

    @JvmName("setCurrentDataPathShapeRendererFn") fun setCurrentDataPathShapeRenderer(value: IShapeRenderer) { currentDataPathShapeRenderer = value }
    var currentDataPathShapeRenderer: IShapeRenderer = dataPathShapeViewRenderer

    @JvmName("getLineShapeViewRendererFn") fun getLineShapeViewRenderer() = lineShapeViewRenderer
    val lineShapeViewRenderer: IShapeRenderer = LineShapeRenderer()

    @JvmName("setCurrentLineShapeRendererFn") fun setCurrentLineShapeRenderer(value: IShapeRenderer) { currentLineShapeRenderer = value }
    var currentLineShapeRenderer: IShapeRenderer = lineShapeViewRenderer


    @JvmName("getWhiskerShapeViewRendererFn") fun getWhiskerShapeViewRenderer() = whiskerShapeViewRenderer
    val whiskerShapeViewRenderer: IShapeRenderer = WhiskerShapeRenderer()

    @JvmName("setCurrentWhiskerShapeRendererFn") fun setCurrentWhiskerShapeRenderer(value: IShapeRenderer) { currentWhiskerShapeRenderer = value }
    var currentWhiskerShapeRenderer: IShapeRenderer = whiskerShapeViewRenderer

    @JvmName("getMarkerShapeViewRendererFn") fun getMarkerShapeViewRenderer() = markerShapeViewRenderer
    val markerShapeViewRenderer: IShapeRenderer = MarkerShapeRenderer()

    @JvmName("setCurrentMarkerShapeRendererFn") fun setCurrentMarkerShapeRenderer(value: IShapeRenderer) { currentMarkerShapeRenderer = value }
    var currentMarkerShapeRenderer: IShapeRenderer = markerShapeViewRenderer

    @JvmName("getNeedleShapeViewRendererFn") fun getNeedleShapeViewRenderer() = needleShapeViewRenderer
    /**
     * The needle slot defaults to NeedleMarker; the other needle renderers in this package
     * implement IShapeRenderer and can be assigned to it.
     */
    val needleShapeViewRenderer: IShapeRenderer = NeedleMarker()

    @JvmName("setCurrentNeedleShapeRendererFn") fun setCurrentNeedleShapeRenderer(value: IShapeRenderer) { currentNeedleShapeRenderer = value }
    var currentNeedleShapeRenderer: IShapeRenderer = needleShapeViewRenderer

   /**
    * Nullable with no default, so readers must handle null.
    */
   var currentWordCloudTextRendererAndroid :IShapeRenderer? = null

    /**
     * Renamed to avoid clashing with the property's generated setter.
     */
    @JvmName("currentWordCloudTextRendererAndroidTo")
    fun setCurrentWordCloudTextRendererAndroid(value: IShapeRenderer?) { currentWordCloudTextRendererAndroid = value }
}
