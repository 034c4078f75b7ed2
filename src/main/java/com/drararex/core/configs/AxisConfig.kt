package com.drararex.core.configs

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.components.ColorOverLay
import com.drararex.core.components.LimitLine
import com.drararex.core.components.TextOffset
import com.drararex.core.data.BaseLine
import com.drararex.core.scale.ZDataType
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.getPx

/**
 * Axis Config class for x axis adn y axis configuration
 * @property orient axis orientation
 * @property reverse true if axis values are placed in reverse
 * @property paddingInPixel padding of axis in pixels
 * @property axisTitle axis title
 * @property axisTitleSizeInDp axis title text size in dp
 * @property axisTitleColor axis title color
 * @property axisTitleOffset axis title offset
 * @property enabled true if axis enabled
 * @property minAxisSize custom min axis size
 * @property vAxisTickAlignment vertical tick label alignment
 * @property drawAxisTick true if draw tick value
 * @property axisTickFontSizeInDp axis tick font text size in dp
 * @property axisTickFontColor axis tick font color
 * @property axisTickOffset axis tick font offset
 * @property drawAxisLine true if draw axis line
 * @property axisLineDashEffectValues dash effect values for axis line
 * @property axisLineWidth axis line width
 * @property axisLineColor axis line color
 * @property drawGridLine true if draw grid line
 * @property gridLineDashEffectValues dash effect values for grid line
 * @property gridLineWidth grid line width
 * @property gridLineColor grid line color
 * @property drawTickMark true if draw tick mark
 * @property tickMarkSizeInPx tick mark size
 * @property tickMarkOffsetInPx tick mark offset
 * @property tickMarkColor tick markt color
 * @property tickMarkWidth tick mark width
 * @property drawMinMaxTick true if draw min max tick
 * @property excludeInterval true if exclude interval gaps
 * @property drawMinorTickMark true if draw minor tick mark
 * @property minorTickMarkCount minor tick mark count
 * @property minorTickMarkSizeInPx minor tick mark size
 * @property minorTickMarkOffsetInPx minor tick mark offset
 * @property minorTickMarkColor minor tick mark color
 * @property minorTickMarkWidth minor tick mark width
 * @property drawAxisComponents to quick on or off all the axis components
 *
 */
class AxisConfig(orient: ZAxisOrient) {

    /**
     * Axis orient based on that data orient should be calculated on chart
     */
    private var orient : ZAxisOrient

    init {
        this.orient = orient
    }

    fun getOrient(): ZAxisOrient {
        return orient
    }

    fun setOrient(value: ZAxisOrient) {
        orient = value
    }

    private var reverse = false
    fun getReverse(): Boolean {
        return reverse
    }

    fun setReverse(value: Boolean) {
        reverse = value
    }

    /**
    PaddingInPixel
     */
    private var paddingInPixel = 0.0
    fun getPaddingInPixel() = paddingInPixel
    fun setPaddingInPixel(value: Double) {
        paddingInPixel = value
    }

    /**
    Enable
     */
    private var enabled = true
    fun getEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Zero means no custom minimum size has been given for the axis.
     */
    private var minAxisSize = 0f

    fun getMinAxisSize(): Float {
        return minAxisSize
    }

    fun setMinAxisSize(value: Float) {
        minAxisSize = value
    }

    //region axis tick
    /**
    Vertical Axis Tick Alignment.
     */
    private var vAxisTickAlignment = HorizontalAlignment.DEFAULT
    fun getVAxisTickAlignment(): HorizontalAlignment {
        return vAxisTickAlignment
    }

    fun setVAxisTickAlignment(value: HorizontalAlignment) {
        vAxisTickAlignment = value
    }

    /**
    DrawAxisTick
     */
    private var drawAxisTick = true
    fun getDrawAxisTick(): Boolean {
        return drawAxisTick
    }

    fun setDrawAxisTick(value: Boolean) {
        drawAxisTick = value
    }

