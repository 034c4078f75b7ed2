/*
 * Builds the drawable shapes of a pie chart from its pie data set and PiePlotOptions: one ArcShape
 * per valid, visible entry, optional outer and inner rings, a center circle and center text, plus
 * leader lines and label or value text around or inside the slices. generatePlotShapes is the
 * entry point. It first calls generatePlotSeries, stores that series on the PiePlotObject, and
 * then runs generateLabelValue, which attaches label shapes to the series as sub shapes. The
 * static LABEL_PAINT and LABEL_BOUND are shared scratch objects. generatePlotSeries sets the
 * paint's text size, and the later label layout and fit checks measure with it, so the order of
 * these calls matters. generateValueLabels and the smaller generate helpers build labels, rings
 * and lines for one ArcShape at a time.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.PiePlotOptions;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.ArcShape;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PiePlotObject;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public class PieShapeGenerator extends TextShapeGenerator {

    /**
     * Shared mutable paint used for all text measuring here. generatePlotSeries sets its size to
     * the data set's value text size, and generatePlotShapes later overwrites its size and
     * typeface for the center text, so each measurement sees whatever was set last.
     */
    public static final Paint LABEL_PAINT = new Paint();
    /**
     * Used only to lay out spannable center text in a StaticLayout.
     */
    public static final TextPaint CENTER_TEXT_PAINT= new TextPaint();
    /**
     * Scratch rectangle filled by getTextBounds. Every measurement overwrites it, so read it right
     * after the call that fills it.
     */
    public static final Rect LABEL_BOUND = new Rect();

    /**
     * Nothing is built when there is no pie data set or the first one is empty or hidden. Any
     * exception thrown along the way is logged and skips the remaining steps, while shapes already
     * stored on the PiePlotObject stay in place.
     */
    public static void generatePlotShapes(ZChart chart) {

        PiePlotObject piePlotObject = (PiePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PIE);
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        List<DataSet> dataSets = chart.getData().getDataSetByType(ZChart.ChartType.PIE);
        // Only the first pie data set is checked here, while the builders below each use the last
        // data set whose type is PIE.
        if(dataSets == null || dataSets.size() == 0 || dataSets.get(0).isEmptyOrHidden()) {
            return;
        }
        PlotSeries plotSeries = null;
        try {
            // Must run before generateLabelValue. It sets LABEL_PAINT's text size, which the label
            // layout measures with, and it builds the arcs that the inner label fit check looks up
            // by index.
            plotSeries = generatePlotSeries(chart);
            piePlotObject.setPieSeries(plotSeries);
            generateLabelValue(chart, plotSeries);
            RectF contentRect = chart.getViewPortHandler().getContentRect();

            // Full radius of the largest circle that fits the content area. Slices use 95% of it,
            // so the outer ring covers the band from 95% to 100% around them.
            float radius = Math.min(contentRect.height() / 2f, contentRect.width() / 2f);

            if(piePlotOptions.isOuterRingEnabled) {
                // mMaxAngle is passed both as the absolute angle and as the sweep, so the ring
                // spans the whole configured pie angle, starting at the rotation angle set below.
                ArcShape ringArc = generateArcShape(new PointF(contentRect.centerX(), contentRect.centerY()), piePlotOptions.mMaxAngle, piePlotOptions.mMaxAngle, radius, radius * 0.95f );
                ringArc.setInnerArcEnabled(true);
                ringArc.setStartAngle(piePlotOptions.mRotationAngle);
                ringArc.setClockWise(piePlotOptions.isClockWiseDirection);
                ringArc.setColor(piePlotOptions.getRingColor());
                ringArc.setAlpha(80);
                piePlotObject.setOuterRing(ringArc);
            }

            if(piePlotOptions.isInnerRingEnabled) {

                // A band just inside the hole edge, running from the hole radius inward by 5% of
                // the full radius. Example: radius 200 and hole percent 0.5 give 100 down to 90.
                ArcShape innerRing = generateArcShape(new PointF(contentRect.centerX(), contentRect.centerY()), piePlotOptions.mMaxAngle, piePlotOptions.mMaxAngle, radius * (piePlotOptions.getmHoleRadiusPercent()), radius * (piePlotOptions.getmHoleRadiusPercent() -0.05f));
                innerRing.setInnerArcEnabled(true);
                innerRing.setStartAngle(piePlotOptions.mRotationAngle);
                innerRing.setClockWise(piePlotOptions.isClockWiseDirection);
                innerRing.setColor(piePlotOptions.getRingColor());
                piePlotObject.setInnerRing(innerRing);
            }

            if(piePlotOptions.mDrawCenterText) {
                TextShape textShape;

                // Overwrites the shared paint's size and typeface. The next generatePlotSeries
                // call resets the size before labels are measured again.
                LABEL_PAINT.setTextSize(Utils.convertDpToPixel(piePlotOptions.centerTextSizeInDp));
                LABEL_PAINT.setTypeface(piePlotOptions.centerTextFont);


                // Plain strings are drawn on one line. Any other center text is treated as
                // spannable and wrapped in a StaticLayout.
                if(piePlotOptions.mCenterText instanceof String){
                    int textHeight = Utils.calcTextHeight(LABEL_PAINT, (String) piePlotOptions.mCenterText);
                    // An offset of half the text height moves the baseline down, so the single
                    // line looks vertically centered on the pie center.
                    textShape = generateCenterText(null, new MPPointF(contentRect.centerX(), contentRect.centerY()), new MPPointF(0, textHeight / 2f));

                    textShape.setAlign(Paint.Align.CENTER);
                    textShape.setText((String) piePlotOptions.mCenterText);
                } else {
                    // The wrap width is a share of the full diameter. Example: bound percent 0.5
                    // and radius 200 give 200 px. The layout gets at least 1 px, while setMaxWidth
                    // below receives the unclamped value.
                    float boundWidth = piePlotOptions.centerSpanTextBoundPercent * radius * 2;
                    CENTER_TEXT_PAINT.setTextSize(Utils.convertDpToPixel(piePlotOptions.centerTextSizeInDp));
                    CENTER_TEXT_PAINT.setTypeface(piePlotOptions.centerTextFont);
                    StaticLayout textLayout = new StaticLayout(piePlotOptions.mCenterText, 0, piePlotOptions.mCenterText.length(), CENTER_TEXT_PAINT, (int) Math.max(boundWidth, 1f), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

                    // Here the offset is minus half the layout height, so the point is the top of
                    // a block that ends up centered on the pie center.
                    textShape = generateCenterText(null, new MPPointF(contentRect.centerX(), contentRect.centerY()), new MPPointF(0, -textLayout.getHeight() / 2f));
                    textShape.setSpannableText(piePlotOptions.mCenterText);
                    textShape.setAlign(Paint.Align.CENTER);
                    textShape.setMaxWidth(boundWidth);
                    textShape.setSpanTextAlign(piePlotOptions.centerSpanTextAlignment);
            }

                textShape.setTypeface(piePlotOptions.centerTextFont);
                textShape.setColor(piePlotOptions.centerTextColor);
                textShape.setTextSize(Utils.convertDpToPixel(piePlotOptions.centerTextSizeInDp));

                piePlotObject.setCenterText(textShape);
            }

            if(piePlotOptions.isCenterCircleEnabled) {
                // A filled disc whose radius is 5% of the full radius smaller than the hole, with
                // inner radius 0, drawn in the center circle color.
                ArcShape centerCircle = generateArcShape(new PointF(contentRect.centerX(), contentRect.centerY()), piePlotOptions.mMaxAngle, piePlotOptions.mMaxAngle, radius * (piePlotOptions.getmHoleRadiusPercent() - 0.05f), 0);
                centerCircle.setColor(piePlotOptions.getCenterCircleColor());
                centerCircle.setStartAngle(piePlotOptions.mRotationAngle);
                centerCircle.setClockWise(piePlotOptions.isClockWiseDirection);
                piePlotObject.setCenterCircle(centerCircle);
            }

        } catch (Exception e) {
            // The log tag is also used as the message. The exception is passed along so that its
            // stack trace is logged.
            Log.e("generating pie series", "generating pie series", e);
        }
    }

/// Pie labelValuefunc
    private static void generateLabelValue(ZChart chart, PlotSeries series) {
        // Lays out labels for every valid, visible entry in two passes. The first pass walks the
        // slices and tests whether neighbouring edge points on the same side are closer than one
        // label row. It also sorts entries into quadrants by middle angle. If a side collides, its
        // quadrants are trimmed to the rows that fit and its labels are re-placed into evenly
        // spaced rows. The second pass builds leader lines and text for the kept entries and
        // attaches them to the series.
        ArrayList<IShape> iShapes = new ArrayList<>();
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        RectF contentRect = chart.getViewPortHandler().getContentRect();
        // 95% of the half size, the same outer radius the slices get in generatePlotSeries, so the
        // points computed with it lie on the slice edge.
        float radius = Math.min(contentRect.width() / 2f, contentRect.height() / 2f) * 0.95f;

        // If several data sets have type PIE, the last one wins. The helpers below repeat the same
        // search.
        DataSet pieDataSet = null;
        for(DataSet tmpDataSet : chart.getData().getDataSets()) {
            if(tmpDataSet.chartType == ZChart.ChartType.PIE) {
                pieDataSet = tmpDataSet;
            }
        }
        boolean xIsOutside = piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
        boolean yIsOutside = piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
        // Row height comes from the shared paint, which generatePlotSeries set to the value text
        // size. When label and value are both outside, each row holds two lines, so the height is
        // doubled.
        float labelHeight = (Utils.getLineHeight(LABEL_PAINT)  - LABEL_PAINT.descent());
        Paint.Align textAlign;
        if(piePlotOptions.isDrawEntryLabel() && chart.getData().getDataSetByIndex(0).isDrawValuesEnabled() && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
            labelHeight = labelHeight * 2;
        }

        float labelSpacing ;

        float chartHeight =  chart.getViewPortHandler().contentHeight();

        // Number of label rows that fit in the content height, truncated. Example: 600 px of
        // height and 20 px rows give 30.
        int maxLabelCount = (int) (chartHeight / labelHeight);
        ArrayList<Entry> quadrant4 = new ArrayList<>();
        ArrayList<Entry> quadrant1 = new ArrayList<>();
        ArrayList<Entry> quadrant2 = new ArrayList<>();
        ArrayList<Entry> quadrant3 = new ArrayList<>();

        ArrayList<Entry> finalEntries = new ArrayList<>();

        // index follows the slot numbering of the angle arrays. Invalid entries (no x string or a
        // NaN y) use a slot and hidden entries do not, just as in generatePlotSeries.
        int index = 0;
        float labelNextY = 0;
        float labelNextX = 0;
        boolean rightlabelCollide = false;
        boolean leftlabelCollide = false;
        for(int i =0; i<pieDataSet.getEntryCount(); i++) {

            Entry entry = pieDataSet.getEntryForIndex(i);
            if(entry.getxString() == null || Double.isNaN(entry.getY()) ) {
                index++;
                continue;
            }
            if(!entry.isVisible) {
                continue;
            }
            // Angle in screen degrees with y pointing down, so 0 to 90 is the lower right of the
            // pie.
            float entryMidAngle = PieShapeGenerator.getEntryMiddleAngle(index, piePlotOptions);


            float startX2 = (float) (contentRect.centerX() + radius * Math.cos(entryMidAngle * (float)Math.PI/180));
            float startY2 = (float) (contentRect.centerY() + radius * Math.sin(entryMidAngle * (float)Math.PI/180));


            // A labelNextY of 0 stands for no earlier point yet, so the first entry only records
            // its point.
            if(labelNextY != 0) {

                boolean increment;
                // The test looks in the direction the slices advance on this side. That is
                // downward for clockwise on the right or anticlockwise on the left, and upward
                // otherwise. increment is true when the new point is less than one row height from
                // the previous one.
                if((piePlotOptions.isClockWiseDirection && (entryMidAngle <= 90 || entryMidAngle >= 270))  ||
                        !(piePlotOptions.isClockWiseDirection) && !(entryMidAngle <= 90) && !(entryMidAngle >= 270)) {
                    increment = labelNextY +labelHeight > startY2;
                } else {
                    increment = labelNextY - labelHeight < startY2;
                }

                // A collision counts only if the previous point lies on the same side of the
                // center. Otherwise, or when there is room, this point becomes the new reference.
                // A colliding point is not recorded, so the next point is compared with the last
                // one that fit.
                if(entryMidAngle <= 90 || entryMidAngle >= 270) {
                   if(increment && labelNextX > contentRect.centerX() ) rightlabelCollide = true;
                    else {
                       labelNextX = startX2;
                       labelNextY = startY2;
                   }
               } else {
                   if (increment && labelNextX < contentRect.centerX() ) leftlabelCollide = true;
                    else {
                       labelNextX = startX2;
                       labelNextY = startY2;
                   }
               }
            } else {
                labelNextX = startX2;
                labelNextY = startY2;
            }

            // An angle of exactly 0 falls into quadrant 1. getEntryMiddleAngle returns values in
            // the range 0 to 360.
            if (entryMidAngle > 270 && entryMidAngle <= 360) {
                quadrant4.add(entry);
            }
            if (entryMidAngle >= 0 && entryMidAngle <= 90) {
                quadrant1.add(entry);
            }
            if (entryMidAngle > 90 && entryMidAngle <= 180) {
                quadrant2.add(entry);
            }
            if (entryMidAngle > 180 && entryMidAngle <= 270) {
                quadrant3.add(entry);
            }
            index++;
        }

        // These counts are taken before any trimming, so they include every labelled entry on each
        // side.
        int rightLabelCount = quadrant4.size() + quadrant1.size();
        int leftLabelCount = quadrant2.size() + quadrant3.size();

        // These values are used when maxLabelCount is 0, and the division by zero then gives
        // Infinity spacing. quadSpacing spreads the rows over 180 degrees. For example, 30 rows
        // give 6 degrees per row.
        labelSpacing = chartHeight / (float) maxLabelCount;
        float quadSpacing = 180f / (float) maxLabelCount;
        float quadrantLabelSpacing = quadSpacing;
        float spacing = labelSpacing;
        // A side's two quadrants share its rows, so each quadrant may keep up to half the row
        // count. Example: 30 rows allow 15 per quadrant.
        int halfMaxLabelCount = maxLabelCount / 2;

        // right label collides
        if(rightlabelCollide) {
            // When one quadrant overflows and the other has spare rows, as many entries as the
            // small one lacks move over from the end of quadrant 4, and the big one is trimmed
            // afterwards. Example with 15 per quadrant: 20 and 5 become 10 and 15, and nothing is
            // dropped.
            if(quadrant4.size() > halfMaxLabelCount && quadrant1.size() < halfMaxLabelCount) {
               // balancing large quadrant with small quadrant if one quadrant has more no of labels than half max and other quadrant has less no of labels than half max
                int subCount = halfMaxLabelCount - quadrant1.size();
                quadrant1.addAll(0, quadrant4.subList(quadrant4.size() -subCount, quadrant4.size()));
                quadrant4.subList(quadrant4.size() -subCount, quadrant4.size()).clear();

                // negating quadrant contains more labels than max half count
                quadrant4 = finalQuadEntries(quadrant4, halfMaxLabelCount);

            } else if (quadrant1.size() > halfMaxLabelCount && quadrant4.size() < halfMaxLabelCount) {

                int subCount = halfMaxLabelCount - quadrant4.size();
                quadrant4.addAll(quadrant1.subList(0, subCount));
                quadrant1.subList(0, subCount).clear();

                quadrant1 = finalQuadEntries(quadrant1, halfMaxLabelCount);

            } else if(!(quadrant4.size() < halfMaxLabelCount) && !(quadrant1.size() < halfMaxLabelCount)) {

                    // Both quadrants have at least half the rows, so each is cut down to half by
                    // finalQuadEntries. If both have fewer, nothing is dropped.
                    quadrant4 = finalQuadEntries(quadrant4, halfMaxLabelCount);
                    quadrant1 = finalQuadEntries(quadrant1, halfMaxLabelCount);
            }

            // The side's labels are spread over just as many rows only when they all fit.
            // Otherwise the spacing for the full row count stays. Example: 12 right labels on 600
            // px give 50 px rows and 15 degree steps. The right side uses spacing and
            // quadrantLabelSpacing, and the left side uses labelSpacing and quadSpacing.
            if (rightLabelCount <= maxLabelCount) {
                // re-calculating label spacing
                quadrantLabelSpacing = 180f /  rightLabelCount;
                spacing = chartHeight / (float) rightLabelCount;
            }

        }

        // left label collides
        if(leftlabelCollide) {
            // Mirror of the right side. As many entries as quadrant 2 lacks are taken from the
            // start of quadrant 3 and appended to it, or taken from the end of quadrant 2 and put
            // in front of quadrant 3.
            if(quadrant3.size() > halfMaxLabelCount && quadrant2.size() < halfMaxLabelCount) {

                int subCount = halfMaxLabelCount - quadrant2.size();
                quadrant2.addAll(quadrant2.size(), quadrant3.subList(0, subCount));
                quadrant3.subList(0, subCount).clear();

                quadrant3 = finalQuadEntries(quadrant3, halfMaxLabelCount);

          } else if (quadrant2.size() > halfMaxLabelCount && quadrant3.size() < halfMaxLabelCount) {
                int subCount = halfMaxLabelCount - quadrant3.size();
                quadrant3.addAll(0, quadrant2.subList(quadrant2.size()-subCount, quadrant2.size()));
                quadrant2.subList(quadrant2.size()-subCount, quadrant2.size()).clear();
                quadrant2 = finalQuadEntries(quadrant2, halfMaxLabelCount);

            } else if(!(quadrant3.size() < halfMaxLabelCount) && !(quadrant2.size() < halfMaxLabelCount)){

                quadrant3 = finalQuadEntries(quadrant3, halfMaxLabelCount);
                quadrant2 = finalQuadEntries(quadrant2, halfMaxLabelCount);
            }
            // re-calculating label spacing
            if (leftLabelCount <= maxLabelCount) {
                labelSpacing = chartHeight / (float) leftLabelCount;
                quadSpacing = 180f / (float) leftLabelCount;
            }

        }

        // finalEntries is used only for membership tests below. The second pass places labels in
        // data order, so the quadrant lists only decide which entries keep a label, not where each
        // one goes.
        finalEntries.addAll(quadrant4);
        finalEntries.addAll(quadrant1);
        finalEntries.addAll(quadrant2);
        finalEntries.addAll(quadrant3);

        float labelRadius = 0f;
        // Leader lines start 70% of the way from the inner edge to the outer edge. Example: radius
        // 100 and inner radius 50 give 85. Without a hole the start is at 70% of the radius.
        if(piePlotOptions.mDrawHole) {
            labelRadius = (radius - PieHelper.getInnerRadius(chart)) * 0.7f + PieHelper.getInnerRadius(chart);
        } else {
            labelRadius = radius * 0.7f ;
        }

        // Metrics of the shared paint, still at the value text size set by generatePlotSeries, are
        // reused for every label.
        Paint.FontMetrics metrics = LABEL_PAINT.getFontMetrics();


        int rightLabelFillCounter = 0;
        int leftLabelFillCounter = 0;
        // angleIndex counts the angle slots the same way generatePlotSeries does, and pieArcIndex
        // counts every valid visible entry to pick the arc from the series list.
        int  pieArcIndex =0 ;
        int angleIndex = 0;
        for(index =0; index<pieDataSet.getEntryCount(); index++) {
            Entry entry = pieDataSet.getEntryForIndex(index);

            if(entry.getxString() == null || Double.isNaN(entry.getY()) ) {
                angleIndex++;
                continue;
            }

            if(!entry.isVisible) {
                continue;
            }
            angleIndex++;
            pieArcIndex++;
            // Entries trimmed from a colliding side get no label, but both indexes have already
            // advanced, so later entries still match their angle slots and arcs.
            if(finalEntries.contains(entry)) {

                // angleIndex was already advanced, so this entry's slot is one less.
                float entryMidAngle = PieShapeGenerator.getEntryMiddleAngle(angleIndex - 1,piePlotOptions);
                float startX2 = (float) (contentRect.centerX() + labelRadius * Math.cos(entryMidAngle * (float)Math.PI/180));
                float startY2 = (float) (contentRect.centerY() + labelRadius * Math.sin(entryMidAngle * (float)Math.PI/180));

                // The leader line runs from the inner point out to the slice edge and then
                // sideways by up to 30% of the radius. That run is scaled by the absolute sine of
                // the angle, so it is zero at 0 and 180 degrees and longest at the top and bottom.
                float horizontalExt = radius * 0.3f;
                float verticalExt = horizontalExt * (float)Math.abs(Math.sin(entryMidAngle * (float)Math.PI/180));

                float endX = (float) (contentRect.centerX() + radius * Math.cos(entryMidAngle * (float)Math.PI/180));
                float endY = (float) (contentRect.centerY() + radius * Math.sin(entryMidAngle * (float)Math.PI/180));


                float textStartX = 0;
                float verticalStartX = 0;


                // Angles past 270 or below 90 are on the right side of the screen. Angles of
                // exactly 90 and 270 take the left branch.
                if((entryMidAngle > 270 || entryMidAngle < 90)) {
                    if(rightlabelCollide) {

                        // Once the right side collides, each right label takes the next row in the
                        // order labels are met. The elbow x follows an angle stepped by
                        // quadrantLabelSpacing from 270, offset by half a step. Example: 6 degree
                        // steps put the third label's elbow at 270 + 12 + 3 = 285 degrees.
                        float fullAngle = 270 + (rightLabelFillCounter * quadrantLabelSpacing);

                        verticalExt = horizontalExt * (float)Math.abs(Math.sin(fullAngle * Math.PI/180));
                        endX = (float) (contentRect.centerX() + radius * Math.cos((fullAngle + (quadrantLabelSpacing /2)) * (float)Math.PI/180));
                        if(piePlotOptions.isClockWiseDirection) {
                            // Clockwise rows count down from the content top, each label at the
                            // middle of its row. Example: 20 px rows put the third label at top +
                            // 50.
                            endY = chart.getViewPortHandler().contentTop() +  (spacing * rightLabelFillCounter) + spacing/2f;
                        } else {
                            // The rows are measured up from the bottom edge.
                            endY = chart.getViewPortHandler().contentBottom() - (spacing * rightLabelFillCounter) - spacing/2f;

                        }
                    }
                    // The text starts 10 px past the end of the horizontal run and is left
                    // aligned, so it grows away from the pie.
                    verticalStartX = endX + verticalExt;
                    textStartX = verticalStartX + 10;
                    textAlign = Paint.Align.LEFT;
                    rightLabelFillCounter++;

                } else {

                    if(leftlabelCollide ) {
                        // Left side counterpart. The angle steps down from 270 by quadSpacing and
                        // the elbow uses half a step less, so its cosine is negative and x lands
                        // left of the center. Clockwise rows count up from the bottom, and
                        // anticlockwise rows count down from the top.
                        float fullAngle = 270 - (leftLabelFillCounter * quadSpacing);
                        verticalExt = horizontalExt * (float)Math.abs(Math.sin(fullAngle * (float)Math.PI/180));

                        endX = (float) (contentRect.centerX() + radius * Math.cos((fullAngle - (quadSpacing /2)) * Math.PI/180));

                        if(piePlotOptions.isClockWiseDirection) {
                            endY = chart.getViewPortHandler().contentBottom() - (labelSpacing * leftLabelFillCounter) - labelSpacing/2f;
                        } else {
                            endY = (chart.getViewPortHandler().contentTop()) +  (labelSpacing * leftLabelFillCounter) + labelSpacing/2f;
                        }
                    }

                    verticalStartX = endX - verticalExt;
                    textStartX = verticalStartX - 10;
                    textAlign = Paint.Align.RIGHT;
                    leftLabelFillCounter++;
                }

                // These are position flags only. Whether the label or value is enabled is checked
                // inside the create methods. Both calls run when one item is outside and the other
                // is inside.
                if (xIsOutside || yIsOutside) {
                    createOuterLabelValue(entry, startX2, startY2, endX, endY, verticalStartX, endY, textStartX, textAlign, metrics, chart, iShapes);

                }
                if (!xIsOutside || !yIsOutside) {
                    float innerLabeRadius = 0f;
                    if(piePlotOptions.ismDrawHole()) {
                        // Inner text sits halfway across the ring when there is a hole, or at 60%
                        // of the radius when there is not.
                        innerLabeRadius = (PieHelper.getInnerRadius(chart) + radius) / 2 ;
                    } else {
                        innerLabeRadius =  radius * 0.6f ;
                    }

                    float innerLabelX = (float) (contentRect.centerX() + innerLabeRadius * Math.cos(entryMidAngle * (float)Math.PI/180));
                    float innerLabelY = (float) (contentRect.centerY() + innerLabeRadius * Math.sin(entryMidAngle * (float)Math.PI/180));

                    // The arc lets createInnerLabelValue keep only text whose box stays within
                    // this slice's angle range.
                    createInnerLabelValue(entry, innerLabelX, innerLabelY , metrics, chart, iShapes, contentRect, (ArcShape) series.getShapeList().get(pieArcIndex-1));

                }

                // The same list is passed each time and keeps growing, so the series ends up
                // holding every label shape. If no entry is kept, sub shapes are never set here.
                series.setSubShapes(iShapes);
            }

        }
    }

    /**
     * Returns the middle angle of slot i in degrees. Clockwise, the slice runs from rotation +
     * absolute angle back by its draw angle; anticlockwise, it runs from rotation - absolute angle
     * forward. Only one 360 wrap is applied, so a raw mean between -360 and 720 lands in 0 to 360.
     * Example: rotation 270, absolute 90 and draw 90 clockwise give 360 and 270, averaging 315.
     */
    public static float getEntryMiddleAngle(int i, PiePlotOptions piePlotOptions) {
        float raOfSlice = piePlotOptions.mAbsoluteAngles[i];
        float currSliceAngle = piePlotOptions.mDrawAngles[i];
        float prevRa = piePlotOptions.mRotationAngle + raOfSlice;

        if(!piePlotOptions.isClockWiseDirection) {
            prevRa = piePlotOptions.mRotationAngle - raOfSlice;
        }

        float nextRa = prevRa - currSliceAngle;
        if(!piePlotOptions.isClockWiseDirection) {
            nextRa = prevRa + currSliceAngle;
        }
        float averageAngle = (prevRa + nextRa) / 2;
        if(averageAngle > 360) {
            averageAngle = averageAngle - 360;
        } else if(averageAngle < 0) {
            averageAngle = averageAngle + 360;
        }

        return averageAngle;
    }
    /**
     * Builds the leader line and outside text for one entry. Unlike the caller's flags, these also
     * require the label or value to be enabled, so nothing is added when neither outside item is
     * on.
     */
    private static void createOuterLabelValue(Entry entry, float startX2, float startY2, float endX, float endY, float verticalStartX, float verticalStartY, float textStartX, Paint.Align textAlign, Paint.FontMetrics metrics, ZChart chart, ArrayList<IShape> iShapes){


        DataSet pieDataSet = null;
        for(DataSet tmpDataSet : chart.getData().getDataSets()) {
            if(tmpDataSet.chartType == ZChart.ChartType.PIE) {
                pieDataSet = tmpDataSet;
            }
        }
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        boolean xIsOutside = piePlotOptions.isDrawEntryLabel() && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
        boolean yIsOutside = pieDataSet.isDrawValuesEnabled() && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
        // ascent is negative, so descent - ascent is the full text height. With two lines it is
        // doubled, making textHeight / 2 exactly one line. Example: ascent -30 and descent 8 give
        // 38, doubled to 76.
        float textHeight = (metrics.descent - metrics.ascent);
        float labelHeight = (metrics.descent);
        if(piePlotOptions.isDrawEntryLabel() && pieDataSet.isDrawValuesEnabled() && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
            textHeight = textHeight * 2;
        }

        if(xIsOutside || yIsOutside) {

            // Three points: the inner start, the elbow on the slice edge, and the end of the
            // horizontal run at the elbow's height.
            DataPathShape path = new DataPathShape(startX2, startY2);
            path.lineTo(endX, endY);
            path.lineTo(verticalStartX, endY );

            path.setStyle(Paint.Style.STROKE);
            path.setColor(pieDataSet.getValueTextColor());
            path.setStrokeWidth(2f);
            iShapes.add(path);
        }
        if(xIsOutside && yIsOutside) {
		
            TextShape labelText = new TextShape();
            labelText.setAlign(textAlign);
            labelText.setText(entry.getxString());
            labelText.setTextSize(pieDataSet.getValueTextSize());
            labelText.setTypeface(pieDataSet.getValueTypeface());
            labelText.setColor(pieDataSet.getValueTextColor());
            labelText.setX(textStartX);
            // The label baseline sits one descent above the line and the value one line lower.
            // With the numbers above, the label is at endY - 8 and the value at endY + 30.
            labelText.setY(verticalStartY - labelHeight);
            iShapes.add(labelText);


            TextShape valueText = new TextShape();
            valueText.setAlign(textAlign);
            valueText.setText(pieDataSet.getValueFormatter().getFormattedValue(entry, entry.getY()));
            valueText.setTextSize(pieDataSet.getValueTextSize());
            valueText.setTypeface(pieDataSet.getValueTypeface());
            valueText.setColor(pieDataSet.getValueTextColor());
            valueText.setX(textStartX);
            valueText.setY(verticalStartY - labelHeight + textHeight / 2f );
            iShapes.add(valueText);

        } else if(xIsOutside) {
            TextShape labelText = new TextShape();
            labelText.setAlign(textAlign);
            labelText.setText(entry.getxString());
            labelText.setTextSize(pieDataSet.getValueTextSize());
            labelText.setTypeface(pieDataSet.getValueTypeface());
            labelText.setColor(pieDataSet.getValueTextColor());
            labelText.setX(textStartX);
            // A single line sits roughly centered on the leader line: endY - 8 + 19 = endY + 11
            // with the same metrics.
            labelText.setY(verticalStartY  - labelHeight + textHeight / 2f );
            iShapes.add(labelText);
        } else if(yIsOutside) {

            TextShape valueText = new TextShape();
            valueText.setAlign(textAlign);
            valueText.setText(pieDataSet.getValueFormatter().getFormattedValue(entry, entry.getY()));
            valueText.setTextSize(pieDataSet.getValueTextSize());
            valueText.setTypeface(pieDataSet.getValueTypeface());
            valueText.setColor(pieDataSet.getValueTextColor());
            valueText.setX(textStartX);
            valueText.setY(verticalStartY  - labelHeight + textHeight / 2f );
            iShapes.add(valueText);

        }
    }

    /**
     * Places label and value text around the inner point and keeps each only if its box lies
     * within the slice's angle range. With both, the label baseline sits one descent above the
     * point and the value baseline one ascent below it, so the two lines meet near the point.
     */
    private static void createInnerLabelValue(Entry entry, float innerLabelX, float innerLabelY, Paint.FontMetrics metrics, ZChart chart, ArrayList<IShape> iShapes, RectF contentRect, ArcShape arcShape){
        DataSet pieDataSet = null;
        for(DataSet tmpDataSet : chart.getData().getDataSets()) {
            if(tmpDataSet.chartType == ZChart.ChartType.PIE) {
                pieDataSet = tmpDataSet;
            }
        }
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        boolean xIsInside = piePlotOptions.isDrawEntryLabel() && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE;
        boolean yIsInside = pieDataSet.isDrawValuesEnabled() && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE;
        if(xIsInside && yIsInside) {

            TextShape labelText = new TextShape();
            labelText.setAlign(Paint.Align.CENTER);
            labelText.setText(entry.getxString());
            labelText.setTextSize(pieDataSet.getValueTextSize());
            labelText.setTypeface(pieDataSet.getValueTypeface());
            labelText.setColor(pieDataSet.getValueTextColor());
            labelText.setX(innerLabelX);
            labelText.setY(innerLabelY - metrics.descent);
            if(isTextWithinArc(innerLabelX, innerLabelY - metrics.descent, contentRect, arcShape, labelText.getText(), piePlotOptions))
                   iShapes.add(labelText);


            TextShape valueText = new TextShape();
            valueText.setAlign(Paint.Align.CENTER);
            valueText.setText(pieDataSet.getValueFormatter().getFormattedValue(entry, entry.getY()));
            valueText.setTextSize(pieDataSet.getValueTextSize());
            valueText.setTypeface(pieDataSet.getValueTypeface());
            valueText.setColor(pieDataSet.getValueTextColor());
            valueText.setX(innerLabelX);
            valueText.setY(innerLabelY - metrics.ascent);
            if(isTextWithinArc(innerLabelX, innerLabelY - metrics.ascent, contentRect, arcShape, valueText.getText(), piePlotOptions))
                 iShapes.add(valueText);

        } else if(xIsInside) {
            TextShape labelText = new TextShape();
            labelText.setAlign(Paint.Align.CENTER);
            labelText.setText(entry.getxString());
            labelText.setTextSize(pieDataSet.getValueTextSize());
            labelText.setTypeface(pieDataSet.getValueTypeface());
            labelText.setColor(pieDataSet.getValueTextColor());
            labelText.setX(innerLabelX);
            labelText.setY(innerLabelY);
            // Single text has its baseline on the point but is tested one descent lower.
            if(isTextWithinArc(innerLabelX, innerLabelY + metrics.descent, contentRect, arcShape, labelText.getText(), piePlotOptions))

                iShapes.add(labelText);

        } else if(yIsInside) {

            TextShape valueText = new TextShape();
            valueText.setAlign(Paint.Align.CENTER);
            valueText.setText(pieDataSet.getValueFormatter().getFormattedValue(entry, entry.getY()));
            valueText.setTextSize(pieDataSet.getValueTextSize());
            valueText.setTypeface(pieDataSet.getValueTypeface());
            valueText.setColor(pieDataSet.getValueTextColor());
            valueText.setX(innerLabelX);
            valueText.setY(innerLabelY);
            if(isTextWithinArc(innerLabelX, innerLabelY + metrics.descent, contentRect, arcShape, valueText.getText(), piePlotOptions))

                iShapes.add(valueText);
        }
    }

    /**
     * Screen angle of a point around the center in degrees, in the range 0 up to but not including
     * 360, with y pointing down. Example: a point straight below the center gives 90 and one
     * straight above gives 270.
     */
    private static float getAngleOfPoint(float x1, float y1, float centerX, float centerY) {
        float angle = (float) Math.toDegrees(Math.atan2(y1 - centerY, x1 - centerX));
        return (angle + 360) % 360;
    }

    /**
     * Measures the text with the shared paint and tests the four corners of a box centered on x,
     * running from y up by the text height. Every corner's angle must fall within the arc. Only
     * angles are compared, not the distance from the center.
     */
    private static  boolean isTextWithinArc(float x, float y, RectF contentRect, ArcShape arcShape, String text, PiePlotOptions piePlotOptions){
        float startAngle = arcShape.getAbsoluteAngle();
        float size = arcShape.getSliceAngle();

        LABEL_PAINT.getTextBounds(text, 0, text.length(), LABEL_BOUND);

        float angle1 = getAngleOfPoint(x + LABEL_BOUND.width()/2, y , contentRect.centerX(), contentRect.centerY());
        float angle2 = getAngleOfPoint(x + LABEL_BOUND.width()/2, y - LABEL_BOUND.height(), contentRect.centerX(), contentRect.centerY());
        float angle3 = getAngleOfPoint(x - LABEL_BOUND.width()/2, y - LABEL_BOUND.height(), contentRect.centerX(), contentRect.centerY());
        float angle4 = getAngleOfPoint(x - LABEL_BOUND.width()/2, y, contentRect.centerX(), contentRect.centerY());

        boolean labelWithinPoint1 = PieHelper.isAngleWithinArc(angle1, piePlotOptions.mRotationAngle, startAngle, size, piePlotOptions.isClockWiseDirection);

        boolean labelWithinPoint2 = PieHelper.isAngleWithinArc(angle2, piePlotOptions.mRotationAngle, startAngle, size, piePlotOptions.isClockWiseDirection);

        boolean labelWithinPoint3 = PieHelper.isAngleWithinArc(angle3, piePlotOptions.mRotationAngle, startAngle, size, piePlotOptions.isClockWiseDirection);

        boolean labelWithinPoint4 = PieHelper.isAngleWithinArc(angle4, piePlotOptions.mRotationAngle, startAngle, size, piePlotOptions.isClockWiseDirection);

        return labelWithinPoint1 && labelWithinPoint2 && labelWithinPoint3 && labelWithinPoint4;

    }
    /**
     * Keeps ceil(max/2) entries from the head and floor(max/2) from the tail, and drops the
     * middle. For example, max 5 on 8 entries keeps 0, 1, 2, 6 and 7. If the quadrant has max
     * entries or fewer, it is returned as it is.
     */
    private static ArrayList<Entry> finalQuadEntries(ArrayList<Entry> quadrant, int max) {
        if (quadrant.size() <= max) {
            return quadrant;
        }
        ArrayList<Entry> entries = new ArrayList<>();
        double dbCount = (double) max / 2.0f;
        int count = (int) Math.ceil(dbCount);
        int count2 = (int) Math.floor(dbCount);
        for (int i = 0; i < count; i++) {
            entries.add(quadrant.get(i));
        }

        for(int i = quadrant.size() - count2; i< quadrant.size(); i++) {
            entries.add(quadrant.get(i));
        }

        return entries;
    }




    /**
     * Builds one ArcShape for each entry that has an x string, a non-NaN y and is visible, in data
     * order. absIndex walks the angle arrays: invalid entries use a slot and hidden ones do not.
     * Without a pie data set, an empty series is returned.
     */
    public static PlotSeries generatePlotSeries(ZChart chart) {
        PlotSeries plotSeries = new PlotSeries();
        ArrayList<IShape> arcShapes = new ArrayList<IShape>();
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        RectF contentRect = chart.getViewPortHandler().getContentRect();
        chart.getData().getVisibleEntryCount();

        float[] angles = piePlotOptions.mDrawAngles;
        float[] absAngles = piePlotOptions.mAbsoluteAngles;
        // Slices span from PieHelper's inner radius out to 95% of this radius.
        float radius = Math.min(contentRect.width() / 2f, contentRect.height() / 2f);
        boolean drawHole = piePlotOptions.ismDrawHole(); // shapes get an inner arc when the hole is drawn
        float startAngle = piePlotOptions.mRotationAngle;

        DataSet pieDataSet = null;
        for(DataSet tmpDataSet : chart.getData().getDataSets()) {
            if(tmpDataSet.chartType == ZChart.ChartType.PIE) {
                pieDataSet = tmpDataSet;
            }
        }
        if(pieDataSet == null) {
            return new PlotSeries();
        }
        IShapeRenderer renderer = null;
        if(pieDataSet.getDataSetOption() !=null) {
            renderer = pieDataSet.getDataSetOption().shapeRenderer;
        }
        // Sets the shared paint to the value text size. generateLabelValue and isTextWithinArc
        // measure with it afterwards.
        LABEL_PAINT.setTextSize(pieDataSet.getValueTextSize());
        int absIndex = 0;
        for(int i =0; i<pieDataSet.getEntryCount(); i++) {
            Entry entry = pieDataSet.getEntryForIndex(i);
            if(entry.getxString() == null || Double.isNaN(entry.getY()) ) {
                absIndex++;
                continue;
            }

            if(!entry.isVisible) {
                continue;
            }

            float centerX = contentRect.centerX();
            float centerY = contentRect.centerY();

            // Each arc gets the absolute angle and sweep of its slot. The start angle and
            // direction come from the options, so all slices share one origin.
            ArcShape arcShape1 = generateArcShape(new PointF(centerX, centerY), absAngles[absIndex], angles[absIndex], radius * 0.95f , PieHelper.getInnerRadius(chart));
            arcShape1.setColor(chart.getColor(pieDataSet, entry));
            arcShape1.setGradient(piePlotOptions.gradient);
            arcShape1.setLabel(entry.getxString());
            arcShape1.setValue(entry.getY());
            arcShape1.setStartAngle(startAngle);
            arcShape1.setClockWise(piePlotOptions.isClockWiseDirection);
            arcShape1.setData(entry);
            arcShape1.setInnerArcEnabled(drawHole);
            // Slice spacing is applied only when the slice's sweep is larger than the spacing
            // value, so very thin slices are drawn without it.
            if(Math.abs(arcShape1.getSliceAngle()) > piePlotOptions.sliceSpaceInPx) {
                arcShape1.setSliceSpace(piePlotOptions.sliceSpaceInPx);
            }
            if(renderer != null) {
                arcShape1.setRenderer(renderer);
            }
            arcShapes.add(arcShape1);

            absIndex++;
          }
        plotSeries.setShapeList(arcShapes);
        return plotSeries;
    }

    /**
     * The third argument becomes the slice sweep, not the start angle, and callers set the start
     * angle separately. The inner radius is stored even when the inner arc stays disabled.
     */
    public static ArcShape generateArcShape(PointF center, float absoluteAngle, float startAngle, float radius, float innerRadius) {
        ArcShape arcShape = new ArcShape();
        arcShape.setAbsoluteAngle(absoluteAngle);
        arcShape.setSliceAngle(startAngle);
        arcShape.setCenter(center);
        arcShape.setRadius(radius);
        arcShape.setInnerArcRadius(innerRadius);

        return arcShape;
    }
    /**
     * Builds label shapes for a single arc and hands them to it with setSubShapes. Returns at once
     * when the first data set draws no values and entry labels are off. As in generateLabelValue,
     * the outer and inner builders are chosen by position alone, and both can run.
     */
    public static void generateValueLabels(ArcShape shape, float textSize, int color, ZChart chart) {
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);

        if(!chart.getData().getDataSetByIndex(0).isDrawValuesEnabled() && !piePlotOptions.isDrawEntryLabel()) return;

        ArrayList<IShape> iShapes = new ArrayList<>();
        boolean xIsOutside = piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
        boolean yIsOutside = piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
        if(xIsOutside || yIsOutside) {
            createOuterValuesForArc(shape, textSize, color, chart, iShapes);
        }
        if(!xIsOutside || !yIsOutside) {
            createInnerValuesForArc(shape, textSize, color, chart, iShapes);
        }

        shape.setSubShapes(iShapes);

    }

    /**
     * Nothing is built for arcs without a label. With both items inside, the label goes at the
     * arc's text point and the value goes below it by the measured label height plus 10 px.
     * Otherwise only the single enabled item is placed at that point. Bounds are measured with the
     * shared paint, not with textSize.
     */
    private static void createInnerValuesForArc(ArcShape shape, float textSize, int color, ZChart chart, ArrayList<IShape> iShapes) {
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        String name = shape.getLabel();
        DataSet pieDataSet = null;
        for(DataSet tmpDataSet : chart.getData().getDataSets()) {
            if(tmpDataSet.chartType == ZChart.ChartType.PIE) {
                pieDataSet = tmpDataSet;
            }
        }
        if (name != null) {

            Entry entry = (Entry) shape.getData();
            String valueText = pieDataSet.getValueFormatter().getFormattedValue(entry, shape.getValue());

            boolean xIsInside = piePlotOptions.isDrawEntryLabel() && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE;
            boolean yIsInside = chart.getData().getDataSetByIndex(0).isDrawValuesEnabled() && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE;





            if (xIsInside && yIsInside) {

                TextShape labelText = generateText(shape, null);
                LABEL_PAINT.getTextBounds(shape.getLabel(), 0, shape.getLabel().length(), LABEL_BOUND);
                labelText.setText(shape.getLabel());
                labelText.setAlign(Paint.Align.CENTER);
                labelText.setTextSize(textSize);
                labelText.setColor(color);

                TextShape valueShape = generateTextShapeOnPoint(null, labelText.getX(), labelText.getY() + LABEL_BOUND.height() + 10);
                valueShape.setText(valueText);
                valueShape.setAlign(Paint.Align.CENTER);
                valueShape.setTextSize(textSize);
                valueShape.setColor(color);

                iShapes.add(labelText);
                iShapes.add(valueShape);

            } else if(yIsInside) {

                TextShape labelText = generateText(shape, null);
                LABEL_PAINT.getTextBounds(valueText, 0, valueText.length(), LABEL_BOUND);
                labelText.setAlign(Paint.Align.CENTER);
                labelText.setText(valueText);
                labelText.setTextSize(textSize);
                labelText.setColor(color);

                iShapes.add(labelText);

            } else if(xIsInside){

                TextShape labelText = generateText(shape, null);
                LABEL_PAINT.getTextBounds(shape.getLabel(), 0, shape.getLabel().length(), LABEL_BOUND);
                labelText.setText(shape.getLabel());
                labelText.setAlign(Paint.Align.CENTER);
                labelText.setTextSize(textSize);
                labelText.setColor(color);

                iShapes.add(labelText);

            }

        }


    }

    /**
     * Adds a leader line from generateValueLine, then text anchored at the point of that line's
     * path element at index 2. Right-side arcs (mid angle up to 90 or from 270) get left aligned
     * text shifted 10 px right, and the others get right aligned text shifted 10 px left. A line
     * always exists when a text branch runs, since every branch needs xIsOutside or yIsOutside.
     */
    private static void createOuterValuesForArc(ArcShape shape, float textSize, int color, ZChart chart, ArrayList iShapes) {
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        String name = shape.getLabel();
        DataSet pieDataSet = null;
        for(DataSet tmpDataSet : chart.getData().getDataSets()) {
            if(tmpDataSet.chartType == ZChart.ChartType.PIE) {
                pieDataSet = tmpDataSet;
            }
        }
        if (name != null) {

            Entry entry = (Entry) shape.getData();
            String valueText =  pieDataSet.getValueFormatter().getFormattedValue(entry, shape.getValue());

            boolean xIsOutside = piePlotOptions.isDrawEntryLabel() && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;
            boolean yIsOutside = chart.getData().getDataSetByIndex(0).isDrawValuesEnabled() && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE;

            float labelAngle = PieHelper.getMidAngle(shape);

            DataPathShape lineShape = null;
            if (xIsOutside || yIsOutside) {
                lineShape = generateValueLine(shape, chart);
                lineShape.setColor(color);
                iShapes.add(lineShape);

            }


             TextShape labelText = null;
            TextShape valueText1 = null;
            if (xIsOutside && yIsOutside) {

                LABEL_PAINT.getTextBounds(shape.getLabel(), 0, shape.getLabel().length(), LABEL_BOUND);


                DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject) lineShape.listOfPath.get(2);
                labelText = generateTextShapeOnPoint(null, linePathObject.x, linePathObject.y);
                labelText.setText(shape.getLabel());
                labelText.setTextSize(textSize);
                labelText.setColor(color);

                // With two items, the value goes one label bound height below the label. A single
                // item is instead moved down by half its own bound height.
                valueText1 = generateTextShapeOnPoint(null, labelText.getX(), labelText.getY() + LABEL_BOUND.height());
                valueText1.setText(valueText);
                valueText1.setColor(color);
                valueText1.setTextSize(textSize);

                if (labelAngle <= 90 || labelAngle >= 270) {

                    labelText.setAlign(Paint.Align.LEFT);
                    labelText.setX(labelText.getX() + 10);

                    valueText1.setAlign(Paint.Align.LEFT);
                    valueText1.setX(valueText1.getX() + 10);
                } else {

                    labelText.setAlign(Paint.Align.RIGHT);
                    labelText.setX(labelText.getX() - 10);

                    valueText1.setAlign(Paint.Align.RIGHT);
                    valueText1.setX(valueText1.getX() - 10);
                }
            } else if (xIsOutside) {
                if (piePlotOptions.isDrawEntryLabel()) {
                    LABEL_PAINT.getTextBounds(shape.getLabel(), 0, shape.getLabel().length(), LABEL_BOUND);

                    DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject) lineShape.listOfPath.get(2);
                    labelText = generateTextShapeOnPoint(null, linePathObject.x, linePathObject.y + LABEL_BOUND.height() / 2);
                    labelText.setText(shape.getLabel());
                    labelText.setTextSize(textSize);
                    labelText.setColor(color);


                    if (labelAngle <= 90 || labelAngle >= 270) {

                        labelText.setAlign(Paint.Align.LEFT);
                        labelText.setX(labelText.getX() + 10);

                    } else {

                        labelText.setAlign(Paint.Align.RIGHT);
                        labelText.setX(labelText.getX() - 10);

                    }
                }
            } else if (yIsOutside  && chart.getData().getDataSetByIndex(0).isDrawValuesEnabled()) {

                LABEL_PAINT.getTextBounds(valueText, 0, valueText.length(), LABEL_BOUND);


                DataPathShape.LinePathObject linePathObject = (DataPathShape.LinePathObject) lineShape.listOfPath.get(2);
                valueText1 = generateTextShapeOnPoint(null, linePathObject.x, linePathObject.y + LABEL_BOUND.height() / 2);
                valueText1.setText(valueText);
                valueText1.setTextSize(textSize);
                valueText1.setColor(color);

                if (labelAngle <= 90 || labelAngle >= 270) {
                    valueText1.setAlign(Paint.Align.LEFT);
                    valueText1.setX(valueText1.getX() + 10);
                } else {
                    valueText1.setAlign(Paint.Align.RIGHT);
                    valueText1.setX(valueText1.getX() - 10);
                }
            }

            if(labelText != null) iShapes.add(labelText);
            if(valueText1 != null) iShapes.add(valueText1);


        }
    }

    /**
     * Point for inner text at the arc's mid angle. With an inner arc, the distance is the radius
     * minus 60% of the inner radius, so 100 and 50 give 70. Without one, it is 60% of the radius.
     */
    public static TextShape generateText(ArcShape shape, TextShape text) {
        float radius = 0f;
        if(shape.isInnerArcEnabled()) {
            radius = shape.getRadius() - (shape.getInnerArcRadius()) * 0.6f;
        } else {
            radius = shape.getRadius() * 0.6f;
        }

        float midAngleOfShape = PieHelper.getMidAngle(shape);

        float startX2 = (float) (shape.getCenter().x + radius * Math.cos(midAngleOfShape * (float) Math.PI / 180));
        float startY2 = (float) (shape.getCenter().y + radius * Math.sin(midAngleOfShape * (float) Math.PI / 180));

        return  generateTextShapeOnPoint(text, startX2, startY2);
    }

    /**
     * A null offset counts as zero.
     */
    public static  TextShape generateCenterText(TextShape textShape, MPPointF center, MPPointF offset) {
        return generateTextShapeOnPoint(textShape, center.x + (offset != null ? offset.x : 0), center.y + (offset != null ? offset.y : 0));
    }
    /**
     * Reuses the given shape when it is not null and creates one otherwise. Only x and y are set.
     */
    public static TextShape generateTextShapeOnPoint(TextShape textShape, float x, float y) {
        if(textShape == null) {
            textShape = new TextShape();
        }
        textShape.setX(x);
        textShape.setY(y);
        return textShape;
    }

    /**
     * A full 360 degree gray band at alpha 80. width is passed as the inner arc radius.
     */
    public static ArcShape generateRing(MPPointF center, float radius, float width) {
        ArcShape shape = new ArcShape();
        shape.setStartAngle(0f);
        shape.setAbsoluteAngle(1f);
        shape.setCenter(new PointF(center.x, center.y));
        shape.setInnerArcEnabled(true);
        shape.setInnerArcRadius(width);
        shape.setRadius(radius);
        shape.setSliceAngle(360);
        shape.setColor(Color.GRAY);
        shape.setAlpha(80);
        return shape;
    }

    /**
     * Leader line for one arc. It runs from 70% of the way across the ring (or 70% of the radius)
     * out to the arc edge at the mid angle, then sideways by 30% of the radius times the absolute
     * sine. The run goes right for angles up to 90 or from 270, and left otherwise. Example:
     * radius 100 at 270 degrees gives a 30 px run, while at 0 degrees the run is 0. The caller
     * sets the color.
     */
    public static DataPathShape generateValueLine(ArcShape shape, ZChart chart) {
        PiePlotOptions piePlotOptions = (PiePlotOptions) chart.getPlotOptions().get(ZChart.ChartType.PIE);
        float absoluteAngle = shape.getAbsoluteAngle();
        float startAngle = shape.getStartAngle();
        float slicAngle = shape.getSliceAngle();
        float angle = PieHelper.getMidAngle(shape);
        float orgRadius = shape.getRadius();
        float startX2, startY2;

        float cos = (float) Math.cos(angle * Math.PI / 180);
        float sin = (float) Math.sin(angle * Math.PI / 180);

        float radius;
        if (shape.isInnerArcEnabled()) {
            radius = shape.getRadius();
            radius = (radius - shape.getInnerArcRadius()) * 0.7f + shape.getInnerArcRadius();
        } else {
            radius = shape.getRadius() * 0.7f;
        }

        startX2 = (radius * cos) + shape.getCenter().x;
        startY2 = (radius * sin) + shape.getCenter().y;

        float endX = (orgRadius * cos) + shape.getCenter().x;
        float endY = (orgRadius * sin) + shape.getCenter().y;
        float horizontalExt = orgRadius * 0.3f;
        float verticalExt = horizontalExt * (float) Math.abs(Math.sin(angle * Math.PI / 180));

        float verticlEndX = 0;
        // Here xIsOutside means the right half of the screen, not a label position.
        boolean xIsOutside = (angle <= 90 || angle >= 270);
        if (xIsOutside) {
            verticlEndX = endX + verticalExt;
        } else {
            verticlEndX = endX - verticalExt;
        }


        DataPathShape path = new DataPathShape(startX2, startY2);
        path.lineTo(endX, endY);
        path.lineTo(verticlEndX, endY);

        path.setStyle(Paint.Style.STROKE);
        path.setStrokeWidth(2f);

        return path;
    }

    /**
     * A full white disc at alpha 80 with no inner arc.
     */
    public static ArcShape generateCenterCircle(MPPointF center, float radius) {
        ArcShape shape = new ArcShape();
        shape.setStartAngle(0f);
        shape.setAbsoluteAngle(1f);
        shape.setCenter(new PointF(center.x, center.y));
        shape.setInnerArcEnabled(false);
        shape.setRadius(radius);
        shape.setSliceAngle(360);
        shape.setColor(Color.WHITE);
        shape.setAlpha(80);

        return shape;
    }
}
