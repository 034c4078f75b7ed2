/*
 * Builds the shapes for a bubble-pie chart, where each grouped point becomes a bubble drawn as a
 * ring of arc slices, optionally with value labels. generatePlotSeries scales each group's size
 * column into a pixel diameter and lays out the slices with a shared PieGenerator that
 * setupPieGenerator configures. It places labels through generateDataLabel, which anchors text
 * just outside the slice. getMinSize and getMaxSize supply the data bounds for size scaling. The
 * static paint and text-size buffer are shared mutable state: callers must style the paint before
 * measuring, and generateDataLabel leaves its measurement in TEXT_SIZE for the label builder.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.zoho.charts.kotlin.ArcParams;
import com.zoho.charts.kotlin.PieGenerator;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.helper.BubblePieHelper;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.BubblePiePlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Interpolator;
import com.zoho.charts.plot.utils.InterpolatorInstanciator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class BubblePieShapeGenerator {

    /**
     * Reused for every bubble; setupPieGenerator replaces its value and angle functions before
     * each render, so no per-bubble configuration carries over between bubbles.
     */
    private static final PieGenerator<Entry> PIE_GENERATOR = new PieGenerator<>();

    /**
     * Scratch paint restyled from the data set's value settings before each label is measured; it
     * is static, so every call shares the same instance.
     */
    private static final Paint TEXT_PAINT = new Paint();
    private static final FSize TEXT_SIZE = FSize.getInstance(0.0f,0.0f);

    /**
     * Looks up the bubble-pie plot object, whose cast assumes the registered object is a
     * BubblePiePlotObject, and replaces its series with a freshly built one.
     */
    public static void generatePlotShapes(ZChart mChartView) {
        BubblePiePlotObject bubblePlotObject = (BubblePiePlotObject) mChartView.getPlotObjects().get(ZChart.ChartType.BUBBLE_PIE);
        PlotSeries plotSeries = generatePlotSeries(mChartView);
        bubblePlotObject.setBubblePieSeries(plotSeries);
    }
    public static PlotSeries generatePlotSeries(ZChart mChartView) {
        PlotSeries plotSeries = new PlotSeries();
        ArrayList<IShape> shapeList = new ArrayList<>();
        ArrayList<IShape> textShapeList = new ArrayList<>();
        List<DataSet> dataSetList = mChartView.getData().getDataSetByType(ZChart.ChartType.BUBBLE_PIE);

        // The loop body runs only for the first visible, non-empty data set and then returns. The
        // grouping below still reads the whole data set list, so all sets are drawn in that single
        // pass. With no such set, an empty series is returned.
        for (DataSet dataSet : dataSetList) {
            if(!dataSet.isNotEmptyAndVisible()) {
                continue;
            }

            try {
                BubblePiePlotOption option = (BubblePiePlotOption) mChartView.getPlotOptions().get(ZChart.ChartType.BUBBLE_PIE);
                int sizeIndex = option.sizeIndex;
                int pieValIndex = option.pieValIndex;

                // Size bounds come from every bubble-pie set, so bubble sizes stay comparable
                // across sets; the min bound starts at zero, e.g. sizes 3, 7 and 10 give bounds 0
                // and 10.
                Interpolator sizeInterpolator = InterpolatorInstanciator.getInterpolator(getMinSize(mChartView.getData().getDataSetByType(ZChart.ChartType.BUBBLE_PIE), sizeIndex), getMaxSize(mChartView.getData().getDataSetByType(ZChart.ChartType.BUBBLE_PIE), sizeIndex));
                Interpolator<Float> sizeMappedInterpolator = InterpolatorInstanciator.getInterpolator(option.minimumShapeSizeInPixel, option.maximumShapeSizeInPixel);

                ArrayList<BubblePieHelper.BubblePieParam> bubblePieParams = BubblePieHelper.groupBubblePieLayout(dataSetList, sizeIndex, pieValIndex);

                Transformer xTransformer = mChartView.getXTransformer();
                ViewPortHandler viewPortHandler = mChartView.getViewPortHandler();

                // Any mode other than SHOW_ALL uses the cached per-entry label decisions in
                // ScreenPxMapper; SHOW_ALL instead keeps only labels that fit inside their bubble.
                boolean isLabelOverlapCheckEnabled = mChartView.getDataLabelRenderingMode() != SingleChart.DataLabelRenderingMode.SHOW_ALL;
                // Gap in pixels between the bubble edge and the label anchor.
                float startOffset = Utils.convertDpToPixel(5f);

                for (BubblePieHelper.BubblePieParam param : bubblePieParams) {
                    Transformer yTransformer = mChartView.getYTransformer(param.yAxisIndex);

                    float x = xTransformer.getPixelForValue(param.x);
                    float y = yTransformer.getPixelForValue(param.y);

                    // A NaN size is mapped with percentage 0, so such a bubble still gets a
                    // diameter from the low end of the pixel range rather than being dropped.
                    float sizeMapped = sizeMappedInterpolator.interpolate(Double.isNaN(param.size) ? 0.0 : sizeInterpolator.getPercentage(param.size)).floatValue();

                    // calculate pie data
                    setupPieGenerator(PIE_GENERATOR, option);

                    // Slices follow the iteration order of the pieValues keys, and each entry's
                    // slice value is read through the function set in setupPieGenerator.
                    ArcParams[] arcParamsArray = PIE_GENERATOR.render(param.pieValues.keySet().toArray(new Entry[0]));

                    ArrayList<ArcShape> values = new ArrayList<>();
                    // Passed unchanged to the label builder for every label.
                    MPPointF center = MPPointF.getInstance(0.5f,0.5f);

                    boolean rotated = mChartView.isRotated();
                    // The inner radius is a fraction of the diameter, not of the radius: a 40 px
                    // bubble with 0.25 gives 10 px, half the 20 px outer radius.
                    float innerRadius = option.innerRadiusPercent * sizeMapped;

                    for (ArcParams arcParams : arcParamsArray) {
                        float sliceAngle = (float) (arcParams.getEndAngle() - arcParams.getStartAngle());

                        ArcShape arcShape = new ArcShape();
                        // The generator's end angle is stored as the absolute angle, and the span
                        // is stored separately.
                        arcShape.setAbsoluteAngle((float) arcParams.getEndAngle());
                        arcShape.setSliceAngle(sliceAngle);
                        arcShape.setCenter(new PointF(x,y));
                        arcShape.setRadius(sizeMapped / 2f);
                        arcShape.setInnerArcRadius(innerRadius);
                        arcShape.setColor(mChartView.getColor((Entry) arcParams.getData()));
                        arcShape.setValue(arcParams.getValue());
                        // Every slice of every bubble shares the option's rotation as its start
                        // angle.
                        arcShape.setStartAngle(option.mRotationAngle);
                        arcShape.setData(arcParams.getData());

                        // The arc data is the Entry passed to render, so it maps back to its
                        // owning data set for renderer and label styling.
                        DataSet ds = mChartView.getData().getDataSetForEntry((Entry) arcParams.getData());//arc params added by entry objects

                        IShapeRenderer arcShapeRenderer = null;
                        if(ds != null && ds.getDataSetOption() != null) {
                            arcShapeRenderer = ds.getDataSetOption().shapeRenderer;
                        }
                        
                        // Only a renderer set on the data set option replaces the arc's own
                        // renderer.
                        if(arcShapeRenderer != null) {
                            arcShape.setRenderer(arcShapeRenderer);
                        }

                        // A zero inner radius draws a full pie slice instead of a ring segment.
                        arcShape.setInnerArcEnabled(innerRadius > 0);

                        arcShape.setSliceSpace(0);
                        arcShape.setGradient(option.gradient);

                        values.add(arcShape);

                        if(ds.isDrawValuesEnabled()) {
                            // TEXT_PAINT must be styled here before generateDataLabel or
                            // calcTextSize measure with it.
                            TEXT_PAINT.setTextSize(ds.getValueTextSize());
                            TEXT_PAINT.setTypeface(ds.getValueTypeface());
                            TEXT_PAINT.setColor(ds.getValueTextColor());

                            TEXT_PAINT.setTextAlign(Paint.Align.LEFT);

                            float offsetX = Utils.convertDpToPixel(ds.getValueOffset().x);
                            float offsetY = Utils.convertDpToPixel(ds.getValueOffset().y);

                            ValueFormatter valueFormatter = ds.getValueFormatter();

                            Entry entry = (Entry) arcShape.getData();
                            String dataLabel = valueFormatter.getFormattedValue(entry, entry.getY());

                            if(isLabelOverlapCheckEnabled) {

                                // Entries rejected in an earlier pass get no label and are not
                                // checked again.
                                if (!ScreenPxMapper.isLabelSkippedForData(ds, (Entry) arcParams.getData())) {
                                    Point point = ScreenPxMapper.getLabelOffsetForData(ds, (Entry) arcParams.getData());

                                    // With no cached offset yet, the label is placed. If
                                    // checkIfOverlap returns a non-null result, the label is kept
                                    // and its offset from the bubble centre is cached; otherwise
                                    // the entry is marked skipped for later passes.
                                    if (point == null) {
                                        TextShape textShape = generateDataLabel(dataLabel, arcShape, viewPortHandler, center, startOffset, offsetX, offsetY, rotated);

                                        if (ScreenPxMapper.checkIfOverlap(textShape) != null) {
                                            point = new Point(textShape.getX() - arcShape.getCenter().x , textShape.getY() - arcShape.getCenter().y);
                                            ScreenPxMapper.setLabelOffsetForData(ds, (Entry) arcParams.getData(), point);
                                            textShapeList.add(textShape);
                                        } else {
                                            ScreenPxMapper.skipLabelForData(ds, (Entry) arcParams.getData());
                                        }
                                    } else {
                                        // A cached offset rebuilds the label at centre plus offset
                                        // without measuring or checking again; e.g. an offset of
                                        // (25, -4) on a bubble at (100, 200) puts the text at
                                        // (125, 196).
                                        TextShape textShape = new TextShape();
                                        textShape.setText(dataLabel);
                                        textShape.setColor(TEXT_PAINT.getColor());
                                        textShape.setTypeface(TEXT_PAINT.getTypeface());
                                        textShape.setAlign(Paint.Align.LEFT);
                                        if(rotated) {
                                            textShape.setRotationAngle(90);
                                        }
                                        textShape.setTextSize(TEXT_PAINT.getTextSize());
                                        textShape.setX((float) (arcShape.getCenter().x + point.x));
                                        textShape.setY((float) (arcShape.getCenter().y + point.y));
                                        textShapeList.add(textShape);
                                    }
                                }

                            } else {
                                FSize textSize = TEXT_SIZE;
                                Utils.calcTextSize(TEXT_PAINT, dataLabel, textSize);

                                // The label must fit within the bubble diameter in both width and
                                // height unless showLongDataLabels allows it to overflow.
                                if(option.showLongDataLabels || (textSize.width < sizeMapped && textSize.height < sizeMapped)) {
                                    TextShape textShape = generateDataLabel(dataLabel, arcShape, viewPortHandler, center, startOffset, offsetX, offsetY, rotated);
                                    textShapeList.add(textShape);
                                }
                            }
                        }
                    }

                    shapeList.addAll(values);
                }

                plotSeries.setShapeList(shapeList);
                plotSeries.setSubShapes(textShapeList);
            } catch (Exception e) {
                Log.e("Bubble pie" ,"error on creating shapes for bubble pie in generator", e);
                plotSeries.setSubShapes(textShapeList);
            }
            plotSeries.setShapeList(shapeList);
            return plotSeries;
        }

        plotSeries.setShapeList(shapeList);
        return plotSeries;
    }

    public static TextShape generateDataLabel(String dataLabel, ArcShape arcShape, ViewPortHandler viewPortHandler, MPPointF center, float startOffset, float offsetX, float offsetY, boolean rotated) {
        // Anchors the label on the slice's middle ray, startOffset beyond the outer edge: with
        // midAngle 0, radius 20 and offset 5, the point is 25 px right of the centre.
        float midAngle = PieHelper.getMidAngle(arcShape);
        PointF arcCenter = arcShape.getCenter();
        // The measurement stays in TEXT_SIZE, which generateLabels reads again.
        Utils.calcTextSize(TEXT_PAINT, dataLabel, TEXT_SIZE);
        float radiusCalculated = arcShape.getRadius() + startOffset;

        // Degrees to radians, using pi/180.
        double angleRadians = 0.017453292F * midAngle;
        float translatedX = (float) (arcCenter.x + radiusCalculated * Math.cos(angleRadians));
        float translatedY = (float) (arcCenter.y + radiusCalculated * Math.sin(angleRadians));

        // For mid angles up to 90 or from 270 on, x moves right by half the text width; for all
        // other angles it moves left by the same amount.
        return BubbleShapeGenerator.generateLabels(rotated, offsetX, offsetY, (midAngle <= 90 || midAngle >= 270) ?  translatedX + TEXT_SIZE.width / 2 : translatedX - TEXT_SIZE.width / 2, translatedY, center, dataLabel, viewPortHandler, TEXT_SIZE, TEXT_PAINT);
    }

    /**
     * Smallest non-NaN value at index among visible entries of visible sets. It starts at 0, so it
     * never exceeds 0 and returns 0 when no value is found; the stored value must be a Double for
     * the cast.
     */
    public static double getMinSize(List<DataSet> dataSets , int index){
        double sizeMin = 0;
        for (DataSet dataSet:dataSets) {
            if(dataSet.isVisible()){
                for (Entry entry:dataSet.getValues()) {
                    if(entry.isVisible){
                        double radiusLog = (double) entry.objectData.get(index);
                        if(!Double.isNaN(radiusLog)) {
                            if (radiusLog < sizeMin) {
                                sizeMin = radiusLog;
                            }
                        }
                    }
                }
            }
        }
        return sizeMin;
    }

    /**
     * Largest such value; it returns -Double.MAX_VALUE when no visible, non-NaN value exists, so
     * an empty input yields an upper bound below the minimum of 0.
     */
    public static double getMaxSize(List<DataSet> dataSets , int index){
        double sizeMax = - Double.MAX_VALUE;
        for (DataSet dataSet:dataSets) {
            if(dataSet.isVisible()){
                for (Entry entry:dataSet.getValues()) {
                    if(entry.isVisible) {
                        double radiusLog = (double) entry.objectData.get(index);
                        if(!Double.isNaN(radiusLog)) {
                            if (radiusLog > sizeMax) {
                                sizeMax = radiusLog;
                            }
                        }
                    }
                }
            }
        }
        return sizeMax;
    }

    public static void setupPieGenerator(PieGenerator<Entry> pieGenerator , BubblePiePlotOption option){
        // Slice size is the entry's value at pieValIndex, which must be a Double.
        pieGenerator.setValue(new Function1<Entry, Double>() {
            @Override
            public Double invoke(Entry e) {
                return (Double) e.objectData.get(option.pieValIndex);
            }

        });

        // Slices are laid out from 0 to mMaxAngle degrees, so together they cover only that span
        // of each bubble.
        pieGenerator.setStartAngle(new Function1<Entry[], Double>() {
            @Override
            public Double invoke(Entry[] entries) {
                return 0d;
            }
        });

        pieGenerator.setEndAngle(new Function1<Entry[], Double>() {
            @Override
            public Double invoke(Entry[] entries) {
                return (double) option.mMaxAngle;
            }
        });
    }
}
