/*
 * Hosts a small overview chart with a range slider stacked on top of it, both filling this layout.
 * The init block hands this view to OverviewObject as its listener, and then each constructor
 * calls init(context). That call applies padding, builds the slider, builds the chart from the
 * slider's object, and wraps the chart in a ChartView. The children are only attached at the first
 * pre-draw that has a non-zero size. Through the listener methods, OverviewObject reaches the
 * slider object and the chart, asks for redraws and pushes the primary chart's range into the
 * slider.
 */
package com.drararex.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.drararex.core.color.Colors
import com.drararex.core.components.OverViewListener
import com.drararex.core.components.OverviewObject
import com.drararex.core.configs.RangeSliderConfig
import com.drararex.core.viz.ZChart
import com.drararex.view.legendview.RangeSlider

class Overview:RelativeLayout,OverViewListener{

    val overviewObject : OverviewObject = OverviewObject()

    var rangeSelector: RangeSlider? = null


    var overviewChart : ZChart? = null
    var overviewChartHolder : ChartView? = null

    init {
        // Init blocks run during delegation to super, before any secondary constructor body, so
        // the listener is already set when init(context) runs.
        overviewObject.overviewListener = this

    }

    constructor(context: Context) : super(context) {

        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    private fun init(context: Context) {

        // Padding is applied only when configured, and float values are truncated, so 4.7 becomes
        // 4.
        if(overviewObject.overviewConfig.padding != null)
            setPadding(overviewObject.overviewConfig.padding!!.left.toInt(),overviewObject.overviewConfig.padding!!.top.toInt(),overviewObject.overviewConfig.padding!!.right.toInt(),overviewObject.overviewConfig.padding!!.bottom.toInt())


        // With clipping off, the children can draw outside their bounds and into the padding area.
        clipChildren = false
        clipToPadding = false

        val rangeSliderConfigs = RangeSliderConfig()

        // The same config instance goes to the slider on the next lines, and the returned
        // properties become the chart's pre-render callback.
        val markerProperties = overviewObject.initializeMarkerProperties(rangeSliderConfigs)

        //Init default range slider view
        rangeSelector = RangeSlider(context)
        rangeSelector!!.rangeSliderObj.rangeSliderConfig = rangeSliderConfigs
        rangeSelector!!.rangeSliderObj.colors = arrayOf(Colors.transparent, Colors.transparent)
        rangeSelector!!.rangeSliderObj.isLinear = true


        // The chart is built from the slider's object, so the slider must be configured first.
        overviewChart = overviewObject.getOverviewZChart(rangeSelector!!.rangeSliderObj)
        overviewChart!!.plotConfig.preRenderCallBack = markerProperties


        overviewChartHolder = ChartView(context,overviewChart!!)
        overviewChartHolder!!.resetZChart(overviewChart!!)

        // The children are not added yet, because at construction time the layout has no measured
        // size.
        addViewInParentOnLayout(this)

    }

    // Adds the child views once the layout has been measured
    private fun addViewInParentOnLayout(relativeLayout:RelativeLayout)
    {
        // The listener stays registered until both dimensions are positive, then removes itself so
        // the children are added only once; it returns true, so drawing always proceeds.
        relativeLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                val h = relativeLayout.measuredHeight
                val w = relativeLayout.measuredWidth

                if (h > 0 && w > 0) {
                    relativeLayout.viewTreeObserver
                        .removeOnPreDrawListener(this)
                        addComponentsToRelativeLayout()
                    }
                return true

            }

        })
        }




    /**
     * All views are cleared before re-adding, so repeated calls never duplicate the children; the
     * chart is added first so the slider draws above it.
     */
    internal fun addComponentsToRelativeLayout()
    {

        this.removeAllViews()

        addComponents()
        this.addView(overviewChartHolder)
        this.addView(rangeSelector)


    }

    private fun addComponents()
    {
        // Each child gets its own params object, both filling the parent.
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overviewChartHolder!!.layoutParams = params

        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rangeSelector!!.layoutParams = params
    }

    /**
     * Keeps the chart's rotation and the slider's orientation in step; nothing is redrawn here.
     */
    fun setRotated(rotated: Boolean) {
        overviewChart!!.plotConfig.rotated = rotated
        rangeSelector!!.rangeSliderObj.rangeSliderConfig.isVertical = rotated
    }

    override fun getRangeSliderObject() = rangeSelector!!.rangeSliderObj

    override fun getOverviewChartRef() = overviewChart!!

    /**
     * The chart is notified of data changes, and then both it and this layout are invalidated.
     */
    override fun callRedraw() {
        overviewChart!!.notifyDataSetChanged(false)
        overviewChart!!.invalidate()
        this.invalidate()

    }

    override fun rangeUpdatedOnPrimaryChart(min: Double, max: Double) {
        rangeSelector!!.rangeSliderObj.selectRange(min, max, false)
    }


}
