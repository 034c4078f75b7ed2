/*
 * Abstract base for chart axes that holds styling options (tick marks, grid and axis lines,
 * labels, limit lines, title) alongside layout state computed while drawing (tick entries, largest
 * tick size, current minimum, maximum and range). setScaleType picks the scale object that
 * computeAxisValues delegates to, swaps the transformer between plain and polar when needed, and
 * links the scale into it. Tick text always comes from getValueFormatter, and every sizing and
 * lookup routine reads mAxisValueEntries first, falling back to mAxisLabelEntries only when the
 * value array is empty. Custom bounds are converted by whichever scale object is current when they
 * are set, so the scale type should be set before them.
 */
package com.zoho.charts.plot.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.gson.annotations.JsonAdapter;
import com.zoho.charts.ColorDeserializer;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.DefaultAxisValueFormatter;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.handlers.AxisEventListener;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply calculate, the offset calculations and the current minimum and maximum, while
 * the scale object writes tick results back into the public entry fields because computeAxisValues
 * passes this axis to it.
 */
@SuppressWarnings({"FieldCanBeLocal", "MismatchedReadAndWriteOfArray"})
public abstract class AxisBase extends ComponentBase {

    public enum TickLabelPosition{DEFAULT, LEFT, RIGHT, CENTER}
    public enum TickType{DEFAULT, CUSTOM}
    public enum LabelCountType{AUTO, FORCED}
    // Each value maps to a scale object in setScaleType; the two POLAR values also make the axis
    // use a PolarTransformer instead of a plain Transformer.
    public enum ScaleType{ORDINAL, LINEAR, DATETIME, POLAR_LINEAR, POLAR_ORDINAL, LOG, SQUARE_ROOT}

    public AxisEventListener tapEventListener;
    public static final String AXIS_TITLE_LABEL = "AXIS_TITLE";
    public static final String AXIS_LIMITLINE_LABEL = "AXIS_LIMITLINE";
    public static final String AXIS_TICK_LABEL = "AXIS_TICK";
    // A non-null, non-empty list turns isCustomCategoryOrderEnabled on; an empty list counts the
    // same as null.
    public List<String> customCategoryOrder = null;
    // Category names used by ordinal value computation and by getValueForTickLabel; the setter
    // stores the caller's list reference rather than a copy.
    private List<String> currentAxisCategory = new ArrayList<>();
    public float axisOffset = 0f;
    // NaN means no cap; getLimitValueMaxWidth applies this cap only when truncation is also on.
    protected float maxTickWidth = Float.NaN;
    protected float maxTickHeight = Float.NaN;
    protected float minAxisSize = 0;
    protected boolean forceMaxTickWidth = false;
    protected boolean isTruncateTick = false;
    private boolean visible = true;
    private boolean isDrawTickMark = false;
    private boolean isDrawMinorTickMark = false;
    private int minorTickMarkCount = 0;
    private int minorTickMarkColor = Color.BLACK;
    private float tickMarkSize = 10;
    private float minorTickMarkSize = 8;
    private float minPxPadVal = 0;
    private float maxPxPadVal = 0;
    public TickLabelPosition tickLabelPosition = TickLabelPosition.DEFAULT;
    protected TickType tickType = TickType.DEFAULT;
    protected ITickProvider tickProvider;
    protected boolean mInverted = false;
    // Rotated label box sizes read by getRequiredWidth and getRequiredHeight; they start at 1 and
    // are not computed in this class.
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    // Running maxima raised by calcMaxDefaultTickSize and calcMaxCustomTickSize; nothing in this
    // class lowers them, so a later call can only grow them.
    protected float currentTickMaxHeight = 1;
    protected float currentTickMaxWidth = 1;
    protected float mLabelRotationAngle = 60f;
    // Kept alongside mLabelRotationAngle so the angle the caller asked for survives even if the
    // working angle is changed elsewhere; setLabelRotationAngle writes both and marks the rotation
    // as custom.
    protected float userRotationAngle = 60f;
    protected boolean isCustomRotation = false;
    // Decimal digit count for the default formatter; getValueFormatter rebuilds that formatter
    // whenever its digit count no longer matches this value.
    public int mDecimals;
    protected ValueFormatter mAxisValueFormatter;

    private float tickMarkOffsetInPx;

