/*
 * Binds a chart to an Android ViewGroup by creating a ContainerView that fills the holder. After
 * data changes, it keeps the container's overview padding matched to the plot offsets. Assigning
 * holder, directly or through the ViewGroup constructor, creates and attaches the container, so
 * holder must be set before notifyDataSetChanged, which dereferences containerView.
 */
package com.drararex.core.viz

import android.view.ViewGroup

import com.drararex.view.ChartView
import com.drararex.view.ContainerView

open class ZChartObject : ZChart {

    var containerView: ContainerView? = null

    var holder: ViewGroup? = null
        /**
         * Each assignment creates and attaches a fresh ContainerView.
         */
        set (hold) {
            field = hold
            addContainerInHolder()
        }

    private var chartView: ChartView? = null

    fun setChartView(chartView: ChartView?) {
        this.chartView = chartView
    }

    /**
     * Returns the container's chart; both the container and its chart must be non-null.
     */
    fun getChartView(): ChartView {
        return containerView!!.chart!!
    }

    constructor() : super()

    constructor(view: ViewGroup) : super() {
        holder = view
    }

    private fun addContainerInHolder() {
        val containerLayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        containerView = ContainerView(holder!!.context, this)
        containerView?.layoutParams = containerLayoutParams
        holder!!.addView(containerView)
    }

    override fun notifyDataSetChanged(isNewData: Boolean) {
        super.notifyDataSetChanged(isNewData)
        // Only an overview without configured padding is adjusted. Rotated charts align its top
        // and bottom with the viewport offsets, others its left and right, truncated to whole
        // pixels.
        if (containerView!!.overview != null)
            if (containerView!!.overview?.overviewObject!!.overviewConfig.padding == null) {
                if (plotConfig.isRotated) {
                    containerView!!.overview!!.setPadding(
                        0, viewPortHandler.offsetTop().toInt(),
                        0, viewPortHandler.offsetBottom().toInt()
                    )
                } else {
                    containerView!!.overview!!.setPadding(
                        viewPortHandler.offsetLeft().toInt(),
                        0,
                        viewPortHandler.offsetRight().toInt(),
                        0
                    )
                }
            }
    }
}