    /**
    AxisTickFont
     */
    private var axisTickFont: Any? = null
    /**
     * Font is kept untyped so any platform font object can be stored; null means the default font
     * is used.
     */
    fun getAxisTickFont() = axisTickFont
    fun setAxisTickFont(value: Any?) {
        axisTickFont = value
    }

    /**
    AxisTickFontSizeInDp
     */
    private var axisTickFontSizeInDp = 10f
    fun getAxisTickFontSizeInDp(): Float {
        return axisTickFontSizeInDp
    }

    fun setAxisTickFontSizeInDp(value: Float) {
        axisTickFontSizeInDp = value
    }

    /**
    AxisTickFontColor
     */
    private var axisTickFontColor: Color = Colors.black
    fun getAxisTickFontColor(): Color {
        return axisTickFontColor
    }

    fun setAxisTickFontColor(value: Color) {
        axisTickFontColor = value
    }

    /**
    AxisTickFontOffset
     */
    private var axisTickOffset = TextOffset()
    fun getAxisTickOffset() = axisTickOffset
    fun setAxisTickOffset(value: TextOffset) {
        axisTickOffset = value
    }
    //endregion

    //region AxisTitle
    /**
    DrawAxisTitle
     */
    private var drawAxisTitle = true
    fun getDrawAxisTitle(): Boolean {
        return drawAxisTitle
    }

    fun setDrawAxisTitle(value: Boolean) {
        drawAxisTitle = value
    }

    /**
    AxisTitle
     */
    private var axisTitle = ""
    fun getAxisTitle(): String {
        return axisTitle
    }

    fun setAxisTitle(value: String) {
        axisTitle = value
    }

    /**
    AxisTitleFont
     */
    private var axisTitleFont: Any? = null
    /**
     * Untyped like the tick font; null leaves the default title font in place.
     */
    fun getAxisTitleFont() = axisTitleFont
    fun setAxisTitleFont(value: Any?) {
        axisTitleFont = value
    }

    /**
    AxisTitleSize
     */
    private var axisTitleSizeInDp = 15f
    fun getAxisTitleSizeInDp(): Float {
        return axisTitleSizeInDp
    }

    fun setAxisTitleSizeInDp(value: Float) {
        axisTitleSizeInDp = value
    }

    /**
    AxisTitleColor
     */
    private var axisTitleColor: Color = Colors.black
    fun getAxisTitleColor(): Color {
        return axisTitleColor
    }

    fun setAxisTitleColor(value: Color) {
        axisTitleColor = value
    }

    /**
    AxisTitleOffset
     */
    private var axisTitleOffset = TextOffset()
    fun getAxisTitleOffset() = axisTitleOffset
    fun setAxisTitleOffset(value: TextOffset) {
        axisTitleOffset = value
    }
    //endregion

    //region Axis Line

    /**
     * DrawAxisLine
     */
    private var drawAxisLine = true
    fun getDrawAxisLine(): Boolean {
        return drawAxisLine
    }

    fun setDrawAxisLine(value: Boolean) {
        drawAxisLine = value
    }

    /**
     * DashEffectValues
     */
    private var axisLineDashEffectValues: List<DashEffectValues>? = null
    /**
     * A null list means the axis line is drawn solid, with no dash pattern.
     */
    fun getAxisLineDashEffectValues() = axisLineDashEffectValues
    fun setAxisLineDashEffectValues(value: List<DashEffectValues>?) {
        axisLineDashEffectValues = value
    }

    /**
     * AxisLineWidth
     */
    private var axisLineWidth = getPx(1)
    /**
     * Widths start as one unit converted by getPx, so the default scales with screen density,
     * while values set later are taken as they are.
     */
    fun getAxisLineWidth(): Int {
        return axisLineWidth
    }

    fun setAxisLineWidth(value: Int) {
        axisLineWidth = value
    }

