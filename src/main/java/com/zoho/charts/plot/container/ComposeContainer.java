/*
 * Arranges a chart, a legend list, a tooltip panel and an optional overview strip inside one
 * LinearLayout with a weight sum of 1, so each child's weight is a share of the container. Every
 * relayout goes through onLegendLayoutChange. It reads the device orientation and the legend
 * orientation, picks one of four placement routines, detaches every part from where the last pass
 * put it, and adds the parts back, sometimes inside newly built nested LinearLayouts. The
 * container also listens to both the chart and the legend. Chart data and entry changes update the
 * legend cells and the tooltip, and legend cell toggles go back to the chart through LegendHelper.
 * Creating an overview swaps the chart listener for a wrapper that also refreshes the overview
 * chart, and links the range slider and the chart's axis range in both directions.
 */
package com.zoho.charts.plot.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.LegendHelper;
import com.zoho.charts.plot.legend.LegendView;
import com.zoho.charts.plot.tooltip.TooltipView;
import com.zoho.charts.plot.utils.Utils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the chart's action listener and the legend's action listener, so chart events and legend
 * taps are both routed through this container.
 */
public class ComposeContainer extends LinearLayout implements LegendView.LegendActionListener, SingleChart.ChartActionListener, Serializable {


    /**
     * The legend, tooltip and chart views are created once in init and reused by every layout
     * pass; the overview exists only between initializeOverview and removeOverview.
     */
    public LegendView legend;
    public TooltipView tooltipView;
    public Overview overview;
    /**
     * Each percentage is a layout weight fraction of the container, not a value out of 100; zero
     * means "use the default of the active placement routine", and those defaults differ, for
     * example 0.2 or 0.1 for legend height and 0.3 for legend width.
     */
    public float legendHeightPercentage = 0;
    public float legendWidthPercentage = 0;
    public float tooltipHeightPercentage = 0;
    public float tooltipWidthPercentage = 0;
    public float overviewHeightPercentage = 0;
    public float overviewWidthPercentage = 0;

    public ZChart chart;

    /**
     * Fixed view ids given to the four parts; they are small constants, not generated ids.
     */
    public static final int CHART_ID = 1;
    public static final int LEGEND_ID = 2;
    public static final int TOOLTIP_ID = 3;
    public static final int OVERVIEW_ID = 4;

    public ComposeContainer(Context context) {
        super(context);
        init();
    }

    public ComposeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComposeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        // A weight sum of 1 lets the placement routines treat weights as fractions; for example,
        // weights 0.2, 0.6 and 0.2 fill exactly the container's height.
        setOrientation(VERTICAL);
        setWeightSum(1f);

        // Anonymous ZChart subclass that keeps the overview's padding aligned with the chart's
        // plotting area after each data change, so the overview lines up with the chart's axis
        // range.
        chart = new ZChart(getContext()) {

            @Override
            public void notifyDataSetChanged(boolean updateXY) {
                super.notifyDataSetChanged(updateXY);

                // Padding is copied only while overview.padding is null; when that field is set,
                // the automatic alignment is skipped.
                if(ComposeContainer.this.overview != null && ComposeContainer.this.overview.padding == null) {
                    // A rotated chart lays its axis out vertically, so only the top and bottom
                    // viewport offsets are copied; otherwise only the left and right offsets are,
                    // truncated to whole pixels.
                    if(isRotated()) {
                        ComposeContainer.this.overview.setPadding(0, (int) mViewPortHandler.offsetTop(), 0, (int) mViewPortHandler.offsetBottom());
                    }else {
                        ComposeContainer.this.overview.setPadding((int) mViewPortHandler.offsetLeft(),0 ,(int) mViewPortHandler.offsetRight(),0);
                    }
                }
            }
        };
        chart.setId(CHART_ID);
        // The container listens directly until initializeOverview replaces this listener with a
        // wrapper.
        chart.setChartActionListener(this);

