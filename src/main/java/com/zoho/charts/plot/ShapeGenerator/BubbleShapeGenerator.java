/*
 * Builds the drawable shapes of a bubble chart: each visible entry of the bubble data sets becomes
 * a marker whose diameter is scaled from the entry's size value into the configured pixel range,
 * plus an optional value label. generatePlotShapes stores the generated series on the chart's
 * bubble plot object. Positions come from the chart's final value map passed through the x and y
 * transformers. Label placement works with ScreenPxMapper, which remembers per entry whether a
 * label was skipped and where it sat relative to its marker. XBounds finds the entry index window
 * visible on the x axis, widened by half the largest bubble.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.BubbleDataSetOption;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.BubblePlotOptions;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.BubblePlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BubbleShapeGenerator extends TextShapeGenerator
{
    /**
     * Shared by every call; its size, typeface and colour are overwritten from each bubble data
     * set before that set's labels are measured.
     */
    private static  final Paint TEXT_PAINT = new Paint();
    /**
     * Reused output for Utils.calcTextSize; each label overwrites it, so its width and height hold
     * only until the next label is measured.
     */
    private static final FSize TEXT_SIZE = FSize.getInstance(0,0);


    /**
     * The cast needs a BubblePlotObject registered under the BUBBLE type; the series is built anew
     * on each call.
     */
    public static void generatePlotShapes(ZChart zChart)
    {
        ((BubblePlotObject)zChart.getPlotObjects().get(ZChart.ChartType.BUBBLE)).setBubbleSeries(generatePlotSeries(zChart));
    }

    /**
     * this method generates shape for bubble chart
     */
    public static PlotSeries generatePlotSeries(ZChart zChart)
    {
        PlotSeries plotSeries = new PlotSeries();
        // Collects the markers of every bubble data set and is returned even when empty.
        ArrayList<IShape> shapeList = new ArrayList<>();
        ArrayList<IShape> textShapeList;
        // The break at the end of the body stops this loop at the first non-empty visible bubble
        // data set; the inner loop over the full data set list then does all the work.
        for(DataSet dataSet : zChart.getData().getDataSetByType(ZChart.ChartType.BUBBLE))
        {
            if(!dataSet.isNotEmptyAndVisible())
            {
                continue;
            }
            List<DataSet> dataSets = zChart.getData().getDataSets();
            BubblePlotOptions bubblePlotOptions;

            int sizeIndex = ((BubblePlotOptions)zChart.getPlotOptions().get(ZChart.ChartType.BUBBLE)).sizeIndex;
            BubbleDataSetOption bubbleDataSetOption;
            // Nested map from axis index to a map keyed by the data set's position in the full
            // data set list; its values supply the x and y used for the entries.
            HashMap mValue = zChart.getFinalYDataValues();
            double[] xValues, yValues;
            float []xPixels, yPixels;
            Entry entry;
            float value;
            MarkerShape markerShape;
            MPPointF markerOrigin;
            MPPointF labelAnchor;
            float shapeXPosition, shapeYPosition;
            FSize textSize;
            String labelText;
            ValueFormatter valueFormatter;
            // Lower end of the size scale; getMinSize starts at 0, so sizes 5, 20 and 40 give 0
            // while sizes -3 and 8 give -3.
            double range = getMinSize(zChart.getData().getDataSetByType(ZChart.ChartType.BUBBLE), sizeIndex);
            // Upper end of the size scale; -Double.MAX_VALUE when no entry has a usable size.
            double domain = getMaxSize(zChart.getData().getDataSetByType(ZChart.ChartType.BUBBLE), sizeIndex);

            bubblePlotOptions = (BubblePlotOptions) zChart.getPlotOptions().get(ZChart.ChartType.BUBBLE);
            textShapeList = new ArrayList<>();

            Interpolator<Double> interPolator = InterpolatorInstanciator.getInterpolator(range, domain);
            // Maps the position that interPolator gives for a size onto the configured minimum to
            // maximum bubble diameter in pixels.
            Interpolator<Float> resizeInterpolator = InterpolatorInstanciator.getInterpolator((float) bubblePlotOptions.minimumShapeSizeInPixel, (float)bubblePlotOptions.maximumShapeSizeInPixel);
            // Every mode except SHOW_ALL runs labels through the skip, fit and overlap handling of
            // ScreenPxMapper.
            boolean mayOverlapping = (zChart.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL);
            boolean isRotated = zChart.isRotated();

            try
            {
                textShapeList = new ArrayList<>();

                int axisDataCount = 0, axisDataSetCount = 0;
                float x = zChart.getViewPortHandler().getContentRect().left;
                float toX = zChart.getViewPortHandler().getContentRect().right;
                if (zChart.isRotated()) {
                    x = zChart.getViewPortHandler().getContentRect().top;
                    toX = zChart.getViewPortHandler().getContentRect().bottom;
                }
                // Widens the drawing window by half the largest bubble so partly visible bubbles
                // are kept; with a left edge of 50, a right edge of 350 and a maximum size of 40,
                // centres strictly between 30 and 370 pass.
                x -= bubblePlotOptions.maximumShapeSizeInPixel / 2;
                toX += bubblePlotOptions.maximumShapeSizeInPixel / 2;
                    for(int dsIndex = 0 ; dsIndex < dataSets.size() ; dsIndex++){
                        DataSet dataSet1 = dataSets.get(dsIndex);
                        // Every branch of this loop increments axisDataSetCount once, so it always
                        // equals dsIndex and matches the key of the inner value map.
                        if (dataSet1.chartType != ZChart.ChartType.BUBBLE || dataSet1.isEmptyOrHidden()) {
                            axisDataSetCount++;
                            continue;
                        }
                        boolean isDrawValuesEnabled = dataSet1.isDrawValuesEnabled();
                        // Index into the pixel arrays; restarts at zero for each data set.
                        axisDataCount = 0;
                        HashMap temp = (HashMap) mValue.get(dataSet1.getAxisIndex());
                        HashMap valuesList = (HashMap) temp.get(axisDataSetCount);
                        Collection values = valuesList.values();
                        // Element 0 of each stored value gives the x values and element 1 the y
                        // values, in the map's iteration order.
                        xValues = Utils.collectionToDoubleArray(values, 0);
                        yValues = Utils.collectionToDoubleArray(values, 1);
                        if (xValues.length == 0 || yValues.length == 0) {
                            axisDataSetCount++;
                            continue;
                        }
                        bubbleDataSetOption = (BubbleDataSetOption) dataSet1.getDataSetOption();
                        xPixels = zChart.getXTransformer().getPixelForValue(xValues);
                        yPixels = zChart.getYTransformer(dataSet1.getAxisIndex()).getPixelForValue(yValues);
                        // One point is reused for all entries of the data set; createMarker reads
                        // its coordinates when it is called.
                        markerOrigin = MPPointF.getInstance();

                        TEXT_PAINT.setTextSize(dataSet1.getValueTextSize());
                        TEXT_PAINT.setTypeface(dataSet1.getValueTypeface());
                        TEXT_PAINT.setColor(dataSet1.getValueTextColor());
                        TEXT_PAINT.setTextAlign(Paint.Align.LEFT);

                        // Offsets are stored in dp and converted to pixels once per data set.
                        float offsetX = Utils.convertDpToPixel(dataSet1.getValueOffset().x);
                        float offsetY = Utils.convertDpToPixel(dataSet1.getValueOffset().y);
                        valueFormatter = dataSet1.getValueFormatter();

                        for(int entryIndex = 0; entryIndex < dataSet1.getEntryCount(); entryIndex++)
                        {
                            labelAnchor = MPPointF.getInstance(0.5f, 0.5f);
                            entry = dataSet1.getEntryForIndex(entryIndex);
                            // Hidden entries are skipped before axisDataCount advances, so the
                            // pixel arrays are read as one element per visible entry, in order.
                            if(!entry.isVisible)
                                continue;
                            shapeXPosition = xPixels[axisDataCount];
                            // The index advances before the NaN and window checks, so a skipped
                            // point does not shift the positions of the following entries.
                            shapeYPosition = yPixels[axisDataCount++];

                            if(Double.isNaN(shapeXPosition) || Double.isNaN(shapeYPosition))
                                continue;
                            if(shapeXPosition <= x || shapeXPosition >= toX) {
                                continue;
                            }
                            // Writes the centre into markerOrigin, using the rotated flag to
                            // decide which pixel goes to which screen axis.
                            Utils.getXYPixelForChart(zChart.isRotated(), markerOrigin, shapeXPosition, shapeYPosition);

                            // The size value for the bubble is read from objectData at sizeIndex.
                            // A NaN or missing value maps to the smallest pixel size, the
                            // interpolation at 0.
                            Object sizeValue = entry.objectData.get(bubblePlotOptions.sizeIndex);
                            double bubbleSize = sizeValue == null ? Double.NaN : (double) sizeValue;
                            if(Double.isNaN(bubbleSize))
                            {
                                value = resizeInterpolator.interpolate(0d);
                            }
                            else
                            {
                                value = resizeInterpolator.interpolate(interPolator.getPercentage(bubbleSize));
                            }

                            // The data set's shared shape properties are changed before each
                            // marker is created, so the size must be set first; the last entry's
                            // size stays on the option afterwards.
                            bubbleDataSetOption.getShapeProperties().setSize(FSize.getInstance(value,value));
                            markerShape = MarkerShapeCreator.createMarker(bubbleDataSetOption.getShapeProperties(), markerOrigin.x, markerOrigin.y, 0);

                            if(isDrawValuesEnabled)
                            {
                                if(mayOverlapping){
                                    // An entry flagged as skipped in an earlier pass gets no label
                                    // here.
                                    if (!ScreenPxMapper.isLabelSkippedForData(dataSet1, entry)) {
                                        //Label Text Rendering
                                        labelText = valueFormatter.getFormattedValue(entry, entry.getY());
                                        Paint paint = TEXT_PAINT;
                                        textSize = TEXT_SIZE;
                                        Utils.calcTextSize(paint, labelText, textSize);
                                        Point labelOffsetForData = ScreenPxMapper.getLabelOffsetForData(dataSet1,entry);
                                        // No stored offset means this label has not yet been
                                        // placed, so it is positioned, checked and remembered.
                                        if(labelOffsetForData==null){
                                            TextShape textShape = generateLabels(isRotated, offsetX, offsetY, shapeXPosition, shapeYPosition, labelAnchor, labelText, zChart.getViewPortHandler(), textSize, paint);
                                            // A label is shown only when it fits inside the
                                            // bubble's diameter or long labels are allowed; a 30
                                            // by 12 label fits a bubble of size 40, a 45 wide one
                                            // does not.
                                            if((bubblePlotOptions.showLongDataLabels) || ((textSize.width < value) && (textSize.height < value))){
                                                // A non-null result keeps the label and stores its
                                                // offset; a null result flags the entry, so later
                                                // passes skip it without measuring again.
                                                if (ScreenPxMapper.checkIfOverlap(textShape) != null) {
                                                    // Offset relative to the marker; a label at (120,
                                                    // 80) on a marker at (100, 90) stores (20, -10).
                                                    ScreenPxMapper.setLabelOffsetForData(dataSet1,entry,new Point(textShape.getX() - markerShape.getX(), textShape.getY() - markerShape.getY()));
                                                    textShapeList.add(textShape);
                                                }else
                                                    ScreenPxMapper.skipLabelForData(dataSet1, entry);
                                            }else{
                                                ScreenPxMapper.skipLabelForData(dataSet1, entry);
                                            }
                                        }else{
                                            // A stored offset rebuilds the label directly at the
                                            // marker position plus that offset, with no fit or
                                            // overlap check, so its placement stays fixed between
                                            // passes.
                                            TextShape textShape = new TextShape();
                                            textShape.setText(labelText);
                                            textShape.setColor(paint.getColor());
                                            textShape.setTypeface(paint.getTypeface());
                                            textShape.setAlign(Paint.Align.LEFT);
                                            if (isRotated) {
                                                textShape.setRotationAngle(90);
                                            }
                                            textShape.setTextSize(paint.getTextSize());
                                            textShape.setX((float) (markerShape.getX() + labelOffsetForData.x));
                                            textShape.setY((float) (markerShape.getY() + labelOffsetForData.y));
                                            textShapeList.add(textShape);
                                        }
                                    }
                                }else{
                                    // In SHOW_ALL mode nothing is remembered between passes; only
                                    // the fit check decides whether the label appears.
                                    labelText = valueFormatter.getFormattedValue(entry, entry.getY());
                                    Paint paint = TEXT_PAINT;
                                    textSize = TEXT_SIZE;
                                    Utils.calcTextSize(paint, labelText, textSize);
                                    if((bubblePlotOptions.showLongDataLabels) || ((textSize.width < value) && (textSize.height < value))){
                                        final TextShape textShape = generateLabels(isRotated, offsetX, offsetY, shapeXPosition, shapeYPosition, labelAnchor, labelText, zChart.getViewPortHandler(), textSize, paint);
                                        textShapeList.add(textShape);
                                    }
                                }
                            }
                            // The marker is added whether or not its label was shown or skipped.
                            markerShape.setData(entry);
                            markerShape.setGradient(bubblePlotOptions.gradient);
                            shapeList.add(markerShape);
                        }
                        axisDataSetCount++;
                    }
                // Labels are attached only when every data set finishes without an exception.
                plotSeries.setSubShapes(textShapeList);
            }
            catch(Exception e)
            {
                // After an exception the labels are dropped, but markers already added to
                // shapeList are still returned.
                Log.e("generating line", String.valueOf(e.getMessage()), e);
            }
            // all bubble data sets are handled in a single pass
            break;
        }
        plotSeries.setShapeList(shapeList);
        return plotSeries;
    }

    /**
     * Places a label around a bubble centre; when rotated, the y position with its offset is
     * passed as the first coordinate and the x position with its offset as the second, at 90
     * degrees, otherwise unchanged at 0 degrees.
     */
    public static TextShape generateLabels(boolean isRotated, float offsetX, float offsetY, float shapeXPosition, float shapeYPosition, MPPointF labelAnchor, String labelText, ViewPortHandler viewPortHandler, FSize textSize, Paint paint) {
        if(isRotated) {
            return generateDataLabelsWithinViewPort(labelText, shapeYPosition + offsetY, shapeXPosition + offsetX, labelAnchor, 90, textSize.width, paint, viewPortHandler, isRotated);
        }
        else {
            return generateDataLabelsWithinViewPort(labelText, shapeXPosition + offsetX, shapeYPosition + offsetY, labelAnchor, 0, textSize.width, paint, viewPortHandler, isRotated);
        }
    }

    /**
     * Smallest size value among visible entries of visible data sets, starting from 0, so the
     * result is never positive; null and NaN sizes are ignored.
     */
    private static double getMinSize(List<DataSet> dataSets, int sizeIndex) {
        double size;
        double domain = -Double.MAX_VALUE;
        double range = 0;
        for(DataSet dataSet : dataSets) {
            if(!dataSet.isVisible()) continue;
            List<Entry> entries = dataSet.getValues();
            for(Entry entry: entries) {
                if(!entry.isVisible) continue;
                if(entry.objectData.get(sizeIndex) == null)
                    size = Double.NaN;
                else
                    size = (double) entry.objectData.get(sizeIndex);
                if (Double.isNaN(size)) continue;
                if (size > domain) {
                    domain = size;
                }
                if (size < range) {
                    range = size;
                }
            }
        }
        return range;
    }
    /**
     * Largest non-null, non-NaN size among visible entries of visible data sets; returns
     * -Double.MAX_VALUE when there is none.
     */
    private static double getMaxSize(List<DataSet> dataSets, int sizeIndex) {
        double size;
        double domain = -Double.MAX_VALUE;
        for(DataSet dataSet : dataSets) {
            if(!dataSet.isVisible()) continue;
            List<Entry> entries = dataSet.getValues();
            for(Entry entry: entries) {
                if(!entry.isVisible) continue;
                if (entry.objectData.get(sizeIndex) == null) continue;
                size = (double) entry.objectData.get(sizeIndex);
                if (Double.isNaN(size)) continue;
                if (size > domain) {
                    domain = size;
                }
            }
        }
        return domain;
    }

    /**
     * Holds the index window of entries that can appear on screen, widened so bubbles centred just
     * outside the axis range are included.
     */
    protected static class XBounds
    {
        /** minimum visible entry index */
        public int min;

        /** maximum visible entry index */
        public int max;

        /** range of visible entry indices */
        public int range;

        /**
         * Calculates the minimum and maximum visible entry indices as well as the range between them.
         *
         * @param dataSet
         */
        public void set(ZChart chart, DataSet dataSet)
        {
            BubblePlotOptions bubblePlotOptions = (BubblePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BUBBLE);
            // Half the largest bubble diameter, converted from pixels into x-axis value units.
            double halfShapeSize = chart.getXTransformer().getDomainRangeForPixelRange(bubblePlotOptions.maximumShapeSizeInPixel) / 2;
            double diffVal = chart.getXAxis().getCurrentAxisMin() - halfShapeSize;
            double plusVal = chart.getXAxis().getCurrentAxisMax() + halfShapeSize;
            // Exchanges the bounds without a temporary when they come out reversed; with 10 and 4
            // the steps give 14, then 10, then 4, leaving diffVal 4 and plusVal 10.
            if (diffVal > plusVal) {
                diffVal = diffVal + plusVal;
                plusVal = diffVal - plusVal;
                diffVal = diffVal - plusVal;
            }
            // Rounds down at the low bound and up at the high bound so entries on either edge are
            // included.
            Entry vFrom = dataSet.getEntryForXValue(diffVal, Double.NaN, DataSet.Rounding.DOWN);
            Entry vTo = dataSet.getEntryForXValue(plusVal, Double.NaN, DataSet.Rounding.UP);

            // When no entry is found the index falls back to 0, so range can be 0 or negative.
            min = vFrom == null ? 0 : dataSet.getEnabledEntryIndex(vFrom);
            max = vTo == null ? 0 : dataSet.getEnabledEntryIndex(vTo);

            range = max - min;
        }
    }
}
