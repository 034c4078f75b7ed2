package com.drararex.core.configs

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.components.LegendEntry
import com.drararex.core.components.TextOffset
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.property.Range
import com.drararex.core.data.property.TextProperty
import com.drararex.core.formatter.LegendLabelFormatter
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.DoubleRange
import com.drararex.core.utils.FSize

class LegendConfig {

    //Color legend properties
    @JvmName("setColorsFn") fun setColors(value: List<Color>) { colors = value }
    var colors: List<Color> = ArrayList()

    /**
     * Controls how legend should work
     */
    enum class Type {
        /**
         * created based on color list and label list. Can be only defined as categorical scale
         * and should not be used with colorStops
         */
        DISCRETE,

        /**
         * same as discrete but used when or opacity stop or size stops is defined
         */
        DISCRETE_CONTINUES,

        /**
         * linear legend
         */
        LINEAR,

        LINEAR_RANGE
    }

    //Notifies the view listener when the type changes
    var legendType: Type = Type.DISCRETE
        set(value) {
            // The field is assigned before the listener call so the listener reads the new type.
            field = value
            viewListener?.typeChanged()
        }

    var stops: List<Double> = ArrayList()
    var ranges: MutableList<Range> = ArrayList()
    var categories: MutableList<String> = ArrayList()

    /**
     * NaN marks the bound as unset until a value is assigned.
     */
    var minValue: Double = Double.NaN
    var maxValue: Double = Double.NaN

    var legendPercent: Double? = null

    /**
     * Position of legend in the chart area
     */
    enum class Position {
        TOP, BOTTOM, LEFT, RIGHT
    }

    @JvmName("setPositionFn") fun setPosition(value: Position) { position = value }
    var position: Position = Position.TOP
        set(value) {
            // Any position change triggers a layout pass, even when the value is unchanged.
            field = value
            viewListener?.updateLayout()
        }

    /**
     * If initial layout manager is grid layout, rather than
     * changing layout manager, only sets span and direction
     *
     * HORIZONTAL = 1 span and horizontal direction
     * VERTICAL = 1 span and vertical direction
     * HORIZONTAL_ZIGZAG = default layout
     */
    enum class Orientation {
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_ZIGZAG
    }

    //Updates the constraints of the view when changed
    @JvmName("setOrientationFn") fun setOrientation(value: Orientation) { orientation = value }
    var orientation: Orientation = Orientation.HORIZONTAL
        set(value) {
            // Orientation only needs a constraint update, not a full layout pass like position.
            field = value
            viewListener?.callUpdateConstraints()
        }

    var labelProp = TextProperty()

    /**
     * Default legend marker is a filled, fully opaque 50 by 50 circle.
     */
    var formProperties = MarkerProperties().apply {
        size = FSize.getInstance(50f, 50f)
        style = AbstractShape.Style.FILL
        type = MarkerShape.MarkerType.CIRCLE
        fillAlpha = 1.0
        strokeAlpha = 1.0
    }

    var formLabelMarginInPx = 10

    /**
     * Whether legend might be drawn or not
     */
    var enable: Boolean = true
        set(value) {
            field = value
            // The new value is passed on so the view can show or hide itself without reading back
            // the config.
            viewListener?.toggleView(value)
        }

    /**
     * Whether legend acts as a continuous mode or not
     */
    var continuousLegend: Boolean = false

    /**
     * config legend slider behaviour
     */
    var rangeSliderConfig: RangeSliderConfig = RangeSliderConfig()

    /**
     * Transparent by default, so null values draw nothing unless a colour is set.
     */
    var nullColor: Color = Colors.getTransparent()

    var vAlign: ZChartConfig.VerticalAlignmentPosition = ZChartConfig.VerticalAlignmentPosition.TOP

    var hAlign: ZChartConfig.HorizontalAlignmentPosition = ZChartConfig.HorizontalAlignmentPosition.RIGHT

    var maxWidth: Float? = null
    var maxHeight: Float? = null

    var itemWidth: Float? = null
    var itemHeight: Float? = null

    var itemMargin: Float = 10f

    var offset = TextOffset()

    var backgroundColor: Color = Colors.getTransparent()

    /**
     * Alpha is kept between 0.0 (fully transparent) and 1.0 (fully opaque).
     */
    @DoubleRange(from = 0.0, to = 1.0)
    var backgroundColorAlpha: Double = 1.0

    var borderConfig: BorderConfig = BorderConfig()

    /**
     * Default formatter shows the entry's label as is, and null when the entry is null.
     */
    var labelFormatter: LegendLabelFormatter = object : LegendLabelFormatter{
        override fun format(legendEntry: LegendEntry?): String? {
            return legendEntry?.label
        }
    }

    /**
     * Null until a view attaches; every setter above skips notification while it is null.
     */
    var viewListener: ViewListener? = null

    var legendActionDelegate: ZCLegendViewDelegatee? = null
    var legendActionListener: LegendActionListener? = null

    /**
     * Unlike assigning legendPercent directly, this also asks the view to relayout.
     */
    fun setLegendPercent(percent: Double) {
        legendPercent = percent
        if (viewListener != null) {
            viewListener!!.updateLayout()
        }
    }
}
