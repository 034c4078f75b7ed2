/*
 * Coordinates a set of plot scale adjusters that turn marker sizes and pixel paddings into
 * axis-unit paddings and zoom scales for a chart's viewport. A bar adjuster is kept apart from the
 * others. startPreProcessing runs the bar adjuster first at scale 1 and then every other adjuster
 * at the scale it reports. When their combined left padding is larger than the bar's own, it asks
 * the bar adjuster for a new width-restriction scale and runs the others again. The getters
 * combine the results by taking the maximum over the adjusters, so they reflect the most recent
 * preprocessing pass.
 */
package com.zoho.charts.plot.preprocessors;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;

public class PlotScaleAdjusterManager {

    /**
     * Holds every non-bar adjuster in insertion order; a bar adjuster never enters this list
     * through add.
     */
    private final ArrayList<IPlotScaleAdjuster> listOfViewPortProcessor;
    /**
     * At most one bar adjuster is held; add replaces it and remove clears it.
     */
    private BarPlotScaleAdjuster barPlotScaleAdjuster = null;
    /**
     * Latch that makes startPreProcessing reset the touch matrices only once while all bar
     * datasets stay hidden; it is cleared once a bar dataset is visible again.
     */
    private boolean isBarScaleResetted = false;
    public boolean isBarPresent = false;
    private ZChart chart;

    public PlotScaleAdjusterManager(ZChart chart) {
        this.chart = chart;
        listOfViewPortProcessor = new ArrayList<>();
    }

    public ZChart getChart() {
        return chart;
    }

    public void setChart(ZChart chart) {
        this.chart = chart;
    }

    /**
     * Bar adjusters go to the single field, so adding a second one discards the first; other
     * adjusters are appended and may appear twice if added twice.
     */
    public void add(IPlotScaleAdjuster viewportPreProcessor) {
        if (viewportPreProcessor instanceof BarPlotScaleAdjuster) {
            this.barPlotScaleAdjuster = (BarPlotScaleAdjuster) viewportPreProcessor;
        } else {
            this.listOfViewPortProcessor.add(viewportPreProcessor);
        }
    }

    /**
     * Any BarPlotScaleAdjuster argument clears the field, even when it is not the instance being
     * held.
     */
    public void remove(IPlotScaleAdjuster viewportPreProcessor) {
        if (viewportPreProcessor instanceof BarPlotScaleAdjuster) {
            this.barPlotScaleAdjuster = null;
        } else {
            this.listOfViewPortProcessor.remove(viewportPreProcessor);
        }
    }

    public ArrayList<IPlotScaleAdjuster> getListOfViewPortProcessor() {
        return listOfViewPortProcessor;
    }

    /**
     * Runs a two-pass layout that finds the bar adjuster inside the list rather than in the
     * separate field. Unlike startPreProcessing, the zoom reset here is not latched and repeats on
     * every call while bars exist but are all hidden.
     */
    public void startPreProcessing1() {

        ArrayList<DataSet> barDataSet = ChartData.getDataSetByType(chart.getData().getDataSets(), ZChart.ChartType.BAR);

        float scaleX = chart.getViewPortHandler().getScaleX();

        // Bar datasets exist but none is visible, so the zoom is returned to 1 on both axes and
        // the minimum scales are lowered to 1 so that 1 stays reachable.
        if (barDataSet.size() > 0 && ChartData.getVisibleDataSetByType(chart.getData().getDataSets(), ZChart.ChartType.BAR).size() == 0) {
            chart.getViewPortHandler().getXTouchMatrix().setScale(1f, 1f);
            chart.getViewPortHandler().getYTouchMatrix().setScale(1f, 1f);
            chart.getViewPortHandler().setMinimumScaleX(1f);
            chart.getViewPortHandler().setMinimumScaleY(1f);
        }

        // the last bar adjuster found in the list wins
        BarPlotScaleAdjuster barAdjuster = null;
        boolean isBarVisible = false;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (plotScaleAdjuster instanceof BarPlotScaleAdjuster) {
                barAdjuster = (BarPlotScaleAdjuster) plotScaleAdjuster;
                isBarVisible = true;
            }
        }

