/*
 * Turns the first DIAL data set of a ZChart into drawable dial shapes: coloured level bands, one
 * value arc per entry, an optional needle, an optional target marker with its label and indicator
 * line, min/max axis labels and a centre value text. Angles come from the Y axis PolarTransformer,
 * which maps a value to degrees. The radial band of each entry comes from the X axis Transformer,
 * which maps the entry's x string to a pixel radius plus one step. generatePlotShapes is the entry
 * point and stores every result on the chart's DialPlotObject; the needle, target marker and
 * centre text read only the first entry. All methods are static and share the LABEL_PAINT and
 * POSITION fields, so each text step sets the paint size and typeface it measures with just before
 * using them.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.DialPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.LineShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public class DialShapeGenerator extends TextShapeGenerator {
    /**
     * Shared paint used to measure and build text shapes; being static, its size, typeface and
     * colour carry over from one call to the next, so each user sets what it needs first.
     */
    private static final Paint LABEL_PAINT = new Paint ();
    /**
     * Shared output point for Utils.getPosition in the min/max label loop; its coordinates are
     * copied into locals before the next pass overwrites them.
     */
    private static final MPPointF POSITION = MPPointF.getInstance();

    /**
     * Fills each slot of the DIAL plot object in a fixed order. The centre text is built last,
     * after the min/max labels have passed their bounds to ScreenPxMapper, and its own overlap
     * check runs after that. The cast assumes the plot object stored under ChartType.DIAL is a
     * DialPlotObject.
     */
    public static void generatePlotShapes(ZChart zChart) {

        DialPlotObject dialPlotObject = (DialPlotObject) zChart.getPlotObjects().get(ZChart.ChartType.DIAL);
        dialPlotObject.setLevelMarker(generateLevelMarkers(zChart));
        dialPlotObject.setDialSeries(generateDialSeries(zChart));
        dialPlotObject.setNeedle(generateNeedle(zChart));
        dialPlotObject.setTargetMarker(generateTargetMarker(zChart));
        dialPlotObject.setMinMaxLabels(generateMinMaxLabels(zChart));
        dialPlotObject.setCenterText(generateCenterText(zChart));
    }

    /**
     * Tells which side of the dial an angle falls on, with the answer flipped by direction.
     * Example: 270 gives true when clockwise and false otherwise, while -90 is at least -180, so
     * it gives true only when counter-clockwise.
     */
    private static boolean isInUpperHalf(float angle, boolean isClockwise) {
        float start = 0.0F;
        angle %= 361;
        if (angle >= start) {
            return (angle > 180 && isClockwise) || (angle <= 180 && !isClockwise);
        } else {
            return (angle < -180 && isClockwise) || (angle >= -180 && !isClockwise);
        }
    }

    /**
     * Builds the coloured level bands for every entry. The boundaries split the axis into
     * consecutive arcs. Extra arcs are added where the levels stop short of zero on either side,
     * and any level that crosses zero is cut at zero, so no single arc passes through the zero
     * line.
     */
    public static ArrayList<ArcShape> generateLevelMarkers(ZChart zChart) {
        ArrayList<ArcShape> arcShapes = new ArrayList<>();
        RectF rect = zChart.getViewPortHandler().getContentRect();
        DialPlotOption dialPlotOption = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);
        Transformer transformer = zChart.getXAxis().getTransformer();

        DataSet levelDataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);

        // Raw list of level boundaries that is carried across entries; its elements are later cast
        // to double, so it must hold Double values.
        List levels = new ArrayList<>();
        for (int entryIndex = 0; entryIndex < levelDataSet.getEntryCount(); entryIndex++) {
            Entry entry = levelDataSet.getEntryForIndex(entryIndex);

            // without level data for this entry the previous levels are kept
            if (dialPlotOption.levelMarkerDataIndex != -1 && !entry.objectData.isEmpty()) {
                levels = (List) entry.objectData.get(dialPlotOption.levelMarkerDataIndex);
                if (levels == null) {
                    levels = new ArrayList<>();
                }
            }

            // centeralAngle holds a radius here: the X transformer turns the entry's category into
            // a pixel distance from the centre, and step is the pixel width of one category.
            float centeralAngle = transformer.getPixelForValue(entry.getxString());
            float step = transformer.getPixelRangeForDomainValue(1);

            // Only positive padding percentages act here, and they shrink the band from both
            // sides. With step 40 and both percentages at 0.25, outer = r + 30 and inner = r + 10,
            // because the inner padding comes back negative.
            float outerRadius = centeralAngle + step - getDialLevelOuterPadding(step, dialPlotOption);
            float innerRadius = centeralAngle - getDialLevelInnerPadding(step, dialPlotOption);

            // swap so that the inner radius never exceeds the outer one
            if (innerRadius > outerRadius) {
                // Swaps without a temporary per value: for outer 40 and inner 50, temp is 90,
                // inner becomes 40 and then outer becomes 90 - 40 = 50.
                float temp = outerRadius + innerRadius;
                innerRadius = temp - innerRadius;
                outerRadius = temp - innerRadius;
            }

            PointF center = new PointF(rect.centerX(), rect.centerY());
            YAxis yAxis = zChart.getYAxis(levelDataSet.getAxisIndex());
            PolarTransformer polarTransformer = (PolarTransformer) yAxis.getTransformer();
            ArcShape arcShape;
            double startValue;
            double endValue ;
            int colorPosition = 0;
            int levelIndex = 1;
            // With no boundaries, the axis minimum and maximum become the only two, so the entry
            // gets one band over the whole axis.
            if (levels.size() == 0) {
                levels = new ArrayList<>();
                levels.add(yAxis.mAxisMinimum);
                levels.add(yAxis.mAxisMaximum);
            }
            // The first and last boundaries decide whether an extra band to zero is needed before
            // the loop and after it.
            startValue = (double) levels.get(0);
            endValue = (double) levels.get(levels.size() - 1);
            double initialStartValue = startValue;
            boolean isLeftEdgeCurved;
            boolean isRightEdgeCurved;

            // Adds a leading band from zero to the first level when the levels start away from
            // zero and move further from it. Example: levels [20, 50, 100] on axis 0..100 give 0
            // to 20 here, then 20 to 50 and 50 to 100 in the loop.
            if ((startValue >= endValue && startValue < 0) || (startValue <= endValue && startValue > 0)) {
                float centeralAngle1;
                if (startValue >= endValue && startValue < 0) {
                    // For descending negative levels, the band runs from zero, or from the axis
                    // maximum if that is below zero. That bound is a real dial end only when it
                    // equals the maximum, and isInUpperHalf picks which side of the arc that end
                    // is on.
                    centeralAngle1 = polarTransformer.getPixelForValue(Math.min(0, yAxis.mAxisMaximum));
                    if (isInUpperHalf(centeralAngle1, dialPlotOption.isClockWiseDirection)) {
                        isRightEdgeCurved = Math.min(0, yAxis.mAxisMaximum) == yAxis.mAxisMaximum;
                        isLeftEdgeCurved = false;
                    } else {
                        isLeftEdgeCurved = Math.min(0, yAxis.mAxisMaximum) == yAxis.mAxisMaximum;
                        isRightEdgeCurved = false;
                    }
                } else {
                    // This is the mirror case for ascending positive levels: the bound is zero or
                    // the axis minimum if that is above zero, and it is curved only when it equals
                    // the minimum.
                    centeralAngle1 = polarTransformer.getPixelForValue(Math.max(0, yAxis.mAxisMinimum));
                    if (isInUpperHalf(centeralAngle1, dialPlotOption.isClockWiseDirection)) {
                        isRightEdgeCurved = false;
                        isLeftEdgeCurved = Math.max(0, yAxis.mAxisMinimum) == yAxis.mAxisMinimum;
                    } else {
                        isRightEdgeCurved = Math.max(0, yAxis.mAxisMinimum) == yAxis.mAxisMinimum;
                        isLeftEdgeCurved = false;
                    }
                }

                float centeralAngle2 = polarTransformer.getPixelForValue((float) startValue);
                float angle = centeralAngle2 - centeralAngle1;

                // Both lines reduce to isCurvedEdgeDial AND the computed flag; the first is
                // written through De Morgan's law.
                isLeftEdgeCurved = !(!dialPlotOption.isCurvedEdgeDial || !isLeftEdgeCurved);
                isRightEdgeCurved = dialPlotOption.isCurvedEdgeDial && isRightEdgeCurved;
                // Anchored at the first level's angle, with a signed sweep back to the zero bound.
                // It takes colour 0 and label "0", so the loop's colours start at 1.
                arcShape = generateArcShape(center, centeralAngle2 , angle, outerRadius, innerRadius, isLeftEdgeCurved, isRightEdgeCurved);

                arcShape.setValue(startValue);
                arcShape.setLabel("0");
                arcShape.setColor(dialPlotOption.getLevelMarkerColor(0));
                arcShape.setSliceSpace(dialPlotOption.levelMarkerSpaceInPx);
                colorPosition = 1;
                levelIndex = 1;

                if (innerRadius != 0) {
                    arcShape.setInnerArcEnabled(true);
                }

                arcShapes.add(arcShape);
            }

            // Each pass draws one band from startValue to the next boundary. levelIndex starts at
            // 1 whether or not a leading band was added, and colorPosition advances once per band
            // drawn.
            for (; levelIndex < levels.size(); levelIndex++) {

                double endValue1 = (double) levels.get(levelIndex);
                // The value is the boundary farther along the band's direction, and the label is
                // that boundary's index. Ascending [10, 40] gives value 40 and label 1; descending
                // [40, 10] gives value 40 and label 0.
                double value = Math.max(endValue1, startValue);
                int label = endValue1 > startValue ? levelIndex : levelIndex - 1;

                if (endValue1 < 0) {
                    value = Math.min(startValue, endValue1);
                    label = startValue < endValue1 ? levelIndex - 1 : levelIndex;
                }

                // a level crossing zero is cut at zero and the same index is visited again
                if ((startValue < 0 && endValue1 > 0) || (startValue > 0 && endValue1 < 0)) {
                    // Example with levels [-50, 50] on axis -100..100: the first pass becomes -50
                    // to 0 with value -50 and label 0. levelIndex drops back to 0, so the next
                    // pass, at index 1 again, draws 0 to 50 with label 1 and the next colour.
                    endValue1 = 0;
                    value = (double) levels.get(--levelIndex);
                    label = levelIndex;
                }

                // A boundary above the axis maximum ends the loop, so that level and the ones
                // after it are dropped, and levelIndex stays at the stopping index for the
                // trailing band's label.
                if (endValue1 > yAxis.mAxisMaximum) {
                    break;
                }

                float centeralAngle1 = polarTransformer.getPixelForValue((float) startValue);
                float centeralAngle2 = polarTransformer.getPixelForValue((float) endValue1);

                // An end is curved only when it sits on an axis limit. Which limit counts as the
                // left edge flips with the half of the dial the band starts in.
                if (isInUpperHalf(centeralAngle1, dialPlotOption.isClockWiseDirection)) {
                    isLeftEdgeCurved = startValue == yAxis.mAxisMinimum || endValue1 == yAxis.mAxisMinimum;
                    isRightEdgeCurved = startValue == yAxis.mAxisMaximum || endValue1 == yAxis.mAxisMaximum;
                } else {
                    isRightEdgeCurved = startValue == yAxis.mAxisMinimum || endValue1 == yAxis.mAxisMinimum;
                    isLeftEdgeCurved = startValue == yAxis.mAxisMaximum || endValue1 == yAxis.mAxisMaximum;
                }

                float angle = centeralAngle2 - centeralAngle1;
                ArcShape arcShape1 = generateArcShape(center, centeralAngle2 , angle, outerRadius, innerRadius, dialPlotOption.isCurvedEdgeDial && isLeftEdgeCurved, dialPlotOption.isCurvedEdgeDial && isRightEdgeCurved);
                arcShape1.setValue(value);
                arcShape1.setLabel(label + "");
                arcShape1.setColor(dialPlotOption.getLevelMarkerColor(colorPosition++));
                arcShape1.setSliceSpace(dialPlotOption.levelMarkerSpaceInPx);
                if (innerRadius != 0) {
                    arcShape1.setInnerArcEnabled(true);
                }
                // The end of this band, including a zero cut, becomes the start of the next, which
                // is what lets a revisited index draw from zero.
                startValue = endValue1;

                arcShapes.add(arcShape1);
            }

            // Adds a trailing band from the last level back to zero when the levels move toward
            // zero without reaching it. Example: [-80, -30] on axis -100..100 draws -80 to -30 in
            // the loop, then -30 to 0 here with label 1 and colour 1.
            if ((endValue > initialStartValue && endValue < 0) || (endValue < initialStartValue && endValue > 0)) {

                float centeralAngle1 = polarTransformer.getPixelForValue(endValue);
                float centeralAngle2;

                if (endValue > initialStartValue && endValue < 0) {
                    double boundValue = Math.min(0, yAxis.mAxisMaximum);
                    centeralAngle2 = polarTransformer.getPixelForValue(boundValue);
                    if (isInUpperHalf(centeralAngle1, dialPlotOption.isClockWiseDirection)) {
                        isRightEdgeCurved = boundValue == yAxis.mAxisMaximum;
                        isLeftEdgeCurved = false;
                    } else {
                        isLeftEdgeCurved = boundValue == yAxis.mAxisMaximum;
                        isRightEdgeCurved = false;
                    }
                } else {
                    double boundValue = Math.max(0, yAxis.mAxisMinimum);
                    centeralAngle2 = polarTransformer.getPixelForValue(boundValue);
                    if (isInUpperHalf(centeralAngle1, dialPlotOption.isClockWiseDirection)) {
                        isRightEdgeCurved = false;
                        isLeftEdgeCurved = boundValue == yAxis.mAxisMinimum;
                    } else {
                        isRightEdgeCurved = boundValue == yAxis.mAxisMinimum;
                        isLeftEdgeCurved = false;
                    }
                }

                float angle = centeralAngle2 - centeralAngle1;
                isLeftEdgeCurved = dialPlotOption.isCurvedEdgeDial && isLeftEdgeCurved;
                isRightEdgeCurved = dialPlotOption.isCurvedEdgeDial && isRightEdgeCurved;
                arcShape = generateArcShape(center, centeralAngle2 , angle, outerRadius, innerRadius, isLeftEdgeCurved, isRightEdgeCurved);

                arcShape.setValue(endValue);
                arcShape.setLabel(levelIndex -1 + "");
                arcShape.setColor(dialPlotOption.getLevelMarkerColor(colorPosition));
                arcShape.setSliceSpace(dialPlotOption.levelMarkerSpaceInPx);
                if (innerRadius != 0) {
                    arcShape.setInnerArcEnabled(true);
                }

                arcShapes.add(arcShape);
            }
        }

        return arcShapes;
    }

    /**
     * Builds one value arc per entry, running from the zero baseline, or the axis end nearest
     * zero, to the entry's y value clamped to the axis. It also adds an optional white circle near
     * the value end and the data set's renderer when one is set.
     */
    public static PlotSeries generateDialSeries(ZChart zChart) {
        PlotSeries plotSeries = new PlotSeries();
        ArrayList<IShape> shapeList = new ArrayList<>();
        Transformer transformer = zChart.getXAxis().getTransformer();
        RectF rect = zChart.getViewPortHandler().getContentRect();
        DialPlotOption dialPlotOption = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);
        DataSet dataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);
        IShapeRenderer shapeRenderer = null;
        if (dataSet.getDataSetOption() != null) {
            shapeRenderer = dataSet.getDataSetOption().shapeRenderer;
        }

        for (int entryIndex = 0; entryIndex < dataSet.getEntryCount(); entryIndex++) {
            Entry entry = dataSet.getEntryForIndex(entryIndex);

            // Entries without an x string have no radial slot and are skipped, so shapeList can be
            // shorter than the entry count.
            if (entry.getxString() == null) {
                continue;
            }

            float radialAngle = transformer.getPixelForValue(entry.getxString());
            float step = transformer.getPixelRangeForDomainValue(1);
            // Only negative padding percentages act here, so positive ones inset the level bands
            // and negative ones inset the value arc. With step 40 and both percentages at -0.1,
            // outer = r + 36 and inner = r + 4.
            float outerRadius = radialAngle + step + getDialOuterPadding(step, dialPlotOption);
            float innerRadius = radialAngle + getDialInnerPadding(step, dialPlotOption);

            // Keeps a thin band instead of an inverted one: outer 100 with inner 104 becomes outer
            // 100 and inner 99.
            if (innerRadius > outerRadius) {
                innerRadius = outerRadius * 0.99F;
            }

            PointF center = new PointF(rect.centerX(), rect.centerY());
            YAxis yAxis = zChart.getYAxis(dataSet.getAxisIndex());
            PolarTransformer polarTransformer = (PolarTransformer) yAxis.getTransformer();

            double value = entry.getY();

            // A missing value is drawn as zero rather than skipping the entry.
            if (Double.isNaN(value)) {
                value= 0.0;
            }

            boolean isLeftEdgeCurved;
            boolean isRightEdgeCurved;

            // Zero counts with the positives, so it uses the same baseline as positive values.
            int sign = value > 0 ? 1 : value == 0 ? 0 : -1;

            // Example on axis -50..100: value 130 sweeps from 0 to 100, and value -80 sweeps from
            // 0 to -50. On axis 20..100, value 50 sweeps from 20 to 50.
            float centeralAngle1 = polarTransformer.getPixelForValue(sign >= 0 ? Math.max(0, yAxis.mAxisMinimum) : Math.min(0, yAxis.mAxisMaximum));
            float centeralAngle2 = polarTransformer.getPixelForValue(sign >= 0 ? Math.min(value, yAxis.mAxisMaximum) : Math.max(value, yAxis.mAxisMinimum));

            // The value end is always marked curved. The baseline end is curved only when the
            // baseline is itself an axis end: on axis 0..100 both ends qualify, but on axis
            // -50..100 a positive value's zero end stays square.
            if(sign >= 0) {
                isLeftEdgeCurved = Math.max(0, yAxis.mAxisMinimum) == yAxis.mAxisMinimum;
                isRightEdgeCurved = true;
            }
            else {
                isRightEdgeCurved = Math.min(0, yAxis.mAxisMaximum) == yAxis.mAxisMaximum;
                isLeftEdgeCurved = true;
            }

            float angle = centeralAngle2  - centeralAngle1;

            ArcShape arcShape = generateArcShape(center, centeralAngle2 , angle, outerRadius, innerRadius, dialPlotOption.isCurvedEdgeDial && isLeftEdgeCurved, dialPlotOption.isCurvedEdgeDial && isRightEdgeCurved);

            arcShape.setColor(dataSet.getColor(entryIndex));
            arcShape.setGradient(dialPlotOption.gradient);
            arcShape.setData(entry);

            // The circle sits on the middle of the band with a radius of a quarter of the band's
            // thickness. It is stepped back from the value end by an angle of two circle radii
            // over the outer radius. Example: outer 100 and inner 60 give mid radius 80, circle
            // radius 10 and a step-back of 0.2 rad, about 11.46 degrees.
            if (dialPlotOption.isCurvedEdgeDial && dialPlotOption.isDrawValueCircle) {
                MPPointF labelCenter = MPPointF.getInstance();
                MPPointF centerCopy = MPPointF.getInstance(center.x, center.y);
                float valueArcRadius = (outerRadius + innerRadius) / 2.0f;
                float originalArcRadius = (outerRadius - innerRadius) / 4.0f;
                float gap = 2 * originalArcRadius / outerRadius;
                float curvedAngleFactor = (float) (gap * (180 / Math.PI));
                // The step-back takes the sign of the slice angle, so the circle always moves from
                // the value end into the arc.
                float angle1 = arcShape.getSliceAngle() < 0 ? -curvedAngleFactor : curvedAngleFactor;
                Utils.getPosition(centerCopy,valueArcRadius, centeralAngle2 - angle1, labelCenter);
                MPPointF.recycleInstance(labelCenter);
                MPPointF.recycleInstance(centerCopy);
                // The circle is a full 360 degree white arc attached as a sub shape, so it is
                // drawn with the value arc.
                ArcShape cicleShape = new ArcShape();
                float absoluteAngle = 360F;
                cicleShape.setAbsoluteAngle(absoluteAngle);
                float sliceAngle = 360F;
                cicleShape.setSliceAngle(sliceAngle);
                cicleShape.setCenter(new PointF(labelCenter.x,labelCenter.y));
                cicleShape.setRadius(originalArcRadius);
                int circleBackgroundColor =Color.WHITE;
                cicleShape.setColor(circleBackgroundColor);
                arcShape.addSubShape(cicleShape);
            }

            if (innerRadius != 0) {
                arcShape.setInnerArcEnabled(true);
            }
            // A renderer from the data set option replaces the default drawing for every value arc
            // of this data set.
            if (shapeRenderer != null) {
                arcShape.setRenderer(shapeRenderer);
            }

            shapeList.add(arcShape);
        }

        plotSeries.setShapeList(shapeList);
        return plotSeries;
    }

    /**
     * Bundles arc geometry into a new ArcShape. Callers in this class pass one end's angle as the
     * absolute angle and the signed sweep to the other end as the slice angle, with both edge
     * flags already combined with isCurvedEdgeDial.
     */
    public static ArcShape generateArcShape(PointF center, float centeralAngle, float angle, float radius, float innerArcRadius, boolean isLeftEdgeCurved, boolean isRightEdgeCurved) {
        ArcShape arcShape = new ArcShape();
        arcShape.setAbsoluteAngle(centeralAngle);
        arcShape.setSliceAngle(angle);
        arcShape.setCenter(center);
        arcShape.setRadius(radius);
        arcShape.setInnerArcRadius(innerArcRadius);
        arcShape.setLeftEdgeCurved(isLeftEdgeCurved);
        arcShape.setRightEdgeCurved(isRightEdgeCurved);
        return arcShape;
    }

    /**
     * Returns null when the needle is off. Otherwise it points a marker from the content centre at
     * the first entry's value, with NaN read as zero and the value clamped to the axis on its own
     * side of zero.
     */
    public static MarkerShape generateNeedle(ZChart zChart) {
        DialPlotOption dialPlotOption = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);
        if (dialPlotOption.isNeedleEnabled) {
            RectF rect = zChart.getViewPortHandler().getContentRect();
            PointF center = new PointF(rect.centerX(), rect.centerY());
            float radius = getRadius(rect);
            DataSet dataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);
            Entry value = dataSet.getEntryForIndex(0);
            YAxis yAxis = zChart.getYAxis(dataSet.getAxisIndex());
            PolarTransformer polarTransformer = (PolarTransformer) yAxis.getTransformer();
            double yValue = value.getY();

            if (Double.isNaN(yValue)) {
                yValue = 0.0;
            }

            // Example on axis -50..100: 130 is drawn at 100 and -80 at -50, so the needle never
            // leaves the dial's arc.
            float centeralAngle = polarTransformer.getPixelForValue((float) (yValue >= 0 ? Math.min(yValue, yAxis.mAxisMaximum) : Math.max(yValue, yAxis.mAxisMinimum)));

            MarkerShape marker = MarkerShapeCreator.createMarker(dialPlotOption.needleShapeProperty, center.x, center.y, centeralAngle);
            // Needle size is a fraction of half the smaller content side: a 400 by 300 area gives
            // radius 150, so a length percentage of 0.8 yields 120 px.
            marker.setBoundSize(new FSize(radius * dialPlotOption.needleLengthPercent, radius * dialPlotOption.needleHeightPercent));

            return marker;
        }

        return null;
    }

    /**
     * Returns null unless the target is enabled, has a data index, and its value is a number. The
     * value is clamped to the axis, and the marker is placed on the dial at that angle, offset by
     * its rotated half-size, with an optional label attached.
     */
    public static MarkerShape generateTargetMarker(ZChart zChart) {
        MarkerShape marker = null;
        DialPlotOption dialPlotOption = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);
        if (dialPlotOption.isTargetValueEnabled && dialPlotOption.targetMarkerDataIndex >= 0) {

            DataSet dataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);
            Entry value = dataSet.getEntryForIndex(0);

            // The target is read from the first entry's object data; the cast unboxes a Double, so
            // that slot must hold one.
            double targetMarkerValue = (double) value.objectData.get(dialPlotOption.targetMarkerDataIndex);

            if (Double.isNaN(targetMarkerValue)) {
                return null;
            }

            RectF rect = zChart.getViewPortHandler().getContentRect();

            PointF center = new PointF(rect.centerX(), rect.centerY());
            // Both radii come from the content rectangle, not the X transformer used for the
            // bands. A 300 by 300 area with innerRadiusPercent 0.5 gives 150 and 75, so the marker
            // sits at radius 112.5.
            float dialOuterRadius = getRadius(rect);
            float dialInnerRadius = getInnerRadius(rect, dialPlotOption);

            YAxis yAxis = zChart.getYAxis(dataSet.getAxisIndex());

            // Out-of-range targets are pinned to the nearest axis end, so the marker stays on the
            // dial.
            if (targetMarkerValue > yAxis.getAxisMaximum()) {
                targetMarkerValue = yAxis.getAxisMaximum();
            } else if (targetMarkerValue < yAxis.getAxisMinimum()) {
                targetMarkerValue = yAxis.getAxisMinimum();
            }

            PolarTransformer polarTransformer = (PolarTransformer) yAxis.getTransformer();
            float centeralAngle = polarTransformer.getPixelForValue((float) targetMarkerValue);

            MPPointF markerPoint = new MPPointF(center.x, center.y);
            markerPoint = Utils.getPosition(markerPoint, (dialOuterRadius + dialInnerRadius) / 2, centeralAngle);
            float markerX, markerY;

            // Rotates the offset (-w/2, -h/2) by the marker angle; at 90 degrees it becomes (h/2,
            // -w/2) under the standard rotation formulas below.
            markerX = - dialPlotOption.targetShapeProperty.getSize().width * 0.5F;
            markerY = - dialPlotOption.targetShapeProperty.getSize().height * 0.5F;
            double angleInRadians = (float) (centeralAngle * Math.PI / 180.0);
            float rotatedMarkerX = (float) (markerX * Math.cos(angleInRadians) - markerY * Math.sin(angleInRadians));
            float rotatedMarkerY = (float) (markerY * Math.cos(angleInRadians) + markerX * Math.sin(angleInRadians));

            marker = MarkerShapeCreator.createMarker(dialPlotOption.targetShapeProperty,  markerPoint.x + rotatedMarkerX, markerPoint.y + rotatedMarkerY, centeralAngle);

            if (dialPlotOption.isTargetLabelEnabled) {
                marker.addSubShape(alignTargetValueLabel(zChart, centeralAngle));
            }
        }

        return marker;
    }

    /**
     * Places the target value text just outside the dial at the marker's angle, anchored to the
     * side facing away from the centre. If the text would run past the view's edge, it is slid
     * back in and moved along the label circle. An optional vertical indicator line then joins the
     * dial edge to the text.
     */
    private static TextShape alignTargetValueLabel(ZChart zChart, float centeralAngle) {
        DataSet dataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);
        DialPlotOption option = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);

        MPPointF anchorPoint = new MPPointF(0.5f, 0.5f);
        RectF rect = zChart.getViewPortHandler().getContentRect();
        float labelOffset = 20;
        // The label radius adds 20 px beyond the dial, and, for a visible axis, the larger of the
        // tick and minor-tick widths plus another 20 px. Example: radius 150 with ticks of size 6
        // and offset 2 gives 150 + 20 + 8 + 20 = 198.
        float radius =  getRadius(rect) + labelOffset;
        float xPadding = 10;
        float yPadding = 10;

        float x, y;
        float labelLinePointY;
        boolean isoverlappedOutOfBounds = false;
        YAxis yAxis = zChart.getYAxis(dataSet.getAxisIndex());

        if (yAxis.isVisible()){

            float gridTickWidth = 0f;
            if (yAxis.isDrawTickMark()) {
                gridTickWidth += yAxis.getTickMarkSize() + yAxis.getTickMarkOffsetInPx();
            }
            float gridLineWidth = 0f;
            if (yAxis.isDrawMinorTickMark() && (yAxis.getMinorTickMarkCount() > 0)) {
                gridLineWidth = yAxis.getMinorTickMarkSize() + yAxis.getMinorTickMarkOffsetInPx();
            }

            float maxGridWidth = Math.max(gridTickWidth, gridLineWidth);
            radius = radius + maxGridWidth + labelOffset;

            // Angles in the right half, as matched below, take the axis label's left offset as
            // horizontal padding, and all others take the right offset. Angles from 0 to 180, or
            // -180 to -360, take the top offset, and the rest take the bottom offset.
            if((centeralAngle >= 0 && centeralAngle <= 90) || (centeralAngle >= 270 && centeralAngle <= 360) || (centeralAngle < 0 && centeralAngle >= -90 ) || (centeralAngle >= -360 && centeralAngle <= -270 )) {
                xPadding += yAxis.getLabelOffset().left;
            }else{
                xPadding += yAxis.getLabelOffset().right;
            }
            if((centeralAngle >= 0 && centeralAngle <= 180) || (centeralAngle <= -180 && centeralAngle >= -360)) {
                yPadding += yAxis.getLabelOffset().top;
            }else{
                yPadding += yAxis.getLabelOffset().bottom;
            }
        }

        Entry entry = dataSet.getEntryForIndex(0);
        // The formatter receives the raw object stored at the target index, not the clamped value
        // used for the marker angle.
        String targetTextLabel = option.targetLabelValueFormatter.getFormattedValue(entry,entry.objectData.get(option.targetMarkerDataIndex));
        float targetMarkerLabelSize = option.targetLabelTextSize;
        LABEL_PAINT.setTextSize(targetMarkerLabelSize);
        LABEL_PAINT.setTypeface(dataSet.getValueTypeface());
        Rect textBound = new Rect();
        // The text is measured with the size and typeface just set on the shared paint, and its
        // width drives the edge test below.
        LABEL_PAINT.getTextBounds(targetTextLabel, 0, targetTextLabel.length() , textBound);

        MPPointF pos = Utils.getPosition(new MPPointF(rect.centerX(), rect.centerY()), radius, centeralAngle);
        // labelLinePos lies on the dial's outer edge at the same angle; the indicator line starts
        // there.
        MPPointF labelLinePos = Utils.getPosition(new MPPointF(rect.centerX(), rect.centerY()), getRadius(rect), centeralAngle);
        labelLinePointY = labelLinePos.y;
        x = pos.x;
        y = pos.y;

        float xLimit;
        float labelEdgeX;
        // Text to the right of the centre is anchored at its left edge and grows right, with the
        // limit at the view's right edge including its offset. Text on the left side is the mirror
        // case.
        if (pos.x > rect.centerX()) {
            anchorPoint.x = 0f;
            labelEdgeX = pos.x + textBound.width() + xPadding;
            xLimit = zChart.getViewPortHandler().contentRight() + zChart.getViewPortHandler().offsetRight();
            if (labelEdgeX > xLimit) {
                isoverlappedOutOfBounds = true;
            }
        } else  {
            anchorPoint.x = 1f;
            labelEdgeX = pos.x - textBound.width() - xPadding;
            xLimit = zChart.getViewPortHandler().contentLeft() - zChart.getViewPortHandler().offsetLeft();
            if (labelEdgeX < xLimit) {
                isoverlappedOutOfBounds = true;
            }
        }

        // shift the label back inside and move it along the circle of the label radius
        if (isoverlappedOutOfBounds) {

            // Example: centre (200, 200), radius 150, pos.x 340, text width 60, padding 10 and
            // limit 380 give an edge at 410. x becomes 310, dynamicX is -110, and the height is
            // sqrt(22500 - 12100), about 102. A label above the centre then lands at y of about
            // 88.
            x = pos.x + (xLimit - labelEdgeX);
            float dynamicX = rect.centerX() - x;
            float dynamicHeight = (float) Math.sqrt(radius * radius - dynamicX * dynamicX);
            float dynamicY = rect.centerY() + (pos.y < rect.centerY() ? -dynamicHeight - yPadding : dynamicHeight + yPadding);

            y = dynamicY;
        }

        TextShape textShape = generateShapeForTextAt(targetTextLabel, x, y, anchorPoint, 0f, Float.NaN, LABEL_PAINT);
        textShape.setColor(option.targetLabelTextColor);
        float labelLineEndPointY = labelLinePointY;
        float bgMargin = 10f;

        if (isoverlappedOutOfBounds) {
            // After a shift the line stops short of the text: at its y plus a 10 px margin above
            // the centre, or above its top by that margin below the centre.
            labelLineEndPointY = y < rect.centerY() ? (textShape.getY() + bgMargin) : (textShape.getY() - textShape.getTextHeight() - bgMargin);
        }

        // The line is vertical at the dial edge's x, and it is attached as a sub shape of the text
        // so the two are drawn together.
        if (option.isTargetIndicatorLineEnabled) {
            LineShape targetDataLine = new LineShape();
            targetDataLine.setStartX(labelLinePos.x);
            targetDataLine.setStartY(labelLinePos.y);
            targetDataLine.setEndX(labelLinePos.x);
            targetDataLine.setEndY(labelLineEndPointY);
            targetDataLine.setColor(option.targetIndicatorLineColor);
            targetDataLine.setStrokeWidth(option.targetIndicatorLineWidth);
            targetDataLine.setPathEffect(option.getTargetIndicatorDashPathEffect());
            textShape.addSubShape(targetDataLine);
        }
        return textShape;
    }

    /**
     * Returns null when the data set hides values. Otherwise it centres the first entry's
     * formatted value, with NaN shown as zero, and drops it on a full circle dial when it does not
     * fit inside the hole.
     */
    private static TextShape generateCenterText(ZChart zChart) {
        DataSet dataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);
        if (dataSet.isDrawValuesEnabled()) {
            DialPlotOption dialPlotOption = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);
            RectF rect = zChart.getViewPortHandler().getContentRect();
            PointF center = new PointF(rect.centerX(), rect.centerY());
            float radius = 0F;

            Entry value = dataSet.getEntryForIndex(0);
            double yValue = value.getY();

            if (Double.isNaN(yValue)) {
                yValue = 0.0;
            }
            // The NaN-to-zero substitution happens before formatting, so a missing value is shown
            // as the formatted zero.
            String valueStr = dataSet.getValueFormatter().getFormattedValue(value, yValue);
            MPPointF anchorPoint = new MPPointF(0.5f, 0.5f);
            float dialCenterLabelSizePx = dataSet.getValueTextSize();
            LABEL_PAINT.setTextSize(dialCenterLabelSizePx);
            LABEL_PAINT.setTypeface(dataSet.getValueTypeface());
            Rect textBound = new Rect();
            LABEL_PAINT.getTextBounds(valueStr, 0, valueStr.length() , textBound);
            if (dialPlotOption.isNeedleEnabled) {
                anchorPoint.y = 0;
            }
            float textRotation = 0;
            TextShape labelTextShape = generateShapeForTextAt(valueStr, center.x, center.y + radius, anchorPoint, textRotation, Float.NaN, LABEL_PAINT);
            labelTextShape.setRotationAngle(textRotation);
            labelTextShape.setLabel("label");
            labelTextShape.setTextSize(dialCenterLabelSizePx);
            labelTextShape.setTypeface(dataSet.getValueTypeface());
            labelTextShape.setColor(dataSet.getValueTextColor());

            // If the text's bounds do not overlap what ScreenPxMapper reports, the text moves down
            // by 5 px plus its height; a 14 px tall text ends up 19 px lower.
            boolean isOverLap = ScreenPxMapper.checkIfBoundOverLapForXYCharts((int)labelTextShape.getBound().left, (int)labelTextShape.getBound().top, (int)labelTextShape.getBound().right, (int)labelTextShape.getBound().bottom);

            if (!isOverLap) {
                labelTextShape.setY(labelTextShape.getY() + 5 + labelTextShape.getTextHeight());
            }

            // Only on a full 360 degree dial is the text checked against the inner hole. Inner
            // radius 40 gives a diameter of 80, so a text 75 px wide plus 10 px of padding is
            // dropped.
            if (dialPlotOption.getMaxAngle() == 360 || dialPlotOption.getMaxAngle() == -360) {
                float innerRadius = getInnerRadius(rect, dialPlotOption);
                float diametereOfInnerRadius = innerRadius * 2;
                float textPadding = 10;
                if ((labelTextShape.getTextWidth() + textPadding) > diametereOfInnerRadius) {
                    labelTextShape = null;
                }
            }
            return labelTextShape;
        }else {
            return null;
        }
    }

    /**
     * Returns null when min/max labels are off. Otherwise it places one label at each axis end on
     * the dial's outer radius, anchored and aligned by the end's angle, then nudged by the
     * configured x and y offsets.
     */
    private static ArrayList<TextShape> generateMinMaxLabels(ZChart zChart) {
        DialPlotOption dialPlotOption = (DialPlotOption) zChart.getPlotOptions().get(ZChart.ChartType.DIAL);
        if (!dialPlotOption.isMinMaxLabelEnabled) {
            return null;
        }

        DataSet dataSet = zChart.getData().getDataSetByType(ZChart.ChartType.DIAL).get(0);
        ArrayList<TextShape> minMaxLabelList = new ArrayList<>();

        ViewPortHandler viewPortHandler = zChart.getViewPortHandler();
        MPPointF center = viewPortHandler.getContentCenter();

        RectF rect = viewPortHandler.getContentRect();
        float radius = getRadius(rect);
        YAxis yAxis = zChart.getYAxis(dataSet.getAxisIndex());

        LABEL_PAINT.setColor(dialPlotOption.minMaxTextColor);
        LABEL_PAINT.setTypeface(dialPlotOption.minMaxTypeFace);
        LABEL_PAINT.setTextSize(dialPlotOption.minMaxTextSizePx);

        // Half the minimum label spacing is taken off the radius, and the result is passed to
        // generateShapeForTextAt in the slot other callers here leave as NaN.
        float textSize = radius - dialPlotOption.minSpaceBetweenMinMaxLabels / 2;

        double[] minMaxValues = new double[]{yAxis.mAxisMinimum, yAxis.mAxisMaximum};
        // Both axis ends are transformed in one call, so the loop runs once for the minimum and
        // once for the maximum, in that order.
        float[] minMaxPixelPositions = yAxis.getTransformer().getPixelForValue(minMaxValues);

        MPPointF anchorPoint = MPPointF.getInstance(0f, 0f);
        float xOffSet = dialPlotOption.minMaxLabelXOffsetPx;

        for (int valueIndex = 0; valueIndex < minMaxPixelPositions.length; ++valueIndex) {
            float angle = minMaxPixelPositions[valueIndex] % 360;

            // The anchor y is 0 only for a clockwise dial with the angle from 0 to 180, or -180 to
            // -360; every counter-clockwise label, and every other angle, uses 1.
            if ((!((angle >= 0 && angle <= 180) || (angle <= -180 && angle >= -360)) || !dialPlotOption.isClockWiseDirection)) {
                anchorPoint.y = 1;
            } else {
                anchorPoint.y = 0;
            }

            MPPointF pos = POSITION;
            Utils.getPosition(center, radius, minMaxPixelPositions[valueIndex], pos);

            float xPos = pos.x;
            float yPos = pos.y;
            TextShape label = generateShapeForTextAt(dialPlotOption.minMaxLabelValueFormatter.getAxisLabel(minMaxValues[valueIndex], yAxis), xPos, yPos, anchorPoint, 0, textSize, LABEL_PAINT);
            label.setLabel("MinMaxLabel");

            // Right-half angles are right-aligned and shifted left by the x offset, and the others
            // are left-aligned and shifted right. At 45 degrees with an offset of 8, the label
            // moves 8 px left.
            if((angle >= 0 && angle <= 90) || (angle >= 270 && angle <= 360) || (angle < 0 && angle >= -90 ) || (angle >= -360 && angle <= -270 )) {
                xOffSet = -dialPlotOption.minMaxLabelXOffsetPx;
                label.setAlign(Paint.Align.RIGHT);
            }else{
                xOffSet = dialPlotOption.minMaxLabelXOffsetPx;
                label.setAlign(Paint.Align.LEFT);
            }
            float yOffSet = dialPlotOption.minMaxLabelYOffsetPx;
            label.setX(label.getX() + xOffSet);
            label.setY(label.getY() + yOffSet);
            minMaxLabelList.add(label);

            ScreenPxMapper.checkIfBoundOverLapForXYCharts((int) label.getBound().left, (int) label.getBound().top, (int) label.getBound().right, (int) label.getBound().bottom);
        }
        return minMaxLabelList;
    }

    /**
     * Half of the smaller content side, so a 400 by 300 area gives 150.
     */
    private static float getRadius(RectF rect) {
        return Math.min(rect.height() / 2f, rect.width() / 2f);
    }

    /**
     * The inner hole as a fraction of that radius: 150 with 0.5 gives 75.
     */
    private static float getInnerRadius(RectF rect, DialPlotOption dialPlotOption) {
        return getRadius(rect) * dialPlotOption.innerRadiusPercent;
    }

    /**
     * Only a negative percentage changes the result, and it shrinks the radius: 100 with -0.1
     * gives 90.
     */
    private static float getDialOuterRadius(RectF rect, DialPlotOption plotOption) {
        float radius = getRadius(rect);
        if (plotOption.dialOuterPaddingPercent < 0) {
            radius += radius * plotOption.dialOuterPaddingPercent;
        }
        return radius;
    }

    /**
     * Only a negative percentage changes the result, and it enlarges the inner radius: radius 100,
     * inner 50 and -0.1 give 60.
     */
    private static float getDialInnerRadius(RectF rect, DialPlotOption plotOption) {
        float radius = getRadius(rect);
        float innerRadius = getInnerRadius(rect, plotOption);
        if (plotOption.dialInnerPaddingPercent < 0) {
            innerRadius -= radius * plotOption.dialInnerPaddingPercent;
        }

        return innerRadius;
    }

    /**
     * A positive percentage gives a padding that callers subtract from the outer radius; with step
     * 40 and 0.25 it is 10.
     */
    private static float getDialLevelOuterPadding(float step, DialPlotOption dialPlotOption) {
        float padding = 0;
        if (dialPlotOption.dialOuterPaddingPercent > 0) {
            padding = step * dialPlotOption.dialOuterPaddingPercent;
        }
        return padding;
    }

    /**
     * A positive percentage gives a negative padding, which the level code subtracts, so the inner
     * radius moves outward; with step 40 and 0.25 it is -10.
     */
    private static float getDialLevelInnerPadding(float step, DialPlotOption dialPlotOption) {
        float padding = 0;
        if (dialPlotOption.dialInnerPaddingPercent > 0) {
            padding = -(step * dialPlotOption.dialInnerPaddingPercent);
        }
        return padding;
    }

    /**
     * A negative percentage gives a negative padding that is added to the value arc's outer
     * radius; with step 40 and -0.1 it is -4.
     */
    private static float getDialOuterPadding(float step, DialPlotOption dialPlotOption) {
        float padding = 0;
        if (dialPlotOption.dialOuterPaddingPercent < 0) {
            padding = step * dialPlotOption.dialOuterPaddingPercent;
        }
        return padding;
    }

    /**
     * A negative percentage is negated into a positive padding that is added to the value arc's
     * inner radius; with step 40 and -0.1 it is 4.
     */
    private static float getDialInnerPadding(float step, DialPlotOption dialPlotOption) {
        float padding = 0;
        if (dialPlotOption.dialInnerPaddingPercent < 0) {
            padding = -(step * dialPlotOption.dialInnerPaddingPercent);
        }
        return padding;
    }

}