    private float minorTickMarkOffsetInPx;
    @JsonAdapter(ColorDeserializer.class)
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    @JsonAdapter(ColorDeserializer.class)
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    // Numeric tick positions; when non-empty they take precedence over mAxisLabelEntries in every
    // label and size routine here.
    public double[] mAxisValueEntries = new double[] {};
    public String[] mAxisLabelEntries = new String[] {};
    // Kept within 1..25 by setLabelCount.
    private int mLabelCount = 6;
    public double interval = 0d;
    private int axisIndex;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled = false;
    protected double maximumDecimalInterval = 0.3d;
    protected boolean mForceLabels = false;
    protected double minPadVal;
    protected double maxPadVal;
    protected boolean mDrawGridLines = false;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    private DashPathEffect mAxisLineDashPathEffect = null;
    private DashPathEffect mGridDashPathEffect = null;
    protected List<LimitLine> mLimitLines;
    protected boolean mDrawLimitLineBehindData = false;
    protected boolean drawLimitLineWhenAxisHidden = true;
    protected boolean mDrawGridLinesBehindData = true;
    protected double mSpaceMin = 0;
    protected double mSpaceMax = 0;
    // Data bounds that narrow the category search window in getValueForTickLabel.
    public double dataMin;
    public double dataMax;
    protected boolean mCustomAxisMin = false;
    // Stored in the scale's converted space, not in data units; getCustomAxisMinimum converts it
    // back.
    protected double customAxisMin = 0;
    protected boolean mCustomAxisMax = false;
    protected double customAxisMax = 0;
    public double mAxisMaximum = 0d;
    public double mAxisMinimum = 0d;
    // Kept equal to the absolute difference of mAxisMaximum and mAxisMinimum by both current-bound
    // setters.
    public double mAxisRange = 0d;
    protected final TextOffset axisTitleOffset = new TextOffset();
    // One Paint reused for every label measurement; getAxisLabelPaint restyles it before each use.
    Paint axisLabelPaint = new Paint();
    // Starts as an OrdinalScale to match the ORDINAL default in scaleType; setScaleType keeps the
    // two in step.
    protected AxisScaleBase scaleObject = new OrdinalScale();
    protected ScaleType scaleType = ScaleType.ORDINAL;
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    private String axisTitle = "";
    private boolean drawAxisTitle = true;
    private Typeface axisTitleTypeface = null;
    private float axisTitleSize = Utils.convertDpToPixel(15f);
    protected int axisTitleColor = Color.BLACK;
    private final Paint mAxisTitlePaint = new Paint();
    // Upper bound of the non-ordinal search in getValueForTickLabel, which indexes
    // mAxisValueEntries up to this count.
    public int mEntryCount;
    public LabelCountType labelCountType = LabelCountType.AUTO;
    protected ZChart chart;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer transformer;

    // Sizes are given in dp and converted to pixels: text size 10 dp, label offset 5 dp on all
    // four sides, and the title offset 5 dp in its first and last values with 0 in the other two.
    public AxisBase(ZChart chart, ViewPortHandler mViewportHandler, Transformer transformer) {
        this.chart = chart;
        this.mViewPortHandler = mViewportHandler;
        this.transformer = transformer;
        this.mTextSize = Utils.convertDpToPixel(10f);
        labelOffset.set(Utils.convertDpToPixel(5), Utils.convertDpToPixel(5), Utils.convertDpToPixel(5), Utils.convertDpToPixel(5));
        axisTitleOffset.set(Utils.convertDpToPixel(5), 0, 0, Utils.convertDpToPixel(5));
        mLimitLines = new ArrayList<>();
        tapEventListener = new AxisEventListener();
    }

    public float getTickMarkOffsetInPx() {
        return tickMarkOffsetInPx;
    }

    public void setTickMarkOffsetInPx(float tickMarkOffsetInPx) {
        this.tickMarkOffsetInPx = tickMarkOffsetInPx;
    }

    public float getMinorTickMarkOffsetInPx() {
        return minorTickMarkOffsetInPx;
    }

    public void setMinorTickMarkOffsetInPx(float minorTickMarkOffsetInPx) {
        this.minorTickMarkOffsetInPx = minorTickMarkOffsetInPx;
    }

    public int getMinorTickMarkColor() {
        return minorTickMarkColor;
    }

    public void setMinorTickMarkColor(int minorTickMarkColor) {
        this.minorTickMarkColor = minorTickMarkColor;
    }

    public float getMinimumAxisSize() {
        return this.minAxisSize;
    }


    public void setMinimumAxisSize(float minAxisSize) {
        this.minAxisSize = minAxisSize;
    }


    public float getMinPxPadVal() {
        return minPxPadVal;
    }

    public void setMinPxPadVal(float minPxPadVal) {
        this.minPxPadVal = minPxPadVal;
    }

    public float getMaxPxPadVal() {
        return maxPxPadVal;
    }

