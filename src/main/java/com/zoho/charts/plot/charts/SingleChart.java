package com.zoho.charts.plot.charts;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.gson.annotations.SerializedName;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.IDataSet;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.model.highlights.ChartHighlighterManager;
import com.zoho.charts.model.highlights.Highlight;
import com.zoho.charts.model.highlights.IHighlighter;
import com.zoho.charts.plot.animation.ChartAnimator;
import com.zoho.charts.plot.animation.Easing;
import com.zoho.charts.plot.components.Description;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.handlers.ChartEventListener;
import com.zoho.charts.plot.listener.TouchListenerBase;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.preprocessors.PlotScaleAdjusterManager;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Base view for the charts. onDraw and onSizeChanged cast this to ZChart, so every concrete
 * subclass must be a ZChart or those calls throw ClassCastException.
 */
public abstract class SingleChart extends RelativeLayout implements ChartInterface {

    public static final String LOG_TAG = "ZChart";

    public ChartEventListener tapEventListener;
    public ChartEventListener scrollEventListener;
    public ChartEventListener doubleTapEventListener;
    public ChartEventListener longPressEventListener;
    public ChartEventListener pinchEventListener;

    public RangeUpdateListener rangeUpdateListener;

    public interface ChartActionListener {
        /**
         * set true to overrule default empty chart.
         */
        boolean checkEmptyData(ZChart chart);

        /**
         * On Selected entries
         *
         * @param selectedEntries
         */
        void onValueSelected(ZChart chart,List<Entry> selectedEntries);

        /**
         * On scaling and scrolling the chart
         */
        void onScrollEnd(ZChart chart);

        /**
         * on New entry is added
         *
         * @param addedEntries
         * @param modifiedDataSets
         * @param refreshLegends
         */
        void onEntryAdded(ZChart chart,List<Entry> addedEntries, List<DataSet> modifiedDataSets, boolean refreshLegends);

        /**
         * on Entry is deleted
         *
         * @param deletedEntries
         * @param modifiedDataSets
         * @param refreshLegends
         */
        void onEntryDeleted(ZChart chart,List<Entry> deletedEntries, List<DataSet> modifiedDataSets, boolean refreshLegends);

        /**
         * on Legends are added/deleted
         *
         * @param legends
         */
        void onLegendDataChange(ZChart chart,List<LegendEntry> legends);
    }

    public interface PreRenderCallBack {
        void onPreDraw(ZChart zChart, Canvas canvas, Paint chartPaint);
        void onPostDraw(ZChart zChart, Canvas canvas, Paint chartPaint);
        void onShapesPrepared(ZChart zChart, HashMap<ZChart.ChartType, IPlotObject> plotObjectsMap);
    }

    /**
     * Any value other than SHOW_ALL makes onSizeChanged build the screen pixel array.
     */
    public enum DataLabelRenderingMode {
        SHOW_ALL, SKIP, ALIGN
    }

    public interface RangeUpdateListener {

        /**
         * update the visible range.
         *
         * @param visibleXMin
         * @param visibleXMax
         */
        void onXRangeUpdated(double visibleXMin, double visibleXMax);
    }

    /**
     * Gson reads and writes this map under the key "plotOption".
     */
    @SerializedName("plotOption")
    protected HashMap<ZChart.ChartType, IPlotOptions> plotOptions = new HashMap<>();
    protected HashMap<ZChart.ChartType, IPlotObject> plotObjects = new HashMap<>();
    protected DataLabelRenderingMode dataLabelRenderingMode = DataLabelRenderingMode.SHOW_ALL;
    /**
     * Stacked values keyed by axis index, dataset index and entry index. getStackedYValForEntry
     * reads element 1 as the cumulative value.
     */
    protected HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = new HashMap<>();
    protected Transformer plotTransformerX,plotTransformerY;
    protected PlotScaleAdjusterManager plotScaleAdjusterManager;


    public HashMap<ZChart.ChartType, IPlotOptions> getPlotOptions() {
        return plotOptions;
    }

    public IPlotOptions getPlotOptions(ZChart.ChartType chartType) {
        return plotOptions.get(chartType);
    }

    public HashMap<ZChart.ChartType, IPlotObject> getPlotObjects() {
        return plotObjects;
    }

    public DataLabelRenderingMode getDataLabelRenderingMode() {
        return dataLabelRenderingMode;
    }