        legend = new LegendView(getContext());
        legend.setId(LEGEND_ID);
        // A horizontal LinearLayoutManager is set here; the placement routines switch only fading
        // edges and sizes, not the layout manager.
        legend.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        legend.setLegendActionListener(this);
        legend.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tooltipView = new TooltipView(getContext());
        tooltipView.setId(TOOLTIP_ID);
        tooltipView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Builds the first layout at once, so the container is already populated before it is
        // attached.
        addViewInParentOnLayout();
    }

    public ZChart getChart() {
        return chart;
    }

    /**
     * Call this only after init has run. The chart listener is replaced first, so add and delete
     * events start refreshing the overview chart while still reaching this container.
     */
    public void initializeOverview() {
        chart.setChartActionListener(getChartActionListenerForContainerWithOverview(this));

        overview = new Overview(getContext());
        overview.setId(OVERVIEW_ID);
        // Slider moves drive the main chart's visible range, and main chart range updates drive
        // the overview through rangeUpdateListener, which links the two both ways.
        overview.rangeSelector.getRangeSliderConfig().setRangeSliderActionListener(Utils.getRangeSlideActionListenerForOverviewChart(chart));
        chart.rangeUpdateListener = Utils.getDefaultAxisRangeUpdateListenerForOverviewChart(chart, overview);

        // Rebuilds the layout so the new overview gets a slot next to or below the chart.
        addViewInParentOnLayout();
    }

    /**
     * Does nothing if no overview exists. Otherwise it undoes both links made by
     * initializeOverview before dropping the view.
     */
    public void removeOverview() {
        if(overview != null) {
            chart.setChartActionListener(this);
            chart.rangeUpdateListener = null;

            // If an earlier pass nested the overview in a wrapper layout, this finds nothing to
            // remove, but the rebuild below calls removeAllViews, which drops that wrapper.
            removeView(overview);
            overview = null;

            addViewInParentOnLayout();
        }
    }

    /**
     * Kept as a single indirection, so every structural change (init, overview added or removed)
     * ends in the same full relayout.
     */
    private void addViewInParentOnLayout() {

        updateContainerLayout();
    }

    /**
     * Public entry point for callers that changed the legend, tooltip or percentage settings and
     * need the views rearranged.
     */
    public void updateContainerLayout() {
        onLegendLayoutChange();
    }

    public LegendView getLegend() {
        return legend;
    }

    @Override
    public void onLegendDataChange(ZChart chart, List<LegendEntry> legendData) {
        // Legend data is ignored while the legend is disabled, so enabling it later shows nothing
        // until the chart sends legend data again.
        if(legend.isEnable()){
            legend.loadLegendData(legendData);
        }


    }

    /**
     * Passes the selected entries straight to the tooltip panel, which rebuilds its content from
     * them.
     */
    @Override
    public void onValueSelected(ZChart chart, List<Entry> entry) {
        tooltipView.reLoadToolTip(entry);
    }

    /**
     * Always reports that the data is not empty, whatever chart is passed in.
     */
    @Override
    public boolean checkEmptyData(ZChart chart) {
        return false;
    }

    /**
     * Legend cells are marked unavailable rather than removed, so a cell keeps its slot and can be
     * re-enabled by onEntryAdded.
     */
    @Override
    public void onEntryDeleted(ZChart chart, List<Entry> removedEntries, List<DataSet> removedDataSets, boolean isDataSetChange) {
        // For a data set change, the cell is looked up by each removed data set's label, and the
        // adapter is refreshed once after the loop instead of once per data set.
        if (isDataSetChange) {
            Iterator<DataSet> it = removedDataSets.iterator();
            while (it.hasNext()) {
                DataSet dataSet = it.next();

                LegendEntry legendCell = legend.getLegendCellForLabel(dataSet.getLabel());
                if (legendCell != null) {
                    legendCell.isAvailable = false;
                }
            }

            RecyclerView.Adapter adapter = legend.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (!removedEntries.isEmpty()) {
            // For single entry removals, only the first removed entry is checked, and only pie and
            // funnel charts are handled, because their legend cells are keyed by an entry's x
            // string. For example, removing the slice "Q1" from a pie disables the cell labelled
            // "Q1".
            DataSet dataSet = chart.getData().getDataSetForEntry(removedEntries.get(0));
            if (dataSet != null && (dataSet.chartType == ZChart.ChartType.PIE || dataSet.chartType == ZChart.ChartType.FUNNEL)) {
                String label = removedEntries.get(0).getxString();

                // Entries without an x string, and labels with no matching cell, leave the legend
                // untouched and skip the adapter refresh.
                if (label != null) {
                    LegendEntry legendCell = legend.getLegendCellForLabel(label);
                    if (legendCell != null) {
                        legendCell.isAvailable = false;

                        RecyclerView.Adapter adapter = legend.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of onEntryDeleted. It sets isAvailable back to true, using the same data set label or
     * pie/funnel x string lookup.
     */
    @Override
    public void onEntryAdded(ZChart chart, List<Entry> addedEntries, List<DataSet> addedDataSets, boolean isDataSetChange) {
        if (isDataSetChange) {
            Iterator<DataSet> it = addedDataSets.iterator();
            while (it.hasNext()) {
                DataSet dataSet = it.next();

                LegendEntry legendCell = legend.getLegendCellForLabel(dataSet.getLabel());
                if (legendCell != null) {
                    legendCell.isAvailable = true;
                }
            }

            RecyclerView.Adapter adapter = legend.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (!addedEntries.isEmpty()) {
            DataSet dataSet = chart.getData().getDataSetForEntry(addedEntries.get(0));
            if (dataSet != null && (dataSet.chartType == ZChart.ChartType.PIE || dataSet.chartType == ZChart.ChartType.FUNNEL)) {
                String label = addedEntries.get(0).getxString();

                if (label != null) {
                    LegendEntry legendCell = legend.getLegendCellForLabel(label);
                    if (legendCell != null) {
                        legendCell.isAvailable = true;

                        RecyclerView.Adapter adapter = legend.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Scroll end needs no container action; the overview wrapper forwards it here.
     */
    @Override
    public void onScrollEnd(ZChart chart) {

    }

    /**
     * Chooses one of four placement routines from the device orientation and the legend
     * orientation. HORIZONTAL_ZIGZAG is grouped with VERTICAL, and any other orientation uses the
     * horizontal routines.
     */
    @Override
    public void onLegendLayoutChange() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (legend.getOrientation() == LegendView.Orientation.VERTICAL || legend.getOrientation() == LegendView.Orientation.HORIZONTAL_ZIGZAG) {
                placeLegendVerticalOnPortrait();
            } else {
                placeLegendHorizontalOnPortrait();
            }
        } else {
            if (legend.getOrientation() == LegendView.Orientation.VERTICAL || legend.getOrientation() == LegendView.Orientation.HORIZONTAL_ZIGZAG) {
                placeLegendVerticalOnLandscape();
            } else {
                placeLegendHorizontalOnLandscape();
            }
        }
    }

    @Override
    public void onLegendCellEnable(LegendEntry legendEntry) {
        LegendHelper.onLegendEnabled(chart, legendEntry);
    }

    @Override
    public void onLegendCellDisable(LegendEntry legendEntry) {
        LegendHelper.onLegendDisabled(chart, legendEntry);
    }

    /**
     * Portrait layout for a vertical or zigzag legend, stacked top to bottom. Weights here must
     * add up to at most 1 because the container's weight sum is 1.
     */
    private void placeLegendVerticalOnPortrait(){

        setOrientation(VERTICAL);
        // Must run before any addView below, because a view that still belongs to an earlier
        // pass's wrapper cannot be added again.
        removeAllComponentsFromParents();

        if(legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }

        // A disabled legend or tooltip still gets added, but with weight 0 and height 0, so it
        // takes no space. Example: legend on with no percentage gives 0.2, tooltip on gives 0.2,
        // and the chart gets 1 - 0.2 - 0.2 = 0.6.
        float legendWeight = legend.isEnable() ? ((this.legendHeightPercentage != 0) ? this.legendHeightPercentage : 0.2f) : 0;
        float chartAreaWeight = 1 - legendWeight;
        float tooltipWeight = tooltipView.isEnable() ? ((this.tooltipHeightPercentage != 0) ? this.tooltipHeightPercentage : 0.2f) : 0;
        float chartWeight = chartAreaWeight - tooltipWeight;
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight);

        LinearLayout parent = null;
        if(overview != null) {
            LinearLayout.LayoutParams overviewParams = null;
            // A vertical range slider goes beside the chart: a horizontal wrapper takes the
            // chart's 0.6 share, and inside it the overview and chart split 0.2 and 0.8 by
            // default.
            if (overview.rangeSelector.getRangeSliderConfig().isVertical()) {
                float overviewWeight = (this.overviewWidthPercentage != 0) ? this.overviewWidthPercentage : 0.2f;
                float innerChartWeight = 1 - overviewWeight;

                parent = new LinearLayout(getContext());
                parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight));
                parent.setOrientation(HORIZONTAL);

                chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, innerChartWeight);
                overviewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, overviewWeight);

                parent.addView(overview);
                parent.addView(chart);
            } else {
                // A horizontal range slider is stacked below the chart and its height is taken
                // from the chart's share. With the example above, the overview gets 0.1 and the
                // chart drops to 0.5, so the total stays 1.0.
                float overviewWeight = (this.overviewHeightPercentage != 0) ? this.overviewHeightPercentage : 0.1f;
                chartWeight = chartWeight - overviewWeight;

                overviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, overviewWeight);
                chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight);
            }
            overview.setLayoutParams(overviewParams);
        }
        chart.setLayoutParams(chartParams);

        LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, legendWeight);
        LinearLayout.LayoutParams tooltipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, tooltipWeight);
        legend.setLayoutParams(legendParams);
        tooltipView.setLayoutParams(tooltipParams);

        // Only TOP and BOTTOM positions add views in this routine. TOP gives legend, chart area,
        // tooltip; BOTTOM gives tooltip, chart area, legend, and the explicit indices keep that
        // order.
        if (legend.getPosition() == LegendView.Position.TOP){
            addView(legend, 0);
            if(parent != null) {
                addView(parent, 1);
                addView(tooltipView, 2);
            }else if(overview != null){
                addView(chart, 1);
                addView(overview, 2);
                addView(tooltipView, 3);
            } else {
                addView(chart, 1);
                addView(tooltipView, 2);
            }
        } else if (legend.getPosition() == LegendView.Position.BOTTOM){
            addView(tooltipView, 0);
            if(parent != null) {
                addView(parent, 1);
                addView(legend, 2);
            }else if(overview != null){
                addView(chart, 1);
                addView(overview, 2);
                addView(legend, 3);
            } else {
                addView(chart, 1);
                addView(legend, 2);
            }
        }

        // Padding is refreshed only after the legend has its new size and place.
        if(legend.isEnable()) {
            legend.updatePadding();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Same structure and weight arithmetic as the vertical portrait routine, except that the
     * default legend height is 0.1 and the legend fades at its left and right edges instead of its
     * top and bottom.
     */
    private void placeLegendHorizontalOnPortrait() {

        setOrientation(VERTICAL);
        removeAllComponentsFromParents();

        if(legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }

        // Example: legend on with no percentage gives 0.1, tooltip on gives 0.2, and the chart
        // gets 0.7, or 0.6 with a horizontal overview taking its default 0.1.
        float legendWeight = legend.isEnable() ? ((this.legendHeightPercentage != 0) ? this.legendHeightPercentage : 0.1f) : 0;
        float chartAreaWeight =1 - legendWeight;
        float tooltipWeight = tooltipView.isEnable() ? ((this.tooltipHeightPercentage != 0) ? this.tooltipHeightPercentage : 0.2f) : 0;
        float chartWeight = chartAreaWeight - tooltipWeight;
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight);

        LinearLayout parent = null;
        if(overview != null) {
            LinearLayout.LayoutParams overviewParams = null;
            if (overview.rangeSelector.getRangeSliderConfig().isVertical()) {
                float overviewWeight = (this.overviewWidthPercentage != 0) ? this.overviewWidthPercentage : 0.2f;
                float innerChartWeight = 1 - overviewWeight;

                parent = new LinearLayout(getContext());
                parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight));
                parent.setOrientation(HORIZONTAL);

                chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, innerChartWeight);
                overviewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, overviewWeight);

                parent.addView(overview);
                parent.addView(chart);
            } else {
                float overviewWeight = (this.overviewHeightPercentage != 0) ? this.overviewHeightPercentage : 0.1f;
                chartWeight = chartWeight - overviewWeight;

                overviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, overviewWeight);
                chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight);
            }
            overview.setLayoutParams(overviewParams);
        }
        chart.setLayoutParams(chartParams);

        LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, legendWeight);
        legend.setLayoutParams(legendParams);
        LinearLayout.LayoutParams tooltipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, tooltipWeight);
        tooltipView.setLayoutParams(tooltipParams);

        if (legend.getPosition() == LegendView.Position.TOP){
            addView(legend, 0);
            if(parent != null) {
                addView(parent, 1);
                addView(tooltipView, 2);
            }else if(overview != null){
                addView(chart, 1);
                addView(overview, 2);
                addView(tooltipView, 3);
            } else {
                addView(chart, 1);
                addView(tooltipView, 2);
            }
        } else if (legend.getPosition() == LegendView.Position.BOTTOM){
            addView(tooltipView, 0);
            if(parent != null) {
                addView(parent, 1);
                addView(legend, 2);
            }else if(overview != null){
                addView(chart, 1);
                addView(overview, 2);
                addView(legend, 3);
            } else {
                addView(chart, 1);
                addView(legend, 2);
            }
        }

        if(legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * Landscape layout for a vertical or zigzag legend. Side positions and VERTICAL legends are
     * placed as a column beside the chart area; a TOP or BOTTOM zigzag legend is placed as a row
     * above or below it.
     */
    private void placeLegendVerticalOnLandscape(){

        //remove all views from their parents and clean the container.
        removeAllComponentsFromParents();

        if(legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }

        if((legend.getPosition() != LegendView.Position.TOP && legend.getPosition() !=  LegendView.Position.BOTTOM) || legend.getOrientation() == LegendView.Orientation.VERTICAL  ){
            //set orientation of container to horizontal
            setOrientation(HORIZONTAL);

            // The legend's width defaults to 0.3 of the container, and the column holding the
            // tooltip and chart gets the remaining 0.7.
            float legendWeight = legend.isEnable() ? this.legendWidthPercentage!=0 ? this.legendWidthPercentage : 0.3f : 0;
            float chartAreaWeight = 1 - legendWeight;

            LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, legendWeight);
            legend.setLayoutParams(legendParams);

            //parent for tooltip view and chart view
            LinearLayout parent = new LinearLayout(getContext());
            parent.setOrientation(VERTICAL);
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, chartAreaWeight);
            parent.setLayoutParams(parentParams);

            // Inside that column, the tooltip on top defaults to 0.2 and the chart below gets 0.8;
            // these weights are relative to the column, not the container.
            float tooltipWeight = tooltipView.isEnable() ? ((this.tooltipHeightPercentage != 0) ? this.tooltipHeightPercentage : 0.2f) : 0;
            float chartWeight = 1 - tooltipWeight;
            LinearLayout.LayoutParams tooltipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, tooltipWeight);
            tooltipView.setLayoutParams(tooltipParams);

            parent.addView(tooltipView);

            LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight);
            LinearLayout.LayoutParams overviewParams = null;

            if(overview != null) {
                // Vertical slider: a horizontal wrapper takes the chart's column share, and the
                // overview (default 0.2) sits left of a chart fixed at weight 0.8.
                if (overview.rangeSelector.getRangeSliderConfig().isVertical()) {
                    float overviewWeight = (this.overviewWidthPercentage != 0) ? this.overviewWidthPercentage : 0.2f;

                    LinearLayout parent2 = new LinearLayout(getContext());
                    parent2.setOrientation(HORIZONTAL);
                    parent2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight));

                    overviewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, overviewWeight);
                    chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.8f);

                    parent2.addView(overview);
                    parent2.addView(chart);

                    parent.addView(parent2);
                } else {
                    // Horizontal slider: the overview defaults to 0.2 here, not 0.1, and is taken
                    // from the chart, so a chart at 0.8 becomes 0.6 with the overview 0.2 below
                    // it.
                    float overviewWeight = (this.overviewHeightPercentage != 0) ? this.overviewHeightPercentage : 0.2f;
                    chartWeight = chartWeight - overviewWeight;

                    overviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, overviewWeight);
                    chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartWeight);

                    parent.addView(chart);
                    parent.addView(overview);
                }
                overview.setLayoutParams(overviewParams);
            } else {
                parent.addView(chart);
            }
            chart.setLayoutParams(chartParams);

            // TOP and BOTTOM only reach this branch when the legend orientation is VERTICAL, and in
            // that case the legend is placed on the left for TOP and on the right for BOTTOM.
            if (legend.getPosition() == LegendView.Position.LEFT || legend.getPosition() == LegendView.Position.TOP){
                addView(legend);
                addView(parent);
            }
            else if (legend.getPosition() == LegendView.Position.RIGHT || legend.getPosition() == LegendView.Position.BOTTOM) {
                addView(parent);
                addView(legend);
            }

        }else{
            // TOP or BOTTOM zigzag legend: the container stacks vertically, with the legend row
            // defaulting to 0.2 and a horizontal row for the tooltip and chart taking the rest.
            setOrientation(VERTICAL);

            float legendWeight = legend.isEnable() ? ((this.legendHeightPercentage != 0) ? this.legendHeightPercentage : 0.2f) : 0;
            float chartAreaWeight = 1 - legendWeight;

            LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,legendWeight);
            legend.setLayoutParams(legendParams);

            LinearLayout parent = new LinearLayout(getContext());
            parent.setOrientation(HORIZONTAL);
            parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartAreaWeight));

            // The tooltip now sits left of the chart, so its width percentage applies and defaults
            // to 0.3, leaving the chart 0.7 of the row.
            float tooltipWeight = tooltipView.isEnable() ? this.tooltipWidthPercentage != 0 ? this.tooltipWidthPercentage : 0.3f : 0;
            float chartWeight = 1 - tooltipWeight;
            LinearLayout.LayoutParams tooltipParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, tooltipWeight);
            tooltipView.setLayoutParams(tooltipParams);

            parent.addView(tooltipView);

            LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, chartWeight);
            LinearLayout.LayoutParams overviewParams = null;

            if(overview != null) {
                // Vertical slider: the overview is placed beside the chart in the same row, so
                // with defaults the chart's 0.7 drops to 0.5.
                if (overview.rangeSelector.getRangeSliderConfig().isVertical()) {
                    float overviewWeight = (this.overviewWidthPercentage != 0) ? this.overviewWidthPercentage : 0.2f;
                    chartWeight = chartWeight - overviewWeight;

                    overviewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, overviewWeight);
                    chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, chartWeight);

                    parent.addView(overview);
                    parent.addView(chart);
                } else {
                    // Horizontal slider: a vertical wrapper takes the chart's 0.7 share, and
                    // inside it the chart and the overview below it are fixed at 0.8 and 0.2;
                    // overviewHeightPercentage is not read here.
                    LinearLayout parent2 = new LinearLayout(getContext());
                    parent2.setOrientation(VERTICAL);
                    parent2.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, chartWeight));

                    overviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.2f);
                    chartParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.8f);

                    parent2.addView(chart);
                    parent2.addView(overview);

                    parent.addView(parent2);
                }
                overview.setLayoutParams(overviewParams);
            } else {
                parent.addView(chart);
            }
            chart.setLayoutParams(chartParams);

            if (legend.getPosition() == LegendView.Position.TOP){
                addView(legend);
                addView(parent);
            } else if (legend.getPosition() == LegendView.Position.BOTTOM){
                addView(parent);
                addView(legend);
            }
        }
        if(legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * Landscape layout for a horizontal legend: a legend row (default height 0.1) above or below a
     * row holding the tooltip on the left and the chart on the right.
     */
    private void placeLegendHorizontalOnLandscape(){

        //remove all views from their parents and clean the container.
        removeAllComponentsFromParents();
        setOrientation(VERTICAL);

        if(legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }

        float legendWeight = legend.isEnable()? ((this.legendHeightPercentage!=0) ? this.legendHeightPercentage : 0.1f) : 0;
        float chartAreaWeight =1 - legendWeight;

        LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, legendWeight);
        legend.setLayoutParams(legendParams);

        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(HORIZONTAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, chartAreaWeight));

        // Example: tooltip on with no width percentage gives 0.3 of the row, and the chart gets
        // 0.7; a vertical slider overview then takes 0.2 of that, leaving 0.5.
        float tooltipWeight = tooltipView.isEnable() ? ((this.tooltipWidthPercentage != 0) ? this.tooltipWidthPercentage : 0.3f) : 0;
        float chartWeight =  1 - tooltipWeight;
        LinearLayout.LayoutParams tooltipParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, tooltipWeight);
        tooltipView.setLayoutParams(tooltipParams);

        parent.addView(tooltipView);

        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, chartWeight);
        // These params are replaced once the overview branch below has settled the chart's final
        // params.
        chart.setLayoutParams(chartParams);
        LinearLayout.LayoutParams overviewParams = null;

        if(overview != null) {
            if (overview.rangeSelector.getRangeSliderConfig().isVertical()) {
                float overviewWeight = (this.overviewWidthPercentage != 0) ? this.overviewWidthPercentage : 0.2f;
                chartWeight = chartWeight - overviewWeight;

                overviewParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, overviewWeight);
                chartParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, chartWeight);

                parent.addView(overview);
                parent.addView(chart);
            } else {
                // Horizontal slider: the chart and overview are stacked in a vertical wrapper with
                // fixed weights 0.8 and 0.2, whatever overviewHeightPercentage holds.
                LinearLayout parent2 = new LinearLayout(getContext());
                parent2.setOrientation(VERTICAL);
                parent2.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, chartWeight));

                overviewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.2f);
                chartParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.8f);

                parent2.addView(chart);
                parent2.addView(overview);

                parent.addView(parent2);
            }
            overview.setLayoutParams(overviewParams);
        } else {
            parent.addView(chart);
        }
        chart.setLayoutParams(chartParams);

        // Only TOP and BOTTOM positions add the legend and the chart row here; the row keeps the
        // container's remaining weight either way.
        if (legend.getPosition() == LegendView.Position.TOP){
            addView(legend);
            addView(parent);
        } else if (legend.getPosition() == LegendView.Position.BOTTOM){
            addView(parent);
            addView(legend);
        }

        if(legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * Detaches the chart, legend, tooltip and overview from whatever they are currently in, which may be a
     * nested LinearLayout built by an earlier pass rather than this container. A view that still
     * has a parent cannot be added elsewhere, so every layout pass calls this before re-adding
     * views.
     */
    public void removeAllComponentsFromParents(){
        //remove views from its parents
        ViewGroup parent = (ViewGroup) chart.getParent();
        if(parent!=null){
            parent.removeView(chart);
        }

        parent = (ViewGroup) legend.getParent();
        if(parent!=null){
            parent.removeView(legend);
        }

        parent = (ViewGroup) tooltipView.getParent();
        if(parent!=null){
            parent.removeView(tooltipView);
        }

        // The overview is optional, so it is checked before its parent is looked up.
        if(overview != null) {
            parent = (ViewGroup) overview.getParent();
            if(parent!=null){
                parent.removeView(overview);
            }
        }

        //clean the parent of container.
        removeAllViews();
    }

    /**
     * Picks one of four LayoutUtil calls from whether the legend and the tooltip are enabled,
     * passing the RelativeLayout params and legend position through unchanged.
     */
    private void portraitLayout(RelativeLayout.LayoutParams chartParams, RelativeLayout.LayoutParams legendParams , LegendView.Position legendPosition, boolean useTallerHeight){
        if(legend.isEnable() && tooltipView.isEnable()){
            LayoutUtil.onBothEnabledPortrait(chartParams,  legendParams ,  legendPosition,  useTallerHeight);

        }else if(legend.isEnable())
        {
            LayoutUtil.onLegendEnabledPortrait(chartParams,  legendParams ,legendPosition,  useTallerHeight);
        }

        else if(tooltipView.isEnable()){
            LayoutUtil.onTooltipEnabledPortrait(chartParams,  legendParams ,legendPosition,  useTallerHeight);
        }
        else LayoutUtil.onBothDisabledPortrait(chartParams,  legendParams ,  legendPosition,  useTallerHeight);
    }

    /**
     * Landscape counterpart of portraitLayout, with the same four-way choice on the legend and
     * tooltip enabled flags.
     */
    private void landscapeLayout(RelativeLayout.LayoutParams chartParams, RelativeLayout.LayoutParams legendParams , LegendView.Position legendPosition, boolean useTallerHeight){
        if(legend.isEnable() && tooltipView.isEnable()){
            LayoutUtil.onBothEnabledLandscape(chartParams,  legendParams ,  legendPosition,  useTallerHeight);

        }else if(legend.isEnable())
        {
            LayoutUtil.onLegendEnabledLandscape(chartParams,  legendParams ,  legendPosition,  useTallerHeight);
        }

        else if(tooltipView.isEnable()){
            LayoutUtil.onTooltipEnabledLandscape(chartParams,  legendParams ,  legendPosition,  useTallerHeight);
        }
        else LayoutUtil.onBothDisabledLandscape(chartParams,  legendParams ,  legendPosition,  useTallerHeight);
    }


    /**
     * One-shot pre-draw hook for a RelativeLayout: it waits until that layout has a real measured
     * size, then rebuilds this container's layout.
     */
    private class MyViewTreeObserver implements ViewTreeObserver.OnPreDrawListener {
        RelativeLayout parent;

        public MyViewTreeObserver(RelativeLayout rl) {
            this.parent = rl;
        }

        @Override
        public boolean onPreDraw() {
            int height = parent.getMeasuredHeight();

            int width = parent.getMeasuredWidth();

            // Zero width or height means measurement has not happened yet, so the listener stays
            // registered and checks again before the next draw.
            if (height > 0 && width > 0) {
                // Unregistering before the relayout keeps the rebuild from running again on every
                // frame.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                updateContainerLayout();
            }
            // Returning true lets the current draw go ahead instead of cancelling it.
            return true;
        }
    }

    /**
     * Builds the listener used while an overview exists. Every callback is forwarded to the
     * container, and add or delete events also refresh the overview's own chart.
     */
    private SingleChart.ChartActionListener getChartActionListenerForContainerWithOverview(final SingleChart.ChartActionListener containerListener) {
        return new SingleChart.ChartActionListener() {
            SingleChart.ChartActionListener containerActionListener = containerListener;
            @Override
            public void onLegendDataChange(ZChart chart, List<LegendEntry> legendData) {
                containerActionListener.onLegendDataChange(chart, legendData);
            }

            @Override
            public void onValueSelected(ZChart chart, List<Entry> entry) {
                containerActionListener.onValueSelected(chart, entry);
            }

            @Override
            public boolean checkEmptyData(ZChart chart) {
                return containerActionListener.checkEmptyData(chart);
            }

            @Override
            public void onEntryDeleted(ZChart chart, List<Entry> removedEntries, List<DataSet> removedDataSets, boolean isDataSetChange) {
                containerActionListener.onEntryDeleted(chart, removedEntries, removedDataSets, isDataSetChange);
                // The overview field is read when the event arrives, not when the wrapper is
                // built, so the refresh is skipped if the overview has been removed by then.
                if(overview != null) {
                    // The overview chart recomputes from its data without updating its x and y
                    // values, then both it and the overview are redrawn.
                    overview.overviewChart.notifyDataSetChanged(false);
                    overview.overviewChart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onEntryAdded(ZChart chart, List<Entry> addedEntries, List<DataSet> addedDataSets, boolean isDataSetChange) {
                containerActionListener.onEntryAdded(chart, addedEntries, addedDataSets, isDataSetChange);
                if(overview != null) {
                    overview.overviewChart.notifyDataSetChanged(false);
                    overview.overviewChart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onScrollEnd(ZChart chart) {
                containerActionListener.onScrollEnd(chart);
            }
        };
    }
}
