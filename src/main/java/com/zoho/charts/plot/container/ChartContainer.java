/*
 * Hosts a chart, a horizontally scrolling legend list, a tooltip list and an optional overview
 * strip inside one RelativeLayout, sizing each as a fraction of the container's own width and
 * height. Construction builds the views and registers a pre-draw listener; once the container has
 * a nonzero measured size, that listener detaches itself, picks a placement method from the screen
 * orientation and the legend orientation to compute layout params, then re-adds every child. The
 * container is also the chart's action listener: selected values reload the tooltip, and added or
 * deleted entries and datasets flip legend cells between available and unavailable.
 * initializeOverview swaps in a wrapping listener that also refreshes the overview chart,
 * removeOverview restores the container as listener, and both schedule a fresh layout pass.
 */
package com.zoho.charts.plot.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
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
import java.util.List;

/**
 * Serves as both the legend's and the chart's callback target, so legend taps reach the chart
 * through LegendHelper and chart events reach the legend and tooltip. The ID constants below let
 * RelativeLayout rules name siblings; the tooltip rules here refer to LEGEND_ID.
 */
public class ChartContainer extends RelativeLayout implements LegendView.LegendActionListener, SingleChart.ChartActionListener, Serializable {

    public ZChart chart;
    public LegendView legend;
    public TooltipView tooltipView;

    /**
     * Stays null until initializeOverview runs and returns to null in removeOverview; each
     * placement method and the chart's notifyDataSetChanged override check it before use.
     */
    public Overview overview;

    /**
     * Size overrides as fractions of the container, where 1 means the full width or height. A
     * value of 0 selects the default of the placement method in use, so 0 can never be requested
     * as an actual size. The fractions are subtracted from the chart's share without clamping, so
     * callers keep their sum within 1.
     */
    public float legendHeightPercentage = 0;
    public float legendWidthPercentage = 0;
    public float tooltipHeightPercentage = 0;
    public float tooltipWidthPercentage = 0;
    public float overviewHeightPercentage = 0;
    public float overviewWidthPercentage = 0;


    /**
     * One shared instance, so addViewInParentOnLayout can remove it before adding it and never
     * leave two registrations pending.
     */
    private MyViewTreeObserver viewTreeObserver = new MyViewTreeObserver(this);

    /**
     * Every constructor ends in init, so chart, legend and tooltipView are non-null from the
     * moment construction finishes.
     */
    public ChartContainer(Context context) {
        super(context);
        init();
    }

    public ChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static final int CHART_ID = 1;

    public void init() {
        // An anonymous ZChart subclass, so every data refresh can also push the chart's viewport
        // offsets to the overview.
        chart = new ZChart(getContext()) {
            @Override
            public void notifyDataSetChanged(boolean fromScroll) {
                super.notifyDataSetChanged(fromScroll);
                // Copies the chart's plot-area offsets into the overview's padding so both are
                // inset by the same amounts. A non-null overview.padding means padding was set
                // explicitly and is left alone. A rotated chart copies only the top and bottom
                // offsets; otherwise only left and right are copied.
                if (overview != null && overview.padding==null) {
                    if (isRotated()) {
                        overview.setPadding(0, (int) mViewPortHandler.offsetTop(), 0, (int) mViewPortHandler.offsetBottom());
                    } else {
                        overview.setPadding((int) mViewPortHandler.offsetLeft(), 0, (int) mViewPortHandler.offsetRight(), 0);
                    }
                }
            }
        };
        chart.setId(CHART_ID);
        chart.setChartActionListener(this);

        legend = new LegendView(getContext());
        legend.setId(LEGEND_ID);
        // The legend is a RecyclerView, so its cells scroll horizontally in a single row, and
        // later adapter notifications redraw its availability flags.
        legend.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        legend.setLegendActionListener(this);
        legend.setOverScrollMode(OVER_SCROLL_NEVER);

        tooltipView = new TooltipView(getContext());
        tooltipView.setId(TOOLTIP_ID);
        tooltipView.setOverScrollMode(OVER_SCROLL_NEVER);

        // No children are added here, because sizes come from getWidth and getHeight, which are
        // still zero before the first layout; the pre-draw listener adds them once a size exists.
        addViewInParentOnLayout();
    }

