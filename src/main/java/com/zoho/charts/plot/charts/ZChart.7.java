package com.zoho.charts.plot.charts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.Notes;
import com.zoho.charts.model.highlights.Highlight;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.BubblePieHelper;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.helper.FunnelHelper;
import com.zoho.charts.plot.helper.PackedBubbleHelper;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.helper.RadarHelper;
import com.zoho.charts.plot.helper.SankeyHelper;
import com.zoho.charts.plot.helper.WordCloudHelper;
import com.zoho.charts.plot.listener.TouchListenerBase;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AxisObjectGroup;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.WordCloudPlotObject;
import com.zoho.charts.wrapper.WordCloudDataWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chart view that draws several chart types together, routes touch to plot or axis listeners,
 * applies pinch zoom and animates removal of entries and data sets per chart type.
 */
public class ZChart extends SingleChart {
    public AxisObjectGroup axisObjectGroup;

    public boolean borderEnabled;
    public int borderColor;
    public int borderWidth;
    public PathEffect borderDashPathEffect;

    // Whether pinch zoom is allowed along each axis.
    private boolean mScaleXEnabled, mScaleYEnabled;
    private final HashMap<ChartType, List<Entry>> tempEntriesForType = new HashMap<>();
    private WordCloudDataWrapper wordCloudDataWrapper;
    private float previousFixedXScale, previousFixedYScale;
    private TouchListenerBase axisTouchListener;
    private Notes notes;
    private final Canvas secondaryCanvas = new Canvas();
    private List<ChartType> drawOrder;

    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY, SUNBURST;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null && !isCustomDataEmpty && !mData.isEmpty()) {
            // With secondary-bitmap drawing on and no bitmap yet, the whole frame is skipped
            // rather than drawn straight to the view canvas.
            if(isDrawUsingSecondaryBitmap() && secondaryBitmap == null){
                return;
            }
            Canvas plotCanvas = canvas;
            if (isDrawUsingSecondaryBitmap()) {
                // The bitmap is reused across frames, so it is cleared first or old pixels would
                // show under the new frame.
                secondaryBitmap.eraseColor(Color.TRANSPARENT);
                secondaryCanvas.setBitmap(secondaryBitmap);
                plotCanvas = secondaryCanvas;
            }

            // The save count is kept so that every clip pushed below, including the ones
            // re-applied after pie plots, can be undone at once.
            int restoreCount = plotCanvas.save();
            // Only XY charts clip to the content rect here, so grid lines and series stay inside
            // the axes.
            if (isXYChart()) {
                plotCanvas.clipRect(mViewPortHandler.getContentRect());
            }
            if (axisObjectGroup != null) {
                chartPaint.reset();
                axisObjectGroup.drawGridLines(plotCanvas, chartPaint);
            }

            chartPaint.reset();
            if(preRenderCallBack!=null){
                preRenderCallBack.onPreDraw(this, plotCanvas, chartPaint);
            }
            // A snapshot of the keys is taken; it sets the draw order whenever no explicit draw
            // order is given.
            List<ChartType> keyList = new ArrayList<>(plotObjects.keySet());
            List<ChartType> order = drawOrder;
            // A null or empty drawOrder means every plot object is drawn in map key order.
            if(order==null || order.size() == 0) {
                order = keyList;
            }
            // Each chart type named in the order must have a plot object, because get() is
            // dereferenced without a null check.
            for(ChartType chartType : order) {
                chartPaint.reset();
                if (chartType == ChartType.PIE) {
                    // Pie plots are drawn without the content clip
                    plotCanvas.restoreToCount(restoreCount);
                    plotObjects.get(chartType).draw(plotCanvas, chartPaint);
                    // The save and clip are re-applied so the types drawn after the pie are still
                    // clipped, and restoreCount is updated for the final restore.
                    restoreCount = plotCanvas.save();
                    plotCanvas.clipRect(mViewPortHandler.getContentRect());
                } else {
                    plotObjects.get(chartType).draw(plotCanvas, chartPaint);
                }
            }
            if(noteShapes != null && notes != null && notes.isEnabled) {
                for(MarkerShape shape : noteShapes){
                    shape.draw(plotCanvas, chartPaint);
                }
            }
            chartPaint.reset();
            if(preRenderCallBack!=null){
                preRenderCallBack.onPostDraw(this, plotCanvas, chartPaint);
            }
            chartPaint.reset();
            // Highlights are drawn after the series and notes and the post-draw callback, so they
            // sit on top of them.
            if (highlightShapes != null) {
                for (IShape highlight : highlightShapes) {
                    chartPaint.reset();
                    highlight.draw(plotCanvas, chartPaint);
                }
            }
            // The clip is removed before the axes are drawn, so labels outside the content rect
            // stay visible.
            plotCanvas.restoreToCount(restoreCount);
            if (axisObjectGroup != null) {
                chartPaint.reset();
                axisObjectGroup.draw(plotCanvas, chartPaint);
            }
            // The finished off-screen frame is copied onto the view canvas in a single step.
            if(isDrawUsingSecondaryBitmap()){
                canvas.drawBitmap(secondaryBitmap,0,0,null);
            }
            if (borderEnabled) {
                chartPaint.reset();
                chartPaint.setColor(borderColor);
                chartPaint.setStrokeWidth(borderWidth);
                chartPaint.setPathEffect(borderDashPathEffect);
                chartPaint.setStyle(Paint.Style.STROKE);
                // The border is drawn on the view canvas after the bitmap, so it is always on top
                // and never clipped.
                canvas.drawRect(getViewPortHandler().getContentRect(), chartPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Touches are handled only when a listener exists and there is data to show; in every
        // other case false is returned.
        if (mTouchListenerBase != null && mData != null && !isCustomDataEmpty && !mData.isEmpty()) {
            if (!mTouchEnabled) {
                return false;
            }
            // A gesture that starts outside the plot is offered to the axis listener first, and
            // goes to the plot listener only if the axis does not consume it. Once a down action
            // is consumed, all later events go straight to the plot listener.
            if (!mTouchListenerBase.isDownActionConsumed() && !isTouchPointInsidePlot(event.getX(), event.getY())) {
                return axisTouchListener.onTouch(this, event) || mTouchListenerBase.onTouch(this, event);
            }
            return mTouchListenerBase.onTouch(this, event);
        }
        return false;
    }

    /**
     * XY and funnel charts test against the content rect. Every other chart treats the plot as a
     * circle around the chart centre, with radius equal to half the smaller side of the content
     * rect. For example, a 400x300 rect gives a radius of 150.
     */
    private boolean isTouchPointInsidePlot(float x, float y) {

        if (isXYChart() || plotObjects.containsKey(ChartType.FUNNEL)) {
            return getContentRect().contains(x, y);
        }

        float distance = PieHelper.distanceToCenter(this, x, y);
        RectF contentRect = getViewPortHandler().getContentRect();
        float diameter = Math.min(contentRect.width() / 2, contentRect.height() / 2);
        if (distance > diameter) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies one pinch step: scales the touch matrices, recomputes the axis ranges and offsets,
     * and rebuilds the shapes.
     */
    public void performZoom(MotionEvent event, PinchEventRecognizer recognizer, MPPointF t, int direction) {
        MPPointF center = CommonHelper.getTrans(this, t.x, t.y);

        ViewPortHandler vph = getViewPortHandler();
        // On a rotated chart the screen axes are swapped, so horizontal and vertical pinches swap
        // too. Any direction other than 1, including 0, becomes 1 here.
        if (isRotated()) {
            int temp = direction;
            if (temp == 1) {
                direction = 2;
            } else {
                direction = 1;
            }
        }
        if (direction == 0) {
            // A scale below 1 means the fingers moved together, which is a zoom out. Each axis
            // checks its own zoom limit in that direction.
            boolean isZoomOut = recognizer.scale < 1 ? true : false;

            boolean canZoomMoreX = isZoomOut ? vph.canZoomOutMoreX() : vph.canZoomInMoreX();
            boolean canZoomMoreY = isZoomOut ? vph.canZoomOutMoreY() : vph.canZoomInMoreY();

            // An axis with scaling disabled gets factor 1, so its matrix is refreshed but its zoom
            // level does not change.
            float scaleX = isScaleXEnabled() ? recognizer.scale : 1f;
            float scaleY = isScaleYEnabled() ? recognizer.scale : 1f;

            if (canZoomMoreX) {
                mMatrix.set(getViewPortHandler().getXTouchMatrix());
                mMatrix.postScale(scaleX, 1f, center.x, center.y);
                getViewPortHandler().refreshX(mMatrix, this, false);
            }

            if (canZoomMoreY) {
                mMatrix.set(getViewPortHandler().getYTouchMatrix());
                // The Y touch matrix is scaled on its first component and pivots on the swapped
                // center coordinates.
                mMatrix.postScale(scaleY, 1f, center.y, center.x);
                getViewPortHandler().refreshY(mMatrix, this, false);
            }
        } else if (direction == 1 && isScaleXEnabled()) {
            boolean canZoomMoreX = recognizer.scale < 1 ? vph.canZoomOutMoreX() : vph.canZoomInMoreX();
            if (canZoomMoreX) {
                mMatrix.set(getViewPortHandler().getXTouchMatrix());
                mMatrix.postScale(recognizer.scale, 1f, center.x, center.y);
                getViewPortHandler().refreshX(mMatrix, this, false);
            }
        } else if (direction == 2 && isScaleYEnabled()) {
            boolean canZoomMoreY = recognizer.scale < 1 ? vph.canZoomOutMoreY() : vph.canZoomInMoreY();
            if (canZoomMoreY) {
                mMatrix.set(getViewPortHandler().getYTouchMatrix());
                mMatrix.postScale(recognizer.scale, 1f, center.x, center.y);
                getViewPortHandler().refreshY(mMatrix, this, false);
            }
        }

        // Axis padding is reset to 0 so the recalculated min and max follow the zoomed range
        // exactly.
        mXAxis.setMinPadVal(0);
        mXAxis.setMaxPadVal(0);
        for (YAxis axis : yAxisList) {
            axis.setMinPadVal(0);
            axis.setMaxPadVal(0);
        }
        calcMinMaxInAxis(false, false);
        calculateOffsets();
        plotPrepared(false);
        // Screen pixel mapping is rebuilt only after either scale has drifted by at least 0.02
        // since the last rebuild. This avoids redoing the mapping on every small pinch step.
        if (Math.abs(previousFixedXScale - getViewPortHandler().getScaleX()) >= 0.02f ||
                Math.abs(previousFixedYScale - getViewPortHandler().getScaleY()) >= 0.02f) {
            previousFixedXScale = getViewPortHandler().getScaleX();
            previousFixedYScale = getViewPortHandler().getScaleY();
            setupScreenPxMapping();
        }
        plotAffected();
        invalidate();
        if (rangeUpdateListener != null) {
            rangeUpdateListener.onXRangeUpdated(getXAxis().getCurrentAxisMin(), getXAxis().getCurrentAxisMax());
        }
        // The center point comes from a pool and goes back to it once the zoom is applied.
        MPPointF.recycleInstance(center);
    }


    /**
     * Enables or disables pinch zoom on both axes
     *
     * @param enabled true to allow zooming
     */

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    /**
     * Enables or disables pinch zoom along the x-axis
     *
     * @param enabled true to allow zooming
     */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    /**
     * Enables or disables pinch zoom along the y-axis
     *
     * @param enabled true to allow zooming
     */
    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * returns true if zooming is enabled along the x-axis
     */
    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    /**
     * returns true if zooming is enabled along the y-axis
     */
    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void plotAffected() {
        prepareShapes(false);
    }

    /**
     * Throws if no Y axis has this index, because getYAxis returns null in that case.
     */
    public boolean isInverted(int axisIndex) {
        YAxis yAxis = getYAxis(axisIndex);
        return yAxis.isInverted();
    }

    /**
     * Looks up the axis by its own axis index, not by its position in the list. Returns null when
     * nothing matches or the list is empty.
     */
    public YAxis getYAxis(int axisIndex) {
        List<YAxis> yAxisList = getYAxisList();
        if (yAxisList != null && !yAxisList.isEmpty()) {
            for (YAxis yAxis : yAxisList) {
                if (yAxis.getAxisIndex() == axisIndex) {
                    return yAxis;
                }
            }
        }
        return null;
    }

    @Override
    protected IShape getShapeForHighlight(Highlight highlight) {
        // A shape for the whole data set is preferred; the shape for the single highlighted entry
        // is used only when none exists.
        IShape shape = getShapeForObject(mData.getDataSetByIndex(highlight.getDataSetIndex()));
        if(shape == null){
            shape = getShapeForObject((getHighlighter().getEntryForHighlight(highlight)));
        }
        return shape;
    }


    @Override
    public void removeEntry(Entry entry, long duration) {
        // The entry is searched among top-level entries first, then among child entries. If it is
        // found in neither, touch is re-enabled and nothing is removed.
        DataSet dataSet = getData().getDataSetForEntry(entry);
        if (dataSet == null) {
            dataSet = getData().getDataSetForChildEntry(entry);
            if (dataSet == null) {
                setTouchEnabled(true);
                return;
            }
        }
        List<Entry> entries = new ArrayList<>();
        entries.add(entry);
        switch (dataSet.chartType) {
            case BAR:
            case LINE:
            case AREA:
            case AREA_RANGE:
            case SCATTER:
            case BUBBLE:
            case RADAR:
            case WATERFALL:
            case BOXPLOT:
            case BAR_RANGE:
            case MARIMEKKO:
                CommonHelper.removeEntries(this, entries, duration);
                break;
            case FUNNEL:
                stopScroll();
                entry.isVisible = false;
                List<Object> list = new ArrayList<>();
                list.add(entry);
                // Deleted items are added at the front of deletedList, so the most recent deletion
                // is first.
                deletedList.add(0, list);
                updateLastSelectedEntry(null);
                // The funnel shapes from before the data change are kept, minus the removed one,
                // so the filter animation can move from the old layout to the new one.
                List<IShape> oldPathShapeList = FunnelHelper.getFunnelSeries(this).getShapeList();
                IPlotObject funnelPlotObject = (IPlotObject) getPlotObjects().get(ChartType.FUNNEL);
                IShape funnelShape = funnelPlotObject.getShapeForObject(entry);
                oldPathShapeList.remove(funnelShape);
                notifyDataSetChanged(false);
                List<IShape> pathShapeList = FunnelHelper.getFunnelSeries(this).getShapeList();
                FunnelHelper.doFilterAnimation((DataPathShape) funnelShape, this, duration, oldPathShapeList, pathShapeList, false);
                break;
            case PIE:
            case PACKED_BUBBLE:
            case WORD_CLOUD:
            case BUBBLE_PIE:
            case SANKEY:
                removeEntries(entries, duration);
                break;
            default:
                stopScroll();
                entry.isVisible = false;
                List<Object> listOfEntries = new ArrayList<>();
                listOfEntries.add(entry);
                deletedList.add(0, listOfEntries);
                updateLastSelectedEntry(null);
                notifyDataSetChanged(false);
                invalidate();
                break;
        }
    }

    @Override
    public void removeEntries(final List<Entry> entries, final long duration) {
        // This map is a shared field and is rebuilt on every call, grouping the entries by the
        // chart type of their data set. Entries that belong to no data set are skipped.
        tempEntriesForType.clear();
        for (Entry entry : entries) {
            DataSet dataSet = getData().getDataSetForEntry(entry);
            if (dataSet == null) {
                dataSet = getData().getDataSetForChildEntry(entry);
                if (dataSet == null) {
                    continue;
                }
            }
            if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                tempEntriesForType.put(dataSet.chartType, new ArrayList<>());
            }
            tempEntriesForType.get(dataSet.chartType).add(entry);
        }
        // When no entry belongs to a radial or layout-based type, all removal is passed to the
        // common helper.
        if (!tempEntriesForType.containsKey(ChartType.PIE) && !tempEntriesForType.containsKey(ChartType.FUNNEL) && !tempEntriesForType.containsKey(ChartType.BUBBLE_PIE) && !tempEntriesForType.containsKey(ChartType.WORD_CLOUD) && !tempEntriesForType.containsKey(ChartType.PACKED_BUBBLE) && !tempEntriesForType.containsKey(ChartType.SANKEY)) {
            CommonHelper.removeEntries(this, entries, duration);
        } else {
            stopScroll();
            // Touch stays disabled while the removal animation runs. Each path below must
            // re-enable it.
            setTouchEnabled(false);
            List<Object> listOfEntries = new ArrayList<>();
            listOfEntries.addAll(entries);
            deletedList.add(0, listOfEntries);
            updateLastSelectedEntry(null);
            // When the entries span more than one chart type, no animation is run: the entries are
            // hidden at once and the data is refreshed.
            if(tempEntriesForType.size()>1){
                for(Entry entry : entries){
                    entry.isVisible = false;
                }
                setTouchEnabled(true);
                notifyDataSetChanged(false);
                if (getChartActionListener() != null) {
                    getChartActionListener().onEntryDeleted(this, entries, null, false);
                }
                invalidate();
            } else{
                for (ChartType chartType : tempEntriesForType.keySet()) {
                    switch (chartType) {
                        case PIE:
                            PieHelper.removeEntries(this, entries, duration);
                            break;
                        case BUBBLE_PIE:
                            BubblePieHelper.doBubblePieSeriesRemoveEntriesAnimation(this, entries, duration);
                            break;
                        case PACKED_BUBBLE:
                            List<Entry> temp = tempEntriesForType.get(chartType);
                            PackedBubbleHelper.doPackedBubbleRemoveEntriesAnimation(this, temp, duration);
                            break;
                        case WORD_CLOUD:
                            AnimatorSet animatorSet = new AnimatorSet();
                            // The animator list is copied into a new list because the listener
                            // callbacks use it as final.
                            final List<Animator> wordCloudRemovalAnimatorList = new ArrayList<>(WordCloudHelper.getWordCloudRemovalAnimatorListForEntries(this, tempEntriesForType.get(chartType)));
                            animatorSet.playTogether(wordCloudRemovalAnimatorList);
                            // An AnimatorSet with no children would finish at once, so an
                            // invalidate animator is added to keep the two-phase timing.
                            if (wordCloudRemovalAnimatorList.isEmpty()) {
                                animatorSet.play(CommonHelper.getInvalidateAnimator(this));
                            }
                            // Half the duration is spent on the words fading out and the other
                            // half on the remaining words realigning.
                            animatorSet.setDuration(duration / 2);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    WordCloudHelper.removeOrDisableWordShapesForEntries(getChartInstance(), entries, true);
                                    for(Entry entry : entries){
                                        entry.isVisible = false;
                                    }
                                    final List<IShape> oldShapes = new ArrayList<>();
                                    WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                                    if(wordCloudPlotObject != null) {
                                        oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                                    }
                                    // Realign the remaining words once the new layout is prepared
                                    wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimatorSet animatorSet2 = new AnimatorSet();
                                            final List<Animator> animators = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                            animatorSet2.playTogether(animators);
                                            if (animators.isEmpty()) {
                                                animatorSet2.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                            }
                                            animatorSet2.setDuration(duration / 2);
                                            animatorSet2.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    setTouchEnabled(true);
                                                    if (getChartActionListener() != null) {
                                                        getChartActionListener().onEntryDeleted(getChartInstance(), entries, null, false);
                                                    }
                                                }
                                            });
                                            animatorSet2.start();
                                        }
                                    });
                                    // The data is refreshed after the callback is registered, so
                                    // the callback is already in place when the new shapes are
                                    // prepared.
                                    notifyDataSetChanged(false);
                                }
                            });
                            animatorSet.start();
                            break;
                        case FUNNEL:
                            FunnelHelper.removeEntries(entries, this, duration);
                            break;
                        case SANKEY:
                            SankeyHelper.removeEntries(this, entries, duration);
                            break;
                        default:
                            for (Entry entry : entries) {
                                entry.isVisible = false;
                            }
                            setTouchEnabled(true);
                            notifyDataSetChanged(false);
                            invalidate();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void removeDataSet(DataSet dataSet, long duration) {
        // XY-style data sets are removed through the common helper without checking whether touch
        // is enabled.
        switch (dataSet.chartType) {
            case BAR:
            case LINE:
            case AREA:
            case AREA_RANGE:
            case SCATTER:
            case BUBBLE:
            case WATERFALL:
            case BOXPLOT:
            case BAR_RANGE:
            case MARIMEKKO:
                List<DataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                CommonHelper.removeDataSets(this, dataSets, duration);
                return;
            default:
                break;
        }
        // Any other removal is ignored while touch is disabled, which usually means an animation
        // is still running.
        if (isTouchEnabled()) {
            List<Object> list = new ArrayList<>();
            list.add(dataSet);
            deletedList.add(0, list);
            List<DataSet> dataSetList = new ArrayList<>();
            dataSetList.add(dataSet);
            switch (dataSet.chartType) {
                case RADAR:
                    stopScroll();
                    setTouchEnabled(false);
                    updateLastSelectedDataSet(null);
                    dataSet.setVisible(false);
                    RadarHelper.removeDataSets(this, dataSetList, duration);
                    break;
                case PACKED_BUBBLE:
                case WORD_CLOUD:
                case BUBBLE_PIE:
                case SUNBURST:
                    // PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE and SUNBURST go through
                    // removeDataSets. Every other type has already been recorded in deletedList
                    // but is not removed here.
                    removeDataSets(dataSetList, duration);
                    break;
                default:
                    break;
            }

        }
    }
}
