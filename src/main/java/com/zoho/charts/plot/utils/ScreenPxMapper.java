/*
 * Keeps one shared record of where data labels have been drawn, so each new label is tested
 * against earlier ones and then moved or dropped when it collides. A label bound is shifted by the
 * stored chart translation and padded. When the chart is zoomed, it is then carried from zoomed to
 * unzoomed pixel space and compared with every recorded rectangle. A bound that clears them all is
 * recorded, so passing the test also reserves that space. All state is static, so
 * initializePxArray must run before checks on a zoomed chart, and resetVisibleLabelMapping starts
 * a new layout.
 */
package com.zoho.charts.plot.utils;

import android.graphics.RectF;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ScreenPxMapper {
    /**
     * Rectangles, in translated and unzoomed pixel space, of every label accepted so far. Only
     * checkIfBoundOverLapForXYCharts adds to it, and only resetVisibleLabelMapping empties it.
     */
    private static ArrayList<RectF> visibleTexts = new ArrayList<>();
    private static final HashMap<DataSet, HashMap<Entry, Point>> LABEL_OFFSET_MAPPING = new HashMap<>();
    /**
     * Entries whose labels were dropped, per data set. A list allows the same entry to appear more
     * than once.
     */
    private static final HashMap<DataSet, LinkedList<Entry>> SKIPPED_LABELS = new HashMap<>();
    /**
     * Box-plot offsets keyed by data set, then entry, then category string.
     * resetVisibleLabelMapping leaves this map untouched.
     */
    private static final HashMap<DataSet, HashMap<Entry, HashMap<String, Point>>> BOXPLOT_LABEL_OFFSET_MAPPING = new HashMap<>();
    /**
     * Written by both update methods and read by stepAndPositionForBar to choose its stepping
     * axis.
     */
    public static boolean isRotated = false;
    /**
     * Stored as absolute values with the axes swapped on a rotated chart, so transX then holds the
     * viewport's y translation.
     */
    private static float transX = 0, transY = 0;
    /**
     * mappedX and mappedY span the zoomed extent, 0 to currentWidth * scaleX. The actual
     * interpolators span the unzoomed 0 to currentWidth.
     */
    private static Interpolator<Float> mappedX, mappedY;
    private static Interpolator<Float> actualWidthInterpolator, actualHeightInterpolator;
    private static float scaleX = 1f;
    private static float scaleY = 1f;
    private static int currentWidth;
    private static int currentHeight;
    /**
     * One scratch rectangle that every overlap check overwrites, so it holds no value between
     * calls.
     */
    private static final RectF REMAPPED_BOUND = new RectF();

    public static void updateTranslationValue(boolean isRotated, float trans_x, float trans_y) {
        ScreenPxMapper.isRotated = isRotated;
        transX = Math.abs(isRotated ? trans_y : trans_x);
        transY = Math.abs(isRotated ? trans_x : trans_y);
    }

    public static void updateScaleValue(boolean isRotated, float scale_x, float scale_y) {
        ScreenPxMapper.isRotated = isRotated;
        scaleX = Math.abs(isRotated ? scale_y : scale_x);
        scaleY = Math.abs(isRotated ? scale_x : scale_y);
        // Rebuilt from currentWidth, which only initializePxArray sets; before that call the span
        // is 0 to 0.
        mappedX = InterpolatorInstanciator.getInterpolator(0.0F, currentWidth * scaleX);
        mappedY = InterpolatorInstanciator.getInterpolator(0.0F, currentHeight * scaleY);

    }

    public static void initializePxArray(ZChart chartObj, int width, int height) {
        // A negative width or height leaves every earlier value in place.
        if(width >= 0 && height >= 0) {
            // The last pixel index is used, so a width of 1080 gives a span of 0 to 1079.
            currentWidth = width - 1;
            currentHeight = height - 1;
            actualWidthInterpolator = InterpolatorInstanciator.getInterpolator(0.0F, currentWidth);
            actualHeightInterpolator = InterpolatorInstanciator.getInterpolator(0.0F, currentHeight);

            transX = Math.abs(chartObj.isRotated() ? chartObj.getViewPortHandler().getTransY() : chartObj.getViewPortHandler().getTransX());
            transY = Math.abs(chartObj.isRotated() ? chartObj.getViewPortHandler().getTransX() : chartObj.getViewPortHandler().getTransY());
            scaleX = chartObj.isRotated() ? chartObj.getViewPortHandler().getScaleY() : chartObj.getViewPortHandler().getScaleX();
            scaleY = chartObj.isRotated() ? chartObj.getViewPortHandler().getScaleX() : chartObj.getViewPortHandler().getScaleY();

            mappedX = InterpolatorInstanciator.getInterpolator(0.0F, currentWidth * scaleX);
            mappedY = InterpolatorInstanciator.getInterpolator(0.0F, currentHeight * scaleY);
        }
    }

    /**
     * Box-plot offsets survive this reset.
     */
    public static void resetVisibleLabelMapping() {
        LABEL_OFFSET_MAPPING.clear();
        SKIPPED_LABELS.clear();
        visibleTexts.clear();
    }

    public static Point getLabelOffsetForData(DataSet dataSet, Entry entry) {
        // Returns null both for an unknown data set and for an entry that has no stored offset.
        if(LABEL_OFFSET_MAPPING.containsKey(dataSet)) {
            return LABEL_OFFSET_MAPPING.get(dataSet).get(entry);
        }
        return null;
    }

    /**
     * An existing offset for the same data set and entry is replaced.
     */
    public static void setLabelOffsetForData(DataSet dataSet, Entry entry, Point offset) {
        if(LABEL_OFFSET_MAPPING.containsKey(dataSet)) {
            LABEL_OFFSET_MAPPING.get(dataSet).put(entry, offset);
        } else {
            HashMap<Entry, Point> entryPointHashMap = new HashMap<>();
            entryPointHashMap.put(entry, offset);
            LABEL_OFFSET_MAPPING.put(dataSet, entryPointHashMap);
        }
    }

    public static boolean isLabelSkippedForData(DataSet dataSet, Entry entry) {
        if(SKIPPED_LABELS.containsKey(dataSet)) {
            return SKIPPED_LABELS.get(dataSet).contains(entry);
        }
        return false;
    }

    /**
     * Appends without checking for duplicates; isLabelSkippedForData only tests membership.
     */
    public static void skipLabelForData(DataSet dataSet, Entry entry) {
        if(SKIPPED_LABELS.containsKey(dataSet)) {
            SKIPPED_LABELS.get(dataSet).add(entry);
        } else {
            LinkedList<Entry> skippedEntries = new LinkedList<>();
            skippedEntries.add(entry);
            SKIPPED_LABELS.put(dataSet, skippedEntries);
        }
    }

    /**
     * Creates the data set level and the entry level as needed. A category already present has its
     * offset replaced.
     */
    public static void setLabelOffsetForBoxPlotLabels(DataSet dataSet, Entry entry, String category, Point offset) {
        if(BOXPLOT_LABEL_OFFSET_MAPPING.containsKey(dataSet)) {
            if(BOXPLOT_LABEL_OFFSET_MAPPING.get(dataSet).containsKey(entry)) {
                HashMap<String, Point> categoryOffsetPoint = BOXPLOT_LABEL_OFFSET_MAPPING.get(dataSet).get(entry);
                if(categoryOffsetPoint.containsKey(category)) {
                    categoryOffsetPoint.put(category, offset);
                } else {
                    categoryOffsetPoint.put(category, offset);
                }
            } else {
                HashMap<String, Point> categoryOffsetPoint = new HashMap<>();
                categoryOffsetPoint.put(category, offset);
                BOXPLOT_LABEL_OFFSET_MAPPING.get(dataSet).put(entry, categoryOffsetPoint);
            }
        } else {
            HashMap<String, Point> categoryOffsetPoint = new HashMap<>();
            categoryOffsetPoint.put(category, offset);

            HashMap<Entry, HashMap<String, Point>> entryPointHashMap = new HashMap<>();
            entryPointHashMap.put(entry, categoryOffsetPoint);

            BOXPLOT_LABEL_OFFSET_MAPPING.put(dataSet, entryPointHashMap);
        }
    }

    public static Point getLabelOffsetForBoxPlotLabels(DataSet dataSet, Entry entry, String category) {
        if(BOXPLOT_LABEL_OFFSET_MAPPING.containsKey(dataSet) && BOXPLOT_LABEL_OFFSET_MAPPING.get(dataSet).containsKey(entry)
                && BOXPLOT_LABEL_OFFSET_MAPPING.get(dataSet).get(entry).containsKey(category)) {
            return BOXPLOT_LABEL_OFFSET_MAPPING.get(dataSet).get(entry).get(category);
        }

        return null;
    }

    /**
     * Returns the label where it is if it fits; otherwise, when stepping is allowed, moves it up
     * to step times by its own size. Returns null when it leaves bound or never fits.
     */
    public static TextShape stepAndPositionForBar(final TextShape labelShape, RectF bound, final int step, boolean isPositive, boolean stepForLabelTranslation) {
        RectF labelBound = labelShape.getBound();

        // A zero-sized label is accepted without being recorded. Any other label is recorded here
        // if it fits, so it reserves its space before any stepping.
        if(labelBound.height() == 0 || labelBound.width() == 0 || checkIsNotOverlapAfterTranslation(labelBound)){
            return labelShape;
        }

        if(!stepForLabelTranslation) {
            return null;
        }

        int positionModifier = isPositive ? 1 : -1;

        // A rotated chart steps horizontally by the label width; otherwise the label steps
        // vertically by its height.
        int xModifier = isRotated ? 1 : 0;
        int yModifier = xModifier == 0 ? 1 : 0;

        for (int index = 1 ; index <= step ; index++) {
            // Offsets accumulate. With step 3, not rotated and positive, a label of height 12 is
            // tried 12, 24 and 36 pixels further down.
            labelBound.offset(labelBound.width() * positionModifier * xModifier, labelBound.height() * positionModifier * yModifier);
            // Only the edges along the stepping axis are compared with bound.
            if((!isRotated && (labelBound.top < bound.top || labelBound.bottom > bound.bottom)) ||
                    (isRotated && (labelBound.left < bound.left || labelBound.right > bound.right))) {
                return null;
            }

            if(checkIsNotOverlapAfterTranslation(labelBound)) {
                // The accepted position is written back as the shape's x from the left edge and y
                // from the bottom edge.
                labelShape.setX(labelBound.left);
                labelShape.setY(labelBound.bottom);

                return  labelShape;
            }
        }
        return null;
    }

    /**
     * Tries up to three positions around a point marker, each placed relative to the label's
     * original top-left. A position needs to lie wholly inside bound and clear every recorded
     * label.
     */
    public static TextShape stepAndPositionForPointCharts(TextShape labelShape, RectF bound, FSize arcSize, float innderRingThickness, int startingQuadrant, boolean stepForLabelTranslation) {
        RectF labelBound = labelShape.getBound();

        if(checkIsNotOverlapAfterTranslation(labelBound)){
            return labelShape;
        }

        if(!stepForLabelTranslation) {
            return null;
        }

        float originalBoundIntScreenX = labelBound.left;
        float originalBoundIntScreenY = labelBound.top;

        // Starts opposite startingQuadrant. Starting quadrants 0, 1, 2 and 3 give the orders
        // 2,1,3; 3,2,0; 0,1,3; and 1,2,0, since each case picks its successor from whether this is
        // the first try.
        int quadrant = (startingQuadrant + 2) % 4;

        for (int index = 1 ; index < 4 ; index++) {
            switch (quadrant) {
                case 0:
                    // Above the original position by the label height, the arc height and twice
                    // the ring thickness.
                    labelBound.offsetTo(originalBoundIntScreenX, originalBoundIntScreenY - labelBound.height() - arcSize.height - innderRingThickness - innderRingThickness);
                    if (bound.contains(labelBound) && checkIsNotOverlapAfterTranslation(labelBound)) {
                        labelShape.setX(labelBound.left);
                        labelShape.setY(labelBound.bottom);

                        return labelShape;
                    }
                    quadrant = index == 1 ? 1 : 2;
                    break;
                case 1:
                    // Right by half the label width plus half the arc width, and down by twice the
                    // ring thickness plus half the arc height.
                    labelBound.offsetTo(originalBoundIntScreenX + labelBound.width() / 2 + (arcSize.width / 2), originalBoundIntScreenY + innderRingThickness + innderRingThickness + arcSize.height / 2);
                    if (bound.contains(labelBound) && checkIsNotOverlapAfterTranslation(labelBound)) {
                        labelShape.setX(labelBound.left);
                        labelShape.setY(labelBound.bottom);

                        return labelShape;
                    }
                    quadrant = index == 1 ? 2 : 3;
                    break;
                case 2:
                    // Below the original position by the same distance that case 0 moves it above.
                    labelBound.offsetTo(originalBoundIntScreenX, originalBoundIntScreenY + labelBound.height() + arcSize.height + innderRingThickness + innderRingThickness);
                    if (bound.contains(labelBound) && checkIsNotOverlapAfterTranslation(labelBound)) {
                        labelShape.setX(labelBound.left);
                        labelShape.setY(labelBound.bottom);

                        return labelShape;
                    }
                    quadrant = index == 1 ? 1 : 0;
                    break;
                case 3:
                    // The mirror of case 1, shifted left instead of right.
                    labelBound.offsetTo(originalBoundIntScreenX - labelBound.width() / 2 - (arcSize.width / 2), originalBoundIntScreenY + innderRingThickness + innderRingThickness + arcSize.height / 2);
                    if (bound.contains(labelBound) && checkIsNotOverlapAfterTranslation(labelBound)) {
                        labelShape.setX(labelBound.left);
                        labelShape.setY(labelBound.bottom);

                        return labelShape;
                    }
                    quadrant = index == 1 ? 2 : 0;
                    break;
            }
        }

        return null;
    }

    /**
     * Returns the shape and records its bound when it clears every recorded label; returns null
     * when it overlaps one.
     */
    public static TextShape checkIfOverlap(TextShape textShape) {
        if(checkIsNotOverlapAfterTranslation(textShape.getBound())) {
            return textShape;
        }

        return null;
    }

    /**
     * Works on the shared scratch rectangle so the caller's bound is not altered here.
     */
    private static boolean checkIsNotOverlapAfterTranslation(RectF bound) {
        RectF remappedBound = REMAPPED_BOUND;
        remappedBound.set(bound);
        remappedBound.offset(transX, transY);
        // Negative insets grow the box by 2 pixels left and right and 5 pixels top and bottom, so
        // labels that nearly touch count as overlapping.
        remappedBound.inset(-2, -5);

        // Only when zoomed in: each edge's fraction of the zoomed span is placed at the same
        // fraction of the unzoomed span. This needs initializePxArray to have created the unzoomed
        // interpolators.
        if(scaleX > 1) {
            remappedBound.left = actualWidthInterpolator.interpolate(mappedX.getPercentage(remappedBound.left));
            remappedBound.right = actualWidthInterpolator.interpolate(mappedX.getPercentage(remappedBound.right));
        }
        if(scaleY > 1) {
            remappedBound.top = actualHeightInterpolator.interpolate(mappedY.getPercentage(remappedBound.top));
            remappedBound.bottom = actualHeightInterpolator.interpolate(mappedY.getPercentage(remappedBound.bottom));
        }

        // Edges are truncated to int before comparison.
        return checkIfBoundOverLapForXYCharts((int) remappedBound.left, (int) remappedBound.top, (int) remappedBound.right, (int) remappedBound.bottom);
    }

    /**
     * Scans every recorded rectangle and returns false on the first intersection. Otherwise it
     * records this one and returns true, so a second identical call fails.
     */
    public static boolean checkIfBoundOverLapForXYCharts(int left1, int top1, int right1, int bottom1) {
        Iterator<RectF> iterator = visibleTexts.iterator();
        while (iterator.hasNext()) {
            RectF rectF = iterator.next();
            if (rectF.intersects(left1, top1, right1, bottom1)) {
                return false;
            }
        }
        visibleTexts.add(new RectF(left1, top1, right1, bottom1));
        return true;
    }
}