    public ZChart getChart() {
        return chart;
    }

    public static final int LEGEND_ID = 2;
    public static final int TOOLTIP_ID = 3;
    public static final int OVERVIEW_ID = 4;

    /**
     * Expects init to have run, because it reads chart. The new listener wraps this container
     * rather than the current listener, so a second call does not stack wrappers. The range slider
     * drives the chart's visible range, and rangeUpdateListener reports chart axis changes back to
     * the overview. The view is added only on the next qualifying pre-draw, and removeAllViews
     * there drops any overview added earlier.
     */
    public void initializeOverview() {
        chart.setChartActionListener(getChartActionListenerForContainerWithOverview(this));

        overview = new Overview(getContext());
        overview.setId(OVERVIEW_ID);
        overview.rangeSelector.getRangeSliderConfig().setRangeSliderActionListener(Utils.getRangeSlideActionListenerForOverviewChart(chart));
        chart.rangeUpdateListener = Utils.getDefaultAxisRangeUpdateListenerForOverviewChart(chart, overview);

        addViewInParentOnLayout();

    }

    /**
     * Does nothing when no overview exists. Otherwise it restores the plain listener and clears
     * the range link before dropping the view, so later chart callbacks do not touch a detached
     * overview.
     */
    public void removeOverview( ) {
        if (overview != null) {
            chart.setChartActionListener(this);
            chart.rangeUpdateListener = null;
            removeView(overview);
            overview = null;
            addViewInParentOnLayout();
        }
    }

    /**
     * Removing first ensures only one registration is pending, so several calls before the next
     * draw still produce a single rebuild.
     */
    private void addViewInParentOnLayout() {
        getViewTreeObserver().removeOnPreDrawListener(viewTreeObserver);
        getViewTreeObserver().addOnPreDrawListener(viewTreeObserver);
    }

    /**
     * Runs before each frame until the container has a real size, then performs the one-time child
     * setup and unregisters itself.
     */
    private class MyViewTreeObserver implements ViewTreeObserver.OnPreDrawListener {
        RelativeLayout parent;

        public MyViewTreeObserver(RelativeLayout parent) {
            this.parent = parent;
        }

        @Override
        public boolean onPreDraw() {
            // While either measured dimension is still 0, the listener stays registered and simply
            // lets the frame draw, so it tries again before the next frame.
            if (parent.getMeasuredHeight() > 0 && parent.getMeasuredWidth() > 0) {
                // Unregisters before rebuilding, because removing and adding children triggers
                // another layout and draw; if it stayed registered, the rebuild would repeat on
                // every frame.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                addComponentsToRelativeLayout();
            }
            // Returning true lets the current frame draw in every case; the new children appear
            // once the layout they trigger completes.
            return true;
        }
    }

    /**
     * Rebuilds the child list from scratch, so calling it again never adds a view twice. Layout
     * params are set before any addView call so each child is added with its final size and rules.
     * The chart is added last, so RelativeLayout draws it above the legend, tooltip and overview
     * wherever they overlap.
     */
    private void addComponentsToRelativeLayout() {
        removeAllViews();
        onLegendLayoutChange();
        addView(legend);
        addView(tooltipView);
        if (overview != null) {
            addView(overview);
        }
        addView(chart);
    }

    /**
     * Recomputes and applies layout params for the children already added, without removing or
     * re-adding them. Because sizes come from getWidth and getHeight, calling it before the
     * container is laid out yields zero-sized params.
     */
    public void updateContainerLayout() {
        onLegendLayoutChange();
    }

    public LegendView getLegend() {
        return legend;
    }

    @Override
    public void onLegendDataChange(ZChart chart, List<LegendEntry> legendData) {
        if (legend.isEnable()) {
            legend.loadLegendData(legendData);
        }
    }

