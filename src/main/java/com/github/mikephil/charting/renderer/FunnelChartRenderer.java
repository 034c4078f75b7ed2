/*
 * Draws a pie-style data set as a stacked 3D funnel, with the last entry as the narrow bottom
 * layer and the first as the widest top layer. Each layer is a filled path with an elliptical
 * lower and upper edge, tilted by a fixed angle. Each layer's height is the chart's percentage for
 * that entry times the usable height. The layer keeps a straight stem width until the stack passes
 * a third of the funnel size, then widens upward with 30° walls. Values, highlight overlay and
 * label are drawn inside the same pass, and the final bounds are kept in a shared rect that
 * callers read after drawing.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FunnelChartRenderer extends DataRenderer {

    /**
     * Tilt in degrees: an ellipse drawn over a layer edge of width w is w·sin(7°) tall, about
     * 0.122·w, so a 75 px edge gives an ellipse about 9 px tall.
     */
    private static final double INCLINED_ANGLE = 7;

    // 漏斗图显示数据文本Entry的线的颜色
    private static final int DATA_LINE_COLOR = Color.parseColor("#cdcdcd");

    // 当前点击的高亮的层的颜色，黑色，透明度0.2
    private static final int HIGHLIGHT_LAYER_COLOR = Color.parseColor("#30000000");

    /** path that is reused for drawing */
    private Path mPathBuffer = new Path();

    /** reference to the funnel chart */
    private FunnelChart mChart;

    /** rect that is reused for drawing */
    private RectF tempRect = new RectF();

    /**
     * Set during drawing: the bottom is set to the funnel's lower limit, and left, right and top
     * are set to the top ellipse of the last drawn layer.
     */
    private RectF funnelRect = new RectF();

    /**
     * Horizontal gap between the funnel area and the value lines, given in dp and converted to
     * pixels once in the constructor.
     */
    private float minOffset = 10f;

    /**
     * Only the first element is read, and its x is taken as the index of the entry whose layer
     * gets the overlay.
     */
    private Highlight[] mIndicesToHighlight;

    public FunnelChartRenderer(FunnelChart chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;

        mValuePaint.setTextAlign(Paint.Align.LEFT);
        minOffset = Utils.convertDpToPixel(minOffset);
    }

    @Override
    public void initBuffers() {

    }

    /**
     * Each visible data set with entries is drawn on its own; the chart data is cast to PieData,
     * so it must be pie data.
     */
    @Override
    public void drawData(Canvas c) {

        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();

        for (IPieDataSet set : ((PieData) mChart.getData()).getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    private void drawDataSet(Canvas c, IDataSet data) {

        int entryCount = data.getEntryCount();
        if (entryCount < 1) {
            return;
        }
        float phaseY = mAnimator.getPhaseY();
        MPPointF center = mViewPortHandler.getContentCenter();
        RectF contentRect = mViewPortHandler.getContentRect();
        int height = (int) (contentRect.bottom - contentRect.top);
        int width = (int) (contentRect.right - contentRect.left);
        // The funnel size is the smaller of the content height and three quarters of the width;
        // for example, 400×300 content gives min(300, 300) = 300, a stem threshold of 100 and a
        // stem width of 75.
        int diameter = Math.min(height, width - (int) (width * .25));
        int cRadius = diameter / 3;
        int rectW = Math.min(diameter, diameter) / 4;
        // Bottom of a size-tall band centred vertically in the content rect; for a content height
        // of 340 and a size of 300, it sits 20 px above the content bottom.
        int yOffset = (int) (contentRect.bottom - (contentRect.bottom - contentRect.top - diameter) / 2);
        // left edge of the current funnel section
        int xOffsetCopy = (int) (center.x - (rectW / 2));
        // x position of the value lines and labels
        int xOffset;

        Typeface tf = data.getValueTypeface();
        if (tf != null) {
            mValuePaint.setTypeface(tf);
        }
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.LEFT);
        // A right-aligned legend puts the funnel at the right with right-aligned values to its
        // left, and a left-aligned legend mirrors this. Otherwise the funnel stays centred and
        // values go to its right.
        if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            mValuePaint.setTextAlign(Paint.Align.RIGHT);
            xOffset = (int) (contentRect.right - diameter - minOffset);
            xOffsetCopy = (int) (contentRect.right - diameter / 2 - minOffset - rectW / 2);
        } else if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            xOffsetCopy = (int) (contentRect.left + diameter / 2 - minOffset - rectW / 2);
            xOffset = (int) (contentRect.left + diameter + minOffset);
        } else {
            xOffset = (int) (center.x + (diameter / 2) + minOffset);
        }

        // Each value times maxHeight gives that entry's layer height in pixels, indexed like the
        // entries.
        float[] percentHeight = mChart.getPercentHeightOfData();

        int itemHeight;

        this.funnelRect.bottom = yOffset;

        // Usable height is the size minus half the bottom and top ellipse heights; with a size of
        // 300 and a stem of 75 this is (int)(300 − 4.57 − 18.28) = 277.
        int maxHeight = (int) (diameter - (float) (Math.sin(INCLINED_ANGLE * Math.PI / 180) * rectW / 2.0) - (float) (Math.sin(INCLINED_ANGLE * Math.PI / 180) * diameter / 2.0));
        float radialCircleWidth = (float) (Math.sin(INCLINED_ANGLE * Math.PI / 180) * rectW / 2.0);
        int currentHeight = 0;
        // The bottom half-ellipse reaches one semi-axis below baseHeight, so starting two
        // semi-axes above yOffset keeps it inside the band.
        int baseHeight = (int) (yOffset - radialCircleWidth * 2);
        int lastEntryIndex = -1;
        if (mIndicesToHighlight != null && mIndicesToHighlight.length >= 1) {
            lastEntryIndex = (int) mIndicesToHighlight[0].getX();
        }
        // Iterates from the last entry up to the first, so layers stack upward; currentHeight is
        // the total height drawn so far and decides which shape a layer takes.
        for (int i = entryCount - 1; i >= 0; i--) {
            boolean joined = mChart.needsHighlight(i);
            itemHeight = (int) (percentHeight[i] * maxHeight);
            Entry e1 = data.getEntryForIndex(i);

            // A zero-valued entry draws nothing and adds no height, so the next layer sits
            // directly on the previous one.
            if (Math.abs(e1.getY()) <= Utils.FLOAT_EPSILON) {
                continue;
            }
            mRenderPaint.setColor(data.getColor(i));
            mRenderPaint.setStyle(Paint.Style.FILL);

            mPathBuffer.reset();
            int offset;
            // While the layer lies wholly within the stem threshold, it is a plain column of the
            // stem width with a half-ellipse at its bottom.
            if ((currentHeight + itemHeight) <= cRadius) {
                tempRect.left = xOffsetCopy;
                tempRect.right = xOffsetCopy + rectW;
                tempRect.top = baseHeight - radialCircleWidth;
                tempRect.bottom = baseHeight + radialCircleWidth;
                mPathBuffer.addRect(xOffsetCopy, baseHeight - itemHeight, xOffsetCopy + rectW, baseHeight, Path.Direction.CW);
                mPathBuffer.addArc(tempRect, 0, 180);
                offset = 0;
            } else {
                mPathBuffer.moveTo(xOffsetCopy, baseHeight);
                // A layer crossing the threshold rises straight for linePartHeight, then flares by
                // tan(30°) per pixel. For example, with currentHeight 80, itemHeight 50 and
                // threshold 100: 20 straight, 30 flared, offset (int)(30·0.577) = 17 per side.
                if (currentHeight < cRadius) {
                    float linePartHeight = cRadius - currentHeight;
                    float trianglePartHeight = itemHeight - linePartHeight;
                    offset = (int) (trianglePartHeight * Math.tan((90 - 60) * Math.PI / 180));
                    mPathBuffer.rLineTo(0, -linePartHeight);
                    mPathBuffer.rLineTo(-offset, linePartHeight - itemHeight);
                    mPathBuffer.rLineTo(offset * 2 + rectW, 0);
                    mPathBuffer.rLineTo(-offset, trianglePartHeight);
                    mPathBuffer.lineTo(xOffsetCopy + rectW, baseHeight);
                    tempRect.left = xOffsetCopy;
                    tempRect.right = xOffsetCopy + rectW;
                    tempRect.top = baseHeight - radialCircleWidth;
                    tempRect.bottom = baseHeight + radialCircleWidth;
                    mPathBuffer.addArc(tempRect, 0, 180);
                    // The widened top becomes the next layer's bottom, so the width and left edge
                    // carry upward through the loop.
                    rectW += offset * 2;
                    xOffsetCopy -= offset;
                } else {
                    // Above the threshold, the whole layer flares, so its top is wider by
                    // 2·offset, with offset = itemHeight·tan(30°).
                    offset = (int) (itemHeight * Math.tan((90 - 60) * Math.PI / 180));
                    mPathBuffer.rLineTo(-offset, -itemHeight);
                    mPathBuffer.rLineTo(offset * 2 + rectW, 0);
                    mPathBuffer.rLineTo(-offset, itemHeight);
                    tempRect.left = xOffsetCopy;
                    tempRect.right = xOffsetCopy + rectW;
                    tempRect.top = baseHeight - radialCircleWidth;
                    tempRect.bottom = baseHeight + radialCircleWidth;
                    mPathBuffer.addArc(tempRect, 0, 180);
                    rectW += offset * 2;
                    xOffsetCopy -= offset;
                }
            }
            baseHeight -= itemHeight;
            // The top ellipse height follows the new width; a top of 109 px gives a semi-axis of
            // about 109·0.122/2 ≈ 6.6.
            radialCircleWidth = (float) (rectW * Math.sin(INCLINED_ANGLE * Math.PI / 180) / 2);
            tempRect.left = xOffsetCopy;
            tempRect.right = xOffsetCopy + rectW;
            tempRect.top = baseHeight - radialCircleWidth;
            tempRect.bottom = baseHeight + radialCircleWidth;
            // The upper half-ellipse at the layer's top closes the shape; tempRect now holds this
            // top ellipse, which later steps rely on.
            mPathBuffer.addArc(tempRect, 180, 180);
            mPathBuffer.close();
            c.drawPath(mPathBuffer, mRenderPaint);
            // The translucent overlay is drawn over the same path after the fill, so the layer
            // stays visible beneath it.
            if (lastEntryIndex == i) {
                c.save();
                // Scales about the layer's centre, so the overlay is 20% wider and stays centred
                // on the shape.
                c.scale(1.2f, 1.0f, tempRect.centerX(), tempRect.centerY());
                mRenderPaint.setColor(HIGHLIGHT_LAYER_COLOR);
                c.drawPath(mPathBuffer, mRenderPaint);
                c.restore();
            }
            if (mChart.canDrawValues()) {
                mRenderPaint.setColor(DATA_LINE_COLOR);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.6f));
                if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                    // tempRect is the top ellipse here, so adding half the offset lands on the
                    // sloped wall at mid-layer height; for a stem layer, offset is 0 and the line
                    // starts on the vertical edge.
                    float startPointX = tempRect.left + offset / 2;
                    float startPointY = baseHeight + itemHeight / 2;
                    float endPointX = (float) xOffset;
                    float endPointY = baseHeight + itemHeight / 2;
                    c.drawLine(startPointX, startPointY, endPointX, endPointY, mRenderPaint);
                    // The paint is right-aligned in this branch, so the text ends 5 dp before the
                    // line's outer end.
                    c.drawText(String.valueOf(e1.getY()), endPointX - Utils.convertDpToPixel(5), endPointY + Utils.convertDpToPixel(3), mValuePaint);
                } else {
                    float startPointX = tempRect.right - offset / 2;
                    float startPointY = baseHeight + itemHeight / 2;
                    float endPointX = (float) xOffset;
                    float endPointY = baseHeight + itemHeight / 2;
                    c.drawLine(startPointX, startPointY, endPointX, endPointY, mRenderPaint);
                    c.drawText(String.valueOf(e1.getY()), endPointX + Utils.convertDpToPixel(5), endPointY + Utils.convertDpToPixel(3), mValuePaint);
                }
            }
            currentHeight += itemHeight;
        }

        if (data.getEntryCount() > 0) {
            // After the loop, baseHeight and rectW describe the top of the funnel, so the label
            // and the shading are placed from them.
            float lableOffset = (float) (Math.sin(INCLINED_ANGLE * Math.PI / 180) * rectW / 2.0);
            mValuePaint.setTextSize(Utils.convertDpToPixel(11f));
            mValuePaint.setColor(Color.BLACK);

            if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                c.drawText(mChart.getLabelName(), xOffset - Utils.convertDpToPixel(5), baseHeight - lableOffset + Utils.convertDpToPixel(5), mValuePaint);
            } else {
                c.drawText(mChart.getLabelName(), xOffset + Utils.convertDpToPixel(5), baseHeight - lableOffset + Utils.convertDpToPixel(5), mValuePaint);
            }


            // These bounds are read through getFunnelRect after drawing; the bottom was set from
            // yOffset before the loop.
            funnelRect.left = xOffsetCopy;
            funnelRect.right = xOffsetCopy + rectW;
            funnelRect.top = baseHeight - lableOffset;

            tempRect.left = funnelRect.left;
            tempRect.right = funnelRect.right;
            tempRect.top = funnelRect.top;
            tempRect.bottom = baseHeight + lableOffset;
            // A faint translucent oval shades the open top of the funnel.
            mRenderPaint.setColor(Color.parseColor("#17000000"));
            mRenderPaint.setStyle(Paint.Style.FILL);
            c.drawOval(tempRect, mRenderPaint);
        }

        // 回收
        MPPointF.recycleInstance(center);
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /**
     * Returns the configured spacing unless auto-disable is on and the spacing, as a fraction of
     * the smallest content extent, exceeds twice the smallest value's share of the sum. For
     * example, 2/200 = 0.01 against 1/200·2 = 0.01 is not greater, so 2 is kept.
     */
    protected float getSliceSpace(IPieDataSet dataSet) {

        if (!dataSet.isAutomaticallyDisableSliceSpacingEnabled()) {
            return dataSet.getSliceSpace();
        }

        float spaceSizePixels = dataSet.getSliceSpace()
                / mViewPortHandler.getSmallestContentExtension();
        float minValuePos = dataSet.getYMin() / mChart.getData().getYValueSum()
                * 2;

        if (spaceSizePixels > minValuePos) {
            return 0f;
        } else {
            return dataSet.getSliceSpace();
        }
    }

    /**
     * Returns the renderer's own instance, so its values change on every later draw.
     */
    public RectF getFunnelRect() {
        return funnelRect;
    }

    /**
     * The array is stored as given and stays in effect for later draws until it is replaced.
     */
    public void setHighlights(Highlight[] indices) {
        mIndicesToHighlight = indices;
    }

    /**
     * Highlights are drawn during drawDataSet from the array passed to setHighlights, so the
     * indices passed here are not used.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
