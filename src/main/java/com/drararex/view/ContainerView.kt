/*
 * Hosts one ZChart inside a RelativeLayout as a chart view, a scrolling legend and an optional
 * overview strip, and keeps the legend in step with the chart. Only the constructor that takes a
 * ZChartObject builds children; the other constructors leave zChart null, so init returns early.
 * Children are not added straight away: a pre-draw listener waits until the container has a
 * positive measured size, then clears every child, computes layout params from fractions of the
 * container's width and height, and adds legend, chart and overview again. Legend taps flow
 * through LegendHelper into the chart, and chart add/delete callbacks mark legend cells available
 * or unavailable.
 */
package com.drararex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendActionListener
import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.utils.helpers.LegendHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.ZChartObject
import com.drararex.view.legendview.LegendView

import java.io.Serializable

/**
 * Acts as the legend's action listener and, while no overview is shown, as the chart's action
 * listener, so every callback below runs against the single zChart set at construction.
 */
class ContainerView : RelativeLayout, LegendActionListener, ChartActionListener, Serializable {
    /**
     * View ids for the three children; the RelativeLayout rules below use them as anchors (BELOW,
     * ABOVE, LEFT_OF, RIGHT_OF), so each must stay distinct and match the id set on its view.
     */
    val CHART_ID: Int = 1
    val LEGEND_ID: Int = 2

    val OVERVIEW_ID: Int = 4

    /**
     * Set only by the ZChartObject constructor, as a cast to ZChart; most methods dereference it
     * with !! and assume it is set.
     */
    private var zChart: ZChart? = null
    var chart: ChartView? = null
    var legend: LegendView? = null
    var overview: Overview? = null

    /**
     * Leaves zChart null, so init returns at once and no chart, legend or overview is built.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Assigns zChart before init runs, because init does nothing while zChart is null.
     */
    constructor(context: Context?, zChart: ZChartObject) : super(context) {
        this.zChart = zChart as ZChart
        init()
    }

    /**
     * Registers this container as the chart's action listener, builds the chart and legend views
     * with their ids, and schedules them to be added once the container has been sized.
     */
    fun init() {
        if (zChart == null) return
        zChart!!.plotConfig.chartActionListener = this

        chart = ChartView(context, zChart!!)
        chart!!.id = CHART_ID
        chart!!.resetZChart(zChart!!)

        legend = LegendView(context, zChart!!.plotConfig.legendData)
        legend!!.id = LEGEND_ID
        // A horizontal LinearLayoutManager makes legend cells scroll sideways inside the legend's
        // RecyclerView.
        legend!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        legend!!.setLegendActionListener(this)
        legend!!.overScrollMode = View.OVER_SCROLL_NEVER

        // Adding is deferred because the placement methods size children from this view's width
        // and height, which are still zero before the first layout.
        addViewInParentOnLayout(this)
    }

    fun getZChart(): ZChart? {
        return zChart
    }

    /**
     * Requires zChart to be set. The overview object supplies three listeners: one for its range
     * slider that drives the main chart, one that replaces this container as the chart's action
     * listener, and one for axis range updates. Layout is then scheduled again so the overview is
     * placed and added with the other children.
     */
    fun initializeOverview() {
        overview = Overview(context)
        overview!!.id = OVERVIEW_ID
        overview!!.rangeSelector!!.getRangeSliderObj().rangeSliderConfig.rangeSliderActionListener = (
                overview!!.overviewObject
                        .getRangeSlideActionListenerForOverviewChart(zChart!!)
        )
        zChart!!.plotConfig.chartActionListener = overview!!.overviewObject
                .getChartActionListenerForContainerWithOverview(this)
        zChart!!.plotConfig.rangeUpdateListener = overview!!.overviewObject.getDefaultAxisRangeUpdateListenerForOverviewChart(zChart!!)
        addViewInParentOnLayout(this)
    }

    /**
     * Reverses initializeOverview: this container becomes the chart's action listener again and
     * the range update listener is cleared before the view is dropped. Layout is then rebuilt
     * without an overview. Does nothing when no overview is present.
     */
    fun removeOverview() {
        if (overview != null) {
            zChart!!.plotConfig.chartActionListener = this
            zChart!!.plotConfig.rangeUpdateListener = null
            removeView(overview)
            overview = null
            addViewInParentOnLayout(this)
        }
    }