    @Override
    public void onValueSelected(ZChart chart, List<Entry> selectedValues) {
        tooltipView.reLoadToolTip(selectedValues);
    }

    @Override
    public void onEntryDeleted(ZChart chart, List<Entry> emptyEntries, List<DataSet> deletedDataSets, boolean isDataSet) {
        if (isDataSet) {
            for (DataSet dataset : deletedDataSets) {
                LegendEntry entry = legend.getLegendCellForLabel(dataset.getLabel());
                if (entry != null) {
                    entry.isAvailable = false;
                }
            }
            RecyclerView.Adapter legendAdapter = legend.getAdapter();
            if (legendAdapter != null) {
                legendAdapter.notifyDataSetChanged();
            }
        } else if (!emptyEntries.isEmpty()) {
            // Only the first entry is used to find the dataset and label, so the other entries in
            // the list have no effect on the legend.
            DataSet dataSet = chart.getData().getDataSetForEntry(emptyEntries.get(0));
            if (dataSet != null) {
                if (dataSet.chartType == ZChart.ChartType.PIE || dataSet.chartType == ZChart.ChartType.FUNNEL) {
                    String xString = emptyEntries.get(0).getxString();
                    if (xString != null) {
                        LegendEntry entry = legend.getLegendCellForLabel(xString);
                        if (entry != null) {
                            entry.isAvailable = false;

                            RecyclerView.Adapter legendAdapter = legend.getAdapter();
                            if (legendAdapter != null) {
                                legendAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEntryAdded(ZChart chart, List<Entry> addedEntries, List<DataSet> addedDataSets, boolean isDataSet) {
        if (isDataSet) {
            for (DataSet dataset : addedDataSets) {
                LegendEntry entry = legend.getLegendCellForLabel(dataset.getLabel());
                if (entry != null) {
                    entry.isAvailable = true;
                }
            }
            RecyclerView.Adapter legendAdapter = legend.getAdapter();
            if (legendAdapter != null) {
                legendAdapter.notifyDataSetChanged();
            }
        } else if (!addedEntries.isEmpty()) {
            DataSet dataSet = chart.getData().getDataSetForEntry(addedEntries.get(0));
            if (dataSet != null) {
                if (dataSet.chartType == ZChart.ChartType.PIE || dataSet.chartType == ZChart.ChartType.FUNNEL) {
                    String xString = addedEntries.get(0).getxString();
                    if (xString != null) {
                        LegendEntry entry = legend.getLegendCellForLabel(xString);
                        if (entry != null) {
                            entry.isAvailable = true;

                            RecyclerView.Adapter legendAdapter = legend.getAdapter();
                            if (legendAdapter != null) {
                                legendAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLegendLayoutChange() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (legend.getOrientation() == LegendView.Orientation.VERTICAL || legend.getOrientation() == LegendView.Orientation.HORIZONTAL_ZIGZAG) {
                placeLegendVerticalOnPortrait();
            } else {
                placeLegendHorizontalOnPortrait();
            }
        } else if (legend.getOrientation() == LegendView.Orientation.VERTICAL || legend.getOrientation() == LegendView.Orientation.HORIZONTAL_ZIGZAG) {
            placeLegendVerticalOnLandscape();
        } else {
            placeLegendHorizontalOnLandscape();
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
     * Stacks the legend and tooltip as full-width bands and gives the chart what is left. Defaults
     * are 0.2 for the legend, 0.2 for the tooltip, and for the overview 0.1 height, or 0.2 width
     * when it is vertical. For example, on a 1000x2000 container with a horizontal overview, the
     * chart gets 1 - 0.2 - 0.2 - 0.1 = 0.5 of the height, so the legend and tooltip are 1000x400
     * each, the chart is 1000x1000 and the overview is 1000x200.
     */
    private void placeLegendVerticalOnPortrait() {
        float legendHeight;

        // Vertical fading edges go with a legend laid out in a vertical arrangement; when the
        // legend is disabled, its fading settings are left as they were.
        if (legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }
        if (legend.isEnable()) {
            legendHeight = legendHeightPercentage != 0 ? legendHeightPercentage : 0.20f;
        } else {
            legendHeight=0;
        }

        float chartWidth = 1, chartHeight = 1 - legendHeight;

        float tooltipHeight = 0;
        if (tooltipView.isEnable()) {
            tooltipHeight = tooltipHeightPercentage != 0 ? tooltipHeightPercentage : 0.2f;
            chartHeight -= tooltipHeight;
        }

        boolean isVertical = false;

        float overviewWidth = 0;
        float overviewHeight = 0;

        if (overview != null) {
            isVertical = overview.rangeSelector.getRangeSliderConfig().isVertical();

            // A vertical overview takes width from the chart and matches the chart's remaining
            // height. For example, with the tooltip off and the legend at 0.2, the chart is 0.8
            // wide by 0.8 high, and the overview is 0.2 wide by 0.8 high.
            if (isVertical) {
                overviewWidth = overviewWidthPercentage != 0 ? overviewWidthPercentage : 0.2f;
                chartWidth -= overviewWidth;
                overviewHeight = chartHeight;
            } else {
                overviewHeight = overviewHeightPercentage != 0 ? overviewHeightPercentage : 0.1f;
                chartHeight -= overviewHeight;
                overviewWidth = 1;
            }
        }

        // Each fraction is multiplied by the container's current pixel size and truncated by the
        // int cast, so rounding can leave a pixel or so unassigned.
        final RelativeLayout.LayoutParams legendTTLP = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendHeight));
        final RelativeLayout.LayoutParams tooltipLP = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * tooltipHeight));
        final RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidth), (int) (getHeight() * chartHeight));
        RelativeLayout.LayoutParams overviewLP = new RelativeLayout.LayoutParams((int) (getWidth() * overviewWidth), (int) (getHeight() * overviewHeight));

        // The tooltip is pinned to the edge opposite the legend; portraitLayout then adds the
        // chart and overview rules that fit the enabled components.
        if (legend.getPosition() == LegendView.Position.TOP) {
            legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // The overview params are passed as null when no overview exists, so the layout
            // helpers can tell that case apart.
            portraitLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.TOP,isVertical);

            chart.setLayoutParams(chartLP);
            legend.setLayoutParams(legendTTLP);

            if (overview != null) {
                overview.setLayoutParams(overviewLP);
            }

            tooltipView.setLayoutParams(tooltipLP);
        } else if (legend.getPosition() == LegendView.Position.BOTTOM) {
            legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            portraitLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.BOTTOM,isVertical);

            chart.setLayoutParams(chartLP);
            legend.setLayoutParams(legendTTLP);

            tooltipView.setLayoutParams(tooltipLP);

            if (overview != null) {
                overview.setLayoutParams(overviewLP);
            }
        }
        // updatePadding runs only after the legend has its new params, and is skipped entirely
        // while the legend is disabled.
        if (legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * Same band layout as the vertical portrait case, but with a thinner default legend of 0.1 and
     * horizontal fading. For example, with the legend at 0.1, the tooltip at 0.2 and a horizontal
     * overview at 0.1, the chart keeps 0.6 of the height and the full width.
     */
    private void placeLegendHorizontalOnPortrait() {
        float legendHeight;
        if (legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }
        if (legend.isEnable()) {
            legendHeight = legendHeightPercentage != 0 ? legendHeightPercentage : 0.10f;
        } else {
            legendHeight=0;
        }
        float chartWidth = 1, chartHeight = 1 - legendHeight;
        float tooltipHeight=0;
        if (tooltipView.isEnable()) {
            tooltipHeight=tooltipHeightPercentage != 0 ? tooltipHeightPercentage : 0.2f;
            chartHeight -= tooltipHeight;
        }

        float overviewWidth = 0;
        float overviewHeight = 0;

        boolean isVertical = false;

        if (overview != null) {
            isVertical = overview.rangeSelector.getRangeSliderConfig().isVertical();

            if (isVertical) {
                overviewWidth = overviewWidthPercentage != 0 ? overviewWidthPercentage : 0.20f;

                chartWidth -= overviewWidth;
                overviewHeight = chartHeight;
            } else {
                overviewHeight = overviewHeightPercentage != 0 ? overviewHeightPercentage : 0.10f;

                chartHeight -= overviewHeight;
                overviewWidth = 1;
            }
        }

        final RelativeLayout.LayoutParams legendTTLP = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendHeight));
        final RelativeLayout.LayoutParams tooltipLP = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() *tooltipHeight));
        final RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidth), (int) (getHeight() * chartHeight));
        RelativeLayout.LayoutParams overviewLP = new RelativeLayout.LayoutParams((int) (getWidth() * overviewWidth), (int) (getHeight() * overviewHeight));

        if (legend.getPosition() == LegendView.Position.TOP) {
            legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            portraitLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.TOP,isVertical);

            chart.setLayoutParams(chartLP);
            legend.setLayoutParams(legendTTLP);
            tooltipView.setLayoutParams(tooltipLP);
            if (overview != null) {
                overview.setLayoutParams(overviewLP);
            }
        } else if (legend.getPosition() == LegendView.Position.BOTTOM) {
            legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            portraitLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.BOTTOM,isVertical);

            chart.setLayoutParams(chartLP);
            legend.setLayoutParams(legendTTLP);
            tooltipView.setLayoutParams(tooltipLP);
            if (overview != null) {
                overview.setLayoutParams(overviewLP);
            }
        }
        if (legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * Handles two shapes. For a zigzag legend at the top or bottom, the legend is a full-width
     * band, and the tooltip is a column on the left with the chart's height. Otherwise, the legend
     * is a full-height column on the left or right, and the tooltip is a band with the chart's
     * width. Fading is vertical in both shapes.
     */
    private void placeLegendVerticalOnLandscape() {
        float legendWidth, tooltipWidth;
        if (legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(true);
            legend.setHorizontalFadingEdgeEnabled(false);
        }
        boolean isVertical=false;

        // This method is reached only for VERTICAL or HORIZONTAL_ZIGZAG legends, so this test
        // picks zigzag legends placed at the top or bottom.
        if ((legend.getPosition() == LegendView.Position.TOP || legend.getPosition() == LegendView.Position.BOTTOM) && legend.getOrientation() != LegendView.Orientation.VERTICAL) {
            float legendHeight;

            if (legend.isEnable()) {
                legendHeight = legendHeightPercentage != 0 ? legendHeightPercentage : 0.2f;
            } else {
                legendHeight=0;
            }
            float chartWidth = 1, chartHeight = 1 - legendHeight;
            float overviewWidth = 0;
            float overviewHeight = 0;

            if (overview != null) {
                isVertical = overview.rangeSelector.getRangeSliderConfig().isVertical();
                if (isVertical) {
                    overviewWidth = overviewWidthPercentage != 0 ? overviewWidthPercentage : 0.2f;
                    chartWidth -= overviewWidth;
                    overviewHeight = chartHeight;
                } else {
                    overviewHeight = overviewHeightPercentage != 0 ? overviewHeightPercentage : 0.2f;
                    chartHeight -= overviewHeight;
                    overviewWidth = 1;
                }
            }

            // The tooltip width is subtracted after the overview step, so a horizontal overview
            // keeps its full width. For example, with the legend at 0.2, a horizontal overview at
            // 0.2 and the tooltip at 0.3, the chart is 0.7 wide by 0.6 high, the tooltip is 0.3 by
            // 0.6, and the overview is 1 by 0.2.
            if (tooltipView.isEnable()) {
                tooltipWidth = tooltipWidthPercentage != 0 ? tooltipWidthPercentage : 0.3f;
            } else {
                tooltipWidth = 0;
            }
            chartWidth -= tooltipWidth;

            RelativeLayout.LayoutParams legendTTLP = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendHeight));
            RelativeLayout.LayoutParams tooltipLP = new RelativeLayout.LayoutParams((int) (getWidth() * tooltipWidth), (int) (getHeight() * chartHeight));
            RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidth), (int) (getHeight() * chartHeight));
            RelativeLayout.LayoutParams overviewLP = new RelativeLayout.LayoutParams((int) (getWidth() * overviewWidth), (int) (getHeight() * overviewHeight));

