/*
 * Computes horizontal zoom, end padding and fractional bar sizes so each bar group keeps within
 * configured pixel width limits. The public entry runs the calculation once and, when there are
 * several bar groups, rebuilds grouped x values from the new fractions and runs it again on the
 * regrouped data. Results go two ways: bar width, bar space, group space and level marker width
 * are written into the BarPlotOptions for the chart type, and padding and scale go into the
 * inherited adjuster state. Without pixel limits it falls back to half-unit padding and fixed
 * default spacing.
 */
package com.zoho.charts.plot.preprocessors;

import android.util.Log;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.charts.ZChart.ChartType;
import com.zoho.charts.plot.plotdata.BarPlotOptions;

import java.util.ArrayList;

public class BarPlotScaleAdjuster extends IPlotScaleAdjuster {

    /**
     * Chart type whose data sets and plot options are read; the constructor replaces the BAR
     * default.
     */
    private ChartType type = ChartType.BAR;

    public BarPlotScaleAdjuster(ChartType type) {
        this.type = type;
    }

    /**
     * Padding arguments are in x units; prepareViewportAdjustmentProperties passes 0 for both,
     * which the pass raises to 0.5 divided by the group count unless the viewport is restricted to
     * level marker width.
     */
    public void findWidthRestrictionScaleForPadVal(ZChart chart, double xMinPadVal, double xMaxPadVal) {

        this.findWidthRestrictionScaleForPadVal1(chart, xMinPadVal, xMaxPadVal);

        BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(type);
        // The second pass is needed because prepareGroupXYValues uses the fractions the first pass
        // just computed; with one group or no options for this type the first result stands.
        if (options != null && chart.getData().getCurrentBarGroup().length > 1) {
            ChartData chartData = chart.getData();
            chartData.prepareGroupXYValues(type, options.fBarWidth, options.fBarSpace, options.fGroupSpace);
            this.findWidthRestrictionScaleForPadVal1(chart, xMinPadVal, xMaxPadVal);
        }
    }

    private void findWidthRestrictionScaleForPadVal1(ZChart chart, double xMinPadVal, double xMaxPadVal) {

        ArrayList<DataSet> dataSetList = chart.getData().getDataSetByType(type);
        ArrayList<DataSet> tempOfRemove = new ArrayList<>();
        // Collects first and removes after the loop, because removing from the list while
        // iterating it would throw.
        for (DataSet dataSet : dataSetList) {
            if (dataSet.isEmptyOrHidden()) {
                tempOfRemove.add(dataSet);
            }
        }
        dataSetList.removeAll(tempOfRemove);

        if (chart.getData().getVisibleDataSetCount(dataSetList) != 0) {

            int[][] currentBarGroup = chart.getData().getCurrentBarGroup();

            BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(type);
            // Zero for both pixel limits means no width restriction, so the default layout is used
            // and no scale is set.
            if (options == null || (options.barMinWidPx == 0 && options.barMaxWidPx == 0)) {
                setxMinPadVal(0.5);
                setxMaxPadVal(0.5);
                adjustSpacesForDefaultScale(chart);
                return;
            }

            float contentWidth = 0;
            // Width along the category axis; on a rotated chart that axis runs vertically, so the
            // viewport height is used.
            if (chart.isRotated()) {
                contentWidth = chart.getViewPortHandler().contentHeight();
            } else {
                contentWidth = chart.getViewPortHandler().contentWidth();
            }

            float nMaxGroupUnits = (float)currentBarGroup.length;

            // For example, 4 groups turn a padding below 0.5 into 0.125 on that side.
            if (xMinPadVal < 0.5 && !options.isRestrictViewPortToLevelMarkerWidth()) {
                xMinPadVal = 0.5/nMaxGroupUnits;
            }

            if (xMaxPadVal < 0.5 && !options.isRestrictViewPortToLevelMarkerWidth()) {
                xMaxPadVal = 0.5/nMaxGroupUnits;
            }

            // Pixel width of one category slot: each group's bar is the larger of its limit and
            // the level marker width, plus bar spacing, times the group count, plus one group
            // space. With max 20, marker 0, bar space 2, 3 groups and group space 10 this is 22 *
            // 3 + 10 = 76.
            float nMaxWidPx = (Math.max(options.barMaxWidPx, options.levelMarkerWidthPixel) + options.barSpacePx) * nMaxGroupUnits + options.groupSpacePx;
            float nMinWidPx = (Math.max(options.barMinWidPx, options.levelMarkerWidthPixel) + options.barSpacePx) * nMaxGroupUnits + options.groupSpacePx;

            // Visible x units are the data range widened by the axis space on both ends, plus both
            // paddings.
            double totalUnits = ((chart.getData().getXMax() + chart.getXAxis().getSpaceMax()) - (chart.getData().getXMin() - chart.getXAxis().getSpaceMin())) + (xMinPadVal + xMaxPadVal);

            // Equal min and max give a zero data range, so the axis range is used instead.
            if (chart.getData().getXMin() == chart.getData().getXMax()) {
                totalUnits = (chart.getXAxis().mAxisRange + (xMinPadVal + xMaxPadVal));
            }

            // Pixels per x unit at scale 1, the slot width before any zoom.
            float fCurrentBarWidthPx = (float) (contentWidth / totalUnits);

            boolean isMaxReq = false;
            // The max width is the target when every slot can reach it and still fit the content;
            // otherwise the min width is.
            if (nMaxWidPx * totalUnits <= contentWidth) {
                isMaxReq = true;
            } else {
                isMaxReq = false;
            }
            // group width in pixels: the current width when it lies within the limits, otherwise the nearer limit
            float groupWidthPx = isMaxReq ? nMaxWidPx : nMinWidPx;
            if (fCurrentBarWidthPx >= nMinWidPx && fCurrentBarWidthPx <= nMaxWidPx) {
                groupWidthPx = fCurrentBarWidthPx;
            }
            // Zoom that widens the current slot to the target, never below 1; a 40 px slot with a
            // 76 px target gives 1.9.
            float scaleX = Math.max(1, groupWidthPx / fCurrentBarWidthPx);
            Log.d("fBarWidth req in adjust", ((groupWidthPx - (nMaxGroupUnits * options.barSpacePx) - options.groupSpacePx) / nMaxGroupUnits) +"");

            // Converts pixels into fractions of one x unit; with 76 px, 3 groups, bar space 2 and
            // group space 10 the bar width is (76 - 6 - 10) / 76 / 3, about 0.263.
            options.fBarWidth = (groupWidthPx - (nMaxGroupUnits * options.barSpacePx) - options.groupSpacePx)  / groupWidthPx / nMaxGroupUnits;
            options.fGroupSpace = options.groupSpacePx / groupWidthPx;
            options.fBarSpace = options.barSpacePx / groupWidthPx;

            setxMinPadVal(xMinPadVal);
            setxMaxPadVal(xMaxPadVal);
            setScaleX(scaleX);

            // Leftover content at max width is split evenly into both paddings to centre the bars:
            // content 1000, slot 76 and 10 units leave 1000 / 76 - 10, about 3.16, so about 1.58
            // is added per side.
            if (isMaxReq) {
                double dRes = ((contentWidth / groupWidthPx - totalUnits) / 2);
                setxMinPadVal(getxMinPadVal() + dRes);
                setxMaxPadVal(getxMaxPadVal() + dRes);
            }

            // A marker wider than the max bar takes the computed width, and the bar shrinks by
            // barMaxWidPx over levelMarkerWidthPixel; otherwise the marker is the bar width times
            // that pixel ratio.
            if (options.levelMarkerWidthPixel != 0 && options.levelMarkerWidthPixel > options.barMaxWidPx) {
                options.levelMarkerWidth = options.fBarWidth;
                options.fBarWidth = (options.levelMarkerWidth / options.levelMarkerWidthPixel) * options.barMaxWidPx;
            } else {
                options.levelMarkerWidth = options.fBarWidth * (options.levelMarkerWidthPixel / options.barMaxWidPx);
            }

            // With no groups every width and spacing fraction is reset to zero.
            if (nMaxGroupUnits == 0) {
                options.fBarWidth = 0;
                options.fBarSpace = 0;
                options.fGroupSpace = 0;
                options.levelMarkerWidth = 0;
            }

        }
    }

