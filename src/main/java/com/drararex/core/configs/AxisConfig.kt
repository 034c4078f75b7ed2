/*
 * Holds the drawing and layout settings for one chart axis as mutable state that rendering code
 * reads. The class computes nothing beyond a few setters that keep related fields in step. Each
 * setting is a Kotlin property whose accessors are renamed with @JvmName to xGet/xSet, paired with
 * explicit getX/setX functions. Kotlin callers use property syntax, and Java callers use the
 * functions, without a JVM signature clash. Only setDrawAxisComponents, setTickProvider,
 * setCustomAxisMaximum and setCustomAxisMinimum do more than assign: they update linked flags, and
 * assigning the property directly skips that extra work. Pixel defaults come from getPx when each
 * instance is created.
 */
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
    @get:JvmName("orientGet") @set:JvmName("orientSet") var orient : ZAxisOrient

    /**
     * orient has no initializer, so this init block must assign it, and the constructor parameter
     * is its only starting value.
     */
    init {
        this.orient = orient
    }

    fun getOrient(): ZAxisOrient {
        return orient
    }

    fun setOrient(value: ZAxisOrient) {
        orient = value
    }

    /**
     * Starts false, so axis values run in their normal direction until reversed.
     */
    @get:JvmName("reverseGet") @set:JvmName("reverseSet") var reverse = false
    fun getReverse(): Boolean {
        return reverse
    }

    fun setReverse(value: Boolean) {
        reverse = value
    }

    /**
    PaddingInPixel
     */
    @get:JvmName("paddingInPixelGet") @set:JvmName("paddingInPixelSet") var paddingInPixel = 0.0
    /**
     * Expression-bodied form of the same Java accessor pattern; Double is inferred from the 0.0
     * default.
     */
    fun getPaddingInPixel() = paddingInPixel
    fun setPaddingInPixel(value: Double) {
        paddingInPixel = value
    }

    /**
    Enable
     */
    @get:JvmName("enabledGet") @set:JvmName("enabledSet") var enabled = true
    fun getEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Defaults to 0f and is stored as given, with no range check, so negative values are kept too.
     */
    @get:JvmName("minAxisSizeGet") @set:JvmName("minAxisSizeSet") var minAxisSize = 0f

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
    @get:JvmName("vAxisTickAlignmentGet") @set:JvmName("vAxisTickAlignmentSet") var vAxisTickAlignment = HorizontalAlignment.DEFAULT
    /**
     * vAxisTickAlignment starts at DEFAULT, which is a separate constant from LEFT, RIGHT and
     * CENTER.
     */
    fun getVAxisTickAlignment(): HorizontalAlignment {
        return vAxisTickAlignment
    }

    fun setVAxisTickAlignment(value: HorizontalAlignment) {
        vAxisTickAlignment = value
    }

    /**
    DrawAxisTick
     */
    @get:JvmName("drawAxisTickGet") @set:JvmName("drawAxisTickSet") var drawAxisTick = true
    fun getDrawAxisTick(): Boolean {
        return drawAxisTick
    }

    fun setDrawAxisTick(value: Boolean) {
        drawAxisTick = value
    }

    /**
    AxisTickFont
     */
    @get:JvmName("axisTickFontGet") @set:JvmName("axisTickFontSet") var axisTickFont: Any? = null
    /**
     * The font is typed Any?, so any object can be stored and nothing here checks its type; it is
     * null until set.
     */
    fun getAxisTickFont() = axisTickFont
    fun setAxisTickFont(value: Any?) {
        axisTickFont = value
    }

    /**
    AxisTickFontSizeInDp
     */
    @get:JvmName("axisTickFontSizeInDpGet") @set:JvmName("axisTickFontSizeInDpSet") var axisTickFontSizeInDp = 10f
    fun getAxisTickFontSizeInDp(): Float {
        return axisTickFontSizeInDp
    }

    fun setAxisTickFontSizeInDp(value: Float) {
        axisTickFontSizeInDp = value
    }

    /**
    AxisTickFontColor
     */
    @get:JvmName("axisTickFontColorGet") @set:JvmName("axisTickFontColorSet") var axisTickFontColor: Color = Colors.black
    fun getAxisTickFontColor(): Color {
        return axisTickFontColor
    }

    fun setAxisTickFontColor(value: Color) {
        axisTickFontColor = value
    }

    /**
    AxisTickFontOffset
     */
    @get:JvmName("axisTickOffsetGet") @set:JvmName("axisTickOffsetSet") var axisTickOffset = TextOffset()
    /**
     * Returns the stored TextOffset reference, not a copy.
     */
    fun getAxisTickOffset() = axisTickOffset
    fun setAxisTickOffset(value: TextOffset) {
        axisTickOffset = value
    }
    //endregion

    //region AxisTitle
    /**
    DrawAxisTitle
     */
    @get:JvmName("drawAxisTitleGet") @set:JvmName("drawAxisTitleSet") var drawAxisTitle = true
    fun getDrawAxisTitle(): Boolean {
        return drawAxisTitle
    }

    fun setDrawAxisTitle(value: Boolean) {
        drawAxisTitle = value
    }

    /**
    AxisTitle
     */
    @get:JvmName("axisTitleGet") @set:JvmName("axisTitleSet") var axisTitle = ""
    fun getAxisTitle(): String {
        return axisTitle
    }

    fun setAxisTitle(value: String) {
        axisTitle = value
    }

    /**
    AxisTitleFont
     */
    @get:JvmName("axisTitleFontGet") @set:JvmName("axisTitleFontSet") var axisTitleFont: Any? = null
    fun getAxisTitleFont() = axisTitleFont
    fun setAxisTitleFont(value: Any?) {
        axisTitleFont = value
    }

    /**
    AxisTitleSize
     */
    @get:JvmName("axisTitleSizeInDpGet") @set:JvmName("axisTitleSizeInDpSet") var axisTitleSizeInDp = 15f
    fun getAxisTitleSizeInDp(): Float {
        return axisTitleSizeInDp
    }

    fun setAxisTitleSizeInDp(value: Float) {
        axisTitleSizeInDp = value
    }

    /**
    AxisTitleColor
     */
    @get:JvmName("axisTitleColorGet") @set:JvmName("axisTitleColorSet") var axisTitleColor: Color = Colors.black
    fun getAxisTitleColor(): Color {
        return axisTitleColor
    }

    fun setAxisTitleColor(value: Color) {
        axisTitleColor = value
    }

    /**
    AxisTitleOffset
     */
    @get:JvmName("axisTitleOffsetGet") @set:JvmName("axisTitleOffsetSet") var axisTitleOffset = TextOffset()
    fun getAxisTitleOffset() = axisTitleOffset
    fun setAxisTitleOffset(value: TextOffset) {
        axisTitleOffset = value
    }
    //endregion

    //region Axis Line

    /**
     * DrawAxisLine
     */
    @get:JvmName("drawAxisLineGet") @set:JvmName("drawAxisLineSet") var drawAxisLine = true
    fun getDrawAxisLine(): Boolean {
        return drawAxisLine
    }

    fun setDrawAxisLine(value: Boolean) {
        drawAxisLine = value
    }

    /**
     * DashEffectValues
     */
    @get:JvmName("axisLineDashEffectValuesGet") @set:JvmName("axisLineDashEffectValuesSet") var axisLineDashEffectValues: List<DashEffectValues>? = null
    /**
     * Null until a list of dash values is supplied.
     */
    fun getAxisLineDashEffectValues() = axisLineDashEffectValues
    fun setAxisLineDashEffectValues(value: List<DashEffectValues>?) {
        axisLineDashEffectValues = value
    }

    /**
     * AxisLineWidth
     */
    @get:JvmName("axisLineWidthGet") @set:JvmName("axisLineWidthSet") var axisLineWidth = getPx(1)
    /**
     * The width is an Int because the default comes from getPx(1) with an Int argument, so the
     * setter takes Int as well.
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
    @get:JvmName("axisLineColorGet") @set:JvmName("axisLineColorSet") var axisLineColor: Color = Colors.black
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
    @get:JvmName("drawGridLineGet") @set:JvmName("drawGridLineSet") var drawGridLine = false
    fun getDrawGridLine(): Boolean {
        return drawGridLine
    }

    fun setDrawGridLine(value: Boolean) {
        drawGridLine = value
    }

    /**
    DashEffectValues
     */
    @get:JvmName("gridLineDashEffectValuesGet") @set:JvmName("gridLineDashEffectValuesSet") var gridLineDashEffectValues: List<DashEffectValues>? = null
    fun getGridLineDashEffectValues() = gridLineDashEffectValues
    fun setGridLineDashEffectValues(value: List<DashEffectValues>?) {
        gridLineDashEffectValues = value
    }

    /**
    GridLineWidth
     */
    @get:JvmName("gridLineWidthGet") @set:JvmName("gridLineWidthSet") var gridLineWidth = getPx(1)
    fun getGridLineWidth(): Int {
        return gridLineWidth
    }

    fun setGridLineWidth(value: Int) {
        gridLineWidth = value
    }

    /**
    GridLineColor
     */
    @get:JvmName("gridLineColorGet") @set:JvmName("gridLineColorSet") var gridLineColor: Color = Colors.lightgray
    /**
     * Grid line and tick mark colours default to Colors.lightgray, while the axis line, tick text
     * and title default to Colors.black.
     */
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
    @get:JvmName("drawTickMarkGet") @set:JvmName("drawTickMarkSet") var drawTickMark = false
    fun getDrawTickMark(): Boolean {
        return drawTickMark
    }

    fun setDrawTickMark(value: Boolean) {
        drawTickMark = value
    }

    /**
    TickMarkSize
     */
    @get:JvmName("tickMarkSizeInPxGet") @set:JvmName("tickMarkSizeInPxSet") var tickMarkSizeInPx = getPx(5f)
    /**
     * This size is a Float because getPx is called with 5f, unlike axisLineWidth, which uses the
     * Int form.
     */
    fun getTickMarkSizeInPx(): Float {
        return tickMarkSizeInPx
    }

    fun setTickMarkSizeInPx(value: Float) {
        tickMarkSizeInPx = value
    }

    /**
    TickMarkOffsetInPx
     */
    @get:JvmName("tickMarkOffsetInPxGet") @set:JvmName("tickMarkOffsetInPxSet") var tickMarkOffsetInPx = 0f
    fun getTickMarkOffsetInPx(): Float {
        return tickMarkOffsetInPx
    }

    fun setTickMarkOffsetInPx(value: Float) {
        tickMarkOffsetInPx = value
    }

    /**
    TickMarkColor
     */
    @get:JvmName("tickMarkColorGet") @set:JvmName("tickMarkColorSet") var tickMarkColor: Color = Colors.lightgray
    fun getTickMarkColor() = tickMarkColor
    fun setTickMarkColor(value: Color) {
        tickMarkColor = value
    }

    /**
    TickMarkWidth
     */
    @get:JvmName("tickMarkWidthGet") @set:JvmName("tickMarkWidthSet") var tickMarkWidth = getPx(1f)
    /**
     * tickMarkWidth and minorTickMarkWidth get a Float type from getPx(1f), so their setters take
     * Float, unlike the Int axis and grid line widths.
     */
    fun getTickMarkWidth() = tickMarkWidth
    fun setTickMarkWidth(value: Float) {
        tickMarkWidth = value
    }

    /**
    DrawMinMaxTick
     */
    @get:JvmName("drawMinMaxTickGet") @set:JvmName("drawMinMaxTickSet") var drawMinMaxTick = false
    fun getDrawMinMaxTick() = drawMinMaxTick
    fun setDrawMinMaxTick(value: Boolean) {
        drawMinMaxTick = value
    }

    /**
    ExcludeInterval
     */
    @get:JvmName("excludeIntervalGet") @set:JvmName("excludeIntervalSet") var excludeInterval = true
    /**
     * Defaults to true, the only flag in the tick-mark region that starts enabled.
     */
    fun getExcludeInterval() = excludeInterval
    fun setExcludeInterval(value: Boolean) {
        excludeInterval = value
    }

    //endregion

    //region Minor Tick Mark

    /**
    DrawMinorTickMark
     */
    @get:JvmName("drawMinorTickMarkGet") @set:JvmName("drawMinorTickMarkSet") var drawMinorTickMark = false
    fun getDrawMinorTickMark() = drawMinorTickMark
    fun setDrawMinorTickMark(value: Boolean) {
        drawMinorTickMark = value
    }

    /**
    MinorTickMarkCount
     */
    @get:JvmName("minorTickMarkCountGet") @set:JvmName("minorTickMarkCountSet") var minorTickMarkCount = 0
    /**
     * Defaults to 0, and the setter stores any Int, including negatives, without checking.
     */
    fun getMinorTickMarkCount() = minorTickMarkCount
    fun setMinorTickMarkCount(value: Int) {
        minorTickMarkCount = value
    }

    /**
    MinorTickMarkSize
     */
    @get:JvmName("minorTickMarkSizeInPxGet") @set:JvmName("minorTickMarkSizeInPxSet") var minorTickMarkSizeInPx = getPx(3f)
    fun getMinorTickMarkSizeInPx() = minorTickMarkSizeInPx
    fun setMinorTickMarkSizeInPx(value: Float) {
        minorTickMarkSizeInPx = value
    }

    /**
    MinorTickMarkOffsetInPx
     */
    @get:JvmName("minorTickMarkOffsetInPxGet") @set:JvmName("minorTickMarkOffsetInPxSet") var minorTickMarkOffsetInPx = 0f
    fun getMinorTickMarkOffsetInPx(): Float {
        return minorTickMarkOffsetInPx
    }

    fun setMinorTickMarkOffsetInPx(value: Float) {
        minorTickMarkOffsetInPx = value
    }

    /**
    MinorTickMarkColor
     */
    @get:JvmName("minorTickMarkColorGet") @set:JvmName("minorTickMarkColorSet") var minorTickMarkColor: Color = Colors.lightgray
    fun getMinorTickMarkColor() = minorTickMarkColor
    fun setMinorTickMarkColor(value: Color) {
        minorTickMarkColor = value
    }

    /**
    MinorTickMarkWidth
     */
    @get:JvmName("minorTickMarkWidthGet") @set:JvmName("minorTickMarkWidthSet") var minorTickMarkWidth = getPx(1f)
    fun getMinorTickMarkWidth() = minorTickMarkWidth
    fun setMinorTickMarkWidth(value: Float) {
        minorTickMarkWidth = value
    }

    /**
     * Master switch. Assigning this property directly uses the default setter and changes only
     * this field, while setDrawAxisComponents also rewrites the individual flags.
     */
    @get:JvmName("drawAxisComponentsGet") @set:JvmName("drawAxisComponentsSet") var drawAxisComponents = true
    fun getDrawAxisComponents() = drawAxisComponents

    /**
     * Copies one value into six flags: axis line, tick mark, minor tick mark, tick labels, title
     * and min/max tick. drawGridLine is not touched, so grid lines keep their own setting. The
     * copy is a one-time overwrite, so a flag turned back on afterwards stays on. Example:
     * setDrawAxisComponents(false) then setDrawAxisTitle(true) leaves the title as the only one of
     * the six flags that is true.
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
    @get:JvmName("customTickGet") @set:JvmName("customTickSet") var customTick = false
    /**
     * customTick is kept in step with tickProvider only by setTickProvider; setting customTick
     * directly neither creates nor clears a provider.
     */
    fun getCustomTick(): Boolean {
        return customTick
    }

    fun setCustomTick(value: Boolean) {
        customTick = value
    }

    @get:JvmName("tickProviderGet") @set:JvmName("tickProviderSet") var tickProvider: ITickProvider? = null
    fun getTickProvider(): ITickProvider? {
        return tickProvider
    }

    /**
     * Supplying a provider turns customTick on, and passing null turns it off: setTickProvider(p)
     * gives true, and setTickProvider(null) gives false. Assigning the tickProvider property
     * directly leaves customTick unchanged.
     */
    fun setTickProvider(value: ITickProvider?) {
        tickProvider = value
        customTick = (value != null)
    }
    //endregion

    //region calculate count and interval
    @get:JvmName("maxTickWidthGet") @set:JvmName("maxTickWidthSet") var maxTickWidth = Float.NaN
    /**
     * maxTickWidth holds Float.NaN until a width is set. NaN compares false with every value, so
     * it must be tested with isNaN rather than ==.
     */
    fun getMaxTickWidth(): Float {
        return maxTickWidth
    }

    fun setMaxTickWidth(value: Float) {
        maxTickWidth = value
    }

    /**
     * Same NaN-until-set rule as maxTickWidth.
     */
    @get:JvmName("maxTickHeightGet") @set:JvmName("maxTickHeightSet") var maxTickHeight = Float.NaN
    fun getMaxTickHeight(): Float {
        return maxTickHeight
    }

    fun setMaxTickHeight(value: Float) {
        maxTickHeight = value
    }

    /**
     * tickCount defaults to 6. labelCountType is stored separately, and nothing in this class ties
     * the two together.
     */
    @get:JvmName("tickCountGet") @set:JvmName("tickCountSet") var tickCount = 6
    fun getTickCount(): Int {
        return tickCount
    }

    fun setTickCount(value: Int) {
        tickCount = value
    }

    /**
     * interval holds Double.NaN until set, the same marker used for the max tick sizes, so test it
     * with isNaN.
     */
    @get:JvmName("intervalGet") @set:JvmName("intervalSet") var interval: Double = Double.NaN
    fun getInterval(): Double {
        return interval
    }

    fun setInterval(value: Double) {
        interval = value
    }

    @get:JvmName("labelCountTypeGet") @set:JvmName("labelCountTypeSet") var labelCountType = LabelCountType.AUTO
    fun getLabelCountType(): LabelCountType {
        return labelCountType
    }

    fun setLabelCountType(value: LabelCountType) {
        labelCountType = value
    }

    /**
     * Defaults to 60.0f and is stored as given, with no unit conversion or range check.
     */
    @get:JvmName("labelRotationAngleGet") @set:JvmName("labelRotationAngleSet") var labelRotationAngle: Float = 60.0f
    fun getLabelRotationAngle() = labelRotationAngle
    fun setLabelRotationAngle(value: Float) {
        labelRotationAngle = value
    }

    var isForceMaxTickWidth: Boolean = false
    /**
     * truncateTick has no storage of its own: both accessors forward to isTruncateTick, so the two
     * names always read and write the same value.
     */
    var truncateTick: Boolean
        @JvmName("truncateTickGet") get() = isTruncateTick
        @JvmName("truncateTickSet") set(value) { isTruncateTick = value }
    var isTruncateTick: Boolean = false

    /**
     * Defaults to 0.3 and is stored without validation.
     */
    @get:JvmName("maximumDecimalIntervalGet") @set:JvmName("maximumDecimalIntervalSet") var maximumDecimalInterval = 0.3
    fun getMaximumDecimalInterval() = maximumDecimalInterval
    fun setMaximumDecimalInterval(value: Double) {
        maximumDecimalInterval = value
    }

    /**
     * Both space percentages default to 0f, and neither setter checks the value against the other.
     */
    @get:JvmName("spacePercentMaxGet") @set:JvmName("spacePercentMaxSet") var spacePercentMax = 0f
    fun getSpacePercentMax() = spacePercentMax
    fun setSpacePercentMax(value: Float) {
        spacePercentMax = value
    }

    @get:JvmName("spacePercentMinGet") @set:JvmName("spacePercentMinSet") var spacePercentMin = 0f
    fun getSpacePercentMin() = spacePercentMin
    fun setSpacePercentMin(value: Float) {
        spacePercentMin = value
    }
    //endregion

    //region Category
    @Deprecated("use datatype in column info")
    var _dataType: ZDataType = ZDataType.ORDINAL
        set(value) {
            // The custom setter only assigns the backing field, so it behaves like a default
            // setter.
            field = value
        }

    /**
     * Starts as an empty mutable list, never null, so items can be added without a null check.
     */
    var categories: MutableList<Any> = mutableListOf()

    /**
     * Null until assigned, unlike categories, so readers must handle null.
     */
    var ticks: List<Any>? = null
    //endregion

    //region limit line
    @get:JvmName("limitLinesGet") @set:JvmName("limitLinesSet") var limitLines: MutableList<LimitLine>? = null
    /**
     * Returns the stored list under a read-only List type, not a copy. Once the list exists, later
     * addLimitLine calls show through a reference obtained earlier.
     */
    fun getLimitLines(): List<LimitLine>? {
        return limitLines
    }

    fun setLimitLines(value: MutableList<LimitLine>?) {
        limitLines = value
    }

    /**
     * The list is created on first use, so a config with no limit lines keeps limitLines null.
     * Duplicates are not checked, so adding the same LimitLine twice stores it twice.
     */
    fun addLimitLine(l: LimitLine) {
        if (limitLines == null) {
            limitLines = mutableListOf<LimitLine>()
        }
        // ?. is required because limitLines is a mutable var and cannot be smart-cast after the
        // null check above.
        limitLines?.add(l)
    }
    //endregion

    //region Custom axis min max.

    @get:JvmName("customAxisMaximumGet") @set:JvmName("customAxisMaximumSet") var customAxisMaximum: Double = 0.0
    fun getCustomAxisMaximum(): Double {
        return customAxisMaximum
    }

    /**
     * Also sets isCustomAxisMaximum to true. Assigning customAxisMaximum directly skips that, and
     * this class never sets the flag back to false.
     */
    fun setCustomAxisMaximum(value: Double) {
        customAxisMaximum = value
        isCustomAxisMaximum = true
    }

    @get:JvmName("customAxisMinimumGet") @set:JvmName("customAxisMinimumSet") var customAxisMinimum: Double = 0.0
    fun getCustomAxisMinimum(): Double {
        return customAxisMinimum
    }

    /**
     * Same pairing as setCustomAxisMaximum: the value is stored and isCustomAxisMinimum becomes
     * true.
     */
    fun setCustomAxisMinimum(value: Double) {
        customAxisMinimum = value
        isCustomAxisMinimum = true
    }

    /**
     * Starts false, so the 0.0 default maximum is not marked custom until setCustomAxisMaximum
     * runs or the flag is set directly.
     */
    var isCustomAxisMaximum = false

    var isCustomAxisMinimum = false
    //endregion

    @get:JvmName("baseLineGet") @set:JvmName("baseLineSet") var baseLine: BaseLine? = null
    fun getBaseLine(): BaseLine? {
        return baseLine
    }

    fun setBaseLine(value: BaseLine?) {
        baseLine = value
    }

    @get:JvmName("colorOverLayGet") @set:JvmName("colorOverLaySet") var colorOverLay: ColorOverLay? = null
    fun getColorOverLay(): ColorOverLay? {
        return colorOverLay
    }

    fun setColorOverLay(value: ColorOverLay?) {
        colorOverLay = value
    }

    /**
     * AUTO is the initial labelCountType.
     */
    enum class LabelCountType {
        AUTO,
        FORCED
    }

    /***
     * Axis orientation
     */
    enum class ZAxisOrient {
        /**
         * LEFT and RIGHT count as vertical, and TOP and BOTTOM as horizontal. Exactly one of
         * isVertical and isHorizontal is true for each constant, so a new constant needs both
         * checks updated.
         */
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

    /**
     * DEFAULT is the initial vAxisTickAlignment.
     */
    enum class HorizontalAlignment {
        DEFAULT,
        LEFT,
        RIGHT,
        CENTER
    }

}