    /**
     * AxisLineColor
     */
    private var axisLineColor: Color = Colors.black
    fun getAxisLineColor(): Color {
        return axisLineColor
    }

    fun setAxisLineColor(value: Color) {
        axisLineColor = value
    }

    //endregion

    //region Grid Line
    /**
    DrawGridLine
     */
    private var drawGridLine = false
    fun getDrawGridLine(): Boolean {
        return drawGridLine
    }

    fun setDrawGridLine(value: Boolean) {
        drawGridLine = value
    }

    /**
    DashEffectValues
     */
    private var gridLineDashEffectValues: List<DashEffectValues>? = null
    /**
     * A null list means grid lines are drawn solid.
     */
    fun getGridLineDashEffectValues() = gridLineDashEffectValues
    fun setGridLineDashEffectValues(value: List<DashEffectValues>?) {
        gridLineDashEffectValues = value
    }

    /**
    GridLineWidth
     */
    private var gridLineWidth = getPx(1)
    fun getGridLineWidth(): Int {
        return gridLineWidth
    }

    fun setGridLineWidth(value: Int) {
        gridLineWidth = value
    }

    /**
    GridLineColor
     */
    private var gridLineColor: Color = Colors.lightgray
    fun getGridLineColor(): Color {
        return gridLineColor
    }

    fun setGridLineColor(value: Color) {
        gridLineColor = value
    }

    //endregion

    //region Tick Mark

    /**
    DrawTickMark
     */
    private var drawTickMark = false
    fun getDrawTickMark(): Boolean {
        return drawTickMark
    }

    fun setDrawTickMark(value: Boolean) {
        drawTickMark = value
    }

    /**
    TickMarkSize
     */
    private var tickMarkSizeInPx = getPx(5f)
    fun getTickMarkSizeInPx(): Float {
        return tickMarkSizeInPx
    }

    fun setTickMarkSizeInPx(value: Float) {
        tickMarkSizeInPx = value
    }

    /**
    TickMarkOffsetInPx
     */
    private var tickMarkOffsetInPx = 0f
    fun getTickMarkOffsetInPx(): Float {
        return tickMarkOffsetInPx
    }

    fun setTickMarkOffsetInPx(value: Float) {
        tickMarkOffsetInPx = value
    }

    /**
    TickMarkColor
     */
    private var tickMarkColor: Color = Colors.lightgray
    fun getTickMarkColor() = tickMarkColor
    fun setTickMarkColor(value: Color) {
        tickMarkColor = value
    }

    /**
    TickMarkWidth
     */
    private var tickMarkWidth = getPx(1f)
    fun getTickMarkWidth() = tickMarkWidth
    fun setTickMarkWidth(value: Float) {
        tickMarkWidth = value
    }

    /**
    DrawMinMaxTick
     */
    private var drawMinMaxTick = false
    fun getDrawMinMaxTick() = drawMinMaxTick
    fun setDrawMinMaxTick(value: Boolean) {
        drawMinMaxTick = value
    }

    /**
    ExcludeInterval
     */
    private var excludeInterval = true
    fun getExcludeInterval() = excludeInterval
    fun setExcludeInterval(value: Boolean) {
        excludeInterval = value
    }

    //endregion

    //region Minor Tick Mark

    /**
    DrawMinorTickMark
     */
    private var drawMinorTickMark = false
    fun getDrawMinorTickMark() = drawMinorTickMark
    fun setDrawMinorTickMark(value: Boolean) {
        drawMinorTickMark = value
    }

    /**
    MinorTickMarkCount
     */
    private var minorTickMarkCount = 0
    /**
     * Zero by default, so even with drawMinorTickMark on, no minor marks are added until a count
     * is set.
     */
    fun getMinorTickMarkCount() = minorTickMarkCount
    fun setMinorTickMarkCount(value: Int) {
        minorTickMarkCount = value
    }