    public void setMaxPxPadVal(float maxPxPadVal) {
        this.maxPxPadVal = maxPxPadVal;
    }

    public boolean isDrawTickMark() {
        return isDrawTickMark;
    }

    public boolean isDrawMinorTickMark() {
        return isDrawMinorTickMark;
    }

    public void setDrawTickMark(boolean drawTickMark) {
        isDrawTickMark = drawTickMark;
    }

    public void setDrawMinorTickMark(boolean drawMinorTickMark) {
        isDrawMinorTickMark = drawMinorTickMark;
    }

    public void setMinorTickMarkCount(int minorTickMarkCount) {
        this.minorTickMarkCount = minorTickMarkCount;
    }

    public int getMinorTickMarkCount() {
        return minorTickMarkCount;
    }

    public float getTickMarkSize() {
        return tickMarkSize;
    }

    // Stored exactly as given in pixels, unlike setAxisLineWidth and setGridLineWidth, which
    // convert from dp.
    public void setTickMarkSizeInPx(float tickMarkSize) {
        this.tickMarkSize = tickMarkSize;
    }

    public float getMinorTickMarkSize() {
        return minorTickMarkSize;
    }

    public void setMinorTickMarkSizeInPx(float minorTickMarkSize) {
        this.minorTickMarkSize = minorTickMarkSize;
    }

    public float getMaxTickWidth() {
        return maxTickWidth;
    }

    public void setMaxTickWidth(float maxTickWidth) {
        this.maxTickWidth = maxTickWidth;
    }

    public float getMaxTickHeight() {
        return maxTickHeight;
    }

    public void setMaxTickHeight(float maxTickHeight) {
        this.maxTickHeight = maxTickHeight;
    }

    public boolean isTruncateTick() {
        return isTruncateTick;
    }

    public void setTruncateTick(boolean truncateTick) {
        isTruncateTick = truncateTick;
    }

    public List<String> getCurrentAxisCategory() {
        return currentAxisCategory;
    }

    // The second flag is not read here; the list is kept by reference, so later changes the caller
    // makes to it show up in ordinal lookups.
    public void setCurrentAxisCategory(List<String> currentAxisCategory, boolean isOnAxisPadUpdate) {
        this.currentAxisCategory = currentAxisCategory;
    }

    public void setForceMaxTickWidth(boolean forceMaxTickWidth) {
        this.forceMaxTickWidth = forceMaxTickWidth;
    }

    public boolean isForceMaxTickWidth() {
        return forceMaxTickWidth;
    }

    public ITickProvider getTickProvider() {
        return tickProvider;
    }

    // The tick type follows the provider: a non-null provider means CUSTOM and null resets to
    // DEFAULT, so calcMaxCustomTickSize should only run while a provider is set.
    public void setTickProvider(ITickProvider tickProvider) {
        this.tickProvider = tickProvider;
        if(tickProvider != null){
            setTickType(TickType.CUSTOM);
        }else {
            setTickType(TickType.DEFAULT);
        }
    }
    public TickType getTickType() {
        return tickType;
    }

    public void setTickType(TickType tickType) {
        this.tickType = tickType;
    }

    public float getCurrentTickMaxHeight() {
        return currentTickMaxHeight;
    }

    public float getCurrentTickMaxWidth() {
        return currentTickMaxWidth;
    }

    public int getAxisIndex() {
        return axisIndex;
    }