            if (legend.getPosition() == LegendView.Position.TOP) {
                legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Placing the tooltip below the legend's ID keeps it under the legend band instead
                // of overlapping it; the bottom case uses ABOVE for the same reason.
                tooltipLP.addRule(RelativeLayout.BELOW, LEGEND_ID);

                landscapeLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.TOP,isVertical);

                chart.setLayoutParams(chartLP);
                legend.setLayoutParams(legendTTLP);
                tooltipView.setLayoutParams(tooltipLP);

                if (overview != null) {
                    overview.setLayoutParams(overviewLP);
                }
            } else if (legend.getPosition() == LegendView.Position.BOTTOM) {
                legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tooltipLP.addRule(RelativeLayout.ABOVE, LEGEND_ID);

                landscapeLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.BOTTOM,isVertical);

                chart.setLayoutParams(chartLP);
                legend.setLayoutParams(legendTTLP);
                tooltipView.setLayoutParams(tooltipLP);
                if (overview != null) {
                    overview.setLayoutParams(overviewLP);
                }
            }
        } else {
            if (legend.isEnable()) {
                // The legend column defaults to 0.3 of the width and always spans the full height.
                legendWidth = legendWidthPercentage != 0 ? legendWidthPercentage : 0.3f;
            } else {
                legendWidth=0;
            }
            float chartWidth = 1 - legendWidth, chartHeight = 1;
            float overviewWidth = 0;
            float overviewHeight = 0;

            float tooltipHeight = 0;
            if (tooltipView.isEnable()) {
                tooltipHeight = tooltipHeightPercentage != 0 ? tooltipHeightPercentage : 0.2f;
                chartHeight -= tooltipHeight;
            }

            if (overview != null) {
                isVertical = overview.rangeSelector.getRangeSliderConfig().isVertical();
                if (isVertical) {
                    overviewWidth = overviewWidthPercentage != 0 ? overviewWidthPercentage : 0.2f;
                    chartWidth -= overviewWidth;
                    overviewHeight = chartHeight;
                } else {
                    overviewHeight = overviewHeightPercentage != 0 ? overviewHeightPercentage : 0.2f;
                    chartHeight -= overviewHeight;
                    overviewWidth = 1;
                }
            }

            RelativeLayout.LayoutParams legendTTlp = new RelativeLayout.LayoutParams((int) (getWidth() * legendWidth), getHeight());
            // The tooltip band takes the chart's width after any vertical overview has been
            // subtracted. For example, with the legend at 0.3 and a vertical overview at 0.2, both
            // the chart and the tooltip are 0.5 wide.
            RelativeLayout.LayoutParams tooltipLP = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidth), (int) (getHeight() * tooltipHeight));
            RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidth), (int) (getHeight() * chartHeight));
            RelativeLayout.LayoutParams overviewLP = new RelativeLayout.LayoutParams((int) (getWidth() * overviewWidth), (int) (getHeight() * overviewHeight));

            // A TOP position in this shape is treated like LEFT, so the legend column sits on the
            // left edge.
            if (legend.getPosition() == LegendView.Position.LEFT || legend.getPosition() == LegendView.Position.TOP) {
                legendTTlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tooltipLP.addRule(RelativeLayout.RIGHT_OF, LEGEND_ID);

                landscapeLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.LEFT,isVertical);

                chart.setLayoutParams(chartLP);
                legend.setLayoutParams(legendTTlp);
                tooltipView.setLayoutParams(tooltipLP);

                if (overview != null) {
                    overview.setLayoutParams(overviewLP);
                }
            } else if (legend.getPosition() == LegendView.Position.RIGHT) {

                legendTTlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tooltipLP.addRule(RelativeLayout.LEFT_OF, LEGEND_ID);

                landscapeLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.RIGHT,isVertical);

                chart.setLayoutParams(chartLP);
                legend.setLayoutParams(legendTTlp);
                tooltipView.setLayoutParams(tooltipLP);

                if (overview != null) {
                    overview.setLayoutParams(overviewLP);
                }

            }
        }

        if (legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * The legend is a thin full-width band, 0.07 of the height by default, and the tooltip is a
     * column that defaults to 0.3 of the width and shares the chart's height. For example, on a
     * 2000x1000 container with no overview, the legend is about 2000x70, the tooltip about 600x930
     * and the chart about 1400x930.
     */
    private void placeLegendHorizontalOnLandscape() {
        float legendHeight;
        if (legend.isEnable()) {
            legend.setVerticalFadingEdgeEnabled(false);
            legend.setHorizontalFadingEdgeEnabled(true);
        }
        if (legend.isEnable()) {
            legendHeight = legendHeightPercentage != 0 ? legendHeightPercentage : 0.07f;
        } else {
            legendHeight=0;
        }
        float chartWidth, chartHeight = 1 - legendHeight;
        float tooltipWidth;
        if(tooltipView.isEnable()){
            tooltipWidth=tooltipWidthPercentage != 0 ? tooltipWidthPercentage : 0.3f;
        }else {
            tooltipWidth=0;
        }
        // The chart's width starts from the tooltip's share; any vertical overview is subtracted
        // from it next.
        chartWidth = 1 - tooltipWidth;

        float overviewWidth = 0;
        float overviewHeight = 0;

        boolean isVertical = false;

        if (overview != null) {
            isVertical = overview.rangeSelector.getRangeSliderConfig().isVertical();
            if (isVertical) {
                overviewWidth = overviewWidthPercentage != 0 ? overviewWidthPercentage : 0.2f;

                chartWidth -= overviewWidth;
                overviewHeight = chartHeight;
            } else {
                overviewHeight = overviewHeightPercentage != 0 ? overviewHeightPercentage : 0.20f;

                chartHeight -= overviewHeight;
                overviewWidth = 1;
            }
        }

        RelativeLayout.LayoutParams legendTTLP = new RelativeLayout.LayoutParams(getWidth(), (int) (getHeight() * legendHeight));
        RelativeLayout.LayoutParams tooltipLP = new RelativeLayout.LayoutParams((int) (getWidth() * tooltipWidth), (int) (getHeight() * chartHeight));
        RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidth), (int) (getHeight() * chartHeight));
        RelativeLayout.LayoutParams overviewLP = new RelativeLayout.LayoutParams((int) (getWidth() * overviewWidth), (int) (getHeight() * overviewHeight));

        if (legend.getPosition() == LegendView.Position.TOP) {
            legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tooltipLP.addRule(RelativeLayout.BELOW, LEGEND_ID);

            landscapeLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.TOP,isVertical);

            chart.setLayoutParams(chartLP);
            legend.setLayoutParams(legendTTLP);
            tooltipView.setLayoutParams(tooltipLP);

            if (overview != null) {
                overview.setLayoutParams(overviewLP);
            }
        } else if (legend.getPosition() == LegendView.Position.BOTTOM) {
            legendTTLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tooltipLP.addRule(RelativeLayout.ABOVE, LEGEND_ID);

            landscapeLayout(chartLP, overview != null ? overviewLP : null, LegendView.Position.BOTTOM,isVertical);

            chart.setLayoutParams(chartLP);
            legend.setLayoutParams(legendTTLP);
            tooltipView.setLayoutParams(tooltipLP);
            if (overview != null) {
                overview.setLayoutParams(overviewLP);
            }
        }

        if (legend.isEnable()) {
            legend.updatePadding();
        }
    }

    /**
     * Picks one of four LayoutUtil cases from which of the legend and tooltip are enabled, because
     * the chart's anchoring depends on which neighbours actually take up space.
     */
    private void portraitLayout(RelativeLayout.LayoutParams chartLP, RelativeLayout.LayoutParams overviewLP, LegendView.Position legendPosition, boolean  overviewVertical) {
        if (legend.isEnable() && tooltipView.isEnable()) {
            LayoutUtil.onBothEnabledPortrait(chartLP, overviewLP, legendPosition,overviewVertical);
        } else if (legend.isEnable()) {
            LayoutUtil.onLegendEnabledPortrait(chartLP, overviewLP,legendPosition,overviewVertical);
        } else if (tooltipView.isEnable()) {
            LayoutUtil.onTooltipEnabledPortrait(chartLP, overviewLP,legendPosition,overviewVertical);
        } else {
            LayoutUtil.onBothDisabledPortrait(chartLP, overviewLP, legendPosition,overviewVertical);
        }
    }

    /**
     * The landscape counterpart of portraitLayout, choosing among the same four enabled or
     * disabled combinations.
     */
    private void landscapeLayout(RelativeLayout.LayoutParams chartLP, RelativeLayout.LayoutParams overviewLP, LegendView.Position legendPosition, boolean overviewVertical) {
        if (legend.isEnable() && tooltipView.isEnable()) {
            LayoutUtil.onBothEnabledLandscape(chartLP, overviewLP, legendPosition,overviewVertical);
        } else if (legend.isEnable()) {
            LayoutUtil.onLegendEnabledLandscape(chartLP, overviewLP,legendPosition,overviewVertical);
        } else if (tooltipView.isEnable()) {
            LayoutUtil.onTooltipEnabledLandscape(chartLP, overviewLP,legendPosition,overviewVertical);
        } else {
            LayoutUtil.onBothDisabledLandscape(chartLP, overviewLP, legendPosition,overviewVertical);
        }
    }

    /**
     * Builds the listener used while an overview exists. Every callback is forwarded to the
     * container first, so legend and tooltip updates still happen. After an entry or dataset is
     * added or deleted, the overview chart is then recomputed and redrawn.
     */
    private SingleChart.ChartActionListener getChartActionListenerForContainerWithOverview(SingleChart.ChartActionListener containerListener) {
        return new SingleChart.ChartActionListener() {

            SingleChart.ChartActionListener containerActionListener = containerListener;

            @Override
            public void onLegendDataChange(ZChart chart, List<LegendEntry> legendData) {
                containerActionListener.onLegendDataChange(chart, legendData);
            }

            @Override
            public void onValueSelected(ZChart chart, List<Entry> selectedValues) {
                containerActionListener.onValueSelected(chart, selectedValues);
            }

            @Override
            public boolean checkEmptyData(ZChart chart) {
                return containerActionListener.checkEmptyData(chart);
            }

            @Override
            public void onEntryDeleted(ZChart chart, List<Entry> emptyEntries, List<DataSet> deletedDataSets, boolean isDataSet) {
                containerActionListener.onEntryDeleted(chart, emptyEntries, deletedDataSets, isDataSet);
                // The overview field is read when the event arrives, so events that arrive after
                // it is cleared skip the refresh.
                if (overview != null) {
                    // notifyDataSetChanged recomputes the overview chart from the updated data,
                    // and the two invalidate calls then schedule redraws of that chart and of its
                    // container.
                    overview.overviewChart.notifyDataSetChanged(false);
                    overview.overviewChart.invalidate();
                    overview.invalidate();
                }
            }

            @Override
            public void onEntryAdded(ZChart chart, List<Entry> addedEntries, List<DataSet> addedDataSets, boolean isDataSet) {
                containerActionListener.onEntryAdded(chart, addedEntries, addedDataSets, isDataSet);
                if (overview != null) {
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

    @Override
    public boolean checkEmptyData(ZChart chart) {
        return false;
    }

    @Override
    public void onScrollEnd(ZChart chart) {//Do nothing
    }
}