    /**
    MinorTickMarkSize
     */
    private var minorTickMarkSizeInPx = getPx(3f)
    fun getMinorTickMarkSizeInPx() = minorTickMarkSizeInPx
    fun setMinorTickMarkSizeInPx(value: Float) {
        minorTickMarkSizeInPx = value
    }

    /**
    MinorTickMarkOffsetInPx
     */
    private var minorTickMarkOffsetInPx = 0f
    fun getMinorTickMarkOffsetInPx(): Float {
        return minorTickMarkOffsetInPx
    }

    fun setMinorTickMarkOffsetInPx(value: Float) {
        minorTickMarkOffsetInPx = value
    }

    /**
    MinorTickMarkColor
     */
    private var minorTickMarkColor: Color = Colors.lightgray
    fun getMinorTickMarkColor() = minorTickMarkColor
    fun setMinorTickMarkColor(value: Color) {
        minorTickMarkColor = value
    }

    /**
    MinorTickMarkWidth
     */
    private var minorTickMarkWidth = getPx(1f)
    fun getMinorTickMarkWidth() = minorTickMarkWidth
    fun setMinorTickMarkWidth(value: Float) {
        minorTickMarkWidth = value
    }

    private var drawAxisComponents = true
    fun getDrawAxisComponents() = drawAxisComponents

    /**
     * Turns every per-part draw flag (axis line, tick mark, minor tick mark, tick label, title,
     * min/max tick) on or off at once, overwriting any earlier individual setting. Grid line
     * drawing is not touched, so a grid can stay visible with all axis parts hidden. Later calls
     * to the single setters still take effect after this.
     */
    fun setDrawAxisComponents(value:Boolean) {
        drawAxisComponents = value

        drawAxisLine = value
        drawTickMark = value
        drawMinorTickMark = value
        drawAxisTick = value
        drawAxisTitle = value
        drawMinMaxTick = value
    }
    //endregion

    //region custom tick
    private var customTick = false
    fun getCustomTick(): Boolean {
        return customTick
    }

    fun setCustomTick(value: Boolean) {
        customTick = value
    }

    private var tickProvider: ITickProvider? = null
    fun getTickProvider(): ITickProvider? {
        return tickProvider
    }

    /**
     * Setting a provider also flips customTick, so passing null turns custom ticks off and any
     * non-null provider turns them on. Calling setCustomTick afterwards can make the flag disagree
     * with whether a provider is present.
     */
    fun setTickProvider(value: ITickProvider?) {
        tickProvider = value
        customTick = (value != null)
    }
    //endregion

    //region calculate count and interval
    private var maxTickWidth = Float.NaN
    fun getMaxTickWidth(): Float {
        return maxTickWidth
    }

    fun setMaxTickWidth(value: Float) {
        maxTickWidth = value
    }

    /**
     * Same NaN convention as maxTickWidth, for label height.
     */
    private var maxTickHeight = Float.NaN
    fun getMaxTickHeight(): Float {
        return maxTickHeight
    }

    fun setMaxTickHeight(value: Float) {
        maxTickHeight = value
    }

    /**
     * Default number of ticks, which pairs with labelCountType to decide whether the count is a
     * hint or a forced value.
     */
    private var tickCount = 6
    fun getTickCount(): Int {
        return tickCount
    }

    fun setTickCount(value: Int) {
        tickCount = value
    }

    /**
     * NaN means no interval has been given; a real value is any non-NaN number.
     */
    private var interval: Double = Double.NaN
    fun getInterval(): Double {
        return interval
    }

    fun setInterval(value: Double) {
        interval = value
    }

    private var labelCountType = LabelCountType.AUTO
    fun getLabelCountType(): LabelCountType {
        return labelCountType
    }

    fun setLabelCountType(value: LabelCountType) {
        labelCountType = value
    }

