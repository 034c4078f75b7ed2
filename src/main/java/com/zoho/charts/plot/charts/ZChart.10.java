package com.zoho.charts.plot.charts;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.WaterFallDataSetOption;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.plotdata.WaterFallPlotOptions;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.wrapper.GeoMapDataWrapper;
import com.zoho.charts.wrapper.PackedBubbleDataWrapper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZChart extends SingleChart {
    /**
     * Chart types supported by the chart.
     */
    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP,
        DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY, SUNBURST
    }

    boolean isScrollEndCalled = false;
    /**
     * Whether onScrollEnd is to be sent to the chart action listener when the fling ends
     */
    private boolean sendOnScrollEndActionListener = true;
    /**
     * Scroll the plot by asked amount
     *
     * @param e               MotionEvent which caused the scrolling
     * @param scrollRecognizer contains the amount of distance scrolled
     */
    public void scrollPlot(MotionEvent e, ScrollEventRecognizer scrollRecognizer) {
        // An END gesture does not move the plot itself; it hands the release velocity to the fling
        // loop in startScroll, and that loop reports onScrollEnd once the fling stops.
        GestureState state = scrollRecognizer.state;
        if (state == GestureState.END) {
            isScrollEndCalled = true;
            sendOnScrollEndActionListener = true;
            scrollByVelocity(e,scrollRecognizer);
            return;
        }
        float distanceX = scrollRecognizer.distanceX;
        float distanceY = scrollRecognizer.distanceY;

        // On a rotated chart the screen axes are swapped, so the vertical finger movement drives
        // the x range and the horizontal movement drives the y range.
        if (isRotated()) {
            distanceX = scrollRecognizer.distanceY;
            distanceY = scrollRecognizer.distanceX;
        }

        // The translation is applied on a copy of the touch matrix, and refreshX then clamps and
        // commits it, so the X and Y passes do not affect each other.
        mMatrix.set(getViewPortHandler().getXTouchMatrix());
        mMatrix.postTranslate(distanceX, 0);
        getViewPortHandler().refreshX(mMatrix, this, false);

        mMatrix.set(getViewPortHandler().getYTouchMatrix());
        mMatrix.postTranslate(distanceY, 0);
        getViewPortHandler().refreshY(mMatrix, this, false);

        if(rangeUpdateListener!= null){
            rangeUpdateListener.onXRangeUpdated(getXAxis().getCurrentAxisMin(),getXAxis().getCurrentAxisMax());
        }

        // The shared pixel mapper is updated after both refreshes, so it always sees the final
        // clamped translation.
        ScreenPxMapper.updateTranslationValue(isRotated(),mViewPortHandler.getTransX(), mViewPortHandler.getTransY());
    }


    private float velocityX;
    private float velocityY;

    private float cPointX;
    private float cPointY;
    private float touchStartX;
    private float touchStartY;

    private long decelerationLastTime;

    /**
     * This starts the fling. It records the release velocity, the touch point and the start time,
     * then asks for an animation frame. Each frame runs startScroll until the velocity decays.
     */
    private void scrollByVelocity(MotionEvent event,ScrollEventRecognizer recognizer) {
        velocityX = recognizer.velocityX;
        velocityY = recognizer.velocityY;
        cPointX = event.getX();
        cPointY = event.getY();
        touchStartX = cPointX;
        touchStartY = cPointY;
        decelerationLastTime = AnimationUtils.currentAnimationTimeMillis();

        Utils.postInvalidateOnAnimation(ZChart.this);
    }

    /**
     * One fling step per frame. The velocity is damped by the friction coefficient on every call,
     * and the distance moved is velocity × seconds since the last frame. For example, 2000 px/s
     * and a 0.9 coefficient over 16 ms gives 1800 × 0.016 = 28.8 px. A zero velocity means no
     * fling is running; the pending onScrollEnd is then sent only once, guarded by
     * isScrollEndCalled.
     */
    private void startScroll() {

        if((velocityX == 0 && velocityY == 0)) {
            if(isScrollEndCalled) {
                isScrollEndCalled = false;
                if(chartActionListener!=null && sendOnScrollEndActionListener) chartActionListener.onScrollEnd(this);
            }
            return;
        }

        final long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();

        velocityX *= getDragDecelerationFrictionCoef();
        velocityY *= getDragDecelerationFrictionCoef();

        final float timeInterval = (float) (currentAnimationTime - decelerationLastTime) / 1000.f;

        float distanceX = velocityX * timeInterval;
        float distanceY = velocityY * timeInterval;

        cPointX += distanceX;
        cPointY += distanceY;

        // A synthetic MOVE event stands in for the finger position. It must be recycled after use,
        // because obtain() takes it from the platform pool.
        MotionEvent event = MotionEvent.obtain(currentAnimationTime, currentAnimationTime, MotionEvent.ACTION_MOVE, cPointX,
                cPointY, 0);
        // Only the change since the previous frame is applied, and an axis with dragging disabled
        // gets zero movement.
        distanceX = isDragXEnabled() ? cPointX - touchStartX : 0;
        distanceY = isDragYEnabled() ? cPointY - touchStartY : 0;
        touchStartX = cPointX;
        touchStartY = cPointY;
        ScrollEventRecognizer recognizer = new ScrollEventRecognizer();
        recognizer.distanceX = distanceX;
        recognizer.distanceY = distanceY;
        // BEGIN rather than END, so that scrollPlot moves the plot instead of starting a new
        // fling.
        recognizer.state = GestureState.BEGIN;
        scrollPlot(event,recognizer);
        event.recycle();

        decelerationLastTime = currentAnimationTime;

        // The fling keeps requesting frames until both velocity components fall below 0.01. After
        // that, offsets are recalculated once, and the next frame sees zero velocity and fires
        // onScrollEnd.
        if (Math.abs(velocityX) >= 0.01 || Math.abs(velocityY) >= 0.01) {
            plotAffected();
            Utils.postInvalidateOnAnimation(ZChart.this); // Continue scroll.
        }
        else {
            calculateOffsets();
            postInvalidate();
            velocityX = velocityY = 0.f;
        }

    }

    public void stopScroll() {
        velocityX = velocityY = 0.f;
    }

    /**
     * This stops the fling like stopScroll, but also keeps the pending onScrollEnd from reaching
     * the listener, because another scroll is about to follow.
     */
    public void stopScrollToPerformNextScroll() {
        sendOnScrollEndActionListener = false;
        velocityX = velocityY = 0.f;
    }

    private boolean invalidateForWordCloud;

    /**
     * Recreates the secondary bitmap for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        invalidateForWordCloud = true;
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects zero sizes, so the secondary bitmap is only rebuilt for a
        // positive size. The old bitmap is recycled first so its memory is released right away.
        if (isDrawUsingSecondaryBitmap() && w > 0 && h > 0) {
            if(secondaryBitmap!=null){
                secondaryBitmap.recycle();
            }
            secondaryBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_4444);
        }
    }

    private PackedBubbleDataWrapper packedBubbleDataWrapper;
    private GeoMapDataWrapper geoMapDataWrapper;

    @Override
    protected void onDetachedFromWindow() {
        // The data wrappers are closed when the view leaves the window. Only wrappers that were
        // created are closed.
        super.onDetachedFromWindow();

        if (packedBubbleDataWrapper != null) {
            packedBubbleDataWrapper.closeDataWrapper();
        }

        if (geoMapDataWrapper != null) {
            geoMapDataWrapper.closeDataWrapper();
        }

    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if(direction > 0){
            // The x translation ranges from -(content × (scale − 1)) up to 0. For example, a 1000
            // px wide content at scale 2 can move left until transX reaches −1000. On a rotated
            // chart the content height takes the place of the width.
            return -(isRotated() ? getViewPortHandler().contentHeight() : getViewPortHandler().contentWidth()) * (getViewPortHandler().getScaleX() - 1) < getViewPortHandler().getTransX();
        }else {
            return getViewPortHandler().getTransX() < 0;
        }
    }

    @Override
    public double getYChartMax() {
        return 0;
    }

    @Override
    public double getYChartMin() {
        return 0;
    }

    @Override
    public int getMaxVisibleCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns the smallest x, at or after currentVal, over all visible data sets. If none exists,
     * it returns the smallest x found at or before currentVal, so navigation wraps to the start. A
     * NaN currentVal accepts any entry. Double.MAX_VALUE comes back when no visible entry exists.
     */
    public double getNextXPlotValue(double currentVal){
        double minNextXVal = Double.MAX_VALUE;
        double minPreviousXVal = Double.MAX_VALUE;
        for (DataSet dataSet : getData().getDataSets()) {
            if(dataSet.isVisible()) {
                Entry entry = getNextVisibleEntry(dataSet,currentVal);
                if(entry!=null) {
                    if ((entry.getX() >= currentVal && entry.getX() < minNextXVal)
                            || Double.isNaN(currentVal) && entry.getX() < minNextXVal) {
                        minNextXVal = entry.getX();
                    }

                    if ((entry.getX() <= currentVal && entry.getX() < minPreviousXVal)
                            || Double.isNaN(currentVal) && entry.getX() < minPreviousXVal) {
                        minPreviousXVal = entry.getX();
                    }
                }
            }
        }



        if(minNextXVal==Double.MAX_VALUE){
            return minPreviousXVal;
        }else {
            return minNextXVal;
        }

    }


    /**
     * gives you the next visible entry of the data set after the given x value, wrapping around to the start.
     */

    public Entry getNextVisibleEntry(DataSet dataSet, double currentVal){
        int nextValIndex = -1;
        if(!Double.isNaN(currentVal)) {
            Entry currentEntry = dataSet.getEntryForXValue(currentVal, Double.NaN,DataSet.Rounding.CLOSEST);
            nextValIndex = dataSet.getEntryIndex(currentEntry);
            if (currentEntry.getX() > currentVal) {
                return currentEntry;
            }
        }

        int lastVal = dataSet.getValues().size();
        nextValIndex++;
        if(nextValIndex == lastVal){
            nextValIndex = 0;
        }

        // This make the index to round-robin
        for(int startIndex = nextValIndex; ;){
            Entry nextEntry = dataSet.getEntryForIndex(nextValIndex);
            if(nextEntry.isVisible && nextEntry.getX()!=currentVal && !Double.isNaN(nextEntry.getX()) && !Double.isNaN(nextEntry.getY())){
                return nextEntry;
            }

            nextValIndex++;
            nextValIndex = nextValIndex % lastVal;

            if(nextValIndex == startIndex){
                return null;
            }
        }

    }

    /**
     * gives you the next visible entry of the data set whose x is at least the given x value, wrapping around to the start.
     */

    public Entry getNextVisibleHighestXEntry(DataSet dataSet, double currentVal){
        int nextValIndex = -1;
        if(!Double.isNaN(currentVal)) {
            Entry currentEntry = dataSet.getEntryForXValue(currentVal, Double.NaN,DataSet.Rounding.CLOSEST);
            if(currentEntry==null){
                return null;
            }
            nextValIndex = dataSet.getEntryIndex(currentEntry);
            if (currentEntry.isVisible && currentEntry.getX() >= currentVal) {
                return currentEntry;
            }
        }

        int lastVal = dataSet.getValues().size();
        nextValIndex++;
        if(nextValIndex == lastVal){
            nextValIndex = 0;
        }

        // This make the index to round-robin
        for(int startIndex = nextValIndex; ;){
            Entry nextEntry = dataSet.getEntryForIndex(nextValIndex);
            if(nextEntry.isVisible && !Double.isNaN(nextEntry.getX())){
                if(nextEntry.getX() >= currentVal) {
                    return nextEntry;
                }else {
                    nextValIndex++;
                    nextValIndex = nextValIndex % lastVal;
                }
            }else {
                nextValIndex++;
                nextValIndex = nextValIndex % lastVal;
            }

            if(nextValIndex == startIndex){
                return null;
            }
        }

    }

    /**
     * gives you the previous visible entry of the data set whose x is at most the given x value, wrapping around to the end.
     */
    public Entry getNextVisibleLowestXEntry(DataSet dataSet, double currentVal){
        int preValIndex= -1;

        Entry currentEntry;
        if(!Double.isNaN(currentVal)) {
            currentEntry = dataSet.getEntryForXValue(currentVal, Double.NaN, DataSet.Rounding.CLOSEST);
            preValIndex = dataSet.getEntryIndex(currentEntry);
            if(currentEntry==null){
                return null;
            }
            if(currentEntry.isVisible && currentEntry.getX() <= currentVal){
                return currentEntry;
            }
        }

        int lastVal = dataSet.getValues().size();

        preValIndex--;
        if(preValIndex < 0){
            preValIndex = lastVal-1;
        }

        // This make the index to round-robin
        for(int startIndex = preValIndex; ;){
            Entry nextEntry = dataSet.getEntryForIndex(preValIndex);
            if(nextEntry.isVisible && !Double.isNaN(nextEntry.getX()) && nextEntry.getX() <= currentVal){
                return nextEntry;
            }

            preValIndex--;
            if(preValIndex < 0){
                preValIndex = lastVal-1;
            }
            if(preValIndex == startIndex){
                return null;
            }
        }

    }

    public ArrayList<Entry> getEntriesForX(double currentXVal){
        ArrayList<Entry> entryList = new ArrayList<>();
        for (DataSet dataSet : getData().getDataSets()) {
            if(dataSet.isVisible()) {
                ArrayList<Entry> entries = dataSet.getVisibleEntriesForXValue(currentXVal);
                entryList.addAll(entries);
            }
        }

        return entryList;
    }

    public ArrayList<Entry> getEntriesForXY(double currentXVal, double currentYVal) {
        ArrayList<Entry> entryList = new ArrayList<>();
        for (DataSet dataSet : getData().getDataSets()) {
            if(dataSet.isVisible()) {
                ArrayList<Entry> entries = dataSet.getVisibleEntriesForXYValue(currentXVal, currentYVal);
                entryList.addAll(entries);
            }
        }

        return entryList;
    }

    @Override
    @Deprecated
    public IShape getShapeForEntryIndex(int index, int dataSetIndex) {
        return null;
    }

    /**
     * A null data set starts the search at index 0. Otherwise the search starts just after the
     * given set and wraps around. Returns null when there are no data sets or none of them is
     * visible.
     */
    public DataSet getNextDataSet(DataSet currentDataSet) {


        int currentDataSetIndex;

        if(currentDataSet!=null){
            currentDataSetIndex = getData().getIndexOfDataSet(currentDataSet);
        }else {
            currentDataSetIndex = -1;
        }


        int lastDataSetIndex = mData.getDataSetCount();
        if (lastDataSetIndex == 0) return null;

        currentDataSetIndex++;
        currentDataSetIndex = currentDataSetIndex % lastDataSetIndex;

        int startDataSetIndex = currentDataSetIndex;

        // This make the index to round-robin
        for (; ; ) {
            DataSet dataSet = mData.getDataSetByIndex(currentDataSetIndex);
            if (dataSet.isVisible()) {
                return dataSet;
            }

            currentDataSetIndex++;
            currentDataSetIndex = currentDataSetIndex % lastDataSetIndex;

            if (currentDataSetIndex == startDataSetIndex) {
                return null;
            }

        }
    }

    /**
     * Both axes are removed before either is re-inserted. The one with the lower index is inserted
     * first, so the second insert lands at its intended position. The axes also exchange their
     * dependency, so each side keeps the dependency it had before the swap.
     */
    public void swapAxis(int axis1, int axis2) {
        YAxis axisA = getYAxis(axis1);
        YAxis axisB = getYAxis(axis2);
        if (axisA != null && axisB != null) {

            YAxis.AxisDependency dependencyA = axisA.getAxisDependency();
            YAxis.AxisDependency dependencyB = axisB.getAxisDependency();
            int indexA = getYAxisList().indexOf(axisA);
            int indexB = getYAxisList().indexOf(axisB);

            YAxis temp1 = getYAxisList().get(indexB);
            YAxis temp2 = getYAxisList().get(indexA);
            getYAxisList().remove(axisB);
            getYAxisList().remove(axisA);
            if(indexA<=indexB){
                getYAxisList().add(indexA, temp1);
                getYAxisList().add(indexB,temp2);
            }else {
                getYAxisList().add(indexB,temp2);
                getYAxisList().add(indexA,temp1);
            }

            temp2.setAxisDependency(dependencyB);
            temp1.setAxisDependency(dependencyA);
            notifyDataSetChanged(false);
            invalidate();
        }
    }

    /**
     * Touch is disabled and any fling is stopped while the range animates; touch is restored on
     * the final frame. When the target range is wider, the label interval is set up front from the
     * target span. For example, a span of 100 with 5 labels gives an interval of 20, so labels do
     * not crowd during growth.
     */
    public void animateAxis(AxisBase axis, final double startYMin, final double startYMax, final double endYMin, final double endYMax, long animateDuration) {
        if(startYMin == endYMin && startYMax == endYMax) return;
        stopScroll();
        setTouchEnabled(false);

        double gap = Math.abs(startYMin - startYMax);
        double diff = Math.abs(endYMin - endYMax);
        if (diff > gap) {
            axis.interval = diff / axis.getLabelCount();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // Linear interpolation from start to end. For example, min 0 → 50 at value 0.4
                // gives 20.
                double startMin = startYMin - (startYMin - endYMin) * value;
                double startMax = startYMax - (startYMax - endYMax) * value;
                axis.calculate(startMin, startMax);

                axisCorrection();
                prepareOffsetMatrix();
                prepareValuePxMatrix();
                prepareShapes(false);

                invalidate();
                if (animation.getAnimatedFraction() == 1) {
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                }
            }
        });

        animator.setDuration(animateDuration);
        animator.start();
    }

    /**
     * Matches shapes by reference identity of their data object, not by equality. Every old shape
     * is assumed to be an AbstractShape.
     */
    public AbstractShape getEquivalentOldShape(List<IShape> oldShapeList, AbstractShape newShape) {

        for (IShape oldShape : oldShapeList) {
            if(((AbstractShape)oldShape).getData() == newShape.getData()) return (AbstractShape) oldShape;
        }

        return null;
    }

    /**
     * The x axis is enabled only if at least one y axis has a visible, non-word-cloud data set
     * bound to it.
     */
    void updateYAxisVisiblity() {
        ChartData data = getData();
        if (data != null && (!isCustomDataEmpty) && (data.isEmpty()==false)) {

            Set<Integer> display_axis = new HashSet();
            mXAxis.setEnabled(false);
            for (DataSet set : data.getDataSets()) {
                if (set.isVisible() && set.chartType!=ChartType.WORD_CLOUD) {
                    display_axis.add(set.getAxisIndex());
                }
            }

            for (YAxis yAxis : this.getYAxisList()) {
                if (display_axis.contains(yAxis.getAxisIndex())) {
                    yAxis.setEnabled(true);
                    mXAxis.setEnabled(true);
                } else {
                    yAxis.setEnabled(false);
                }
            }

        }
    }


    /**
     * @param ds   the Dataset
     * @param entry the Entry
     * @return color of the particular item
     */
    public int getColor(DataSet ds, Entry entry) {
        if(ds!=null && entry!=null){

            IPlotOptions plotOptions = (IPlotOptions) getPlotOptions().get(ds.chartType);

            if (plotOptions.colourIndex == -1) {
                if(ds.chartType == ChartType.PIE || ds.chartType == ChartType.FUNNEL){
                    int index = ds.getEntryIndex(entry);
                    return colorAxis.getColor(entry.getxString(), index);
                }
                return colorAxis.getColor(ds.getLabel(), getData().getIndexOfDataSet(ds));
            } else {

                // The waterfall colour checks run in this order: cascade, then rising (y ≥ 0),
                // then falling (y < 0). A configured colour of −1 means unset and falls through to
                // the next check. A cascade is flagged by a non-zero integer in the given
                // objectData slot.
                if(ds.chartType == ChartType.WATERFALL){
                    WaterFallPlotOptions waterFallPlotOptions = (WaterFallPlotOptions) plotOptions;
                    boolean isCascadeCategory = false;
                    if(waterFallPlotOptions.cascadeCategoriesDataIndex>=0 && Integer.parseInt(entry.objectData.get(waterFallPlotOptions.cascadeCategoriesDataIndex).toString()) != 0){
                        isCascadeCategory = true;
                    }

                    WaterFallDataSetOption waterFallDataSetOption = (WaterFallDataSetOption) ds.getDataSetOption();
                    if(waterFallDataSetOption!=null){

                        if(isCascadeCategory && waterFallDataSetOption.cascadeCategoriesColor!=-1){
                            return waterFallDataSetOption.cascadeCategoriesColor;
                        }

                        if(entry.getY()>=0 && waterFallDataSetOption.risingCategoriesColor!=-1){
                            return waterFallDataSetOption.risingCategoriesColor;
                        }

                        if(entry.getY()<0 && waterFallDataSetOption.fallingCategoriesColor!=-1){
                            return waterFallDataSetOption.fallingCategoriesColor;
                        }
                    }

                }

                return colorAxis.getColor(entry.objectData.get(plotOptions.colourIndex), -1);
            }
        }else {
            return -1;
        }
    }

    public int getColor(Entry entry) {
        // Packed bubble entries belong to child data sets, so their owning set is looked up
        // differently.
        if (plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            return getColor(getData().getDataSetForChildEntry(entry), entry);
        } else {
            return getColor(getData().getDataSetForEntry(entry), entry);
        }

    }

    /**
     * @param dataSet the Dataset
     * @return color of the particular dataset
     */
    public int getColor(DataSet dataSet) {
        return colorAxis.getColor(dataSet.getLabel(), getData().getIndexOfDataSet(dataSet));
    }

    /**
     * Set the minimum scale of x-axis that can be achieved by zoom.
     *
     * @param minimumScaleX minimum x scale
     */
    public void setMinimumScaleX(float minimumScaleX) {
        if (mViewPortHandler != null) {
            mViewPortHandler.setMinimumScaleX(minimumScaleX);
        }
    }

    /**
     * To reset the set minimum of x-axis to its default value
     */
    public void resetMinimumScaleX() {
        if (mViewPortHandler != null) {
            mViewPortHandler.setMinimumScaleX(1f);
        }
    }


    public ZChart getChartInstance() {
        return this;
    }


    private Set<ChartType> getChartTypes(List<DataSet> dataSets) {
        Set<ChartType> chartTypes = new HashSet<ChartType>();

        for (DataSet dataSet : dataSets) {
            chartTypes.add(dataSet.chartType);
        }
        return chartTypes;
    }

    private ColorAxis colorAxis;

}