    @Override
    public void prepareViewportAdjustmentProperties(ZChart chart, float scaleFactor) {
        findWidthRestrictionScaleForPadVal(chart, 0, 0);
    }

    /**
     * Grouped, unstacked bars get padding of 0.5 over the group count, a group space of a tenth of
     * one group's share, and each bar's share split 90% width and 10% space. For 4 groups: padding
     * 0.125, group space 0.025, share 0.975 / 4 = 0.24375, width about 0.219, space about 0.024.
     */
    private void adjustSpacesForDefaultScale(ZChart chart) {

        ArrayList<DataSet> dataSetList = chart.getData().getDataSetByType(type);
        ArrayList<DataSet> tempOfRemove = new ArrayList<>();
        for (DataSet dataSet : dataSetList) {
            if (dataSet.isEmptyOrHidden()) {
                tempOfRemove.add(dataSet);
            }
        }
        dataSetList.removeAll(tempOfRemove);

        int[][] currentBarGroup = chart.getData().getCurrentBarGroup();

        BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(type);

        int barGroupsCount = currentBarGroup.length;


        if(options != null && !options.isStack && barGroupsCount > 1){

            double xPadVal = 0.5f/barGroupsCount;
            setxMinPadVal(xPadVal);
            setxMaxPadVal(xPadVal);

            options.fGroupSpace = (1f/barGroupsCount) * 0.1f;
            float barGroupWidth = 1 - options.fGroupSpace;
            float barWidth = barGroupWidth / barGroupsCount;
            options.fBarSpace = barWidth * 0.1f;
            options.fBarWidth = barWidth * 0.9f;

            ChartData chartData = chart.getData();
            // Regroups the x values with these fractions so the bars in a slot sit side by side.
            chartData.prepareGroupXYValues(type, options.fBarWidth, options.fBarSpace, options.fGroupSpace);
        }

    }

    @Override
    public double getYMinPadVal(int axisIndex) {
        // Bars add no vertical padding on any axis.
        return 0;
    }
}