    /**
     * Angle in degrees used when tick labels are rotated; defaults to 60.
     */
    private var labelRotationAngle: Float = 60.0f
    fun getLabelRotationAngle() = labelRotationAngle
    fun setLabelRotationAngle(value: Float) {
        labelRotationAngle = value
    }

    var isForceMaxTickWidth: Boolean = false
    var isTruncateTick: Boolean = false

    private var maximumDecimalInterval = 0.3
    fun getMaximumDecimalInterval() = maximumDecimalInterval
    fun setMaximumDecimalInterval(value: Double) {
        maximumDecimalInterval = value
    }

    private var spacePercentMax = 0f
    fun getSpacePercentMax() = spacePercentMax
    fun setSpacePercentMax(value: Float) {
        spacePercentMax = value
    }

    private var spacePercentMin = 0f
    fun getSpacePercentMin() = spacePercentMin
    fun setSpacePercentMin(value: Float) {
        spacePercentMin = value
    }
    //endregion

    //region Category
    @Deprecated("use datatype in column info")
    var _dataType: ZDataType = ZDataType.ORDINAL
        set(value) {
            field = value
        }

    /**
     * The list is created empty per instance, so categories added to one axis never show up on
     * another.
     */
    var categories: MutableList<Any> = mutableListOf()

    var ticks: List<Any>? = null
    //endregion

    //region limit line
    private var limitLines: MutableList<LimitLine>? = null
    fun getLimitLines(): List<LimitLine>? {
        return limitLines
    }

    fun setLimitLines(value: MutableList<LimitLine>?) {
        limitLines = value
    }

    /**
     * The list is created lazily on the first add, so getLimitLines stays null until a line is
     * added or a list is set. A list passed to setLimitLines is held as given and later adds go
     * into that same list.
     */
    fun addLimitLine(l: LimitLine) {
        if (limitLines == null) {
            limitLines = mutableListOf<LimitLine>()
        }
        limitLines?.add(l)
    }
    //endregion

    //region Custom axis min max.

    private var customAxisMaximum: Double = 0.0
    fun getCustomAxisMaximum(): Double {
        return customAxisMaximum
    }

    /**
     * The maximum is only marked as custom through this setter; the stored value defaults to 0.0,
     * so isCustomAxisMaximum is what tells a real 0.0 apart from "not set". Clearing the custom
     * state means setting isCustomAxisMaximum to false directly, since no setter resets it.
     */
    fun setCustomAxisMaximum(value: Double) {
        customAxisMaximum = value
        isCustomAxisMaximum = true
    }

    private var customAxisMinimum: Double = 0.0
    fun getCustomAxisMinimum(): Double {
        return customAxisMinimum
    }

    /**
     * Same rule as the maximum: calling this always marks the minimum as custom, even for 0.0, and
     * only writing isCustomAxisMinimum = false undoes it.
     */
    fun setCustomAxisMinimum(value: Double) {
        customAxisMinimum = value
        isCustomAxisMinimum = true
    }

    var isCustomAxisMaximum = false

    var isCustomAxisMinimum = false
    //endregion

    private var baseLine: BaseLine? = null
    fun getBaseLine(): BaseLine? {
        return baseLine
    }

    fun setBaseLine(value: BaseLine?) {
        baseLine = value
    }

    private var colorOverLay: ColorOverLay? = null
    fun getColorOverLay(): ColorOverLay? {
        return colorOverLay
    }

    fun setColorOverLay(value: ColorOverLay?) {
        colorOverLay = value
    }

    enum class LabelCountType {
        AUTO,
        FORCED
    }

    /***
     * Axis orientation
     */
    enum class ZAxisOrient {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT;

        /***
         * check for vertical
         */
        val isVertical get() = this == LEFT || this == RIGHT

        /***
         * check for Horizontal
         */
        val isHorizontal get() = this == TOP || this == BOTTOM
    }

    enum class HorizontalAlignment {
        DEFAULT,
        LEFT,
        RIGHT,
        CENTER
    }

}
