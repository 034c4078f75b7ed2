/*
 * Draws a funnel chart from PieData. calcMinMax turns each entry's absolute Y into a share of the
 * first data set's total and stores it in mDrawPercent, read through getPercentHeightOfData and
 * getIndexOfEntryAtPointFromTop. init wires up the funnel renderer, touch listener and
 * highlighter. notifyDataSetChanged recomputes the shares, then the legend, then the offsets.
 * onDraw pushes highlights to the renderer, then draws data, extras, values, legend, description
 * and markers in that order.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.FunnelHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.FunnelChartTouchListener;
import com.github.mikephil.charting.renderer.FunnelChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class FunnelChart extends Chart<PieData> {
    /**
     * Per-entry fractions, laid out across all data sets in order. calcMinMax resizes the array to
     * match the entry count.
     */
    float[] mDrawPercent = new float[1];
    /**
     * Given in dp and converted to pixels in calculateOffsets.
     */
    private float mMinOffset = 0f;
    private String labelName = "";
    private boolean drawValues = true;

    public FunnelChart(Context context) {
        super(context);
    }

    public FunnelChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunnelChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no data, only the base drawing runs.
        if (mData == null)
            return;

        ((FunnelChartRenderer) mRenderer).setHighlights(mIndicesToHighlight);
        // The highlight cast just above must run before drawData so that highlighted entries are
        // drawn with the current selection.
        mRenderer.drawData(canvas);

        mRenderer.drawExtras(canvas);

        mRenderer.drawValues(canvas);

        mLegendRenderer.renderLegend(canvas);

        drawDescription(canvas);

        drawMarkers(canvas);
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        // Markers sit at the highlight's stored pixel coordinates.
        return new float[] {highlight.getXPx(), highlight.getYPx()};
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new FunnelChartRenderer(this, mAnimator, mViewPortHandler);
        mChartTouchListener = new FunnelChartTouchListener(this);
        mHighlighter = new FunnelHighlighter(this);
    }

    @Override
    public int getMaxVisibleCount() {
        // Every entry counts as visible, so mData must be non-null here.
        return mData.getEntryCount();
    }

    @Override
    public void notifyDataSetChanged() {

        if (mData == null) {
            return;
        }

        // Shares are computed before the legend and the offsets, in that order.
        calcMinMax();

        if (mLegend != null)
            mLegendRenderer.computeLegend(mData);

        calculateOffsets();
    }

    @Override
    protected void calculateOffsets() {

        // Each side stays 0 unless a branch below fills it.
        float legendLeft = 0f, legendRight = 0f, legendBottom = 0f, legendTop = 0f;

        if (mLegend != null && mLegend.isEnabled()) {
            float fullLegendWidth = 0f;

            switch (mLegend.getOrientation()) {
                case VERTICAL: {
                    // The width is capped at a fraction of the chart width. For example, needed
                    // 300 px, chart 1000 px and 0.5 give 300.
                    fullLegendWidth = Math.min(mLegend.mNeededWidth,
                            mViewPortHandler.getChartWidth() * mLegend.getMaxSizePercent());

                    switch (mLegend.getHorizontalAlignment()) {
                        case LEFT:
                            legendLeft = fullLegendWidth;
                            break;
                        case RIGHT:
                            legendRight = fullLegendWidth;
                            break;
                        // A centered vertical legend reserves height at the top or bottom instead
                        // of width, then falls into the default break.
                        case CENTER:
                            switch (mLegend.getVerticalAlignment()) {
                                case TOP:
                                    legendTop = Math.min(mLegend.mNeededHeight,
                                            mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());
                                    break;
                                case BOTTOM:
                                    legendBottom = Math.min(mLegend.mNeededHeight,
                                            mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());
                                    break;
                                default:
                                    break;
                            }
                        default:
                            break;
                    }

                    break;
                }
                case HORIZONTAL: {
                    float fullLegendHeight = 0f;

                    // A horizontal legend reserves height only when it is aligned top or bottom.
                    if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                            || mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                        fullLegendHeight = Math.min(mLegend.mNeededHeight,
                                mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());

                        switch (mLegend.getVerticalAlignment()) {
                            case TOP:
                                legendTop = fullLegendHeight;
                                break;
                            case BOTTOM:
                                legendBottom = fullLegendHeight;
                                break;
                            default:
                                break;
                        }

                    }

                    break;
                }
            }
            // Extra offsets are added on top of the legend space, then each side is raised to at
            // least minOffset.
            float minOffset = Utils.convertDpToPixel(mMinOffset);
            legendTop += getExtraTopOffset();
            legendRight += getExtraRightOffset();
            legendBottom += getExtraBottomOffset();
            legendLeft += getExtraLeftOffset();



            float offsetLeft = Math.max(minOffset, legendLeft);
            float offsetTop = Math.max(minOffset, legendTop);
            float offsetRight = Math.max(minOffset, legendRight);
            float offsetBottom = Math.max(minOffset, legendBottom);

            // When the legend is null or disabled, restrainViewPort is not called from here.
            mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        }
    }

    private float getRadius() {
        return getWidth() / 2;
    }

    /**
     * Returns a pooled point the caller may recycle. The angle is in degrees from the +x axis.
     * Screen y grows downward, so 90 lands below the center.
     */
    public MPPointF getPosition(MPPointF center, float dist, float angle) {

        MPPointF p = MPPointF.getInstance(0, 0);
        getPosition(center, dist, angle, p);
        return p;
    }

    public void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {

        outputPoint.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        outputPoint.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    /**
     * Euclidean distance from the center given by getCenterOffsets. That pooled center is recycled
     * before returning.
     */
    public float distanceToCenter(float x, float y) {

        MPPointF c = getCenterOffsets();

        float dist = 0f;

        float xDist = 0f;
        float yDist = 0f;

            if (x > c.x) {
                xDist = x - c.x;
            } else {
                xDist = c.x - x;
            }

            if (y > c.y) {
                yDist = y - c.y;
            } else {
                yDist = c.y - y;
            }

            // pythagoras
            dist = (float) Math.sqrt(Math.pow(xDist, 2.0) + Math.pow(yDist, 2.0));

        MPPointF.recycleInstance(c);

        return dist;
    }

    /**
     * acos(ty/length) measures the angle from straight down, and points right of center are
     * mirrored. Adding 90 gives down=90, left=180, up=270 and right=360.
     */
    public float getAngleForPoint(float x, float y) {

        MPPointF c = getCenterOffsets();

        double tx = x - c.x, ty = y - c.y;
        double length = Math.sqrt(tx * tx + ty * ty);
        double r = Math.acos(ty / length);

        float angle = (float) Math.toDegrees(r);

        if (x > c.x) {
            angle = 360f - angle;
        }

        // add 90° because chart starts EAST
        angle = angle + 90;

        // neutralize overflow
        if (angle > 360f) {
            angle = angle - 360f;
        }

        MPPointF.recycleInstance(c);

        return angle;
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    private float getRequiredLegendOffset() {
        return mLegendRenderer.getLabelPaint().getTextSize() * 2f;
    }

    @Override
    protected void calcMinMax() {
        int maxEntry = mData.getEntryCount();

        // A same-sized array is reused and zeroed instead of reallocated.
        if (mDrawPercent.length != maxEntry) {
            mDrawPercent = new float[maxEntry];
        } else {
            for (int i = 0; i < maxEntry; i++) {
                mDrawPercent[i] = 0f;
            }

        }
        // The total covers only mData.getDataSet(), while the shares below cover every data set.
        // For example, Y values 30, -10 and 60 give a total of 100 and shares 0.3, 0.1 and 0.6.
        float total = 0f;
        for (int i = 0; i < mData.getDataSet().getEntryCount(); i++) {
            total += Math.abs(mData.getDataSet().getEntryForIndex(i).getY());
        }

        List<IPieDataSet> dataSets = mData.getDataSets();

        int k = 0;

        for (int i = 0; i < mData.getDataSetCount(); i++) {

            IPieDataSet set = dataSets.get(i);

            for (int j = 0; j < set.getEntryCount(); j++, k++) {
                // k keeps running across data sets, so entries from later sets take the next
                // slots.
                mDrawPercent[k] = Math.abs(set.getEntryForIndex(j).getY()) / total;
            }
        }
    }

    /**
     * Returns the internal array itself, so caller edits affect later lookups.
     */
    public float[] getPercentHeightOfData() {
        return mDrawPercent;
    }

    public int getChartViewPortHeight() {
        // The view height minus the extra top and bottom offsets, truncated to int.
        return (int) (getHeight() - getExtraBottomOffset() - getExtraTopOffset());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch listener gets the event first. Only when it does not consume the event does
        // the base view handle it.
        if (mTouchEnabled && mChartTouchListener != null)
            if (mChartTouchListener.onTouch(this, event))
                return true;
            else
                return super.onTouchEvent(event);
        else
            return super.onTouchEvent(event);
    }

    public RectF getFunnelRect() {
        return ((FunnelChartRenderer) mRenderer).getFunnelRect();
    }

    /**
     * i is a fraction measured from the top, compared against running share sums. With shares 0.3,
     * 0.1 and 0.6, i=0.35 returns 1. A value beyond the final sum returns -1.
     */
    public int getIndexOfEntryAtPointFromTop(float i) {
        float total = 0f;
        for (int index = 0; index < mDrawPercent.length; index++) {
            total += mDrawPercent[index];
            if (total >= i) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Each highlight's X is truncated to int and compared with the entry index.
     */
    public boolean needsHighlight(int index) {
        if (!valuesToHighlight())
            return false;
        else {
            for (int i = 0; i < mIndicesToHighlight.length; i++)
                if ((int) mIndicesToHighlight[i].getX() == index)
                    return true;
        }
        return false;
    }

    @Override
    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Only stored here and returned by getLabelName.
     */
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Both Y bounds are fixed at 0 whatever the data.
     */
    @Override
    public float getYChartMin() {
        return 0;
    }

    @Override
    public float getYChartMax() {
        return 0;
    }

    public String getLabelName() {
        return labelName;
    }

    /**
     * Read back through canDrawValues. This class never consults the flag itself.
     */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean canDrawValues(){
        return drawValues;
    }
}
