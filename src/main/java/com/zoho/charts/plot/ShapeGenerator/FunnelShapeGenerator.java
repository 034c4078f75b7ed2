/*
 * Turns funnel data sets into filled polygon shapes and centered value labels for a chart.
 * generatePlotSeries asks generateFunnelSlicePoint for each data set's corner points and draws
 * each set of corners as a closed path. The corners are laid out either by width (equal row
 * heights, slice width following the value) or by height (slice height following the value, sides
 * narrowing between the content width and a stem width). The points are recorded in the plot
 * option's funnel data map, and generateLabels reads that map back, so it must run after the map
 * is filled. The geometry helpers below rely on the corner order those layouts produce, and label
 * fitting shares static paint, size and center-Y state.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.FunnelSlicePoint;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.FunnelPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunnelShapeGenerator extends TextShapeGenerator {

    /**
     * Reused for every label measurement and text shape; its size, typeface, color and alignment
     * are set per data set before each use.
     */
    private static final Paint LABEL_PAINT = new Paint();
    /**
     * Holds the size of the last measured label; getTextLabelBaseLinePoints reads its height, so
     * it must be filled before getMidXEnds runs for a six-point slice.
     */
    private static final FSize LABEL_SIZE = FSize.getInstance(0, 0);
    /**
     * Y of the center of the slice whose label is being fitted; written in generateLabels and read
     * by getTextLabelBaseLinePoints.
     */
    private static float currentShapeCenterPointY = 0;

    /**
     * Builds the funnel series and stores it on the funnel plot object.
     */
    public static void generatePlotShapes(ZChart chartView){
        FunnelPlotObject plotObject = (FunnelPlotObject) chartView.getPlotObjects().get(ZChart.ChartType.FUNNEL);
        List<DataSet> dataSets = chartView.getData().getDataSetByType(ZChart.ChartType.FUNNEL);
        // Only the first funnel data set decides whether anything is built; when it is empty or
        // hidden, the plot object keeps whatever series it already had.
        if(dataSets == null || dataSets.size() == 0 || dataSets.get(0).isEmptyOrHidden()){
            return;
        }
        PlotSeries funnelSeries = generatePlotSeries(chartView);
        plotObject.setFunnelSeries(funnelSeries);
    }

    public static PlotSeries generatePlotSeries(ZChart chartView){
        FunnelPlotOption plotOption = (FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL);
        // Cleared first so data sets from an earlier pass do not stay in the map that
        // generateLabels reads.
        plotOption.getFunnelDataMap().clear();
        PlotSeries plotSeries = new PlotSeries();
        List<IShape> funnelShapeList = new ArrayList<>();

        try {
            List<DataSet> dataSets = chartView.getData().getDataSetByType(ZChart.ChartType.FUNNEL);
            for (DataSet dataSet : dataSets) {
                IShapeRenderer renderer = null;
                if(dataSet.getDataSetOption() != null){
                    renderer = dataSet.getDataSetOption().shapeRenderer;
                }
                Map<Entry, FunnelSlicePoint> dataSetPointsMap = generateFunnelSlicePoint(dataSet, chartView);

                // LABEL_PAINT is shared static state; generateLabels sets it again for each data
                // set it labels, so this is not safe across threads or concurrent charts.
                LABEL_PAINT.setTextSize(dataSet.getValueTextSize());
                LABEL_PAINT.setTypeface(dataSet.getValueTypeface());
                LABEL_PAINT.setColor(dataSet.getValueTextColor());
                LABEL_PAINT.setTextAlign(Paint.Align.CENTER);

                // Shapes are added in the map's key order, which for a HashMap is not the order of
                // the data set's values, so generateLabels matches shapes to entries through their
                // data rather than by position.
                for (Entry entry : dataSetPointsMap.keySet()) {
                    int color = chartView.getColor(entry);
                    FunnelSlicePoint functionSlice = dataSetPointsMap.get(entry);
                    int index = 0;
                    DataPathShape pathShape = new DataPathShape();
                    // The first corner starts the path and each later corner adds an edge; close
                    // joins the last corner back to the first, so four or six corners form one
                    // filled polygon, or a flat line for a zero entry.
                    for (MPPointF point : functionSlice.getPoints()) {
                        if (index == 0) {
                            pathShape.moveTo(point.getX(),point.getY());
                        } else {
                            pathShape.lineTo(point.getX(),point.getY());
                        }
                        index++;
                    }
                    pathShape.close();
                    pathShape.setColor(color);
                    pathShape.setStyle(Paint.Style.FILL);
                    pathShape.setData(entry);
                    pathShape.setGradient(plotOption.gradient);
                    if(renderer != null){
                        pathShape.setRenderer(renderer);
                    }
                    funnelShapeList.add(pathShape);
                }
                // Stored per data set so generateLabels can find each entry's corners.
                plotOption.getFunnelDataMap().put(dataSet,dataSetPointsMap);
            }

            plotSeries.setShapeList(funnelShapeList);
            // Labels need the shape list set just above, because each one is attached as a
            // sub-shape of its entry's path shape.
            generateLabels(chartView, plotSeries);
        }catch(Exception e){
            Log.e("generating funnel series", String.valueOf(e.getMessage()), e);
        }
        return plotSeries;
    }

    /**
     * Attaches a centered label to each slice whose data set has values enabled and whose label
     * fits inside the slice.
     */
    private static void generateLabels(ZChart chartView, PlotSeries plotSeries) {
        if(plotSeries.getShapeList() == null || plotSeries.getShapeList().isEmpty()){
            return;
        }
        DataPathShape pathShape;
        Map<DataSet, Map<Entry, FunnelSlicePoint>> dataSetFunnelSlicePointMap = ((FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL)).getFunnelDataMap();
        MPPointF textAnchor = MPPointF.getInstance(0.5f,0.5f);
        // Each path shape carries its entry as data, so this map lets a label find its slice
        // without depending on list order.
        Map<Entry, DataPathShape> entryDataPathShapeMap = new HashMap<>();
        for (IShape iShape : plotSeries.getShapeList()) {
            pathShape = (DataPathShape) iShape;
            entryDataPathShapeMap.put((Entry) pathShape.getData(),pathShape);
        }
        for (DataSet dataSet : dataSetFunnelSlicePointMap.keySet()) {
            if(!dataSet.isDrawValuesEnabled()){
                continue;
            }
            LABEL_PAINT.setTextSize(dataSet.getValueTextSize());
            LABEL_PAINT.setTypeface(dataSet.getValueTypeface());
            LABEL_PAINT.setColor(dataSet.getValueTextColor());
            LABEL_PAINT.setTextAlign(Paint.Align.CENTER);
            Map<Entry, FunnelSlicePoint> dataEntryFunnelSlicePointMap = dataSetFunnelSlicePointMap.get(dataSet);
            List<Entry> values = getValidEntries(dataSet.getValues());
            // The sum of absolute values, not the largest value, is what getLabel divides by for
            // percentages.
            double yMax = getYSum(values);
            for (Entry entry : values) {
                FunnelSlicePoint slicePoint = dataEntryFunnelSlicePointMap.get(entry);
                DataPathShape shape = entryDataPathShapeMap.get(entry);
                if (slicePoint == null || shape == null) {
                    continue;
                }

                String labelString = getLabel(chartView, dataSet, entry, yMax);
                // The dashes pad the text only for measuring, which leaves a small margin around
                // the fitted label; the drawn label uses labelString.
                String modifiedLabel = "-" + labelString + "-";
                MPPointF centerPoint = getCenterPoint(slicePoint);
                Utils.calcTextSize(LABEL_PAINT, modifiedLabel, LABEL_SIZE);
                // getMidXEnds can reach getTextLabelBaseLinePoints, which reads this field and
                // LABEL_SIZE, so both are set before the next line; getCenterPoint above runs
                // before they are updated for this entry.
                currentShapeCenterPointY = centerPoint.y;
                float[] startXEndX = getMidXEnds(slicePoint);
                float sliceWidth = startXEndX[1] - startXEndX[0];
                float sliceHeight = getSliceHeightForFunnelPoint(slicePoint);
                // A label wider than the slice's mid-height span or taller than the slice is
                // dropped; for example, a label 80 wide over a span of 60 is skipped.
                if(LABEL_SIZE.width > sliceWidth || LABEL_SIZE.height > sliceHeight){
                    continue;
                }
                TextShape label = TextShapeGenerator.generateShapeForTextAt(labelString, centerPoint.getX(), centerPoint.getY(), textAnchor, 0f, Float.NaN, LABEL_PAINT);
                label.setData(entry);
                shape.addSubShape(label);
            }
        }
    }

    /**
     * Defaults to the formatted category string; value mode formats y, and percent mode formats y
     * as a share of yMax, so y 25 with yMax 200 gives 12.5.
     */
    private static String getLabel(ZChart chartView, DataSet dataSet, Entry entry,double yMax) {
        String labelString = dataSet.getValueFormatter().getFormattedValue(entry, entry.getxString());
        FunnelPlotOption plotOption = (FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL);
        if (plotOption.getDataToShow() == FunnelPlotOption.FunnelDataToShow.showValue) {
            labelString = String.valueOf(dataSet.getValueFormatter().getFormattedValue(entry, entry.getY()));
        } else if (plotOption.getDataToShow() == FunnelPlotOption.FunnelDataToShow.showPercent) {
            float y = (float) ((entry.getY() / yMax) * 100);
            labelString = String.valueOf(dataSet.getValueFormatter().getFormattedValue(entry, y));
        }
        return labelString;
    }

    /**
     * Only visible entries with a category string are laid out; a funnel type other than Height or
     * Width yields an empty map, so no shapes or labels are made.
     */
    public static Map<Entry, FunnelSlicePoint> generateFunnelSlicePoint(DataSet dataSet, ZChart chartView) {
        Map<Entry, FunnelSlicePoint> dataSetPointsMap = new HashMap<>();
        List<Entry> values = getValidEntries(dataSet.getValues());
        FunnelPlotOption plotOption = (FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL);
        if (plotOption.getFunnelType() == FunnelPlotOption.FunnelType.Height) {
            dataSetPointsMap = generatePointsForHeightType(values, chartView, dataSet);
        } else if (plotOption.getFunnelType() == FunnelPlotOption.FunnelType.Width) {
            dataSetPointsMap = generatePointsForWidthType(values, chartView,dataSet);
        }
        return dataSetPointsMap;
    }

    /**
     * Stacks one equal-height row per non-zero entry from the top; each row is a rectangle
     * centered on the content center whose width is the entry's absolute value over the largest
     * absolute value, times the content width.
     */
    public static Map<Entry, FunnelSlicePoint> generatePointsForWidthType(List<Entry> values, ZChart chartView, DataSet dataSet) {
        Map<Entry, FunnelSlicePoint> dataSetPointsMap = new HashMap<>();
        ViewPortHandler viewPortHandler = chartView.getViewPortHandler();
        FunnelPlotOption plotOption = (FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL);


        float contentHeight = viewPortHandler.contentHeight();
        float contentWidth = viewPortHandler.contentWidth();
        float top = viewPortHandler.contentTop();
        float centerX = viewPortHandler.getContentCenter().getX();
        List<Entry> nonZeroValues = getNonZeroEntries(values);
        // Gaps are counted only between non-zero rows, one fewer than their number.
        float interSpace = getFunnelInterSpace(chartView, nonZeroValues.size() - 1, contentHeight);
        double yMax = getYMax(values);

        // Rows divide the whole content height; the gap is taken off the bottom of each row below,
        // not from this total.
        float eachEntryHeight = (float) contentHeight / (float) nonZeroValues.size();
        // When a non-zero max slice height is exceeded, rows shrink to it and the stack moves down
        // by half the freed height to stay centered. For example, content height 400 with two rows
        // gives 200 each; a max of 150 frees 100 and moves top down by 50.
        if (plotOption.getMaxSliceHeight() != 0 && eachEntryHeight > plotOption.getMaxSliceHeight()) {
            top += ((eachEntryHeight - plotOption.getMaxSliceHeight()) / 2) * nonZeroValues.size();
            eachEntryHeight = plotOption.getMaxSliceHeight();
        }

        float animationPhaseY = chartView.getAnimator().getPhaseY();

        int i = 0;
        int zeroCount = 0;
        double divisor;
        for (Entry entry : values) {
            divisor = Math.abs(getYValue(entry.getY()));
            // In the width layout, i counts every valid entry and zeroCount counts NaN and zero
            // entries seen so far, so a is the row index with earlier NaN and zero entries
            // skipped. Example: values 10, NaN, 5 give rows 0, 1 (the NaN row,
            // counted before increment), then 1 again for 5.
            int a = i - zeroCount;
            a = a < 0 ? 0 : a;
            List<MPPointF> pointList = new ArrayList<>();
            // Example: value 25, largest value 50 and content width 1000 give width 500; getYValue
            // turns the 0/0 of an all-zero set into width 0.
            float width = (float) getYValue(((divisor / yMax) * contentWidth));
            float startY1 = (a * eachEntryHeight);
            float endY = startY1 + eachEntryHeight - interSpace;
            endY += top;
            startY1 += top;
            // At animation phase 0 the top edge sits on the bottom edge, and at phase 1 it reaches
            // startY1, so slices grow upward from their bottoms.
            float calculatedEndY = endY - ((endY - startY1) * animationPhaseY);
            float startX = centerX - (width / 2);
            float endX = centerX + (width / 2);
            // Corners go bottom-left, bottom-right, top-right, top-left, which is the order the
            // geometry helpers below expect.
            pointList.add(MPPointF.getInstance(startX, endY));
            pointList.add(MPPointF.getInstance(endX, endY));
            pointList.add(MPPointF.getInstance(endX, calculatedEndY));
            pointList.add(MPPointF.getInstance(startX, calculatedEndY));
            // A zero or NaN entry collapses to a flat line at the animated top edge, so the entry
            // still gets a shape and a map key.
            if (getYValue(entry.getY()) == 0) {
                pointList.clear();
                pointList.add(MPPointF.getInstance(startX, calculatedEndY));
                pointList.add(MPPointF.getInstance(endX, calculatedEndY));
                pointList.add(MPPointF.getInstance(endX, calculatedEndY));
                pointList.add(MPPointF.getInstance(startX, calculatedEndY));
            }

            FunnelSlicePoint slicePoint = new FunnelSlicePoint();
            slicePoint.setPoints(pointList);
            dataSetPointsMap.put(entry, slicePoint);
            i++;
            // zeroCount is raised after the current entry is placed, so a NaN or zero entry takes
            // the row of the next entry rather than adding one.
            if (getYValue(entry.getY()) == 0) {
                zeroCount++;
            }
        }

        return dataSetPointsMap;
    }

    /**
     * Uses the fixed inter-slice spacing unless automatic spacing is on; in that case the plot
     * option's generator picks the spacing from the gap count and content height.
     */
    private static float getFunnelInterSpace(ZChart chartView,int nonZeroEntriesCount,float contentHeight) {
        FunnelPlotOption plotOption = (FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL);
        float interspace = plotOption.getInterSliceSpacing();
        if(plotOption.isAutoInterSliceSpacing()){
            interspace = plotOption.getFunnelInterSpaceGenerator().getInterSpace(chartView, nonZeroEntriesCount, contentHeight);
        }
        return interspace;
    }

    /**
     * Stacks slices from the content top with heights proportional to each absolute value over the
     * sum of all values, after the gaps are removed. Each slice's sides are cut from a cone whose
     * width runs between the content width and the stem width.
     */
    public static Map<Entry, FunnelSlicePoint> generatePointsForHeightType(List<Entry> values, ZChart chartView, DataSet dataSet) {
        Map<Entry, FunnelSlicePoint> dataSetPointsMap = new HashMap<>();
        ViewPortHandler viewPortHandler = chartView.getViewPortHandler();

        float contentHeight = viewPortHandler.contentHeight();
        List<Entry> nonZeroValues = getNonZeroEntries(values);
        double yTotal = getYSum(values);
        FunnelPlotOption plotOption = (FunnelPlotOption) chartView.getPlotOptions().get(ZChart.ChartType.FUNNEL);

        float interSpace = getFunnelInterSpace(chartView, nonZeroValues.size() - 1, contentHeight);
        // Example: content height 500, three non-zero entries and spacing 10 leave 480 for slices,
        // so a value holding a quarter of the sum gets 120.
        float availableHeight = contentHeight - (interSpace * (nonZeroValues.size() - 1));


        double divisor;
        float startY;
        float endY;
        float animationPhaseY = chartView.getAnimator().getPhaseY();
        Interpolator<Float> interpolator;
        float contentWidth = viewPortHandler.contentWidth();
        // Reversed swaps the ends, so the stem width sits at the top and the full content width at
        // the stem line.
        if (plotOption.isReversed()) {
            interpolator = InterpolatorInstanciator.getInterpolator(plotOption.getStemWidth(),contentWidth);
        } else {
            interpolator = InterpolatorInstanciator.getInterpolator(contentWidth, plotOption.getStemWidth());
        }

        // Despite its name, this is a y coordinate: the content bottom, raised by the stem height
        // when a stem with positive width is set. Widths are interpolated between top and this
        // line, and slices wholly below it take the width found at the line.
        float stemHeight = viewPortHandler.contentBottom();
        float centerX = viewPortHandler.getContentCenter().getX();
        if (plotOption.getStemHeight() != 0 && plotOption.getStemWidth() > 0) {
            stemHeight = stemHeight - plotOption.getStemHeight();
        }
        float top = viewPortHandler.contentTop();
        // Maps a y between top and the stem line to the percentage that the width interpolator
        // takes.
        Interpolator<Float> yPercentInterpolator = InterpolatorInstanciator.getInterpolator(top,stemHeight);
        float prevEndY = 0;
        int i = 0;
        for (Entry entry : values) {
            divisor = Math.abs(getYValue(entry.getY()));
            List<MPPointF> pointList = new ArrayList<>();
            float height = (float) (availableHeight * (divisor / yTotal));
            // The first slice starts at top, and each later slice starts one gap below the
            // previous slice's bottom.
            startY = (float) getYValue(prevEndY + (i == 0 ? top : 0.0) + (i == 0 ? 0 : interSpace));
            endY = (float) getYValue(startY + height);
            prevEndY = endY;
            float calculatedEndY = endY - ((endY - startY) * animationPhaseY);

            // Side positions at the animated top edge.
            float[] startXEndXForEndY = getStartXAndEndXForY(interpolator, calculatedEndY, yPercentInterpolator, centerX);

            // Side positions at the bottom edge.
            float[] startXEndXForEndYWithInterSpace = getStartXAndEndXForY(interpolator, endY, yPercentInterpolator, centerX);

            // When the stem line falls within one gap below the bottom edge, the bottom edge is
            // given the width at the stem line.
            if(endY != contentHeight && stemHeight <= (endY + interSpace)){
                float currentEndY = stemHeight;
                startXEndXForEndYWithInterSpace = getStartXAndEndXForY(interpolator, currentEndY, yPercentInterpolator, centerX);
            }
            // A slice whose top and bottom both lie at or below the stem line becomes a rectangle
            // of stem width.
            if(calculatedEndY >= stemHeight && endY >= stemHeight){
                startXEndXForEndY = getStartXAndEndXForY(interpolator, stemHeight, yPercentInterpolator, centerX);
                startXEndXForEndYWithInterSpace = getStartXAndEndXForY(interpolator, stemHeight, yPercentInterpolator, centerX);
            }
            float[] stemTopXAtStemHeight = new float[]{0, 0};
            // A slice crossing the stem line gets a bend there: its bottom takes the stem width,
            // and the stem corners are kept for a six-point outline.
            if (stemHeight > calculatedEndY && endY > stemHeight) {
                startXEndXForEndYWithInterSpace = getStartXAndEndXForY(interpolator, stemHeight, yPercentInterpolator, centerX);
                stemTopXAtStemHeight = getStartXAndEndXForY(interpolator, stemHeight, yPercentInterpolator, centerX);
            }


            // Corners go bottom-left, bottom-right, then, for a bent slice, right stem corner,
            // top-right, top-left and left stem corner; otherwise just top-right and top-left. The
            // helpers below rely on this order.
            pointList.add(MPPointF.getInstance(startXEndXForEndYWithInterSpace[0], endY));
            pointList.add(MPPointF.getInstance(startXEndXForEndYWithInterSpace[1], endY));

            // An x of 0 in either stem corner is read as no bend.
            if(stemTopXAtStemHeight[0] != 0 && stemTopXAtStemHeight[1] != 0){
                pointList.add(MPPointF.getInstance(stemTopXAtStemHeight[1], stemHeight));
                pointList.add(MPPointF.getInstance(startXEndXForEndY[1], calculatedEndY));
                pointList.add(MPPointF.getInstance(startXEndXForEndY[0], calculatedEndY));
                pointList.add(MPPointF.getInstance(stemTopXAtStemHeight[0], stemHeight));
            }else{
                pointList.add(MPPointF.getInstance(startXEndXForEndY[1], calculatedEndY));
                pointList.add(MPPointF.getInstance(startXEndXForEndY[0], calculatedEndY));
            }
            // Zero or NaN entries have zero height, so they collapse to a flat line one gap below
            // the previous slice's bottom.
            if (getYValue(entry.getY()) == 0) {
                pointList.clear();
                pointList.add(MPPointF.getInstance(startXEndXForEndYWithInterSpace[0], calculatedEndY));
                pointList.add(MPPointF.getInstance(startXEndXForEndYWithInterSpace[1], calculatedEndY));
                pointList.add(MPPointF.getInstance(startXEndXForEndYWithInterSpace[1], calculatedEndY));
                pointList.add(MPPointF.getInstance(startXEndXForEndYWithInterSpace[0], calculatedEndY));
            }

            FunnelSlicePoint slicePoint = new FunnelSlicePoint();
            slicePoint.setPoints(pointList);
            dataSetPointsMap.put(entry, slicePoint);
            i++;
        }
        return dataSetPointsMap;
    }

    /**
     * Returns the four outer corners (bottom-left, bottom-right, top-right, top-left), skipping
     * the stem corners at positions 2 and 5 of a six-point slice; a null slice gives an array of
     * four nulls.
     */
    public static MPPointF[] getEndPointsForFunnelSlicePoint(FunnelSlicePoint slicePoint) {
        MPPointF[] MPPointFArray = new MPPointF[4];
        if(slicePoint == null){
            return MPPointFArray;
        }
        List<MPPointF> points = slicePoint.getPoints();
        MPPointFArray[0] = points.get(0);
        MPPointFArray[1] = points.get(1);
        if (points.size() == 6) {
            MPPointFArray[2] = points.get(3);
            MPPointFArray[3] = points.get(4);
        } else { //size == 4
            MPPointFArray[2] = points.get(2);
            MPPointFArray[3] = points.get(3);
        }
        return MPPointFArray;
    }

    /**
     * For a bent slice, finds where a horizontal line at the label's bottom (center y plus half
     * the label height) meets the slanted left side from point 4 to point 5 and the right side
     * through point 2.
     */
    public static float[] getTextLabelBaseLinePoints(FunnelSlicePoint slicePoint){
        List<MPPointF> points = slicePoint.getPoints();
        float startXOfCD;
        float cSiny1 = (points.get(5).y - points.get(4).y) / (points.get(5).x - points.get(4).x);
        // Solves y = y4 + m(x - x4) for x at the label bottom.
        startXOfCD = (((currentShapeCenterPointY + LABEL_SIZE.height/2) - points.get(4).y + (points.get(4).x * cSiny1)) / cSiny1);
        // The right side is taken as the mirror of the left, with slope -m through the right stem
        // corner, so x = x2 + (y - y2)/(-m).
        float endXOfAB = ((currentShapeCenterPointY + LABEL_SIZE.height/2) - points.get(2).y) + (-cSiny1 * points.get(2).x);
        float m = -cSiny1;
        endXOfAB = endXOfAB / m;
        return new float[]{startXOfCD,endXOfAB};
    }

    /**
     * Returns top-left and top-right x, the span of the animated top edge.
     */
    public static float[] getStartXEndXForFunnelSlicePoint(FunnelSlicePoint slicePoint) {
        MPPointF MPPointFArray[] = getEndPointsForFunnelSlicePoint(slicePoint);
        float[] startXArray = {MPPointFArray[3].getX(), MPPointFArray[2].getX()};
        return startXArray;
    }

    /**
     * Top y comes from the top-left corner and bottom y from the bottom-left corner; their
     * difference is the slice height.
     */
    public static float[] getTopYBottomYForFunnelSlicePoint(FunnelSlicePoint slicePoint) {
        MPPointF MPPointFArray[] = getEndPointsForFunnelSlicePoint(slicePoint);
        float[] topYBottomY = {MPPointFArray[3].getY(), MPPointFArray[0].getY()};
        return topYBottomY;
    }

    public static float getMidY(FunnelSlicePoint slicePoint) {
        float[] topYBottomY = getTopYBottomYForFunnelSlicePoint(slicePoint);
        return (topYBottomY[0] + topYBottomY[1]) / 2;
    }

    public static float getMidX(FunnelSlicePoint slicePoint) {
        float[] startXEndX = getMidXEnds(slicePoint);
        return (startXEndX[0] + startXEndX[1]) / 2;
    }

    /**
     * For four points, averaging each side's top and bottom x gives the span at mid height, since
     * the sides are straight; for example, a left x of 100 at the bottom and 200 at the top gives
     * 150.
     */
    public static float[] getMidXEnds(FunnelSlicePoint slicePoint) {
        float[] ret = new float[2];
        MPPointF MPPointFArray[] = getEndPointsForFunnelSlicePoint(slicePoint);
        List<MPPointF> points = slicePoint.getPoints();
        ret[0] = (MPPointFArray[0].getX() + MPPointFArray[3].getX()) / 2;
        ret[1] = (MPPointFArray[1].getX() + MPPointFArray[2].getX()) / 2;

        // For a bent slice whose stem corner is at or above the middle (smaller y), the middle
        // lies in the stem part, so bottom and stem corners are averaged; otherwise the span is
        // taken at the label bottom in the cone part.
        if(points.size() == 6){
            float midY = getMidY(slicePoint);
            if(points.get(2).getY() <= midY){
                ret[0] = (points.get(0).getX() + points.get(5).getX()) / 2;
                ret[1] = (points.get(1).getX() + points.get(2).getX()) / 2;
            }else{
                return getTextLabelBaseLinePoints(slicePoint);
            }
        }


        return ret;
    }

    public static MPPointF getCenterPoint(FunnelSlicePoint slicePoint) {
        float midY = getMidY(slicePoint);
        float midX = getMidX(slicePoint);
        return MPPointF.getInstance(midX, midY);
    }

    public static float getSliceWidthForFunnelPoint(FunnelSlicePoint slicePoint) {
        float[] startXEndX = getMidXEnds(slicePoint);
        return startXEndX[1] - startXEndX[0];
    }

    public static float getSliceHeightForFunnelPoint(FunnelSlicePoint slicePoint) {
        float[] topYBottomY = getTopYBottomYForFunnelSlicePoint(slicePoint);
        return topYBottomY[1] - topYBottomY[0];
    }

    /**
     * Converts y to a percentage along the top-to-stem range, gets the full width there and
     * centers half of it on each side of centerX; for example, a width of 300 at centerX 500 gives
     * 350 and 650.
     */
    public static float[] getStartXAndEndXForY(Interpolator<Float> widthXValues,float calculatedEndY,Interpolator<Float> interpolator,float centerX){
        float yPercent = interpolator.getPercentage(calculatedEndY);
        float width = widthXValues.interpolate(yPercent) / 2;
        float startX = centerX - width;
        float endX = centerX + width;
        return new float[]{startX,endX};
    }

    /**
     * Keeps visible entries with a non-null category string, preserving their order.
     */
    public static List<Entry> getValidEntries(List<Entry> values) {
        List<Entry> dataEntries = new ArrayList<>();
        for (Entry entry : values) {
            if (entry.isVisible && entry.getxString() != null) {
                dataEntries.add(entry);
            }
        }
        return dataEntries;
    }


    /**
     * Drops entries whose y is 0 or NaN; the result is used to count rows and gaps.
     */
    static List<Entry> getNonZeroEntries(List<Entry> values) {
        List<Entry> dataEntries = new ArrayList<>();
        for (Entry entry : values) {
            if (entry.getY() == 0 || Double.isNaN(entry.getY())) {
                continue;
            }
            dataEntries.add(entry);
        }
        return dataEntries;
    }

    /**
     * Smallest y with NaN read as 0 and no absolute value taken; an empty list gives
     * Double.MAX_VALUE.
     */
    static double getYMin(List<Entry> values) {
        double yMin = Double.MAX_VALUE;
        for (Entry entry : values) {
            double value = getYValue(entry.getY());
            if (value < yMin) {
                yMin = value;
            }
        }
        return yMin;
    }

    /**
     * Largest absolute y with NaN read as 0; an empty list gives -Double.MAX_VALUE.
     */
    static double getYMax(List<Entry> values) {
        double yMax = -Double.MAX_VALUE;
        for (Entry entry : values) {
            double value = Math.abs(getYValue(entry.getY()));
            if (value > yMax) {
                yMax = value;
            }
        }
        return yMax;
    }

    /**
     * Sum of absolute y with NaN counted as 0, so negative values add to the total just as
     * positive ones do.
     */
    static double getYSum(List<Entry> values) {
        double ySum = 0;
        for (Entry entry : values) {
            double value = Math.abs(getYValue(entry.getY()));
            ySum += value;
        }
        return ySum;
    }

    /**
     * Maps NaN to 0 so missing values lay out as empty slices.
     */
    static double getYValue(double value) {
        return Double.isNaN(value) ? 0.0 : value;
    }

}
