package com.zoho.charts.plot.charts;

import android.animation.Animator;
import android.graphics.RectF;
import android.util.Log;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.Notes;
import com.zoho.charts.model.highlights.Highlight;
import com.zoho.charts.plot.ShapeGenerator.AreaRangeShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BarRangeShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BarShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BoxPlotShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BubblePieShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BubbleShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.DialShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.FunnelShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.HeatMapShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.HorizontalXAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.HorizontalYAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.LineShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.MariMekkoShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.PieShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.PolarAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.RadarPlotShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.RadiusAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.ScatterShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.WaterFallShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.XAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.YAxisGroupGenerator;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.BarHelper;
import com.zoho.charts.plot.helper.BoxPlotHelper;
import com.zoho.charts.plot.helper.HeatMapHelper;
import com.zoho.charts.plot.helper.LineAreaHelper;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.helper.ScatterBubbleHelper;
import com.zoho.charts.plot.helper.SunBurstHelper;
import com.zoho.charts.plot.helper.WaterFallHelper;
import com.zoho.charts.plot.jobs.AnimatedMoveViewJob;
import com.zoho.charts.plot.jobs.MoveViewJob;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.AxisObjectGroup;
import com.zoho.charts.shape.RadarPlotObject;
import com.zoho.charts.shape.noteGenerator.NoteShapeGenerator;
import com.zoho.charts.wrapper.GeoMapDataWrapper;
import com.zoho.charts.wrapper.PackedBubbleDataWrapper;
import com.zoho.charts.wrapper.SankeyDataWrapper;
import com.zoho.charts.wrapper.SunBurstDataWrapper;
import com.zoho.charts.wrapper.WordCloudDataWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ZChart extends SingleChart {

    /**
     * the maximum count of visible values
     */
    protected int mMaxVisibleCount;

    private boolean mDragXEnabled;
    private boolean mDragYEnabled;

    /**
     * buffer for storing the drawing position of a touched point
     */
    private float[] mGetPositionBuffer;
    private boolean updatePlotShapesOnPlotChanges;

    public boolean showPlot;

    private Notes notes;

    public AxisObjectGroup axisObjectGroup;
    private boolean invalidateForWordCloud;

    private PackedBubbleDataWrapper packedBubbleDataWrapper;
    private WordCloudDataWrapper wordCloudDataWrapper;
    private GeoMapDataWrapper geoMapDataWrapper;
    private SunBurstDataWrapper sunBurstDataWrapper;
    private SankeyDataWrapper sankeyDataWrapper;

    private final HashMap<ChartType, List<Entry>> tempEntriesForType = new HashMap<>();


    @Override
    public void highlightEntries(List<Entry> entries) {
        // Shapes from any earlier highlight are dropped first, so each call starts from an empty
        // highlight set whatever branch follows.
        highlightShapes.clear();
        // A null list clears the selection: every chart type that held a last-selected entry is
        // mapped to null, so its helper is called with null and can undo its own highlight.
        if (entries == null) {
            tempEntriesForType.clear();
            List<Entry> lastSelectedEntries = getLastSelectedEntries();
            for (Entry entry : lastSelectedEntries) {
                DataSet dataSet = getData().getDataSetForChildEntry(entry);
                // An entry may sit under a parent entry; if no data set owns it as a child, the
                // lookup falls back to the data set that holds it directly. If neither finds it,
                // the chartType read below throws.
                if(dataSet == null) {
                    dataSet = getData().getDataSetForEntry(entry);
                }
                if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                    tempEntriesForType.put(dataSet.chartType, null);
                }
            }
        } else if (entries.size() > 0) {
            // Entries are grouped by chart type so each helper is called once with only the
            // entries of its own type.
            tempEntriesForType.clear();
            for (Entry entry : entries) {
                DataSet dataSet = getData().getDataSetForChildEntry(entry);
                if(dataSet == null) {
                    dataSet = getData().getDataSetForEntry(entry);
                }
                if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                    tempEntriesForType.put(dataSet.chartType, new ArrayList<Entry>());
                }
                tempEntriesForType.get(dataSet.chartType).add(entry);
            }
        }
        // Types without a case here, such as RADAR or FUNNEL, get no highlight and are skipped
        // silently.
        Iterator<ChartType> chartTypeIterator = tempEntriesForType.keySet().iterator();
        while (chartTypeIterator.hasNext()) {
            ChartType type = chartTypeIterator.next();
            switch (type) {
                case PIE:
                    PieHelper.highlight(this, tempEntriesForType.get(type));
                    break;
                case BAR:
                case MARIMEKKO:
                    BarHelper.highlightEntries(this, tempEntriesForType.get(type), type);
                    break;
                case LINE:
                case AREA:
                    LineAreaHelper.highlightEntries(this, tempEntriesForType.get(type));
                    break;
                case SCATTER:
                case BUBBLE:
                    ScatterBubbleHelper.highlightEntries(this, tempEntriesForType.get(type), type);
                    break;
                case HEAT_MAP:
                    HeatMapHelper.highlightEntries(this, tempEntriesForType.get(type));
                    break;
                case WATERFALL:
                    WaterFallHelper.highlightEntries(this, tempEntriesForType.get(type));
                    break;
                case BOXPLOT:
                case BAR_RANGE:
                    BoxPlotHelper.highlightEntries(this, tempEntriesForType.get(type), type);
                    break;
                case SUNBURST:
                    SunBurstHelper.highlightShapes(tempEntriesForType.get(type), this, type);
                    break;
            }
        }
    }

    @Override
    public void highlightDataSet(DataSet dataSet) {
        // A null data set means "toggle off the last selection"; with nothing selected before,
        // there is nothing to undo.
        if (dataSet == null) {
            if (getLastSelectedDataSet() == null) {
                return;
            } else {
                dataSet = getLastSelectedDataSet();
            }
        }
        switch (dataSet.chartType) {
            case BAR:
            case MARIMEKKO:
                // Passing the same data set that is already selected sends null, so a second call
                // on one data set clears its highlight instead of repeating it.
                BarHelper.highlightDataSet(this, dataSet != getLastSelectedDataSet() ? dataSet : null, dataSet.chartType);
                break;
            case WATERFALL:
                // Same toggle as for bars, written with the comparison reversed.
                WaterFallHelper.highlightDataSet(this, dataSet == getLastSelectedDataSet() ? null : dataSet);
                break;
            case BOXPLOT:
            case BAR_RANGE:
                BoxPlotHelper.highlightDataSet(this, dataSet != getLastSelectedDataSet() ? dataSet : null, dataSet.chartType);
                break;
        }
    }

    /**
     * Sets the maximum count of visible entries.
     */
    public void setMaxVisibleValueCount(int maxVisibleCount) {
        this.mMaxVisibleCount = maxVisibleCount;
    }

    /**
     * With no data, only the radar series is emptied and regenerated, so a radar chart redraws
     * without stale series; other types keep their shapes.
     */
    private void clearOldSeriesForEmptyData() {
        Iterator<ChartType> chartTypeIterator = plotObjects.keySet().iterator();
        while (chartTypeIterator.hasNext()) {
            ChartType type = chartTypeIterator.next();
            switch (type) {
                case RADAR:
                    ((RadarPlotObject) getPlotObjects().get(ChartType.RADAR)).getRadarSeries().getShapeList().clear();
                    RadarPlotShapeGenerator.generatePlotShapes(this);
                    break;
            }
        }
    }

    @Override
    protected void prepareShapes(boolean shouldUpdate) {
        if (showPlot) {
            // Empty data stops shape preparation before the axes, notes and pre-render callback
            // run.
            if (getData() == null || isCustomDataEmpty || getData().isEmpty()) {
                clearOldSeriesForEmptyData();
                return;
            }
            // When plot shape updates are switched off, everything after this line is skipped,
            // including axis values, axis groups and notes.
            if (!updatePlotShapesOnPlotChanges) {
                return;
            }
            // Every chart type present in plotObjects is generated in turn, so a combined chart
            // builds shapes for each of its types.
            Iterator<ChartType> chartTypeIterator = plotObjects.keySet().iterator();
            while (chartTypeIterator.hasNext()) {
                ChartType type = chartTypeIterator.next();
                switch (type) {
                    case PIE:
                        PieShapeGenerator.generatePlotShapes(this);
                        break;
                    case BAR:
                        BarShapeGenerator.generatePlotShapes(this);
                        break;
                    case LINE:
                    case AREA:
                        LineShapeGenerator.generatePlotShapes(this, type);
                        break;
                    case AREA_RANGE:
                        AreaRangeShapeGenerator.generatePlotShapes(this);
                        break;
                    case SCATTER:
                        ScatterShapeGenerator.generatePlotShapes(this);
                        break;
                    case BUBBLE:
                        BubbleShapeGenerator.generatePlotShapes(this);
                        break;
                    case FUNNEL:
                        FunnelShapeGenerator.generatePlotShapes(this);
                        break;
                    case HEAT_MAP:
                        HeatMapShapeGenerator.generatePlotShapes(this);
                        break;
                    case DIAL:
                        DialShapeGenerator.generatePlotShapes(this);
                        break;
                    case RADAR:
                        RadarPlotShapeGenerator.generatePlotShapes(this);
                        break;
                    case PACKED_BUBBLE:
                        // This return, like those for GEO_HEATMAP and SUNBURST, leaves the whole
                        // method: no other plot type, axis, note or callback is prepared in this
                        // pass.
                        packedBubbleDataWrapper.prepareShapes(shouldUpdate);
                        return;
                    case WORD_CLOUD:
                        wordCloudDataWrapper.prepareShapes(shouldUpdate, invalidateForWordCloud);
                        // The word cloud invalidation flag is used once and then reset, so a full
                        // rebuild happens only on the first pass after it is set.
                        invalidateForWordCloud = false;
                        break;
                    case BUBBLE_PIE:
                        BubblePieShapeGenerator.generatePlotShapes(this);
                        break;
                    case GEO_HEATMAP:
                        geoMapDataWrapper.prepareShapes(shouldUpdate);
                        return;
                    case SUNBURST:
                        sunBurstDataWrapper.prepareShapes(shouldUpdate);
                        return;
                    case WATERFALL:
                        WaterFallShapeGenerator.generatePlotShapes(this);
                        break;
                    case BOXPLOT:
                        BoxPlotShapeGenerator.generatePlotShapes(this);
                        break;
                    case BAR_RANGE:
                        BarRangeShapeGenerator.generatePlotShapes(this);
                        break;
                    case MARIMEKKO:
                        MariMekkoShapeGenerator.generatePlotShapes(this);
                        break;
                    case SANKEY:
                        // Sankey reads and clears the same flag as the word cloud, so whichever of
                        // the two runs first consumes it.
                        sankeyDataWrapper.prepareShapes(shouldUpdate, invalidateForWordCloud);
                        invalidateForWordCloud = false;
                        break;
                }
            }
        }


        // Axis values are computed before the axis groups below are generated from them.
        for (YAxis yAxis : yAxisList) {
            if (yAxis.isEnabled() && yAxis.isVisible()) {
                yAxis.computeAxisValues();
            }
        }

        if (mXAxis.isEnabled() && mXAxis.isVisible()) {
            mXAxis.computeAxisValues();
        }

        ArrayList<AxisObject> axisObjectList = new ArrayList<>();

        if (mXAxis.isEnabled() && mXAxis.isVisible()) {
            // Radar charts draw the x axis as a polar axis and dial charts as a radius axis paired
            // with the first y axis; yAxisList must then hold at least one axis.
            if (plotObjects.containsKey(ChartType.RADAR)) {
                if (mXAxis.isEnabled() && mXAxis.isVisible()) {
                    axisObjectList.add(PolarAxisGroupGenerator.generateAxisGroup(this, mXAxis));
                }
            } else if (plotObjects.containsKey(ChartType.DIAL)) {
                if (mXAxis.isEnabled() && mXAxis.isVisible()) {
                    axisObjectList.add(RadiusAxisGroupGenerator.generateAxisGroup(this, mXAxis, yAxisList.get(0)));
                }
            } else {
                // On a rotated chart the x axis is laid out horizontally with the generator for
                // that orientation.
                if (isRotated()) {
                    axisObjectList.add(HorizontalXAxisGroupGenerator.generateAxisGroup(this, mXAxis));
                } else {
                    axisObjectList.add(XAxisGroupGenerator.generateAxisGroup(this, mXAxis));
                }
            }
        } else if (!mXAxis.isVisible() && mXAxis.isOffsetNeededForLimitLine() &&
                !plotObjects.containsKey(ChartType.DIAL) && !plotObjects.containsKey(ChartType.RADAR)) {
            // hidden axis still needs its limit lines drawn
            AxisObject axisObject = new AxisObject();
            if (isRotated()) {
                axisObject.setLimitLineShapes(HorizontalXAxisGroupGenerator.generateLimitLineShape(this, mXAxis));
            } else {
                axisObject.setLimitLineShapes(new ArrayList<>(XAxisGroupGenerator.generateLimitLineShape(this, mXAxis)));
            }
            // An object with no limit lines is not added, so a hidden axis with none leaves no
            // empty entry in the axes list.
            if (axisObject.getLimitLineShapes().size() > 0) {
                axisObject.setBound(new RectF(0, 0, 0, 0));
                axisObjectList.add(axisObject);
            }
        }
        for (YAxis yAxis : yAxisList) {
            if (yAxis.isEnabled() && yAxis.isVisible()) {
                // The y axis roles are the reverse of the x axis: dial charts use the polar
                // generator and radar charts the radius generator.
                if (plotObjects.containsKey(ChartType.DIAL)) {
                    if (yAxis.isEnabled() && yAxis.isVisible()) {
                        axisObjectList.add(PolarAxisGroupGenerator.generateAxisGroup(this, yAxis));
                    }
                } else if (plotObjects.containsKey(ChartType.RADAR)) {
                    if (yAxis.isEnabled() && yAxis.isVisible()) {
                        axisObjectList.add(RadiusAxisGroupGenerator.generateAxisGroup(this, yAxis, mXAxis));
                    }
                } else if (isRotated()) {
                    axisObjectList.add(HorizontalYAxisGroupGenerator.generateAxisGroup(this, yAxis));
                } else {
                    axisObjectList.add(YAxisGroupGenerator.generateAxisGroup(this, yAxis));
                }
            } else if (!yAxis.isVisible() && !plotObjects.containsKey(ChartType.DIAL)
                    && !plotObjects.containsKey(ChartType.RADAR)
                    && yAxis.isOffsetNeededForLimitLine()) {
                AxisObject axisObject = new AxisObject();
                if (isRotated()) {
                    axisObject.setLimitLineShapes(new ArrayList<>(HorizontalYAxisGroupGenerator.generateLimitLineShape(this, yAxis)));
                } else {
                    axisObject.setLimitLineShapes(YAxisGroupGenerator.generateLimitLineShape(this, yAxis));
                }

                if (axisObject.getLimitLineShapes().size() > 0) {
                    axisObject.setBound(new RectF(0, 0, 0, 0));
                    axisObjectList.add(axisObject);
                }
            }
        }
        // The axes list is replaced as a whole on each pass, so axes that are now hidden or
        // disabled disappear from the drawing.
        axisObjectGroup.setAxesList(axisObjectList);
        if (notes != null) {
            noteShapes = NoteShapeGenerator.generateNotes(this);
        }

        // The callback runs last, after plot, axis and note shapes exist, so it sees the full set
        // of shapes for this pass.
        if(preRenderCallBack != null) {
            preRenderCallBack.onShapesPrepared(this,plotObjects);
        }

    }

    /**
     * Any pie, funnel, dial or radar type in the chart makes it non-XY, even when other types are
     * mixed in.
     */
    public boolean isXYChart() {
        return !plotObjects.containsKey(ChartType.PIE) && !plotObjects.containsKey(ChartType.FUNNEL)
                && !plotObjects.containsKey(ChartType.DIAL) && !plotObjects.containsKey(ChartType.RADAR);
    }

    /**
     * Funnel is neither XY nor polar by these two checks.
     */
    public boolean isPolarChart() {
        return plotObjects.containsKey(ChartType.PIE) ||
                plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR);
    }


    /**
     * Get the values for the touch point.
     */
    public MPPointD getValuesByTouchPoint(float x2Axis, float y2Axis, int axisIndex) {
        // The returned point is pooled and may be recycled by the caller with
        // MPPointD.recycleInstance.
        MPPointD result = MPPointD.getInstance(0, 0);
        getValuesByTouchPoint(x2Axis, y2Axis, axisIndex, result);
        return result;
    }

    public void getValuesByTouchPoint(float x, float y, int axisIndex, MPPointD outputPoint) {
        // For polar transformers the touch is first turned into an angle around the chart centre;
        // other transformers take the raw pixel.
        float xValue = getXTransformer() instanceof PolarTransformer ? ((PolarTransformer) getXTransformer()).getAngleForTouchPoint(getCenterOffsets(), x, y) : x;
        outputPoint.x = getXTransformer().getValueForPixel(xValue);
        // A polar y transformer is given the x value already converted above, not the raw touch x.
        float yValue = getYTransformer(axisIndex) instanceof PolarTransformer ? ((PolarTransformer) getYTransformer(axisIndex)).getAngleForTouchPoint(getCenterOffsets(), xValue, y) : y;
        outputPoint.y = getYTransformer(axisIndex).getValueForPixel(yValue);
    }

    /**
     * returns the pixel position of the given x and y values on the y axis with the given index
     */
    public MPPointD getPixelForValues(double xValue, double yValue, int axisIndex) {
        MPPointD pixels = MPPointD.getInstance(0, 0);
        pixels.x = getXTransformer().getPixelForValue(xValue);
        pixels.y = getYTransformer(axisIndex).getPixelForValue(yValue);
        return pixels;
    }

    /**
     * returns the Entry object displayed at the touched position of the chart
     */
    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h != null) {
            return mData.getEntryForHighlight(h);
        }
        return null;
    }

    /**
     * returns the DataSet object displayed at the touched position of the chart
     */
    public DataSet getDataSetByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h != null) {
            return mData.getDataSetByIndex(h.getDataSetIndex());
        }
        return null;
    }

    /**
     * Returns the range of the specified axis.
     *
     * @param axis - the index of the axis for which to get the range
     */
    public double getAxisRange(int axis) {
        // An index that matches no y axis gives a range of zero.
        double range = 0;
        for (YAxis yAxis : yAxisList)
            if (yAxis.getAxisIndex() == axis)
                return yAxis.mAxisRange;
        return range;
    }

    @Override
    public void addViewportJob(Runnable job) {
        // Before the chart has its dimensions a job is queued rather than posted, so it is not run
        // against an unsized viewport.
        if (mViewPortHandler.hasChartDimens()) {
            post(job);
        } else {
            mJobs.add(job);
        }
    }

    /**
     * Returns a recyclable MPPointF instance.
     * Calculates the current x- and y-position of the given Entry.
     *
     * @param e          the entry to calculate the position of
     * @param axisDependency the index of the y axis to which the entry corresponds
     */
    public MPPointF getPosition(Entry e, int axisDependency) {

        // A null entry returns null rather than a point.
        if (e == null)
            return null;

        // The shared buffer makes this method unsafe to call from more than one thread at a time.
        mGetPositionBuffer[0] = getXTransformer().getPixelForValue(e.getX());
        mGetPositionBuffer[1] = getYTransformer(axisDependency).getPixelForValue(e.getY());

        return MPPointF.getInstance(mGetPositionBuffer[0], mGetPositionBuffer[1]);
    }

    public void moveViewToX(double xValue) {
        addViewportJob(MoveViewJob.getInstance(mViewPortHandler, (float) xValue, 0f,
                getXTransformer(), getYTransformer(0), this));
    }

    /**
     * Animated move of the viewport to the given x and y values.
     */
    public void moveViewToAnimated(double xValue, double yValue, int axisIndex, Animator.AnimatorListener animatorListener, long duration) {
        // The current top-left content corner, in data values, is the animation's start point.
        MPPointD bounds = getValuesByTouchPoint(mViewPortHandler.contentLeft(),
                mViewPortHandler.contentTop(), axisIndex);
        Log.d("bound x", bounds.x + "");
        // The y target is shifted by half the visible y range so the requested y lands mid-view.
        // For a range of 100 at scale 2, the visible range is 50 and the shift is 25.
        float yAxisRange = (float) (getAxisRange(axisIndex)/mViewPortHandler.getScaleY());
        addViewportJob(AnimatedMoveViewJob.getInstance(mViewPortHandler, (float) xValue, (float) yValue + yAxisRange / 2, 
                getXTransformer(),
                getYTransformer(axisIndex),
                this,
                (float) bounds.x,
                (float) bounds.y,
                animatorListener,
                duration));

        // The start point is recycled once its coordinates have been copied into the job as
        // floats.
        MPPointD.recycleInstance(bounds);
    }

    /**
     * Enables/disables dragging in both directions.
     */
    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public boolean isDragEnabled() {
        // Drag counts as enabled when either direction is allowed.
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public boolean isDragXEnabled() {
        return mDragXEnabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    public boolean isDragYEnabled() {
        return mDragYEnabled;
    }

    @Override
    public void computeScroll() {
        startScroll();
    }


    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE,
        WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY,SUNBURST
    }
}