    public void setDataLabelRenderingMode(DataLabelRenderingMode dataLabelRenderingMode) {
        this.dataLabelRenderingMode = dataLabelRenderingMode;
    }

    public ChartActionListener getChartActionListener() {
        return chartActionListener;
    }

    public void setChartActionListener(ChartActionListener chartActionListener) {
        this.chartActionListener = chartActionListener;
    }

    protected ChartActionListener chartActionListener;


    public SingleChart(Context context) {
        super(context);
        initChartProperties();
    }

    public SingleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChartProperties();
    }

    public SingleChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChartProperties();
    }

    /**
     * flag that indicates the bitmap is rotated (vertical ChartType).
     */
    private boolean isRotated;

    /**
     * objects that needs to be redrawn instead of regular remove each and every drawing
     */
    public LinkedList<IShape> highlightShapes = new LinkedList<>();

    /**
     * When true the chart is treated as empty everywhere, whatever mData holds.
     */
    protected boolean isCustomDataEmpty;

    protected DataSet selectedDataSet;

    protected List<com.zoho.charts.model.data.Entry> selectedEntries;

    protected List<Object> selectedColorObject;

    protected Paint chartPaint;

    protected int currentWidth;
    protected int currentHeight;

    /**
     * callbacks to edit the plots just before they are drawn
     */
    protected PreRenderCallBack preRenderCallBack;

    protected List<MarkerShape> noteShapes;

    private boolean isDrawUsingSecondaryBitmap;

    protected Bitmap secondaryBitmap;

    public void initChartProperties() {

        setWillNotDraw(false);

        // Each animation frame schedules a redraw. postInvalidate may be called off the UI thread.
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });

        // Utils gets the context before the dp-to-pixel conversions that follow.
        Utils.init(getContext());

        mMaxHighlightDistance = Utils.convertDpToPixel(500f);

        mDescription = new Description();

        tapEventListener = new ChartEventListener();
        scrollEventListener = new ChartEventListener();
        doubleTapEventListener = new ChartEventListener();
        longPressEventListener = new ChartEventListener();
        pinchEventListener = new ChartEventListener();

        chartPaint = new Paint();

        if (mLogEnabled)
            Log.i("", "Chart.init()");

        highlightShapes.clear();
        plotOptions.clear();
        plotObjects.clear();
        noteShapes = null;

        isRotated = false;
        isCustomDataEmpty = false;
        isDrawUsingSecondaryBitmap = true;
        // Overrides the SHOW_ALL field initializer, so ALIGN is the effective default.
        // onSizeChanged therefore builds the screen pixel array unless the mode is changed first.
        dataLabelRenderingMode = DataLabelRenderingMode.ALIGN;

        mLogEnabled = false;
        mData = null;

        // default enabled
        mDragDecelerationEnabled = true;

        // default friction
        mDragDecelerationFrictionCoef = 0.9f;

        // Starts with 0 digits. setData reconfigures it from the data range.
        mDefaultValueFormatter = new DefaultValueFormatter(0);

        mTouchEnabled = true;

        mNoDataText = "No chart data available.";

        // A subclass must assign this before touch lookup, because getHighlightByTouchPoint
        // dereferences it whenever data is present.
        comboHighlighter = null;

        mExtraTopOffset = 0.f;
        mExtraRightOffset = 0.f;
        mExtraBottomOffset = 0.f;
        mExtraLeftOffset = 0.f;

        // Forces offsets to be computed on the first draw that has data.
        mOffsetsCalculated = false;

        mDrawMarkers = true;

        isScreenPxMapperInitialized = false;
        mUnbind = false;
    }

    /**
     * /***************** Data and Enable States Related Variables **************************************************
     */

    /**
     * The ChartData object that represents all data points of the chart. This should be set with {@link #setData(ChartData, boolean)}
     */
    @SerializedName("data")
    protected ChartData mData;

    protected boolean mLogEnabled;

    protected boolean mDrawMarkers;

    /**
     * if true, the chart continues to scroll after touch up
     */
    private boolean mDragDecelerationEnabled;

    /**
     * the friction coefficient that is used to decelerate the drag velocity
     */
    private float mDragDecelerationFrictionCoef;

    /**
     * default formatter used for setting the entries
     */
    protected ValueFormatter mDefaultValueFormatter;

    /**
     * the text that is displayed when the chart data is empty
     */
    private String mNoDataText;

    /**
     * the paint object used for drawing the no chart data text
     */
    private Paint noDataPaint;

    private final Rect noDataTextBound = new Rect();

    /**
     * if true, touch gestures are enabled on the chart
     */
    protected boolean mTouchEnabled;

    /**
     * if false, touch is disabled regardless of mTouchEnabled
     */
    public boolean screenTouchEnabled = true;

    /**
     * the maximum distance in pixels away from an entry causing it to highlight.
     */
    protected float mMaxHighlightDistance = 0.0f;

    /**
     * *********** Private Chart properties **********************************************
     */

    /**
     * the object responsible for representing the description text
     */
    protected Description mDescription;

    /**
     * the object responsible for finding the highlight for a touch position
     */
    protected IHighlighter mHighlighter;

    /**
     * array of Highlight objects that reference the highlighted slices in the chart
     */
    public Highlight[] mIndicesToHighlight;

    /**
     * a flag that indicates if offsets calculation has already been done or not
     */
    private boolean mOffsetsCalculated;

    /**
     * object that manages the bounds and drawing constraints of the chart
     */
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();

    /**
     * object responsible for animations
     */
    protected ChartAnimator mAnimator;

    @SerializedName("xAxis")
    protected XAxis mXAxis;

    @SerializedName("yAxis")
    protected List<YAxis> yAxisList = new ArrayList<>();

    protected final HashMap<ZChart.ChartType, List<DataSet>> tempSetsForType = new HashMap<>();

    /**
     * extra offsets to be appended to the viewport
     */
    private float mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset, mExtraLeftOffset;

    protected final Matrix mMatrix = new Matrix();

    public LinkedList<List<Object>> deletedList = new LinkedList<>();

    protected ChartHighlighterManager comboHighlighter;

    private boolean mUnbind;

    protected TouchListenerBase mTouchListenerBase;

    protected boolean isScreenPxMapperInitialized;

    /**
     * jobs waiting until the chart dimensions are known
     */
    protected ArrayList<Runnable> mJobs = new ArrayList<>();

    // -----------------------------------------------------------------------------------------------------------------------------
    // IF ANY NEW METHODS ARE ADDED, PLEASE PLACE THE METHODS AS SHOWN BELOW
    // 1. Initialization and Creation of Charts
    // 2. Methods Related to DATA
    // 3. Miscellaneous Methods
    // 4. ONDRAW
    // 5. Methods Related to GETTERS AND SETTERS
    // -----------------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------------
    // 2. Methods Related to DATA
    // -----------------------------------------------------------------------------------------------------------------------------
    public void setData(ChartData data, boolean isModDataUnitsWithSameCount) {

        // The data and the offset flag are updated even for null or empty data, so the next draw
        // shows the no-data text or recomputes offsets.
        mData = data;
        mOffsetsCalculated = false;

        if (data == null || isCustomDataEmpty || data.isEmpty()) {
            return;
        }

        // calculate how many digits are needed
        setupDefaultFormatter(data.getYMin(), data.getYMax());

        List<? extends IDataSet> sets = mData.getDataSets();

        for (IDataSet set : sets) {
            // Sets with no usable formatter, or ones already sharing the chart default, get the
            // default that was just reconfigured. A set with its own custom formatter keeps it.
            if (set.needsFormatter() || set.getValueFormatter() == mDefaultValueFormatter)
                set.setValueFormatter(mDefaultValueFormatter);
        }

        mData.calculateDefaultCategoryOrderFromData();
        mData.notifyDataChanged();


        if (mLogEnabled)
            Log.i(LOG_TAG, "Data is set.");
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    // ABSTRACT CLASS TO BE REALISED BY CHART TYPES
    // -----------------------------------------------------------------------------------------------------------------------------
    protected abstract void calcMinMaxInAxis(boolean isSelectable, boolean isChartSelected);

    protected abstract void calculateOffsets();

    // -----------------------------------------------------------------------------------------------------------------------------
    // external methods realised by chart types
    // -----------------------------------------------------------------------------------------------------------------------------
    protected abstract void prepareShapes(boolean animate);

    public abstract void addEntry(Entry entry, long animateDuration);

    public abstract void addEntries(List<com.zoho.charts.model.data.Entry> entries, long animateDuration);

    public abstract void addDataSet(DataSet dataSet, long animateDuration);

    public abstract void addDataSets(List<DataSet> dataSets, long animateDuration);

    public abstract void removeDataSet(DataSet dataSet, long animateDuration);

    public abstract void removeDataSets(List<DataSet> dataSets, long animateDuration);

    public abstract void removeEntry(Entry e, long animateDuration);

    public abstract void removeEntries(List<com.zoho.charts.model.data.Entry> e, long animateDuration);

    public abstract IShape getShapeForEntryIndex(int dataSetIndex, int entryIndex);

    public abstract void notifyDataSetChanged(boolean calcRequired);

    public abstract void highlightDataSet(DataSet dataSet);

    public abstract void highlightEntries(List<Entry> entries);

    protected abstract IShape getShapeForHighlight(Highlight highlight);

    public void clear() {
        mData = null;
        mOffsetsCalculated = false;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void clearValues() {
        // Requires data to be set. Unlike clear(), there is no null check here.
        mData.clearValues();
        invalidate();
    }

    /**
     * Returns true if the chart is empty (meaning it's data object is either null or contains no entries).
     */
    public boolean isEmpty() {

        if (mData == null || isCustomDataEmpty || mData.isEmpty()) {
            return true;
        }

        // Data that reports itself non-empty but has no entries is still treated as empty.
        return mData.getEntryCount() <= 0;
    }

    public boolean isRotated() {
        return isRotated;
    }

    public void setRotated(boolean rotated) {
        // Kept in step with the viewport handler so both agree on orientation.
        isRotated = rotated;
        mViewPortHandler.setViewportRotated(isRotated);
    }

    public List<MarkerShape> getNoteShapes() {
        return noteShapes;
    }

    /**
     * Sets up the default formatter for the chart.
     *
     * @param yValueMin the minimum y value
     * @param yValueMax the maximum y value
     */
    protected void setupDefaultFormatter(double yValueMin, double yValueMax) {

        // A custom formatter set through setDefaultValueFormatter is left untouched.
        if (!(mDefaultValueFormatter instanceof DefaultValueFormatter))
            return;

        int digits;


        // With two or more entries the precision follows the spread of values, e.g. yMin 10.2 and
        // yMax 10.5 give a reference of 0.3. With fewer entries or no data it follows the largest
        // magnitude, e.g. -7 and 3 give 7.
        if (mData != null && !isCustomDataEmpty && !mData.isEmpty() && mData.getEntryCount() >= 2) {
            double reference = Math.abs(yValueMax - yValueMin);
            digits = Utils.getDecimals(reference);
        } else
            digits = Utils.getDecimals(Math.max(Math.abs(yValueMin), Math.abs(yValueMax)));

        ((DefaultValueFormatter) mDefaultValueFormatter).setup(digits);
    }

    public Paint getNoDataPaint() {
        return noDataPaint;
    }

    public void setNoDataPaint(Paint noDataPaint) {
        this.noDataPaint = noDataPaint;
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    // 4. ONDRAW
    // -----------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onDraw(Canvas canvas) {

        // Empty or custom-empty charts still get the pre- and post-draw callbacks around the
        // no-data text.
        if (mData == null || isCustomDataEmpty || mData.isEmpty()) {

            if (preRenderCallBack != null) {
                preRenderCallBack.onPreDraw((ZChart) this, canvas, chartPaint);
            }

            if (!TextUtils.isEmpty(mNoDataText)) {

                MPPointF c = getCenter();

                // Created lazily with black 15dp text, only when no paint was supplied through
                // setNoDataPaint.
                if (noDataPaint == null) {
                    noDataPaint = new Paint();
                    noDataPaint.setColor(Color.BLACK);
                    noDataPaint.setTextSize(Utils.convertDpToPixel(15f));
                }

                noDataPaint.getTextBounds(mNoDataText, 0, mNoDataText.length(), noDataTextBound);
                // drawText positions text by its baseline, so adding half the text height centres
                // it vertically. E.g. centre x 200 and text width 120 start the text at x 140. The
                // integer halves round down.
                canvas.drawText(mNoDataText, c.x - noDataTextBound.width() / 2, c.y + (noDataTextBound.height() / 2), noDataPaint);
            }

            if (preRenderCallBack != null) {
                preRenderCallBack.onPostDraw((ZChart) this, canvas, chartPaint);
            }

            return;
        } else {

            // Offsets are computed once per data change. setData and clear reset the flag so the
            // next draw recomputes them. This draw returns right after the calculation.
            if (!mOffsetsCalculated) {
                calculateOffsets();
                mOffsetsCalculated = true;
                return;
            }
        }
    }

    @Override
    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    /**
     * Takes dp and stores pixels, so the getter returns pixels.
     */
    public void setMaxHighlightDistance(float distDp) {
        mMaxHighlightDistance = Utils.convertDpToPixel(distDp);
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        // Highlights count only when the array exists, is non-empty and its first element is
        // non-null.
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public Highlight getHighlightByTouchPoint(float x, float y) {

        if (mData == null || isCustomDataEmpty || mData.isEmpty()) {
            Log.e(LOG_TAG, "Can't select by touch. No data set.");
            return null;
        } else {
            // For rotated (vertical) charts the touch coordinates are swapped before lookup, since
            // the axes are exchanged.
            if (comboHighlighter.isCombo()) {
                return isRotated() ? comboHighlighter.getHighlight(y, x) : comboHighlighter.getHighlight(x, y);
            }
            return isRotated() ? getHighlighter().getHighlight(y, x) : getHighlighter().getHighlight(x, y);
        }
    }


    protected float[] getMarkerPosition(Highlight high) {
        return new float[]{high.getDrawX(), high.getDrawY()};
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDrawUsingSecondaryBitmap(boolean isDrawUsingSecondaryBitmap) {
        this.isDrawUsingSecondaryBitmap = isDrawUsingSecondaryBitmap;
    }

    public boolean isDrawUsingSecondaryBitmap() {
        return isDrawUsingSecondaryBitmap;
    }

    /**
     * Deceleration friction coefficient in [0 ; 1] interval, higher values indicate that speed will decrease slowly, for example if it set to 0, it will stop immediately.
     * 1 is an invalid value, and will be converted to 0.999f automatically.
     *
     * @param newValue
     */
    public void setDragDecelerationFrictionCoef(float newValue) {

        // E.g. 1.5 becomes 0.999 and -0.2 becomes 0.
        if (newValue < 0.f)
            newValue = 0.f;

        if (newValue >= 1f)
            newValue = 0.999f;

        mDragDecelerationFrictionCoef = newValue;
    }

    public void animateXY(int durationX, int durationY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        mAnimator.animateXY(durationX, durationY, easingX, easingY);
    }

    public void animateXY(int durationX, int durationY, Easing.EasingFunction easing) {
        mAnimator.animateXY(durationX, durationY, easing);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateX(durationMillis, easing);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateXY(durationMillisX, durationMillisY);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * Returns the formatter set for this chart.
     */
    public ValueFormatter getDefaultValueFormatter() {
        return mDefaultValueFormatter;
    }

    /**
     * Set a new (e.g. custom) ValueFormatter object for the chart that handles the
     * drawing of the values at the AxisComponents. If no ValueFormatter is
     * set, a default ValueFormatter is used.
     *
     * @param f
     */
    public void setDefaultValueFormatter(ValueFormatter f) {
        mDefaultValueFormatter = f;
    }


    /**
     * ************  OFFSETS *********************************************************
     */

    public double getYMax() {
        return mData.getYMax();
    }

    /**
     * Returns the lowest y value the chart has to represent.
     */
    public double getYMin() {
        return mData.getYMin();
    }

    @Override
    public double getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    /**
     * Returns the minimum x-value this chart can display
     */
    @Override
    public double getXChartMin() {
        return mXAxis.mAxisMinimum;
    }

    @Override
    public double getXRange() {
        return mXAxis.mAxisRange;
    }

    /**
     * Returns the center point of the chart (the whole View) in pixels.
     */
    public MPPointF getCenter() {

        // This is the centre of the whole view, not of the content rect; getCenterOffsets gives
        // the latter.
        return MPPointF.getInstance(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public MPPointF getCenterOffsets() {
        return mViewPortHandler.getContentCenter();
    }

    /**
     * Sets extra offsets (around the chart view) to be appended to the
     * auto-calculated offsets.
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {

        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    /**
     * Offsets are given in dp and stored as pixels, so the getters return pixel values.
     */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    /**
     * Set this to true to enable logcat outputs for the chart.
     *
     * @param enabled
     */
    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    /**
     * Returns true if log-output is enabled for the chart, fals if not.
     */
    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    // -------------- CHART PROPERTIES GETTERS AND SETTERS ---------------------

    /**
     * Sets the text that informs the user that the chart data is empty.
     * Default "No chart data available.". Change this to a custom text depending
     * on the app context of the chart.
     *
     * @param text
     */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Set this to true to enable touch gestures on the chart (scrolling, scaling, dragging, ...).
     * Default: true.
     *
     * @param enabled
     */
    public void setTouchEnabled(boolean enabled) {

        // While screen touch is off, touch is forced off. It stays off after screen touch is
        // turned back on, until this is called again.
        if (!isScreenTouchEnabled()) {
            mTouchEnabled = false;
        } else {
            mTouchEnabled = enabled;
        }
    }

    public boolean isTouchEnabled() {
        // Touch counts as enabled only when both flags are true.
        return mTouchEnabled && screenTouchEnabled;
    }

    public boolean isScreenTouchEnabled() {
        return screenTouchEnabled;
    }

    public void setScreenTouchEnabled(boolean screenTouchEnabled) {
        this.screenTouchEnabled = screenTouchEnabled;
    }

    /**
     * ****************  GETTERS AND SETTERS *******
     */

    /**
     * Set a special Description object for the chart that describes what the data represents.
     *
     * @param desc
     */
    public void setDescription(Description desc) {
        mDescription = desc;
    }

    /**
     * Returns the Description object of the chart that is responsible for holding all information related to the description text.
     */
    public Description getDescription() {
        return mDescription;
    }

    /**
     * Returns the rectangle that defines the borders of the chart-value surface (into which the actual values are drawn).
     */
    @Override
    public RectF getContentRect() {
        return mViewPortHandler.getContentRect();
    }

    /**
     * disables intercept touchevents
     */
    public void disableScroll() {
        ViewParent parent = getParent();

        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * enables intercept touchevents
     */
    public void enableScroll() {
        ViewParent parent = getParent();

        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public ChartData getData() {
        return mData;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getPlotTransformerX() {
        return plotTransformerX;
    }

    public Transformer getPlotTransformerY() {
        return plotTransformerY;
    }

    public IHighlighter getHighlighter() {
        return mHighlighter;
    }

    public void setHighlighter(IHighlighter highlighter) {
        mHighlighter = highlighter;
    }

    @Override
    public MPPointF getCenterOfView() {
        return getCenter();
    }

    /**
     * returns the current bitmap
     */

    public Bitmap getChartBitmap() {


        // RGB_565 has no alpha, so the background is filled first, with white when none is set. A
        // zero width or height makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = getBackground();

        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        draw(canvas);

        return returnedBitmap;
    }

    /**
     * Saves the current chart state with the given name to the given path on the sdcard leaving the
     * path empty "" will put the saved file directly on the SD card chart
     * is saved as a PNG image, example: saveToPath("myfilename", "foldername1/foldername2")
     *
     * @param title    e.g. "my_chart"
     * @param pathOnSD e.g. "folder1/folder2/folder3" without ending slash
     * @return Returns true on success, false on error
     */
    public boolean saveToPath(String title, String pathOnSD) {

        Bitmap b = getChartBitmap();
        OutputStream stream = null;

        try {

            // The path is the storage root, "/", pathOnSD, then "/", the title and
            // ".png".
            stream = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + pathOnSD + "/" + title + ".png");
            // PNG is lossless, so the quality value 40 is ignored by compress. Any exception
            // returns false.
            b.compress(Bitmap.CompressFormat.PNG, 40, stream);
            stream.close();
            return true;
        } catch (Exception e) {
            Log.e("error", e.getMessage());
            return false;
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Registers an image entry for the chart in the gallery under DCIM. NOTE:
     * Needs permission WRITE_EXTERNAL_STORAGE
     *
     * @param fileName    e.g. "my_image"
     * @param subFolder   e.g. "ZChartNew-values"
     * @param fileDescription
     * @param format      e.g. Bitmap.CompressFormat.PNG
     * @param quality     e.g. 50, min = 0, max = 100
     * @return Returns true if saving was successful, false if not.
     */
    public boolean saveToGallery(String fileName, String subFolder, String fileDescription, Bitmap.CompressFormat format, int quality) {
        long currentTime = System.currentTimeMillis();

        // The directory is created when missing. If it cannot be created, false is returned.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + subFolder);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        String mimeType = "";
        // The extension is appended to match the format unless already present. JPEG and any other
        // format are registered as image/jpeg with ".jpg".
        switch (format) {
            case PNG:
                mimeType = "image/png";
                if (!fileName.endsWith(".png")) fileName += ".png";
                break;
            case WEBP:
                mimeType = "image/webp";
                if (!fileName.endsWith(".webp")) fileName += ".webp";
                break;
            case JPEG:
            default:
                mimeType = "image/jpeg";
                if (!fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg")) fileName += ".jpg";
                break;
        }

        String filePath = file.getAbsolutePath() + "/" + fileName;

        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            if (!getChartBitmap().compress(format, quality, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(out);
        }

        long size = new File(filePath).length();

        ContentValues values = new ContentValues(8);

        // store the details
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileDescription);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.SIZE, size);

        // Success means the content resolver returned a Uri for the new row. Null means the insert
        // was refused.
        return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null;
    }

    /**
     * Saves the current state of the chart to the gallery as a PNG image with the given filename.
     *
     * @param fileName e.g. "my_image"
     * @param quality   e.g. 50, min = 0, max = 100
     * @return Returns true if saving was successful, false if not.
     */
    public boolean saveToGallery(String fileName, int quality) {
        return saveToGallery(fileName, "", "ZChart chart snapshot", Bitmap.CompressFormat.PNG, quality);
    }

    /**
     * Saves the current state of the chart to the gallery as a PNG image with the given filename.
     *
     * @param fileName e.g. "my_image"
     * @return Returns true if saving was successful, false if not.
     */
    public boolean saveToGallery(String fileName) {
        return saveToGallery(fileName, "", "ZChart chart snapshot", Bitmap.CompressFormat.PNG, 40);
    }

    private static void closeQuietly(OutputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public void removeViewportJob(Runnable job) {
        mJobs.remove(job);
    }

    public void clearAllViewportJobs() {
        mJobs.clear();
    }

    public void addViewportJob(Runnable job) {

        // Once dimensions are known the job is posted straight away. Before that it waits in mJobs
        // until onSizeChanged posts it. removeViewportJob only reaches jobs still waiting in the
        // queue.
        if (mViewPortHandler.hasChartDimens()) {
            post(job);
        } else {
            mJobs.add(job);
        }
    }

    public ArrayList<Runnable> getJobs() {
        return mJobs;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each side is at least 50dp and never below the suggested minimum. resolveSize honours
        // EXACTLY specs and caps AT_MOST specs. E.g. at density 2 an UNSPECIFIED spec gives 100px
        // and an EXACTLY 300px spec gives 300px.
        int minwidthpx = (int)Utils.convertDpToPixel(50);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(minwidthpx, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(minwidthpx, heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {

        if (mLogEnabled)
            Log.i(LOG_TAG, "OnSizeChanged()");

        // Only sizes strictly between 0 and 10000 pixels reach the viewport. Outside that range
        // the viewport keeps its previous dimensions, but the fields, the data refresh and the job
        // posting below still run with the reported size.
        if (width > 0 && height > 0 && width < 10000 && height < 10000) {

            if (mLogEnabled)
                Log.i(LOG_TAG, "Setting chart dimens, width: " + width + ", height: " + height);

            mViewPortHandler.setChartDimens(width, height);
        } else {

            if (mLogEnabled)
                Log.w(LOG_TAG, "*Avoiding* setting chart dimens! width: " + width + ", height: " + height);
        }

        // Any mode other than SHOW_ALL needs the screen pixel array sized to the view. Switching
        // to SHOW_ALL releases it once by resizing it to 0 x 0. A mode change only takes effect
        // here, on the next size change.
        if (dataLabelRenderingMode != DataLabelRenderingMode.SHOW_ALL) {
            ScreenPxMapper.initializePxArray((ZChart) this, width, height);
            isScreenPxMapperInitialized = true;
        } else {
            if (isScreenPxMapperInitialized) {
                ScreenPxMapper.initializePxArray((ZChart) this, 0, 0);
                isScreenPxMapperInitialized = false;
            }
        }

        currentWidth = width;
        currentHeight = height;

        // Data is recomputed for the new size before the queued jobs are posted, so each job runs
        // after this pass.
        notifyDataSetChanged(true);

        // Jobs are posted rather than run inline. The queue is then emptied so each job runs only
        // once.
        for (Runnable r : mJobs) {
            post(r);
        }

        mJobs.clear();

        super.onSizeChanged(width, height, oldw, oldh);
    }


    public void setHardwareAccelerationEnabled(boolean hardwareAccelEnabled) {
        if (hardwareAccelEnabled) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only when unbind is enabled are background callbacks cleared and all child views
        // removed. The children are not restored on reattach.
        if (mUnbind) {
            unbindDrawables(SingleChart.this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Recurses depth-first, detaching each child's background callback before its group removes
     * its children.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    public void setUnbindEnabled(boolean enabled) {
        mUnbind = enabled;
    }

    public PreRenderCallBack getPreRenderCallBack() {
        return preRenderCallBack;
    }

    public void setPreRenderCallBack(PreRenderCallBack preRenderCallBack) {
        this.preRenderCallBack = preRenderCallBack;
    }

    public IShape getShapeByTouchPoint(float x, float y) {

        // Touches outside the content rect return null without a highlight lookup.
        if (!getViewPortHandler().isInBounds(x, y)) {
            return null;
        }

        Highlight highlight = getHighlightByTouchPoint(x, y);
        return highlight != null ? getShapeForHighlight(highlight) : null;
    }

    public IShape getShapeForObject(Object object) {

        if (object == null) {
            return null;
        }

        // Returns the first match. HashMap order is unspecified, so if several plot types hold a
        // shape for the object, which one is returned is not defined.
        for (ZChart.ChartType fieldName : plotObjects.keySet()) {
            IShape shapeForObject = plotObjects.get(fieldName).getShapeForObject(object);
            if (shapeForObject != null) {
                return shapeForObject;
            }
        }

        return null;
    }

    public ArrayList<AbstractShape> getShapesForObject(List<Object> objects) {

        ArrayList<AbstractShape> returnShapes = new ArrayList<>();
        if (objects != null) {
            // One object can contribute one shape per plot type. Every shape must be an
            // AbstractShape or the cast throws. A null list gives an empty result.
            for (Object object : objects) {
                for (ZChart.ChartType fieldName : plotObjects.keySet()) {
                    IShape shapeForObject = plotObjects.get(fieldName).getShapeForObject(object);
                    if (shapeForObject != null) {
                        returnShapes.add((AbstractShape) shapeForObject);
                    }
                }
            }
        }

        return returnShapes;
    }

    public ArrayList<AbstractShape> getShapesForObject(List<Object> objects, ZChart.ChartType plotType) {

        ArrayList<AbstractShape> returnShapes = new ArrayList<>();

        if (!getPlotObjects().containsKey(plotType)) {
            return returnShapes;
        }

        if (objects != null) {
            for (Object object : objects) {
                IShape shapeForObject = plotObjects.get(plotType).getShapeForObject(object);
                if (shapeForObject != null) {
                    returnShapes.add((AbstractShape) shapeForObject);
                }
            }
        }

        return returnShapes;
    }

    public AbstractShape getShapeForObject(Object object, ZChart.ChartType plotType) {

        if (!getPlotObjects().containsKey(plotType) || object == null) {
            return null;
        }

        return (AbstractShape) plotObjects.get(plotType).getShapeForObject(object);
    }

    public double getStackedYValForEntry(Entry e) {
        int index;
        double totalCumulativeVal = 0;
        // mData must be non-null, because this line is outside the try.
        DataSet set = mData.getDataSetForEntry(e);
        int setIndex = mData.getIndexOfDataSet(set);
        try {
            index = set.getEntryIndex(e);
            // Looked up by axis index, then dataset index, then entry index. Element 1 of the
            // array holds the cumulative value. A missing level or an unknown entry is swallowed
            // and 0 is returned.
            double[] valArray = finalYDataValues.get(set.getAxisIndex()).get(setIndex).get(index);
            totalCumulativeVal = valArray[1];
        } catch (Exception e1) {
        }
        return totalCumulativeVal;
    }

    public List<Entry> getLastSelectedEntries() {
        return selectedEntries;
    }

    public DataSet getLastSelectedDataSet() {
        return selectedDataSet;
    }

    public void setLastSelectedDataSet(DataSet selectedDataSet) {
        this.selectedDataSet = selectedDataSet;
    }

    public List<Object> getSelectedColorObject() {
        return selectedColorObject;
    }

    public void setSelectedColorObject(List<Object> selectedColorObject) {
        this.selectedColorObject = selectedColorObject;
    }


    public void restorePlotShapes() {
        // Shapes are rebuilt without animation, then redrawn.
        prepareShapes(false);
        invalidate();
    }

}
