/*
 * Shows chart legend entries in a RecyclerView, either as discrete label cells or as one
 * range-slider cell for a continuous legend. loadLegendData picks the adapter; for discrete cells
 * it calls updatePadding, which waits for the first layout with a nonzero size and then computes
 * centering padding for the current layout mode. The overridden padding getters report that
 * padding to the RecyclerView. callUpdateConstraints installs the layout manager and sets the
 * decorator orientation from legendConfig.orientation, and it must run before updatePadding, which
 * needs a layout manager. In zigzag mode, two position maps carry cell widths and gap flags from
 * the padding pass to the span lookup and the decorator.
 */
package com.drararex.view.legendview

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drararex.core.color.Color
import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendActionListener
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.RangeSliderConfig
import com.drararex.core.configs.ViewListener
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.getPx
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Implements OnItemClickListener so the cell adapter can report taps, and ViewListener so
 * LegendConfig can reach this view.
 */
class LegendView : RecyclerView, OnItemClickListener, ViewListener {


    /**
     * Every getter and setter below reads or writes through this object; only the config-taking
     * constructor replaces it.
     */
    var legendConfig = LegendConfig()

    constructor(context: Context) : super(context){
        init()
    }

    constructor(context: Context, attrs : AttributeSet?) :  super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs : AttributeSet?, defStyle : Int) :  super(context, attrs, defStyle) {
        init()
    }

    /**
     * Only this constructor registers the view as the config's viewListener; the other
     * constructors keep a default config that has no link back to the view.
     */
    constructor(context: Context, legendData : LegendConfig) : super(context){
        legendConfig = legendData
        legendData.viewListener = this
        init()
    }

    /**
     * Kotlin runs property initializers before each secondary constructor body, so init() already
     * sees this decorator.
     */
    private val legendCellDecorator = LegendCellDecorator()
    /**
     * Maps an adapter position to its measured cell width in pixels, which also serves as its grid
     * span size in zigzag mode; filled by updatePaddingForHorizontalZigzag.
     */
    private val positionSpanSizeMapping = HashMap<Int, Int>()
    /**
     * Maps an adapter position to whether its cell gets the 50px right gap in zigzag mode; read by
     * both the span lookup and the decorator.
     */
    private val positionOffsetMapping = HashMap<Int, Boolean>()

    private val rightOffsetOnItemDecorForHZigZagType = 50
    private val bottomOffsetOnItemDecorForHZigZagType = 50

    /**
     * These fields shadow View's padding: the overridden getters return them, so values passed to
     * setPadding are not reported by those getters.
     */
    private var paddingLeft = 0
    private var paddingRight = 0
    private var paddingTop = 0
    private var paddingBottom = 0


    /**
     * The decorator is added once at construction; loadLegendData later removes it or re-adds it
     * depending on the legend type.
     */
    fun init(){
        addItemDecoration(legendCellDecorator)
        setFadingEdgeLength(200)
    }


    /**
     * JvmName keeps this property's getter from clashing with getLegendEntries() on the JVM.
     */
    val legendEntries: List<LegendEntry>
        @JvmName("legendEntriesGet") get() = getLegendEntries()
    fun getLegendEntries() : List<LegendEntry> {
        // Returns an empty list when no adapter is set; otherwise the adapter is expected to be a
        // LegendViewAdapter.
        return if(adapter != null) (adapter as LegendViewAdapter).legend else ArrayList()
    }


    fun loadLegendData(entry : List<LegendEntry>?){

        // A null or empty list leaves the current adapter and padding untouched.
        if(entry.isNullOrEmpty()) return

        if(legendConfig.continuousLegend){
            var data : MutableList<Any?> = mutableListOf()
            var colors : MutableList<Color> = mutableListOf()

            // A LINEAR first entry already holds the full data and color lists, so later entries
            // are ignored; otherwise each entry adds its data and its first color, so three
            // entries give three values and three colors.
            if(entry[0].type == LegendConfig.Type.LINEAR){
                data  = entry[0].data as MutableList<Any?>
                colors = entry[0].colors as MutableList<Color>
            }else{
                for(i in entry){
                    data.add(i.data)
                    colors.add(i.colors[0])
                }
            }

            adapter = RangeSliderViewAdapter(
                context,
                data as MutableList<Any>,
                colors.toTypedArray(),
                entry[0].type == LegendConfig.Type.LINEAR,
                legendConfig.rangeSliderConfig
            )
            // The slider cell gets no cell gaps.
            this.removeItemDecoration(legendCellDecorator)
        }else {
            // Removing before adding keeps exactly one copy of the decorator, whether the
            // continuous branch removed it earlier or init left it attached.
            this.removeItemDecoration(legendCellDecorator)
            this.addItemDecoration(legendCellDecorator)
            adapter = LegendViewAdapter(
                context,
                entry,
                legendConfig.labelProp,
                legendConfig.formProperties,
                legendConfig.labelFormatter,
                legendConfig.formLabelMarginInPx,
                this
            )
            // Padding can only be known after layout, so this schedules the work rather than doing
            // it now.
            updatePadding()
        }
    }


    fun updatePadding(){

        if(legendConfig.continuousLegend){
            return
        }

        // The non-null assertion throws when no layout manager is set; the catch below turns that
        // into a log line, so callUpdateConstraints must have run first.
        try {
            this.layoutManager!!

            // The zigzag grid also scrolls vertically, so the legend orientation decides between
            // plain vertical and zigzag.
            if(getCurrentScrollOrientation() == VERTICAL && legendConfig.orientation != LegendConfig.Orientation.HORIZONTAL_ZIGZAG){
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself once the view has a real size, so it runs
                        // once; notifyDataSetChanged then re-lays out the cells with the new
                        // padding.
                        if(measuredWidth > 0 && measuredHeight > 0) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this)
                            updatePaddingForVertical()
                           if(adapter != null) {
                               adapter!!.notifyDataSetChanged()
                           }
                        }
                    }
                })
            }else if(getCurrentScrollOrientation() == HORIZONTAL){
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if(measuredWidth > 0 && measuredHeight > 0) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this)
                            updatePaddingForHorizontal()
                            if(adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
            }else if(getCurrentScrollOrientation() == VERTICAL && legendConfig.orientation == LegendConfig.Orientation.HORIZONTAL_ZIGZAG){
                // Same one-shot wait as above; in zigzag mode the rebind also picks up the new
                // span sizes.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if(measuredWidth > 0 && measuredHeight > 0) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this)
                            updatePaddingForHorizontalZigzag()
                            if(adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
            }
        }catch (e : Exception){
            Log.e("Legend view", "No layout manager is attached ")
        }
    }

    /**
     * Centers one row of cells in the view, using the same 100px gap that the decorator adds.
     */
    private fun updatePaddingForHorizontal(){

        paddingBottom = 0
        paddingTop = 0
        paddingRight = 0
        paddingLeft = 0

        if(layoutParams == null || adapter == null) return

        // MATCH_PARENT resolves to the measured width; WRAP_CONTENT stays negative, so no
        // comparison passes and paddingLeft stays 0.
        val parentWidth = if(layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) { this.width } else { layoutParams.width }
        // Height is read from layoutParams as-is, so a MATCH_PARENT or WRAP_CONTENT height leaves
        // paddingTop at 0.
        val parentHeight = layoutParams.height
        val totalItems = adapter!!.itemCount

        // Example: three cells totalling 360px give 360 + 2*100 = 560; in a 1000px view,
        // paddingLeft = 500 - 280 = 220.
        val estimatedWidth = getTotalCellWidthInPx() + (totalItems- 1) * 100 // horizontal cells are separated by a 100px gap

        // Adds 20px to the tallest cell part as the row height.
        val estimatedHeight = getCellHeight() + 20

        if(estimatedWidth < parentWidth){
            paddingLeft = (parentWidth / 2.0f - estimatedWidth / 2.0f ).roundToInt()
        }
        if(estimatedHeight < parentHeight){
            paddingTop = (parentHeight / 2.0f - estimatedHeight / 2.0f ).roundToInt()
        }
    }


    /**
     * Centers a single column of cells, using the widest cell for the horizontal position.
     */
    private fun updatePaddingForVertical(){

        paddingBottom = 0
        paddingTop = 0
        paddingRight = 0
        paddingLeft = 0

        if(layoutParams == null || adapter == null) return

        // Width is not resolved here, so MATCH_PARENT (-1) leaves paddingLeft at 0.
        val parentWidth = layoutParams.width
        val parentHeight = layoutParams.height
        val totalItems = adapter!!.itemCount
        val legendCellHeight = getCellHeight()
        val legendCellWidth = getLongestCellWidthInPx()

        // Counts a 50px gap for every item, including the last. Example: 4 cells 40px high give
        // 160 + 200 = 360; with a 600px height, paddingTop = 300 - 180 = 120.
        val estimatedHeight = (Math.round(legendCellHeight * totalItems) + (50 * totalItems))

        if(estimatedHeight < parentHeight){
            paddingTop = Math.round(parentHeight / 2.0f - estimatedHeight / 2.0f )
        }

        if(legendCellWidth < parentWidth){
            paddingLeft = Math.round(parentWidth / 2.0f - legendCellWidth / 2.0f )
        }
    }

    /**
     * Lays cells out row by row as they would wrap, records each cell's width and gap flag for the
     * grid, and centers the result.
     */
    private fun updatePaddingForHorizontalZigzag(){

        paddingBottom = 0
        paddingTop = 0
        paddingRight = 0
        paddingLeft = 0

        if(layoutParams == null || adapter == null || layoutManager == null) return

        // Any negative layout width, MATCH_PARENT or WRAP_CONTENT, resolves to the measured width.
        val parentWidth = if(layoutParams.width < 0) { this.width } else { layoutParams.width }
        val parentHeight = layoutParams.height


        val entries = (adapter as LegendViewAdapter).legend
        var itemTotalFullWidth = 0
        var itemTillNowWidth = 0
        var rowCount = 1

        // Requires the adapter's legend list to be an ArrayList at runtime.
        val list = (entries as ArrayList<LegendEntry>)

        val entriesCount = list.size

        longestCellWidthPaint.textSize = legendConfig.labelProp.textSize.getPx()

        // Place cells row by row; a cell that no longer fits in the current row starts a new one
        for(i in 0 until entriesCount){
            val item = list[i]
            val label = legendConfig.labelFormatter.format(item)
            val cellSpan = getCellWidth(label, longestCellWidthPaint).toInt()

            // Example with width 500 and 200px cells: cell 0 fits with its gap (till = 250); cell
            // 1 fits only without a gap (till = 450, no offset); cell 2 starts row 2 (till = 250).
            if(itemTillNowWidth + cellSpan + rightOffsetOnItemDecorForHZigZagType < parentWidth){
                positionSpanSizeMapping[i] = cellSpan
                positionOffsetMapping[i] = true
                itemTotalFullWidth += cellSpan + rightOffsetOnItemDecorForHZigZagType
                itemTillNowWidth += cellSpan + rightOffsetOnItemDecorForHZigZagType
            }else if(itemTillNowWidth + cellSpan < parentWidth){
                positionSpanSizeMapping[i] = cellSpan
                positionOffsetMapping[i] = false
                itemTillNowWidth += cellSpan
                itemTotalFullWidth += cellSpan
            }else{
                positionSpanSizeMapping[i] = cellSpan
                positionOffsetMapping[i] = true
                // A cell on an empty row does not add a row, even when it is wider than the view.
                if(itemTillNowWidth > 0) rowCount++
                itemTillNowWidth = cellSpan + rightOffsetOnItemDecorForHZigZagType
                // This total only grows, even when a new row starts, so it stays below parentWidth
                // only when every cell fits on one row; only then is the legend centered
                // horizontally.
                itemTotalFullWidth += cellSpan + rightOffsetOnItemDecorForHZigZagType
            }
        }

        // Example: cell height 30 and 3 rows give (30 + 50) * 3 = 240.
        val estimatedHeight = (getCellHeight() + bottomOffsetOnItemDecorForHZigZagType) * rowCount

        if(itemTotalFullWidth < parentWidth){
            paddingLeft = Math.round(parentWidth / 2.0f - itemTotalFullWidth / 2.0f )
        }

        // After this, the span count is set to the width left of paddingLeft, so one span equals
        // one pixel and each cell's span is its pixel width.
        if(estimatedHeight < parentHeight){
            paddingTop = Math.round(parentHeight / 2.0f - estimatedHeight / 2.0f )
        }
        (layoutManager as GridLayoutManager).spanCount = parentWidth - paddingLeft

    }


    /**
     * One Paint is shared by every LegendView; its textSize is reset before each measuring pass.
     */
    companion object {
       private val longestCellWidthPaint = Paint()
    }


    /**
     * Sums each label's text width (cut to maxLength characters) plus the form width and label
     * margin; null labels add nothing.
     */
    private fun getTotalCellWidthInPx() : Float{
        longestCellWidthPaint.textSize = legendConfig.labelProp.textSize.getPx()

        var cellLength = 0f
        (adapter as LegendViewAdapter).legend.forEach {
            val label = legendConfig.labelFormatter.format(it) ?: return@forEach
            cellLength += if(label.length > legendConfig.labelProp.maxLength) {
                val truncatedLabel = label.take(legendConfig.labelProp.maxLength.toInt())
                PlatformUtils.getTextWidth(truncatedLabel, legendConfig.labelProp.textSize.getPx(), legendConfig.labelProp.fontFamily, null)
            }else{
                PlatformUtils.getTextWidth(label, legendConfig.labelProp.textSize.getPx(), legendConfig.labelProp.fontFamily, null)
            }.toInt() + legendConfig.formProperties.size.width + legendConfig.formLabelMarginInPx
        }
        return cellLength
    }

    /**
     * Starts at -999 so the first measured label replaces it; with no non-null labels, the result
     * is -999 plus the form width and margin.
     */
    private fun getLongestCellWidthInPx() : Float{
        longestCellWidthPaint.textSize = legendConfig.labelProp.textSize.getPx()

        var maxWidth = -999
        (adapter as LegendViewAdapter).legend.forEach {
            val label = legendConfig.labelFormatter.format(it) ?: return@forEach
            val width = if(label.length > legendConfig.labelProp.maxLength) {
                    val truncatedLabel = label.take(legendConfig.labelProp.maxLength.toInt())
                    PlatformUtils.getTextWidth(truncatedLabel, legendConfig.labelProp.textSize.getPx(), legendConfig.labelProp.fontFamily, null)
                }else{
                    PlatformUtils.getTextWidth(label, legendConfig.labelProp.textSize.getPx(), legendConfig.labelProp.fontFamily, null)
                }.toInt()
            if(width > maxWidth){
                maxWidth = width
            }
        }
        return (maxWidth + legendConfig.formProperties.size.width + legendConfig.formLabelMarginInPx).toFloat()
    }

    /**
     * Width of one cell, measured the same way as in getTotalCellWidthInPx; a null label gives 0.
     */
    private fun getCellWidth(label : String?, paint: Paint) : Float{
        if(label == null) return 0f
        val itemWidth =  if(label.length > legendConfig.labelProp.maxLength) {
            val truncatedLabel = label.substring(0, legendConfig.labelProp.maxLength.toInt())
            PlatformUtils.getTextWidth(truncatedLabel, legendConfig.labelProp.textSize.getPx(), legendConfig.labelProp.fontFamily, null)
        }else{
            PlatformUtils.getTextWidth(label, legendConfig.labelProp.textSize.getPx(), legendConfig.labelProp.fontFamily, null)
        }.toInt() + legendConfig.formProperties.size.width + legendConfig.formLabelMarginInPx

        return itemWidth.toFloat()
    }

    /**
     * A cell is as tall as the larger of its form height and its text size in pixels.
     */
    private fun getCellHeight() : Float{
        return max(
            legendConfig.formProperties.size.height.toDouble(),
            legendConfig.labelProp.textSize.getPx().toDouble()
        ).toFloat()
    }

    val isEnable: Boolean
        @JvmName("isEnableGet") get() = isEnable()
    fun isEnable() : Boolean {
        return legendConfig.enable
    }

    /**
     * Only changes the config; this method does nothing to redraw the view.
     */
    fun setEnable(enable : Boolean){
        legendConfig.enable = enable
    }

    fun setLegendActionListener(legendActionListener: LegendActionListener?){
        legendConfig.legendActionListener = legendActionListener
    }

    var orientation: LegendConfig.Orientation
        @JvmName("orientationGet") get() = getOrientation()
        @JvmName("orientationSet") set(value) { setOrientation(value) }
    fun getOrientation() : LegendConfig.Orientation {
        return legendConfig.orientation
    }

    /**
     * Throws on null; the layout manager changes only when callUpdateConstraints runs next.
     */
    fun setOrientation(orientation : LegendConfig.Orientation?){
        legendConfig.orientation = orientation!!
    }

    var position: LegendConfig.Position
        @JvmName("positionGet") get() = getPosition()
        @JvmName("positionSet") set(value) { setPosition(value) }
    fun getPosition(): LegendConfig.Position {
        return legendConfig.position
    }

    fun setPosition(position: LegendConfig.Position?){
        legendConfig.position = position!!
    }


    /**
     * Returns null when no cell adapter is attached; a null label throws.
     */
    fun getLegendCellForLabel(label : String?) : LegendEntry? {
        if(adapter == null || adapter !is LegendViewAdapter) return null
        val adapter = adapter as LegendViewAdapter
        return  adapter.getLegendForLabel(label!!)
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so this cast also works in zigzag mode, where
     * it reports VERTICAL.
     */
    private fun getCurrentScrollOrientation() : Int{
        return (layoutManager as LinearLayoutManager).orientation

    }

    val isContinuousLegend: Boolean
        @JvmName("isContinuousLegendGet") get() = isContinuousLegend()
    fun isContinuousLegend() : Boolean {
        return legendConfig.continuousLegend
    }

    /**
     * The adapter type is chosen from this flag on the next loadLegendData call.
     */
    fun setContinuousLegend(continuousLegend: Boolean){
        legendConfig.continuousLegend = continuousLegend
    }

    var rangeSliderConfig: RangeSliderConfig
        @JvmName("rangeSliderConfigGet") get() = getRangeSliderConfig()
        @JvmName("rangeSliderConfigSet") set(value) { setRangeSliderConfig(value) }
    fun getRangeSliderConfig() : RangeSliderConfig {
        return legendConfig.rangeSliderConfig
    }

    fun setRangeSliderConfig(rangeSliderConfig: RangeSliderConfig?){
        legendConfig.rangeSliderConfig = rangeSliderConfig!!
    }


    /**
     * RecyclerView lays out its children with these computed values.
     */
    override fun getPaddingLeft(): Int {
        return paddingLeft
    }

    override fun getPaddingRight(): Int {
        return paddingRight
    }

    override fun getPaddingTop(): Int {
        return paddingTop
    }

    override fun getPaddingBottom(): Int {
        return paddingBottom
    }



    /**
     * GONE also frees the space the legend used in its parent's layout.
     */
    override fun toggleView(enable: Boolean) {
        if(enable){
            visibility = VISIBLE
        }else{
            visibility = GONE
        }
    }

    override fun typeChanged() {

    }

    /**
     * Replaces the layout manager only when its kind or direction does not match the orientation,
     * and keeps the decorator's mode in step with it; listeners are notified in every case.
     */
    override fun callUpdateConstraints() {
        if(legendConfig.orientation == LegendConfig.Orientation.VERTICAL) {
            if(this.layoutManager == null || getCurrentScrollOrientation() != VERTICAL) {
                this.layoutManager  = LinearLayoutManager(context, VERTICAL, false)
                legendCellDecorator.orientation = LegendConfig.Orientation.VERTICAL
            }
        }else if(legendConfig.orientation == LegendConfig.Orientation.HORIZONTAL){
            if(this.layoutManager == null || getCurrentScrollOrientation() != HORIZONTAL) {
                this.layoutManager  = LinearLayoutManager(context, HORIZONTAL, false)
                legendCellDecorator.orientation = LegendConfig.Orientation.HORIZONTAL
            }
        }else if(legendConfig.orientation == LegendConfig.Orientation.HORIZONTAL_ZIGZAG){
            if(this.layoutManager == null || this.layoutManager !is GridLayoutManager) {
                // Starts with one span; the zigzag padding pass sets the real span count after
                // layout.
                val gridLayoutManager = GridLayoutManager(context, 1, VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup(){
                    override fun getSpanSize(i: Int): Int {
                        // Example: a 200px cell with a gap takes 250 spans, capped at spanCount;
                        // positions not measured yet take 0.
                        return if(positionSpanSizeMapping.containsKey(i)){
                            var width =  positionSpanSizeMapping[i]!!
                            if(positionOffsetMapping[i]!!) width += rightOffsetOnItemDecorForHZigZagType
                            width.coerceAtMost(gridLayoutManager.spanCount)
                        }else{
                            0
                        }
                    }
                });
                this.layoutManager  = gridLayoutManager
                legendCellDecorator.orientation = LegendConfig.Orientation.HORIZONTAL_ZIGZAG
            }
        }

        if(legendConfig.legendActionListener != null){
            legendConfig.legendActionListener!!.onLegendLayoutChange()
        }
    }

    override fun updateLayout() {
        if(legendConfig.legendActionListener != null){
            legendConfig.legendActionListener!!.onLegendLayoutChange()
        }
    }

    /**
     * For a continuous legend, the slider cell gets drag gestures instead of the list scrolling.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if(legendConfig.continuousLegend) {
            return false
        }else{
            return super.onInterceptTouchEvent(e)
        }
    }

    override fun OnItemClick(v: View) {
        if(legendConfig.legendActionListener != null){

            // The tapped view's tag must be its label String; the matching entry is expected to
            // exist.
            val entry = getLegendCellForLabel(v?.tag as String)!!
            // Asks the listener to disable an available entry or enable an unavailable one; this
            // view does not change isAvailable itself.
            if(entry.isAvailable){
                if(legendConfig.legendActionListener != null) {
                    legendConfig.legendActionListener!!.onLegendCellDisable(entry)
                }
            }else{
                if(legendConfig.legendActionListener != null) {
                    legendConfig.legendActionListener!!.onLegendCellEnable(entry)
                }
            }
        }
    }


    /**
     * Inner class, so it reads the outer view's zigzag maps and gap constants.
     */
    private inner class LegendCellDecorator : ItemDecoration() {

        var orientation : LegendConfig.Orientation = LegendConfig.Orientation.HORIZONTAL

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            super.getItemOffsets(outRect, view, parent, state)

            if(orientation == LegendConfig.Orientation.HORIZONTAL) {
                // Matches the 100px gap counted in updatePaddingForHorizontal; the last cell gets
                // none.
                if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                    outRect.right = 100
                }
            }else if(orientation == LegendConfig.Orientation.HORIZONTAL_ZIGZAG){
                // Gives the right gap only to cells flagged by the zigzag pass, and never to the
                // last cell; every cell gets the 50px bottom gap used in the row height estimate.
                if(parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1 && positionOffsetMapping.containsKey(parent.getChildAdapterPosition(view))){
                    if(positionOffsetMapping[parent.getChildAdapterPosition(view)]!!) {
                        outRect.right = rightOffsetOnItemDecorForHZigZagType
                    }
                }
                outRect.bottom = bottomOffsetOnItemDecorForHZigZagType
            } else {
                // Vertical mode: a 50px gap below every cell except the last.
                if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                    outRect.bottom = 50
                }
            }
        }
    }
}