    /**
     * Each call registers its own pre-draw listener. A listener stays registered and re-checks on
     * every pre-draw until the measured width and height are both positive, then removes itself
     * and rebuilds the children once. Returning true lets the current frame draw either way.
     */
    private fun addViewInParentOnLayout(relativeLayout: RelativeLayout) {
        relativeLayout.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val height = relativeLayout.measuredHeight
                        val width = relativeLayout.measuredWidth
                        if (height > 0 && width > 0) {
                            relativeLayout.viewTreeObserver.removeOnPreDrawListener(this)
                            addComponentsToRelativeLayout()
                        }
                        return true
                    }
                })
    }

    /**
     * Clearing all children first lets this run again after an overview is added or removed
     * without attaching a view twice. Layout params are assigned before the views are added, and
     * the overview is added only when one exists.
     */
    fun addComponentsToRelativeLayout() {
        removeAllViews()
        onLegendLayoutChange()
        addView(legend)
        addView(chart)

        if (overview != null) {
            addView(overview!!)
        }
    }

    /**
     * New legend entries are loaded into the legend only while its config is enabled; otherwise
     * the call is ignored.
     */
    override fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>) {
        if (legend!!.legendConfig!!.enable) {
            legend!!.loadLegendData(entry)
        }
    }

    /**
     * Chooses one of four placement routines. A continuous legend at TOP or BOTTOM uses the
     * portrait-vertical routine when its range slider is vertical and the portrait-horizontal one
     * when it is not; at LEFT or RIGHT it uses landscape-horizontal. A discrete legend with
     * vertical or zigzag orientation goes to landscape-vertical at LEFT or RIGHT and to
     * portrait-vertical elsewhere; a horizontal one goes to portrait-horizontal at TOP or BOTTOM
     * and to landscape-vertical elsewhere.
     */
    override fun onLegendLayoutChange() {
        if (legend!!.isContinuousLegend) {
            if (legend!!.position == LegendConfig.Position.TOP
                    || legend!!.position == LegendConfig.Position.BOTTOM) {
                // TOP or BOTTOM
                if (legend!!.rangeSliderConfig!!.isVertical()) {
                    placeLegendVerticalOnPortrait()
                } else {
                    placeLegendHorizontalOnPortrait()
                }
            } else { // LEFT or RIGHT
                placeLegendHorizontalOnLandscape()
            }
        } else {
            if (legend!!.orientation == LegendConfig.Orientation.VERTICAL
                    || legend!!.orientation == LegendConfig.Orientation.HORIZONTAL_ZIGZAG) {
                if (legend!!.position == LegendConfig.Position.LEFT
                        || legend!!.position == LegendConfig.Position.RIGHT) {
                    placeLegendVerticalOnLandscape()
                } else {
                    placeLegendVerticalOnPortrait()
                }
            } else {
                if (legend!!.position == LegendConfig.Position.TOP
                        || legend!!.position == LegendConfig.Position.BOTTOM) {
                    placeLegendHorizontalOnPortrait()
                } else {
                    placeLegendVerticalOnLandscape()
                }
            }
        }
    }

    /**
     * A null entry is ignored. The chart is updated through LegendHelper first, then the cell is
     * marked available and the whole adapter is refreshed so the cell redraws.
     */
    override fun onLegendCellEnable(legendEntry: LegendEntry?) {
        if (legendEntry == null) return
        LegendHelper.onLegendEnabled(zChart!!, legendEntry)
        legendEntry.setAvailable(true)
        legend!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Example: with cells A (available) and B (unavailable), disabling A finds no other available
     * cell, so A stays on and the chart keeps at least one visible series. If the legend has no
     * entry list, nothing changes.
     */
    override fun onLegendCellDisable(legendEntry: LegendEntry?) {
        if (legendEntry == null) return
        val legendEntries = legend?.legendEntries
        if (legendEntries != null) {
            // only disable when another entry stays available
            for (entry in legendEntries) {
                if (entry != legendEntry && entry.isAvailable) {
                    LegendHelper.onLegendDisabled(zChart!!, legendEntry)
                    legendEntry.setAvailable(false)

                    legend!!.adapter!!.notifyDataSetChanged()
                    // Stop after the first other available cell so LegendHelper and the adapter
                    // refresh run once.
                    break
                }
            }
        }
    }

    /**
     * When whole data sets were removed, dataSets must be non-null and each set's label picks the
     * legend cell to mark unavailable, with a single adapter refresh at the end. Otherwise entries
     * must be non-null; only the first entry is examined, and only for PIE or FUNNEL sets, where
     * the entry's x value names the cell.
     */
    override fun onEntryDeleted(chart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?,
                                dataSetRemoved: Boolean) {
        if (dataSetRemoved) {
            for (set in dataSets!!) {
                val cell: LegendEntry? = legend!!.getLegendCellForLabel(set.getLabel())
                cell?.setAvailable(false)
            }
            legend!!.adapter!!.notifyDataSetChanged()
        } else {
            if (entries!!.isNotEmpty()) {
                val dataSet: DataSet? = chart.data!!.getDataSetForEntry(entries[0])

                if (dataSet != null && (dataSet.getChartType() === ChartType.PIE || dataSet.getChartType() === ChartType.FUNNEL)) {
                    // Only a String x value can be matched against a cell label; any other x type
                    // leaves the legend unchanged.
                    val x = chart.getDataInfo().getX(entries[0])

                    var sliceName: String? = null
                    if (x is String) {
                        sliceName = x
                    }
                    if (sliceName != null) {
                        val cell: LegendEntry? = legend!!.getLegendCellForLabel(sliceName)
                        if (cell != null) {
                            cell.setAvailable(false)
                            legend!!.adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of onEntryDeleted: added data sets mark their label cells available, and for PIE or
     * FUNNEL data the first added entry's String x value re-enables its cell. Cells not found by
     * label are skipped.
     */
    override fun onEntryAdded(chart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, dataSetAdded: Boolean) {
        if (dataSetAdded) {
            for (set in dataSets!!) {
                val cell = legend!!.getLegendCellForLabel(set.getLabel())
                if (cell != null) {
                    cell.setAvailable(true)
                }
            }
            legend!!.adapter!!.notifyDataSetChanged()
        } else {
            if (entries!!.isNotEmpty()) {
                val dataSet = chart.data!!.getDataSetForEntry(entries[0])

                if (dataSet != null && (dataSet.getChartType() === ChartType.PIE || dataSet.getChartType() === ChartType.FUNNEL)) {
                    val x = chart.getDataInfo().getX(entries[0])

                    var sliceName: String? = null
                    if (x is String) {
                        sliceName = x
                    }

                    if (sliceName != null) {
                        val cell = legend!!.getLegendCellForLabel(sliceName)
                        if (cell != null) {
                            cell.setAvailable(true)
                            legend!!.adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stacks the legend, chart and overview vertically as shares of the container's height. The
     * legend takes 0.2 when enabled and 0 otherwise, and a configured legendPercent overrides
     * either. Example with height 1000, enabled legend, no legendPercent and a horizontal overview
     * of height share 0: legend 200, overview 100, chart 700 px.
     */
    private fun placeLegendVerticalOnPortrait() {
        if (legend!!.isEnable) {
            legend!!.isVerticalFadingEdgeEnabled = true
            legend!!.isHorizontalFadingEdgeEnabled = false
        }

        var legendWidthPercentage = if (legend!!.isEnable) 0.2f else 0.0f
        if (legend!!.legendConfig!!.legendPercent != null) {
            legendWidthPercentage = legend!!.legendConfig!!.legendPercent!!.toFloat()
        }
        // Always zero, so it removes nothing from the chart share and hParams gets a height of 0.
        val horizontalBarWidthPercentage = 0.0f
        var chartHeightPercentage = 1.0f - legendWidthPercentage - horizontalBarWidthPercentage

        var overviewWidthPercentage = 0.0f
        var overviewHeightPercentage = 0.0f
        var vertical = false

        if (overview != null) {
            overviewWidthPercentage = overview!!.overviewObject.overviewConfig.overviewWidthPercentage
            overviewHeightPercentage = overview!!.overviewObject.overviewConfig.overviewHeightPercentage

            vertical = overview!!.rangeSelector!!.getRangeSliderObj().rangeSliderConfig.isVertical()
            if (vertical) {
                // A vertical overview sits beside the chart, so it takes the chart's height share
                // and the chart share is not reduced. Its width share defaults to 0.2 when
                // configured as 0.
                overviewWidthPercentage = if (overviewWidthPercentage == 0.0f) 0.2f else overviewWidthPercentage
                // a vertical overview spans the chart's height
                overviewHeightPercentage = chartHeightPercentage
            } else {
                // A horizontal overview spans the full width and takes its height share, 0.1 by
                // default, out of the chart's share.
                overviewWidthPercentage = 1.0f
                overviewHeightPercentage = if (overviewHeightPercentage == 0.0f) 0.1f else overviewHeightPercentage
                chartHeightPercentage -= overviewHeightPercentage
            }
        }

        // create the layout params that will be used to specify our child height and width
        val params = RelativeLayout.LayoutParams(width, (height.toFloat() * legendWidthPercentage).toInt())
        val hParams = RelativeLayout.LayoutParams(width, (height.toFloat() * horizontalBarWidthPercentage).toInt())
        val cParams = RelativeLayout.LayoutParams(width, (height.toFloat() * chartHeightPercentage).toInt())
        val oParams = RelativeLayout.LayoutParams(((width.toFloat() * overviewWidthPercentage).toInt()),
                ((height.toFloat() * overviewHeightPercentage
                        ).toInt()))

        // The legend is pinned to the top and the chart below it. A vertical overview goes
        // bottom-left with the chart aligned bottom-right; a horizontal overview goes at the
        // bottom with the chart above it. Any position other than TOP or BOTTOM leaves existing
        // layout params untouched.
        if (legend!!.position === LegendConfig.Position.TOP) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            hParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.BELOW, LEGEND_ID)

                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        // With an enabled legend the chart carries both BELOW legend and ABOVE
                        // overview, so it fills the band between them.
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params

            if (overview != null) {
                overview!!.layoutParams = oParams
            }

        } else if (legend!!.position === LegendConfig.Position.BOTTOM) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        oParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        cParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                    } else {
                        oParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        oParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        cParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)

                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        cParams.addRule(RelativeLayout.BELOW, OVERVIEW_ID)
                    }
                }
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params

            if (overview != null) {
                overview!!.layoutParams = oParams
            }
        }
        // Padding is refreshed only for an enabled legend, after its new params are set.
        if (legend!!.isEnable) {
            legend!!.updatePadding()
        }
    }

    /**
     * Same stacking as the vertical portrait case, but with horizontal fading edges. The overview
     * share is settled before the legend share is subtracted, and the legend defaults to 0.1.
     * Example with height 1000, enabled legend and a horizontal overview share of 0: overview 100,
     * legend 100, chart 1000 - 100 - 100 = 800 px. With a vertical overview, the overview takes
     * the full height and the chart 0.9.
     */
    private fun placeLegendHorizontalOnPortrait() {
        if (legend!!.isEnable) {
            legend!!.isVerticalFadingEdgeEnabled = false
            legend!!.isHorizontalFadingEdgeEnabled = true
        }

        var overviewWidthPercentage = 0.0f
        var overviewHeightPercentage = 0.0f
        var vertical = false

        var chartHeightPercentage = 1.0f
        val horizontalBarWidthPercentage = 0.0f

        if (overview != null) {
            overviewWidthPercentage = overview!!.overviewObject.overviewConfig.overviewWidthPercentage
            overviewHeightPercentage = overview!!.overviewObject.overviewConfig.overviewHeightPercentage

            vertical = overview!!.rangeSelector!!.getRangeSliderObj().rangeSliderConfig.isVertical()
            if (vertical) {
                overviewWidthPercentage = if (overviewWidthPercentage == 0.0f) 0.2f else overviewWidthPercentage
                overviewHeightPercentage = 1.0f
            } else {
                overviewHeightPercentage = if (overviewHeightPercentage == 0.0f) 0.1f else overviewHeightPercentage
                chartHeightPercentage = 1.0f - overviewHeightPercentage
                overviewWidthPercentage = 1.0f
            }
        }

        var legendWidthPercentage = if (legend!!.isEnable) 0.1f else 0.0f
        if (legend!!.legendConfig!!.legendPercent != null) {
            legendWidthPercentage = legend!!.legendConfig!!.legendPercent!!.toFloat()
        }
        chartHeightPercentage = chartHeightPercentage - legendWidthPercentage - horizontalBarWidthPercentage

        // create the layout params that will be used to specify our child height and width
        val params = RelativeLayout.LayoutParams(width, (height.toFloat() * legendWidthPercentage).toInt())
        val hParams = RelativeLayout.LayoutParams(width, (height.toFloat() * horizontalBarWidthPercentage).toInt())
        val cParams = RelativeLayout.LayoutParams(width, (height.toFloat() * chartHeightPercentage).toInt())
        val oParams = RelativeLayout.LayoutParams(((width.toFloat() * overviewWidthPercentage).toInt()),
                ((height.toFloat() * overviewHeightPercentage
                        ).toInt()))

        if (legend!!.position === LegendConfig.Position.TOP) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            hParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.BELOW, LEGEND_ID)

                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params

            if (overview != null) {
                overview!!.layoutParams = oParams
            }
        } else if (legend!!.position === LegendConfig.Position.BOTTOM) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            hParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // In this branch the overview rules are added without checking for an overview, but
            // oParams is attached to a view only when one exists. addRule replaces an earlier rule
            // with the same verb, so in the horizontal case the chart's ABOVE legend becomes ABOVE
            // overview, and the overview sits above the legend.
            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                if (vertical) {
                    oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    oParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    oParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                    cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    cParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                } else {
                    oParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                    cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                }
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        oParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        cParams.addRule(RelativeLayout.ABOVE, LEGEND_ID)

                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        cParams.addRule(RelativeLayout.BELOW, OVERVIEW_ID)
                    }
                }
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params

            if (overview != null) {
                overview!!.layoutParams = oParams
            }
        }
        if (legend!!.isEnable) {
            legend!!.updatePadding()
        }
    }

    /**
     * Puts the legend in a full-height column at the left or right and gives the chart and
     * overview the remaining width. The legend share defaults to 0.3, or 0 when disabled, and
     * legendPercent overrides it. Example with width 1000 and no override: legend column 300 px,
     * chart and overview 700 px wide.
     */
    private fun placeLegendVerticalOnLandscape() {
        if (legend!!.isEnable) {
            legend!!.isVerticalFadingEdgeEnabled = true
            legend!!.isHorizontalFadingEdgeEnabled = false
        }

        var overviewWidthPercentage = 0.0f
        var overviewHeightPercentage = 0.0f
        var vertical = false

        var legendWidthPercentage = if (legend!!.isEnable) 0.3f else 0.0f
        var chartHeightPercentage = 1.0f

        if (overview != null) {
            overviewWidthPercentage = overview!!.overviewObject.overviewConfig.overviewWidthPercentage
            overviewHeightPercentage = overview!!.overviewObject.overviewConfig.overviewHeightPercentage

            vertical = overview!!.rangeSelector!!.getRangeSliderObj().rangeSliderConfig.isVertical()
            // A vertical overview and the chart both keep the full height; a horizontal overview
            // takes its height share, 0.1 by default, and the chart keeps the rest.
            if (vertical) {
                overviewHeightPercentage = 1.0f
                chartHeightPercentage = 1.0f
            } else {
                overviewHeightPercentage = if (overviewHeightPercentage == 0.0f) 0.1f else overviewHeightPercentage
                chartHeightPercentage = 1.0f - overviewHeightPercentage
            }
        }

        if (legend!!.legendConfig!!.legendPercent != null) {
            legendWidthPercentage = legend!!.legendConfig!!.legendPercent!!.toFloat()
        }
        // Despite its name, this is the width share left for chart, overview and hParams once the
        // legend column is removed.
        val horizontalBarWidthPercentage = 1.0f - legendWidthPercentage

        // create the layout params that will be used to specify our child height and width
        val params = RelativeLayout.LayoutParams((width.toFloat() * legendWidthPercentage).toInt(), height)
        val hParams = RelativeLayout.LayoutParams((width.toFloat() * horizontalBarWidthPercentage).toInt(),
                ((height.toFloat() * 0.0f).toInt()))
        val cParams = RelativeLayout.LayoutParams((width.toFloat() * horizontalBarWidthPercentage).toInt(),
                ((height.toFloat() * chartHeightPercentage
                        ).toInt()))
        // The overview's width follows the same remaining-width share as the chart, not
        // overviewWidthPercentage.
        val oParams = RelativeLayout.LayoutParams((width.toFloat() * horizontalBarWidthPercentage).toInt(),
                ((height.toFloat() * overviewHeightPercentage
                        ).toInt()))

        // Legend on the left with the chart to its right. A horizontal overview is aligned
        // bottom-right, and both the chart and the legend column are placed above it. With the
        // legend disabled only the chart gets a rule, so oParams carries a size but no placement.
        if (legend!!.position === LegendConfig.Position.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            hParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            hParams.addRule(RelativeLayout.RIGHT_OF, LEGEND_ID)
            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.RIGHT_OF, LEGEND_ID)

                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                        params.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }

            chart!!.layoutParams = cParams
            legend!!.layoutParams = params

            if (overview != null) {
                overview!!.layoutParams = oParams
            }
        } else if (legend!!.position === LegendConfig.Position.RIGHT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            hParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            hParams.addRule(RelativeLayout.LEFT_OF, LEGEND_ID)
            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.LEFT_OF, LEGEND_ID)

                if (overview != null) {
                    if (vertical) {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    } else {
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        cParams.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                        params.addRule(RelativeLayout.ABOVE, OVERVIEW_ID)
                    }
                }
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params

            if (overview != null) {
                overview!!.layoutParams = oParams
            }
        }
        if (legend!!.isEnable) {
            legend!!.updatePadding()
        }
    }

    /**
     * Used for a continuous legend at LEFT or RIGHT. It splits the width between the legend
     * column, 0.3 by default, and a full-height chart. No overview size or rules are computed
     * here, so an overview that exists keeps whatever layout params it already had.
     */
    private fun placeLegendHorizontalOnLandscape() {
        if (legend!!.isEnable) {
            legend!!.isVerticalFadingEdgeEnabled = true
            legend!!.isHorizontalFadingEdgeEnabled = false
        }

        var legendWidthPercentage = if (legend!!.isEnable) 0.3f else 0.0f
        if (legend!!.legendConfig!!.legendPercent != null) {
            legendWidthPercentage = legend!!.legendConfig!!.legendPercent!!.toFloat()
        }
        var horizontalBarWidthPercentage = 1.0f - legendWidthPercentage
        var chartHeightPercentage = 1.0f

        // create the layout params that will be used to specify our child height and width
        val params = RelativeLayout.LayoutParams((width.toFloat() * legendWidthPercentage).toInt(), height)
        val hParams = RelativeLayout.LayoutParams((width.toFloat() * horizontalBarWidthPercentage).toInt(),
                ((height.toFloat() * 0.0f).toInt()))
        val cParams = RelativeLayout.LayoutParams((width.toFloat() * horizontalBarWidthPercentage).toInt(),
                ((height.toFloat() * chartHeightPercentage).toInt()))

        // With the legend enabled the chart is anchored beside it; with it disabled the chart is
        // aligned to the far edge and keeps its reduced width.
        if (legend!!.position === LegendConfig.Position.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.RIGHT_OF, LEGEND_ID)
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params
        } else if (legend!!.position === LegendConfig.Position.RIGHT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            hParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            hParams.addRule(RelativeLayout.LEFT_OF, LEGEND_ID)
            if (legend!!.isEnable) {
                cParams.addRule(RelativeLayout.LEFT_OF, LEGEND_ID)
            } else {
                cParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            chart!!.layoutParams = cParams
            legend!!.layoutParams = params
        }

        if (legend!!.isEnable) {
            legend!!.updatePadding()
        }
    }

    /**
     * Selection needs no legend change here, so the body is empty.
     */
    override fun onValueSelected(chart: ZChart, entry: List<Entry>?) {
    }

    /**
     * Always returns false, whatever the chart holds.
     */
    override fun checkEmptyData(chart: ZChart): Boolean {
        return false
    }

    /**
     * Nothing to update when scrolling ends.
     */
    override fun onScrollEnd(chart: ZChart) {
    }
}