    public void setAxisIndex(int axisIndex) {
        this.axisIndex = axisIndex;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    // Updates both the working and the user angle and sets isCustomRotation, so one call fully
    // records a caller-chosen angle.
    public void setLabelRotationAngle(float mLabelAngle) {
        this.mLabelRotationAngle = mLabelAngle;
        this.userRotationAngle = mLabelAngle;
        isCustomRotation = true;
    }

    public double getMinPadVal() {
        return minPadVal;
    }

    public void setMinPadVal(double minPadVal) {
        this.minPadVal = minPadVal;
    }

    public double getMaxPadVal() {
        return maxPadVal;
    }

    public void setMaxPadVal(double maxPadVal) {
        this.maxPadVal = maxPadVal;
    }

    public void setInverted(boolean mInverted) {
        this.mInverted = mInverted;
    }

    public boolean isInverted() {
        return mInverted;
    }

    public TextOffset getAxisTitleOffset() {
        return axisTitleOffset;
    }

    public void setDrawGridLines(boolean enabled) {
        this.mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }
    public void setDrawAxisLine(boolean enabled) {
        this.mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGridColor(int color) {
        this.mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    // Converts dp to pixels, so the getter returns pixels; on a density of 2, a width of 1.5 is
    // stored as 3.
    public void setAxisLineWidth(float width) {
        this.mAxisLineWidth = Utils.convertDpToPixel(width);
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    // Same dp-to-pixel conversion as the axis line width.
    public void setGridLineWidth(float width) {
        mGridLineWidth = Utils.convertDpToPixel(width);
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setAxisLineColor(int color) {
        this.mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setDrawLabels(boolean enabled) {
        this.mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return this.mDrawLabels;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    // Clamps the count into 1..25: 30 becomes 25, while 0 or -3 becomes 1. It also turns forced
    // labels off on every call.
    public void setLabelCount(int count) {
        if (count > 25) {
            count = 25;
        }

        mLabelCount = count < 1 ? 1 : count;
        mForceLabels = false;
    }

    // The count is clamped and mForceLabels cleared first; only then is the count type recorded.
    public void setLabelCount(int count, LabelCountType type) {
        setLabelCount(count);
        this.labelCountType = type;
    }
    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public abstract void computeRequiredOffset();

    public abstract float getRequiredLabelWidthOffset();

    public abstract float getRequiredLabelHeightOffset();

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public float getGranularity() {
        return mGranularity;
    }


    // Setting a granularity also enables it, so no separate setGranularityEnabled call is needed.
    public void setGranularity(float granularity) {
        this.mGranularity = granularity;
        this.mGranularityEnabled = true;
    }

    public double getMaximumDecimalInterval() {
        return maximumDecimalInterval;
    }

    public void setMaximumDecimalInterval(double maximumDecimalInterval) {
        this.maximumDecimalInterval = maximumDecimalInterval;
    }

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public void removeLimitLine(LimitLine l) {
        mLimitLines.remove(l);
    }
    public void removeAllLimitLines() {
        mLimitLines.clear();
    }
    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLineBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLineBehindData;
    }

    public boolean isDrawLimitLineWhenAxisHidden() {
        return drawLimitLineWhenAxisHidden;
    }

    public void setDrawLimitLineWhenAxisHidden(boolean drawLimitLineWhenAxisHidden) {
        this.drawLimitLineWhenAxisHidden = drawLimitLineWhenAxisHidden;
    }

    // True as soon as any limit line is present and the hidden-axis flag is set; it counts lines
    // without checking whether each is enabled.
    public boolean isOffsetNeededForLimitLine()
    {
        return getLimitLines() != null && getLimitLines().size() > 0
                && isDrawLimitLineWhenAxisHidden();
    }

    public void setDrawGridLinesBehindData(boolean enabled) {
        mDrawGridLinesBehindData = enabled;
    }

    public boolean isDrawGridLinesBehindDataEnabled() {
        return mDrawGridLinesBehindData;
    }

    // Measures each formatted tick label with the label paint and raises the stored maxima. For
    // example, labels 28x12 and 40x12 leave the width at 40 if it was below that. One FSize is
    // reused across iterations, and null labels are skipped.
    protected void calcMaxDefaultTickSize() {
        Paint paint = getAxisLabelPaint() ;
        FSize size = FSize.getInstance(0, 0);
        if (mAxisValueEntries.length > 0) {
            for (int i = 0; i < mAxisValueEntries.length; i++) {
                String label = getFormattedLabel(i);
                if(label != null) {
                    Utils.calcTextSize(paint, label, size);
                    if (size.width > currentTickMaxWidth) {
                        currentTickMaxWidth = size.width;
                    }
                    if (size.height > currentTickMaxHeight) {
                        currentTickMaxHeight = size.height;
                    }
                }
            }
        }else if(mAxisLabelEntries.length > 0){
            // Only reached when there are no numeric entries; the indices line up with
            // getFormattedLabel's own fallback to label entries.
            for (int i = 0; i < mAxisLabelEntries.length; i++) {
                String label = getFormattedLabel(i);
                if(label != null) {
                    Utils.calcTextSize(paint, label, size);
                    if (size.width > currentTickMaxWidth) {
                        currentTickMaxWidth = size.width;
                    }
                    if (size.height > currentTickMaxHeight) {
                        currentTickMaxHeight = size.height;
                    }
                }
            }
        }
    }

    // Same maximum tracking as the default path, but sizes come from the tick provider through
    // getCustomTickSize; a null size from the provider is skipped.
    protected void calcMaxCustomTickSize(){
        if (mAxisValueEntries.length > 0) {
            for (int i = 0; i < mAxisValueEntries.length; i++) {
                FSize size = getCustomTickSize(i);
                if(size != null) {
                    if (size.width > currentTickMaxWidth) {
                        currentTickMaxWidth = size.width;
                    }
                    if (size.height > currentTickMaxHeight) {
                        currentTickMaxHeight = size.height;
                    }
                }
            }
        }else if(mAxisLabelEntries.length > 0){
            for (int i = 0; i < mAxisLabelEntries.length; i++) {
                FSize size = getCustomTickSize(i);
                if(size != null) {
                    if (size.width > currentTickMaxWidth) {
                        currentTickMaxWidth = size.width;
                    }
                    if (size.height > currentTickMaxHeight) {
                        currentTickMaxHeight = size.height;
                    }
                }
            }
        }
    }

    // Reapplies the current typeface and text size on every call, so changes to either are picked
    // up without rebuilding the paint.
    protected Paint getAxisLabelPaint() {
        axisLabelPaint.setTypeface(getTypeface());
        axisLabelPaint.setTextSize(getTextSize());
        return axisLabelPaint;
    }

    public abstract void calculate(double min, double max);

    // Returns the formatter's text for the entry at the index, or an empty string when the index
    // is out of range or both entry arrays are empty. The label-entry branch passes a String, not
    // a number, to the formatter.
    public String getFormattedLabel(int index) {
        String label = "";
        if (mAxisValueEntries.length > 0) {
            if(index >= 0 && index < mAxisValueEntries.length) {
                label = getValueFormatter().getAxisLabel(mAxisValueEntries[index], this);
            }
        }else if(mAxisLabelEntries.length > 0){
            if(index >= 0 && index < mAxisLabelEntries.length) {
                label = getValueFormatter().getAxisLabel(mAxisLabelEntries[index], this);
            }
        }
        return label;
    }

    // Returns null for an out-of-range index, and a zero size when both entry arrays are empty, so
    // the callers' null check skips only bad indices.
    protected FSize getCustomTickSize(int index){
        if (mAxisValueEntries.length > 0) {
            if(index >= 0 && index < mAxisValueEntries.length) {
                return tickProvider.getTickSizeForData(this, mAxisValueEntries[index]);
            }else {
                return null;
            }
        }else if(mAxisLabelEntries.length > 0){
            if(index >= 0 && index < mAxisLabelEntries.length) {
                return tickProvider.getTickSizeForData(this, mAxisLabelEntries[index]);
            }else {
                return null;
            }
        }
        return FSize.getInstance(0, 0);
    }

    // A null argument installs a default formatter built with the current mDecimals instead of
    // clearing the formatter.
    public void setValueFormatter(ValueFormatter f) {
        if (f == null) {
            mAxisValueFormatter = new DefaultAxisValueFormatter(mDecimals);
        } else {
            mAxisValueFormatter = f;
        }
    }

    // Built lazily. A default formatter is replaced whenever its digit count differs from
    // mDecimals, so if one was built with 2 digits and mDecimals is now 0, a new 0-digit formatter
    // is returned. Formatters of any other type are kept as they are.
    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null || (mAxisValueFormatter instanceof DefaultAxisValueFormatter
                && ((DefaultAxisValueFormatter) mAxisValueFormatter).getDecimalDigits() != mDecimals)) {
            mAxisValueFormatter = new DefaultAxisValueFormatter(mDecimals);
        }
        return mAxisValueFormatter;
    }

    // Builds a dash pattern of one dash and one gap, both in the caller's units, starting at the
    // given phase.
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength,spaceLength}, phase);
    }

    public void setGridDashedLine(DashPathEffect dashPathEffect) {
        mGridDashPathEffect = dashPathEffect;
    }

    public void disableGridDashedLine() {
        mGridDashPathEffect = null;
    }

    public boolean isGridDashedLineEnabled() {
        // Dashing is on exactly when a path effect is present, so setGridDashedLine(null) turns it
        // off just like disableGridDashedLine.
        return mGridDashPathEffect != null;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    // Same single dash-and-gap pattern as the grid, applied to the axis line.
    public void enableAxisLineDashedLine(float lineLength, float spaceLength, float phase) {
        mAxisLineDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setAxisLineDashedLine(DashPathEffect dashPathEffect) {
        mAxisLineDashPathEffect = dashPathEffect;
    }

    public void disableAxisLineDashedLine() {
        mAxisLineDashPathEffect = null;
    }

    public boolean isAxisLineDashedLineEnabled() {
        return mAxisLineDashPathEffect != null;
    }

    public DashPathEffect getAxisLineDashPathEffect() {
        return mAxisLineDashPathEffect;
    }

    public double getAxisMaximum() {
        return mAxisMaximum;
    }

    public double getAxisMinimum() {
        return mAxisMinimum;
    }

    // Only clears the flag; the stored customAxisMax keeps its last value until a new maximum is
    // set.
    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }
    // The value is converted with the current scale before it is stored, so a later change of
    // scale type leaves it in the old scale's space.
    public void setCustomAxisMinimum(double minValue) {
        mCustomAxisMin = true;
        customAxisMin = scaleObject.getScaleConvertedValue(minValue);
    }

    // Converts the stored scale-space value back to data units with the current scale object.
    public double getCustomAxisMinimum(){
        return scaleObject.getOriginalValueFromScale(customAxisMin);
    }

    // Recomputes the range from the new minimum and the current maximum; for a minimum of -5 and a
    // maximum of 10, the range becomes 15.
    public void setCurrentAxisMinimum(double mAxisMinimum) {
        this.mAxisMinimum = mAxisMinimum;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
    public void setCustomAxisMaximum(double maxValue) {
        mCustomAxisMax = true;
        customAxisMax = scaleObject.getScaleConvertedValue(maxValue);
    }

    public double getCustomAxisMaximum(){
        return scaleObject.getOriginalValueFromScale(customAxisMax);
    }

    // Mirror of setCurrentAxisMinimum; the order of the two calls does not matter, because the
    // range is recomputed on each call.
    public void setCurrentAxisMaximum(double mAxisMaximum) {
        this.mAxisMaximum = mAxisMaximum;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public abstract double getCurrentAxisMin();

    public abstract double getCurrentAxisMax();


    public double getSpaceMin() {
        return mSpaceMin;
    }

    public void setSpaceMin(double mSpaceMin) {
        this.mSpaceMin = mSpaceMin;
    }

    public double getSpaceMax() {
        return mSpaceMax;
    }

    public void setSpaceMax(double mSpaceMax) {
        this.mSpaceMax = mSpaceMax;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setViewPortHandler(ViewPortHandler mViewPortHandler) {
        this.mViewPortHandler = mViewPortHandler;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public void setTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    // Continuous scales receive the subclass's current minimum and maximum. Ordinal scales receive
    // the category list instead, and the cast relies on setScaleType having installed an
    // OrdinalScale for those types.
    public void computeAxisValues(){
        if(scaleType == ScaleType.POLAR_LINEAR || scaleType == ScaleType.LINEAR 
                || scaleType == ScaleType.DATETIME || scaleType == ScaleType.LOG || scaleType == ScaleType.SQUARE_ROOT){ 
            double min = getCurrentAxisMin();
            double max = getCurrentAxisMax();
            scaleObject.computeAxisValues(min,max,this);
        }else if(scaleType == ScaleType.ORDINAL || scaleType == ScaleType.POLAR_ORDINAL) {
            ((OrdinalScale)scaleObject).computeAxisValues(currentAxisCategory,this);
        }
    }

    public ZChart getChart() {
        return chart;
    }
    // Returns 0 when the axis is disabled or draws neither labels nor a title. Otherwise, with
    // 5-pixel offsets and a rotated label width of 40, the labels add up to 5 + 5 + 40 + 5 = 55,
    // because the right offset is counted twice. The title then adds one line height of the title
    // paint plus its left and right offsets.
    public float getRequiredWidth() {
        if(!isEnabled() || (!isDrawLabelsEnabled() && !isDrawAxisTitle())) {
            return 0f;
        }
        float width = labelOffset.left + labelOffset.right;

        if(isDrawLabelsEnabled()){
            width = width + mLabelRotatedWidth + labelOffset.right;
        }

        if(isDrawAxisTitle()){
            Paint mAxisTitlePaint = getAxisTitlePaint();
            Utils.calcTextHeight(mAxisTitlePaint, getAxisTitle());
            width += Utils.getLineHeight(mAxisTitlePaint);
            width += axisTitleOffset.left + axisTitleOffset.right;
        }

        return width;
    }

    // Same structure as getRequiredWidth but vertical: top offset, then rotated label height plus
    // bottom offset, then the title line height plus the title's top and bottom offsets.
    public float getRequiredHeight() {
        if(!isEnabled() || (!isDrawLabelsEnabled() && !isDrawAxisTitle())) {
            return 0f;
        }

        float height = labelOffset.top;

        if(isDrawLabelsEnabled()){
            height += mLabelRotatedHeight + labelOffset.bottom;
        }

        if(isDrawAxisTitle()){
            Paint mAxisTitlePaint = getAxisTitlePaint();
            Utils.calcTextHeight(mAxisTitlePaint, getAxisTitle());
            height += Utils.getLineHeight(mAxisTitlePaint);
            height += axisTitleOffset.top + axisTitleOffset.bottom;
        }

        return height;
    }

    public AxisScaleBase getScaleObject() {
        return scaleObject;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    // A new transformer is built only when switching into or out of the polar types; otherwise the
    // existing transformer is kept. The scale object is then replaced and assigned to
    // transformer.scale, so the transformer maps values through the same scale the axis uses.
    public void setScaleType(ScaleType scaleType) {
        if(this.scaleType == ScaleType.POLAR_ORDINAL || this.scaleType == ScaleType.POLAR_LINEAR){
            if(scaleType != ScaleType.POLAR_ORDINAL && scaleType != ScaleType.POLAR_LINEAR){
                // The new transformer wraps the same touch matrix as before, so zoom and pan held
                // in the viewport handler carry over.
                setTransformer(new Transformer(getRequiredTouchMatrix()));
            }
        }else if(scaleType == ScaleType.POLAR_ORDINAL || scaleType == ScaleType.POLAR_LINEAR){
            setTransformer(new PolarTransformer(getRequiredTouchMatrix()));
        }
        this.scaleType = scaleType;
        switch (scaleType) {
            case DATETIME:
                scaleObject = new TimeScale();
                break;
            case LINEAR:
            case POLAR_LINEAR:
                scaleObject = new LinearScale();
                break;
            case LOG:
                scaleObject = new LogScale();
                break;
            case SQUARE_ROOT:
                scaleObject = new SquareRootScale();
                break;
            case ORDINAL:
            case POLAR_ORDINAL:
                scaleObject = new OrdinalScale();
                break;
        }
        // This must run after any transformer swap above, so the newly created transformer gets
        // the new scale.
        transformer.scale = scaleObject;
    }

    // An XAxis uses the X touch matrix; every other subclass uses the Y touch matrix.
    private Matrix getRequiredTouchMatrix(){
        if(this instanceof XAxis){
            return mViewPortHandler.getXTouchMatrix();
        }else {
            return mViewPortHandler.getYTouchMatrix();
        }
    }

    public boolean isDrawAxisTitle() {
        return drawAxisTitle;
    }

    public void setDrawAxisTitle(boolean enabled) {
        this.drawAxisTitle = enabled;
    }

    public String getAxisTitle() {
        return this.axisTitle;
    }

    // A null title is ignored and the previous title is kept.
    public void setAxisTitle(String title) {
        if (title != null) {
            this.axisTitle = title;
        }
    }

    public float getAxisTitleSize() {
        return axisTitleSize;
    }
    public void setAxisTitleSize(float size) {
        this.axisTitleSize = size;
    }
    public void setAxisTitleTypeface(Typeface tf) {
        axisTitleTypeface = tf;
    }
    public Typeface getAxisTitleTypeface() {
        return axisTitleTypeface;
    }
    public int getAxisTitleColor() {
        return axisTitleColor;
    }
    public void setAxisTitleColor(int color) {
        axisTitleColor = color;
    }
    // The title paint is restyled on each call, so size, color and typeface changes apply on the
    // next layout or draw.
    public Paint getAxisTitlePaint(){
        mAxisTitlePaint.setTypeface(getAxisTitleTypeface());
        mAxisTitlePaint.setTextSize(getAxisTitleSize());
        mAxisTitlePaint.setColor(getAxisTitleColor());
        return mAxisTitlePaint;
    }

    // For ordinal axes, returns the index of the first category whose formatted label equals the
    // text. For other axes, returns the matching numeric entry. It returns NaN when nothing
    // matches, and also for an ordinal axis whose category list is null.
    public double getValueForTickLabel(String tickValue) {
        if((scaleType == ScaleType.ORDINAL || scaleType == ScaleType.POLAR_ORDINAL) && getCurrentAxisCategory() != null){
            // The search window starts at floor(current min) and ends at ceil(current max),
            // clamped to the data bounds and to valid indices. With a minimum of 1.4, a maximum of
            // 3.2, data from 0 to 5 and four categories, the window is indices 1 through 3, since
            // ceil(3.2) = 4 is cut to 3.
            double min = Math.floor(getCurrentAxisMin());
            if(min < dataMin)
                min = Math.floor(dataMin);

            double max = Math.ceil(getCurrentAxisMax());
            if(max > dataMax)
                max = Math.ceil(dataMax);

            if(min < 0) min = 0;
            if(max > getCurrentAxisCategory().size() - 1) max = getCurrentAxisCategory().size() - 1;

            for (int i = (int) min; i <= (int) max; i++) {
                 String tick = getValueFormatter().getAxisLabel(getCurrentAxisCategory().get(i),this);
                if (tick.equals(tickValue)) return i;
            }
        } else if (scaleType != ScaleType.ORDINAL && scaleType != ScaleType.POLAR_ORDINAL){
            // Expects mEntryCount to be no larger than mAxisValueEntries.length, since a match is
            // looked up directly in that array.
            for (int i=0; i<mEntryCount; i++){
                if (getFormattedLabel(i).equals(tickValue)) return mAxisValueEntries[i];
            }
        }
        return Double.NaN;
    }
    // Finds the widest enabled limit line. Each width is the formatted limit value's text width,
    // replaced by the rotated bounding-box width when the label angle is non-zero, plus the line's
    // stroke width.
    public float getLimitValueMaxWidth(){
        float limitValueMaxWidth = 0;
        if (getLimitLines() != null) {
            Paint textPaint = new Paint();
            for (LimitLine mLimitLine:getLimitLines()){
                if (!mLimitLine.isEnabled()) continue;
                float currentWidth;
                textPaint.setTypeface(getTypeface());
                textPaint.setTextSize(getTextSize());
                currentWidth = Utils.calcTextWidth(textPaint, getValueFormatter().getAxisLabel(mLimitLine.getLimit(), this));
                if (getLabelRotationAngle() != 0) {
                    // The rotated box combines the value text's width with the height of the limit
                    // line's own label string, not of the value text.
                    FSize size = Utils.getSizeOfRotatedRectangleByDegrees(currentWidth,
                            Utils.calcTextHeight(textPaint, mLimitLine.getLabel() + ""), getLabelRotationAngle());
                    currentWidth = size.width;
                }
                currentWidth += mLimitLine.getLineWidth();

                if (currentWidth > limitValueMaxWidth){
                    limitValueMaxWidth = currentWidth;
                }
            }
        }
        // With truncation on and a cap set, the result is capped at maxTickWidth.
        return isTruncateTick() && !Float.isNaN(maxTickWidth) ? Math.min(limitValueMaxWidth, maxTickWidth) : limitValueMaxWidth;
    }

    // Height counterpart of getLimitValueMaxWidth: label text height, replaced by the rotated
    // bounding-box height when the angle is non-zero, plus the line width. Unlike the width, it
    // has no cap.
    public float getLimitValueMaxHeight(){
        float limitValueMaxHeight = 0;
        if (getLimitLines() != null) {
            Paint textPaint = new Paint();
            for (LimitLine mLimitLine:getLimitLines()){
                if (!mLimitLine.isEnabled()) continue;
                float currentHeight;
                textPaint.setTypeface(getTypeface());
                textPaint.setTextSize(getTextSize());
                currentHeight = Utils.calcTextHeight(textPaint, mLimitLine.getLabel() + "");
                if (getLabelRotationAngle() != 0) {
                    FSize size = Utils.getSizeOfRotatedRectangleByDegrees(Utils.calcTextWidth(textPaint,
                            getValueFormatter().getAxisLabel(mLimitLine.getLimit(), this)), currentHeight, getLabelRotationAngle());
                    currentHeight = size.height;
                }
                currentHeight += mLimitLine.getLineWidth();

                if (currentHeight > limitValueMaxHeight){
                    limitValueMaxHeight = currentHeight;
                }
            }
        }
        return limitValueMaxHeight;
    }

    public boolean isCustomCategoryOrderEnabled() {
        return customCategoryOrder != null && customCategoryOrder.size() > 0;
    }

    // Gives the visible bounds in data units; only LOG and SQUARE_ROOT axes need converting back.
    public double getOriginalAxisMinBasedOnScale(){
        return getOrginalValueBasedOnScaleType(getCurrentAxisMin());
    }

    public double getOriginalAxisMaxBasedOnScale(){
        return getOrginalValueBasedOnScaleType(getCurrentAxisMax());
    }

    public boolean isOrdinal() {
        return (scaleType == ScaleType.ORDINAL || scaleType == ScaleType.POLAR_ORDINAL);
    }
    public boolean isXAxis() {
        return (this instanceof XAxis);
    }

    // LOG and SQUARE_ROOT values are mapped back through the scale; values on linear, datetime and
    // ordinal axes are returned unchanged.
    public double getOrginalValueBasedOnScaleType(double value){
        if(getScaleType() == ScaleType.LOG || getScaleType() == ScaleType.SQUARE_ROOT)
          return scaleObject.getOriginalValueFromScale(value);
        return value;
    }
}
