/*
 * Holds mutable chart settings that other code reads: plot-area offsets, gesture toggles,
 * callbacks, per-ChartType options and highlighters, no-data text styling and gesture event
 * listeners. Several Boolean flags and callbacks are reachable through a Kotlin property, an extra
 * property or function, and a backing `is...` property. All of these share the same single stored
 * value, so a write through any one of them is seen by the others. Collections and listener
 * objects are created eagerly, so callers can fill them in without null checks.
 */
package com.drararex.core.configs

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.Notes
import com.drararex.core.data.plotoption.IPlotOptions
import com.drararex.core.handler.ChartEventListener
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.preprocessors.IPlotScaleAdjuster
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.PreRenderCallBack
import com.drararex.core.viz.RangeUpdateListener

import java.util.HashMap

class PlotConfig {

    // - Extra offsets around the plot area
    var extraTopOffset = 0f
    /**
     * Like the top offset, each starts at 0f, so nothing is added around the plot until a caller
     * sets it.
     */
    var extraLeftOffset = 0f
    var extraRightOffset = 0f
    var extraBottomOffset = 0f
    var rangeUpdateListener: RangeUpdateListener? = null
    var plotScaleAdjuster: IPlotScaleAdjuster?=null

    // - Touch gestures
    var touchEnabled: Boolean
        /**
         * The JvmName annotations are needed because both `touchEnabled` and `isTouchEnabled`
         * would otherwise produce a JVM method named setTouchEnabled; renaming keeps the
         * signatures distinct.
         */
        @JvmName("touchEnabledGet") get() = isTouchEnabled
        @JvmName("touchEnabledSet") set(value) { isTouchEnabled = value }
    /**
     * Java-facing alias that writes the same flag as the `touchEnabled` property.
     */
    @JvmName("setTouchEnabledFn") fun setTouchEnabled(value: Boolean) { isTouchEnabled = value }
    /**
     * Single stored touch flag behind the alias property and function above; it defaults to true.
     */
    var isTouchEnabled = true

    // - Auto updates/synchronizes the shape path of the Plot as a result of changes to data source.
    var updatePlotShapesOnPlotChanges = true
    /**
     * Renamed so it does not collide on the JVM with the generated getter of `preRenderCallBack`.
     */
    @JvmName("getPreRenderCallBackFn") fun getPreRenderCallBack() = preRenderCallBack
    var preRenderCallBack: PreRenderCallBack? = null
    /**
     * Mirrors `isRotated` without its own storage; the JvmName renames avoid the `setRotated`
     * clash with the `isRotated` setter.
     */
    var rotated: Boolean
        @JvmName("rotatedGet") get() = isRotated
        @JvmName("rotatedSet") set(value) { isRotated = value }
    var isRotated = false

    // - Callback listeners
    @JvmName("getChartActionListenerFn") fun getChartActionListener() = chartActionListener
    @JvmName("setChartActionListenerFn") fun setChartActionListener(value: ChartActionListener?) { chartActionListener = value }
    var chartActionListener: ChartActionListener? = null

    /**
     * Null by default, with no drawing order set for chart types.
     */
    var drawOrder: List<ChartType>? = null

    // - Plot options by ChartType (Separate options for each ChartType)
    @JvmName("getPlotOptionsFn") fun getPlotOptions() = plotOptions
    /**
     * Keyed by ChartType, so each type holds at most one options object, and a second put for the
     * same type replaces the first.
     */
    var plotOptions: MutableMap<ChartType, IPlotOptions> = mutableMapOf()

    // - ShapeHighlighter (Separate highlighter for each ChartType)
    val highlighters: HashMap<ChartType, IShapeHighlighter> = hashMapOf()

    // - NoData text and Text properties
    var noDataText = "No chart data available."
    /**
     * Together with the text above and the size below, this styles the message shown when there is
     * no data.
     */
    var noDataTextColor: Color = Colors.black
    var noDataTextSizeInDp = 15f

    // - Viewport and Zoom behavior
    var isScaleXEnabled = true
    /**
     * The X and Y scale flags can be toggled independently; both start enabled.
     */
    var isScaleYEnabled = true

    //------- EventListeners
    val legendData = LegendConfig()
    /**
     * Starts at the largest Float value rather than a finite limit.
     */
    var maxHighlightDistance = Float.MAX_VALUE
    /**
     * Each gesture has its own listener instance, created once and held in a val, so callers
     * register on these objects rather than replacing them.
     */
    val tapEventListener = ChartEventListener()
    val doubleTapEventListener = ChartEventListener()
    val scrollEventListener = ChartEventListener()
    val longPressEventListener = ChartEventListener()
    val pinchEventListener = ChartEventListener()
    var notes: Notes?=null
    var minOffset= 15f

}