        // -Double.MAX_VALUE marks that no adjuster ran; the call below maps that sentinel to a pad
        // of 0.
        double maxOfAllMinXPad = -Double.MAX_VALUE;
        double maxOfAllMaxXPad = -Double.MAX_VALUE;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (!(plotScaleAdjuster instanceof BarPlotScaleAdjuster)) {
                plotScaleAdjuster.resetValues();
                // When a bar adjuster is present, this first pass measures pads at scale 1,
                // because the bar scale is not known yet.
                plotScaleAdjuster.prepareViewportAdjustmentProperties(chart, isBarVisible ? 1f : scaleX);
                maxOfAllMinXPad = Math.max(maxOfAllMinXPad, plotScaleAdjuster.getxMinPadVal());
                maxOfAllMaxXPad = Math.max(maxOfAllMaxXPad, plotScaleAdjuster.getxMaxPadVal());
            }
        }

        if (barAdjuster != null) {
            barAdjuster.findWidthRestrictionScaleForPadVal(chart,
                    maxOfAllMinXPad == -Double.MAX_VALUE ? 0 : maxOfAllMinXPad,
                    maxOfAllMaxXPad == -Double.MAX_VALUE ? 0 : maxOfAllMaxXPad);
            float barScale = barAdjuster.getScaleX();
            barAdjuster.getxMinPadVal();
            // The second pass starts from 0, so a negative pad from an adjuster is never passed on
            // to the bar adjuster.
            double maxOfAllMinXPad1 = 0;
            double maxOfAllMaxXPad1 = 0;
            for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
                if (!(plotScaleAdjuster instanceof BarPlotScaleAdjuster)) {
                    plotScaleAdjuster.resetValues();
                    plotScaleAdjuster.prepareViewportAdjustmentProperties(chart, barScale);
                    maxOfAllMinXPad1 = Math.max(maxOfAllMinXPad1, plotScaleAdjuster.getxMinPadVal());
                    maxOfAllMaxXPad1 = Math.max(maxOfAllMaxXPad1, plotScaleAdjuster.getxMaxPadVal());
                }
            }
            // The final bar pass uses pads that were computed at the bar's own scale, so the bar
            // scale and the other pads agree.
            barAdjuster.findWidthRestrictionScaleForPadVal(chart, maxOfAllMinXPad1, maxOfAllMaxXPad1);
        }
    }

    /**
     * isBarReset allows the hidden-bars zoom reset. The flow is: the bar adjuster sets a scale,
     * the others pad at that scale, and then the bar scale is refined only if the others need more
     * left padding than the bars do.
     */
    public void startPreProcessing(boolean isBarReset) {

        // Despite the name, this holds every bar dataset, visible or not; the visibility filter is
        // applied inside the condition below.
        ArrayList<DataSet> visiblebarDataSet = ChartData.getDataSetByType(chart.getData().getDataSets(), ZChart.ChartType.BAR);

        float scaleX = chart.getViewPortHandler().getScaleX();

        // Example: all bars are hidden and isBarReset is true, so the zoom is reset and the latch
        // is set. A second call with the bars still hidden skips the reset. Showing a bar clears
        // the latch, so the next hide resets the zoom again.
        if (!isBarScaleResetted && isBarReset && !visiblebarDataSet.isEmpty() && ChartData.getVisibleDataSetByType(visiblebarDataSet, ZChart.ChartType.BAR).isEmpty()) {
            chart.getViewPortHandler().getXTouchMatrix().setScale(1f, 1f);
            chart.getViewPortHandler().getYTouchMatrix().setScale(1f, 1f);
            chart.getViewPortHandler().setMinimumScaleX(1f);
            chart.getViewPortHandler().setMinimumScaleY(1f);
            isBarScaleResetted = true;
        } else if (isBarScaleResetted && isBarReset && !visiblebarDataSet.isEmpty() && !ChartData.getVisibleDataSetByType(visiblebarDataSet, ZChart.ChartType.BAR).isEmpty()) {
            isBarScaleResetted = false;
        }

        // -999 is a floor. With no adjusters both pads stay at -999 while maxOfAllMinXPadBarOld
        // stays 0, so the comparison below fails and no refinement runs.
        double maxOfAllMinXPad = -999;
        double maxOfAllMaxXPad = -999;
        double maxOfAllMinXPadBarOld = 0;
        // Without a bar adjuster, the other adjusters are measured at the current zoom.
        float barScale = scaleX;

        if (barPlotScaleAdjuster != null) {
            barPlotScaleAdjuster.resetValues();
            // The bar adjuster is prepared at scale 1; the scale it reports becomes the scale for
            // every other adjuster.
            barPlotScaleAdjuster.prepareViewportAdjustmentProperties(chart, 1f);
            barScale = barPlotScaleAdjuster.getScaleX();
            maxOfAllMinXPad = Math.max(maxOfAllMinXPad, barPlotScaleAdjuster.getxMinPadVal());
            maxOfAllMaxXPad = Math.max(maxOfAllMaxXPad, barPlotScaleAdjuster.getxMaxPadVal());
            // The bar's own left pad is kept so the test below can tell whether another adjuster
            // needs more room.
            maxOfAllMinXPadBarOld = barPlotScaleAdjuster.getxMinPadVal();
        }
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            plotScaleAdjuster.resetValues();
            plotScaleAdjuster.prepareViewportAdjustmentProperties(chart, barScale);
            maxOfAllMinXPad = Math.max(maxOfAllMinXPad, plotScaleAdjuster.getxMinPadVal());
            maxOfAllMaxXPad = Math.max(maxOfAllMaxXPad, plotScaleAdjuster.getxMaxPadVal());
        }

        //if (maxOfAllMinXPadBarOld < maxOfAllMinXPad) to include padding and to include all the bars inside the rect
        //else to exclude paddings and bars also goes outside
        // so always including the padding while touch scrolling of bars
        if (maxOfAllMinXPadBarOld < maxOfAllMinXPad) {
            if (barPlotScaleAdjuster != null) {
                // Example: the bar's left pad is 0.5 and a scatter left pad is 0.8; since 0.5 <
                // 0.8, the bar scale is recomputed so that the wider padding fits.
                barPlotScaleAdjuster.findWidthRestrictionScaleForPadVal(chart, maxOfAllMinXPad, maxOfAllMaxXPad);
                barScale = barPlotScaleAdjuster.getScaleX();

                // The pads are reset to 0 so the second pass reflects only the adjusters measured
                // at the refined scale.
                maxOfAllMinXPad = 0;
                maxOfAllMaxXPad = 0;
                for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
                    plotScaleAdjuster.resetValues();
                    plotScaleAdjuster.prepareViewportAdjustmentProperties(chart, barScale);
                    maxOfAllMinXPad = Math.max(maxOfAllMinXPad, plotScaleAdjuster.getxMinPadVal());
                    maxOfAllMaxXPad = Math.max(maxOfAllMaxXPad, plotScaleAdjuster.getxMaxPadVal());
                }
                // The bar's final scale is based on pads measured at its own refined scale.
                barPlotScaleAdjuster.findWidthRestrictionScaleForPadVal(chart, maxOfAllMinXPad, maxOfAllMaxXPad);
            }
        }
    }

    /**
     * Returns the largest left pad over all adjusters, the bar adjuster included; with none
     * registered the result is -Float.MAX_VALUE.
     */
    public double getXMinPadVal() {
        double xMinPad = -Float.MAX_VALUE;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            xMinPad = Math.max(xMinPad, plotScaleAdjuster.getxMinPadVal());
        }
        if (barPlotScaleAdjuster != null) {
            xMinPad = Math.max(xMinPad, barPlotScaleAdjuster.getxMinPadVal());
        }
        return xMinPad;
    }

    /**
     * Mirrors getXMinPadVal for the right side, with the same result when no adjuster is
     * registered.
     */
    public double getXMaxPadVal() {
        double xMaxPad = -Float.MAX_VALUE;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            xMaxPad = Math.max(xMaxPad, plotScaleAdjuster.getxMaxPadVal());
        }
        if (barPlotScaleAdjuster != null) {
            xMaxPad = Math.max(xMaxPad, barPlotScaleAdjuster.getxMaxPadVal());
        }
        return xMaxPad;
    }

    /**
     * Starts from the viewport's current zoom, replaces it with the bar scale when a bar adjuster
     * exists, then raises it to the largest scale any other adjuster reports.
     */
    public float getScaleX() {
        float scaleX = chart.getViewPortHandler().getScaleX();

        if (barPlotScaleAdjuster != null) {
            scaleX = barPlotScaleAdjuster.getScaleX();
        }
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            float scale = plotScaleAdjuster.getScaleX();
            scaleX = Math.max(scaleX, scale);
        }
        return scaleX;
    }

    /**
     * The floor is 1, so the returned vertical scale never drops below unzoomed.
     */
    public float getScaleY() {
        float scaleY = 1f;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            float scale = plotScaleAdjuster.getScaleY();
            scaleY = Math.max(scaleY, scale);
        }
        if (barPlotScaleAdjuster != null) {
            scaleY = Math.max(scaleY, barPlotScaleAdjuster.getScaleY());
        }
        return scaleY;
    }

    /**
     * Per y axis: returns the largest lower pad for axisIndex over all adjusters, or
     * -Float.MAX_VALUE when none is registered.
     */
    public double getYMinPadVal(int axisIndex) {
        double yMinPadVal = -Float.MAX_VALUE;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            yMinPadVal = Math.max(yMinPadVal, plotScaleAdjuster.getYMinPadVal(axisIndex));
        }
        if (barPlotScaleAdjuster != null) {
            yMinPadVal = Math.max(yMinPadVal, barPlotScaleAdjuster.getYMinPadVal(axisIndex));
        }
        return yMinPadVal;
    }

    public double getYMaxPadVal(int axisIndex) {
        double yMaxPad = -Float.MAX_VALUE;
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            yMaxPad = Math.max(yMaxPad, plotScaleAdjuster.getYMaxPadVal(axisIndex));
        }
        if (barPlotScaleAdjuster != null) {
            yMaxPad = Math.max(yMaxPad, barPlotScaleAdjuster.getYMaxPadVal(axisIndex));
        }
        return yMaxPad;
    }

    /**
     * Reruns only the first PxPaddingScaleAdjuster in the list, at scale 1 and without
     * resetValues, so the bar scale is not applied to it.
     */
    public void reRunPxPaddingScaleAdjuster(float scale) {
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (plotScaleAdjuster instanceof PxPaddingScaleAdjuster) {
                plotScaleAdjuster.prepareViewportAdjustmentProperties(chart, 1f);
                break;
            }
        }
    }

    /**
     * Each px-padding getter reads the first PxPaddingScaleAdjuster in the list and returns 0 when
     * there is none.
     */
    public double getYPxMinPaddingValue(int axisIndex) {
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (plotScaleAdjuster instanceof PxPaddingScaleAdjuster) {
                return plotScaleAdjuster.getYMinPadVal(axisIndex);
            }
        }

        return 0;
    }

    public double getYPxMaxPaddingValue(int axisIndex) {
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (plotScaleAdjuster instanceof PxPaddingScaleAdjuster) {
                return plotScaleAdjuster.getYMaxPadVal(axisIndex);
            }
        }

        return 0;
    }

    public double getXPxMinPaddingValue() {
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (plotScaleAdjuster instanceof PxPaddingScaleAdjuster) {
                return plotScaleAdjuster.getxMinPadVal();
            }
        }

        return 0;
    }

    public double getXPxMaxPaddingValue() {
        for (IPlotScaleAdjuster plotScaleAdjuster : listOfViewPortProcessor) {
            if (plotScaleAdjuster instanceof PxPaddingScaleAdjuster) {
                return plotScaleAdjuster.getxMaxPadVal();
            }
        }

        return 0;
    }
}
