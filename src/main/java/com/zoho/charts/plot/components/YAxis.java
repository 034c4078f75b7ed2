/*
 * YAxis sets up a vertical value axis and works out its extent and the space its labels need. The
 * constructors make a LinearScale and hand the same object to the transformer, so value-to-pixel
 * mapping and tick math use one scale. calculate turns the data range and any enabled limit lines
 * into padded axis bounds and mAxisRange. computeRequiredOffset reads mAxisRange to pick a tick
 * interval and measure labels, so calculate must run first. For ordinal data,
 * setCurrentAxisCategory keeps cached widest-label sizes up to date as the visible categories
 * change, so it does not re-measure every label.
 */
package com.zoho.charts.plot.components;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.gson.annotations.JsonAdapter;
import com.zoho.charts.ColorDeserializer;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the y-axis labels settings and its entries.
 */
public class YAxis extends AxisBase {

    /**
     * Only stored and exposed here; both default to drawing the top and bottom label entries.
     */
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mDrawTopYLabelEntry = true;

    protected boolean mDrawZeroLine = false;
    private boolean mUseAutoScaleRestrictionMin = false;
    private boolean mUseAutoScaleRestrictionMax = false;
    /**
     * Gson reads this color through ColorDeserializer when the axis is deserialized.
     */
    @JsonAdapter(ColorDeserializer.class)
    protected int mZeroLineColor = Color.GRAY;
    protected float mZeroLineWidth = 1f;

    /**
     * Padding given as a percent of the value range and used by calculate; at 10 on a range of
     * 100, ten units are added beyond the data on that side.
     */
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;

    /**
     * OUTSIDE_CHART means labels take space beside the plot, which makes needsOffset and the
     * required-offset methods reserve room; INSIDE_CHART makes both offset methods return 0.
     */
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private AxisDependency mAxisDependency;
    public boolean showOnlyMinMaxLabels = false;

    /**
     * Defaults to the LEFT dependency; the first two components of the title offset become 5dp in
     * pixels and the other two zero.
     */
    public YAxis(ZChart zChart, ViewPortHandler viewPortHandler, Transformer transformer) {
        super(zChart,viewPortHandler, transformer);
        mAxisDependency = AxisDependency.LEFT;
        axisTitleOffset.set(Utils.convertDpToPixel(5f), Utils.convertDpToPixel(5f), 0f, 0f);
        scaleObject = new LinearScale();
        transformer.scale = scaleObject;
        scaleType = ScaleType.LINEAR;
    }

    /**
     * Same setup as the other constructor, but the side comes from the argument rather than
     * defaulting to LEFT.
     */
    public YAxis(ZChart zChart, ViewPortHandler viewPortHandler, Transformer transformer, AxisDependency position) {
        super(zChart, viewPortHandler,transformer);
        mAxisDependency = position;
        axisTitleOffset.set(Utils.convertDpToPixel(5f), Utils.convertDpToPixel(5f), 0f, 0f);
        scaleObject = new LinearScale();
        transformer.scale = scaleObject;
        scaleType = ScaleType.LINEAR;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    //to set the axis dependency of this axis
    public void setAxisDependency(AxisDependency mAxisDependency) {
        this.mAxisDependency = mAxisDependency;
    }

    // to get label position of this axis
    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    // to set label position for this axis
    public void setPosition(YAxisLabelPosition pos) {
        this.mPosition = pos;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return mDrawBottomYLabelEntry;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public void setDrawBottomYLabelEntry(boolean enabled) {
        mDrawBottomYLabelEntry = enabled;
    }

    /**
     * Sets the top space in percent of the full range. Default 10f
     *
     * @param percent
     */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    /**
     * Sets the bottom space in percent of the full range. Default 10f
     *
     * @param percent
     */
    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /**
     * Set this to true to draw the zero-line. Default: false
     */
    public void setDrawZeroLine(boolean mDrawZeroLine) {
        this.mDrawZeroLine = mDrawZeroLine;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /**
     * Sets the color of the zero line
     */
    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }

    /**
     * The argument is in dp and is stored in pixels, so getZeroLineWidth returns pixels; passing a
     * pixel value here would scale it a second time.
     */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = Utils.convertDpToPixel(width);
    }

    /**
     * Because && binds tighter than ||, this is true when the axis is enabled and either its
     * labels are drawn outside the chart or a limit-line list exists; an empty but non-null list
     * still counts.
     */
    public boolean needsOffset() {
        return isEnabled() && (isDrawLabelsEnabled() && getLabelPosition() == YAxisLabelPosition.OUTSIDE_CHART
                || getLimitLines() != null);
    }

    /**
     * The deprecated restriction flags are only stored and returned; calculate does not read them.
     */
    @Deprecated
    public boolean isUseAutoScaleMinRestriction() {
        return mUseAutoScaleRestrictionMin;
    }

    @Deprecated
    public void setUseAutoScaleMinRestriction(boolean mUseAutoScaleRestrictionMin) {
        this.mUseAutoScaleRestrictionMin = mUseAutoScaleRestrictionMin;
    }

    @Deprecated
    public boolean isUseAutoScaleMaxRestriction() {
        return mUseAutoScaleRestrictionMax;
    }

    @Deprecated
    public void setUseAutoScaleMaxRestriction(boolean mUseAutoScaleRestrictionMax) {
        this.mUseAutoScaleRestrictionMax = mUseAutoScaleRestrictionMax;
    }

    /**
     * Turns the data extent into padded axis bounds and mAxisRange; the stored bounds are what
     * getCurrentAxisMin and getCurrentAxisMax return when the chart is not zoomed.
     */
    @Override
    public void calculate(double dataMin, double dataMax) {
        double min=dataMin, max=dataMax;
        // Double.MAX_VALUE as min and -Double.MAX_VALUE as max mark a side with no data; both
        // missing gives [-1, 1], and one missing gives a one-unit span from the other, so max 5
        // alone yields min 4.
        if(min == Double.MAX_VALUE && max == -Double.MAX_VALUE) {
            min = -1d;
            max = 1d;
        } else if(min == Double.MAX_VALUE) {
            min = max-1;
        } else if(max == -Double.MAX_VALUE) {
            max = min+1;
        }
        // These start at opposite extremes, so the first enabled limit line replaces both;
        // disabled lines are ignored.
        float axisMax = -Float.MAX_VALUE;
        float axisMin = Float.MAX_VALUE;
        if (mLimitLines != null){
            for (LimitLine limitLine:mLimitLines){
                if(limitLine.isEnabled()) {
                    float limit = limitLine.getLimit();
                    if (limit > axisMax) axisMax = limit;
                    if (limit < axisMin) axisMin = limit;
                }
            }
        }

        // Limit values are passed through the scale conversion before being compared with the data
        // bounds, so they are compared in the same units.
        float convertedMin = (float) scaleObject.getScaleConvertedValue(axisMin);
        float convertedMax = (float) scaleObject.getScaleConvertedValue(axisMax);

        double minValue = Math.min(convertedMin, min);
        double maxValue = Math.max(convertedMax, max);
        // A zero-width range is widened by a power of ten taken from dataMin: with min = max = 50,
        // log10(50) ≈ 1.7 rounds up to 2, and the range becomes [-50, 150]. A dataMin of 0 uses
        // log10(1) = 0, giving ±1.
        if (Math.abs(maxValue - minValue) == 0) {
            double numDigit = Math.log10(dataMin == 0 ? 1 : dataMin);
            int pos=(int)Math.ceil(numDigit);
            maxValue += Math.pow(10, pos);
            minValue -= Math.pow(10, pos);
        }
        double range=Math.abs(maxValue - minValue);
        // Example with no custom bounds, min 0, max 100 and 10% spacing on both sides: range 100
        // gives minimum -10 - minPadVal and maximum 110 + maxPadVal. A custom minimum or maximum
        // replaces the computed value, but the pad value is still applied.
        this.mAxisMinimum = mCustomAxisMin ? customAxisMin - minPadVal : minValue - ((range / 100f) * getSpaceBottom()) - minPadVal;
        this.mAxisMaximum = mCustomAxisMax ? customAxisMax + maxPadVal : maxValue + ((range / 100f) * getSpaceTop()) + maxPadVal;
        this.dataMin = mAxisMinimum;
        this.dataMax = mAxisMaximum;
        // These later assignments win, so dataMin and dataMax keep the raw arguments, including
        // any sentinel values, and not the padded bounds.
        this.dataMin = dataMin;
        this.dataMax = dataMax;
        // A positive span; computeRequiredOffset passes it to the interval calculation.
        this.mAxisRange = Math.abs(mAxisMinimum - mAxisMaximum);
    }

    /**
     * Returns the title font's recommended line spacing, which Paint.getFontMetrics gives at the
     * axis title text size. An empty title gives 0, so no space is reserved for it.
     */
    public float getDescriptionOffset()
    {
        float height = 0;
        if(!getAxisTitle().equals("")){
            Paint.FontMetrics metrics = new Paint.FontMetrics();
            Paint paint = new Paint();
            paint.setTextSize(getAxisTitleSize());
            height = paint.getFontMetrics(metrics);
        }


        return height;
    }

    /**
     * Resets the cached tick maxima, picks an interval, builds the axis values, and then measures
     * tick labels with the default or the custom measurement. There is no default branch, so other
     * scale types such as ORDINAL skip all of that and keep the maxima set by
     * setCurrentAxisCategory.
     */
    @Override
    public void computeRequiredOffset()
    {
        switch (scaleType) {
            case LINEAR:
            case POLAR_LINEAR:
            case LOG:
            case SQUARE_ROOT: {
                currentTickMaxWidth = 0;
                currentTickMaxHeight = 0;
                // These four scale types require scaleObject to be a LinearScale or a subclass of
                // it; any other scale object throws ClassCastException on this cast.
                interval = ((LinearScale) scaleObject).getInterval(this, mAxisRange, getLabelCount());
                computeAxisValues();
                if (tickType == TickType.DEFAULT) {
                    calcMaxDefaultTickSize();
                } else {
                    calcMaxCustomTickSize();
                }
                break;
            }
            case DATETIME: {
                currentTickMaxWidth = 0;
                currentTickMaxHeight = 0;
                TimeScale timeScale = (TimeScale) scaleObject;
                double greatestValue = timeScale.convertToNormalDate(mAxisRange);
                // The span in date units is divided across the label count and rounded up, with a
                // floor of one unit. A span of 30 with 6 labels gives 5 intervals of the unit
                // size, and a span of 3 with 6 labels gives 0.5, which is raised to 1.
                interval = Math.ceil(Math.max(1, greatestValue / getLabelCount())) * TimeScale.getValue(timeScale.intervalType);
                computeAxisValues();
                if (tickType == TickType.DEFAULT) {
                    calcMaxDefaultTickSize();
                } else {
                    calcMaxCustomTickSize();
                }
            }
        }

        // Runs for every scale type and receives the maxima measured above or, for ordinal data,
        // those cached by setCurrentAxisCategory.
        scaleObject.computeSize(chart, this,currentTickMaxWidth,currentTickMaxHeight);
    }

    /**
     * With labels outside and default numeric ticks, a forced maximum width is returned as it is.
     * Otherwise the rotated label width, capped at maxTickWidth when truncation is on, is added to
     * the larger of the major and minor tick-mark extents. Label 40, tick 4 plus offset 2, and
     * minor 3 plus 1 gives 46. Ordinal or custom ticks add only the major tick size.
     */
    @Override
    public float getRequiredLabelWidthOffset()
    {
        float tickMarkOffset = 0;
        float minorTickMarkOffset = 0;
        if (isDrawTickMark()) {
            tickMarkOffset = getTickMarkSize()+getTickMarkOffsetInPx();
        }
        // Minor tick marks add space only when they are drawn and their count is positive.
        if (isDrawMinorTickMark()) {
            if (getMinorTickMarkCount() > 0) {
                minorTickMarkOffset = getMinorTickMarkSize()+getMinorTickMarkOffsetInPx();
            }
        }
        if (getLabelPosition() == YAxisLabelPosition.INSIDE_CHART){
            return 0;
        }else if(scaleType!=ScaleType.ORDINAL && tickType != TickType.CUSTOM) {
            if (isForceMaxTickWidth() && !Float.isNaN(maxTickWidth)){
                return maxTickWidth;
            }else {
                return (isTruncateTick() && !Float.isNaN(maxTickWidth)?Math.min(mLabelRotatedWidth, maxTickWidth):mLabelRotatedWidth)+Math.max(tickMarkOffset, minorTickMarkOffset);
            }
        } else {
            return mLabelRotatedWidth + (isDrawTickMark()?getTickMarkSize():0);
        }
    }

    /**
     * Mirrors the width calculation for height; the forced and truncated limits still come from
     * maxTickWidth, and only the major tick size is added.
     */
    @Override
    public float getRequiredLabelHeightOffset()
    {
        if (getLabelPosition() == YAxisLabelPosition.INSIDE_CHART) {
            return 0;
        } else if (scaleType!=ScaleType.ORDINAL && tickType != TickType.CUSTOM) {
            if (isForceMaxTickWidth() && !Float.isNaN(maxTickWidth)) {
                return maxTickWidth;
            } else {
                return (isTruncateTick() && !Float.isNaN(maxTickWidth) ? Math.min(mLabelRotatedHeight, maxTickWidth) : mLabelRotatedHeight) + (isDrawTickMark() ? getTickMarkSize() : 0);
            }
        } else {
            return mLabelRotatedHeight + (isDrawTickMark() ? getTickMarkSize() : 0);
        }
    }

    /**
     * Only when the chart is laid out (content width above 10 pixels) and zoomed in on Y does this
     * read the value at a content edge; otherwise it returns the computed mAxisMinimum. The pixel
     * value is mapped through the transformer and then converted by the scale.
     */
    @Override
    public double getCurrentAxisMin() {
        float contentTop = 0f, contentBottom = 0f;
        if (mViewPortHandler != null && mViewPortHandler.contentWidth()>10 && !mViewPortHandler.isFullyZoomedOutY()) {
            // contentTop holds the edge where the lowest value sits when the axis is not inverted:
            // the bottom edge normally, or the right edge when the chart is rotated. Inverting
            // swaps to the opposite edge.
            if (chart.isRotated()) {
                contentTop = mViewPortHandler.contentRight();
                contentBottom = mViewPortHandler.contentLeft();
            } else {
                contentTop = mViewPortHandler.contentBottom();
                contentBottom = mViewPortHandler.contentTop();
            }
            if(!isInverted()){
                return scaleObject.getScaleConvertedValue(transformer.getValueForPixel(contentTop));
            }else {
                return scaleObject.getScaleConvertedValue(transformer.getValueForPixel(contentBottom));
            }
        }
        else {
            return this.mAxisMinimum;
        }
    }

    /**
     * Mirror of getCurrentAxisMin: the non-inverted maximum is read at the top edge, or at the
     * left edge when rotated, and it falls back to mAxisMaximum under the same conditions.
     */
    @Override
    public double getCurrentAxisMax() {
        float contentTop = 0f, contentBottom = 0;
        if (mViewPortHandler != null && mViewPortHandler.contentWidth()>10 && !mViewPortHandler.isFullyZoomedOutY()) {
            if (chart.isRotated()) {
                contentTop = mViewPortHandler.contentRight();
                contentBottom = mViewPortHandler.contentLeft();
            } else {
                contentTop = mViewPortHandler.contentBottom();
                contentBottom = mViewPortHandler.contentTop();
            }
            if(!isInverted()){
                return scaleObject.getScaleConvertedValue(transformer.getValueForPixel(contentBottom));
            }else {
                return scaleObject.getScaleConvertedValue(transformer.getValueForPixel(contentTop));
            }
        }
        else {
            return this.mAxisMaximum;
        }
    }

    /**
     * The first constructor picks LEFT; the second takes the side from its argument.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    // fields and method for ordinal axis support
    private String previousLongestLabelForOrdinal = "";
    private String previousLongestLabelForOrdinalUnFormatted = "";
    private String previousMaxWidthLabelForOrdinalUnFormatted = "";
    private String previousMaxHeightLabelForOrdinalUnFormatted = "";

    /**
     * Returns the formatted widest label cached by setCurrentAxisCategory; it stays empty until a
     * preserving update has measured one.
     */
    private String getLongestLabelOfAllDataForOrdinal() {
        return previousLongestLabelForOrdinal;
    }

    /**
     * When preserving, the cached tick maxima are updated before super stores the new list,
     * because getCurrentAxisCategory must still return the previous categories for the comparison.
     * Without preserving, the maxima are not touched here.
     */
    @Override
    public void setCurrentAxisCategory(List<String> resetVisibleCategories, boolean preserveOldCategories) {
        if (preserveOldCategories) {
            if(tickType == TickType.DEFAULT) {
                String oldLongestLabel = previousLongestLabelForOrdinal;
                int lengthOfOldLongestLabel = oldLongestLabel.length();
                List<String> oldEntries = getCurrentAxisCategory();
                List<String> filterEntries;
                Paint mAxisLabelPaint = getAxisLabelPaint();
                ValueFormatter valueFormatter =getValueFormatter();
                // Shrinking view: if the widest category is still visible, only categories not in
                // the old list are measured, usually none. Old [A, BBBB, C] to new [A, BBBB] keeps
                // the maxima. Old [A, BBBB, C] to new [A, C] resets them and measures A and C.
                if (oldEntries.size() > resetVisibleCategories.size()) {
                    filterEntries = new ArrayList<>(resetVisibleCategories);
                    if (!resetVisibleCategories.contains(previousLongestLabelForOrdinalUnFormatted)) {
                        previousLongestLabelForOrdinal = "";
                        previousLongestLabelForOrdinalUnFormatted = "";
                        currentTickMaxWidth = 0f;
                        currentTickMaxHeight = 0;
                        lengthOfOldLongestLabel = 0;
                    } else {
                        filterEntries.removeAll(oldEntries);
                    }
                    for (String fltEntry : filterEntries) {
                        String formattedFilterValue = valueFormatter.getAxisLabel(fltEntry, this);
                        // Only formatted labels at least as long in characters as the current
                        // widest are measured, which saves text measurement. A shorter label drawn
                        // with wider glyphs is never measured, and null labels are skipped.
                        if ((formattedFilterValue != null) && (lengthOfOldLongestLabel <= formattedFilterValue.length())) {
                            FSize fsize = Utils.calcTextSize(mAxisLabelPaint,formattedFilterValue);
                            // The strict comparison keeps the earlier label on ties, and the
                            // height is always taken from the same label as the width.
                            if (currentTickMaxWidth < fsize.width) {
                                currentTickMaxWidth = fsize.width;
                                currentTickMaxHeight = fsize.height;
                                lengthOfOldLongestLabel = formattedFilterValue.length();
                                previousLongestLabelForOrdinal = formattedFilterValue;
                                previousLongestLabelForOrdinalUnFormatted = fltEntry;
                            }
                        }
                    }


                } else {
                    filterEntries = new ArrayList<>(resetVisibleCategories);
                    // On growth, only categories new to the view are measured. If the stored
                    // widest category has left, the maxima are reset and every visible category is measured.
                    if (!resetVisibleCategories.contains(previousLongestLabelForOrdinalUnFormatted)) {
                        previousLongestLabelForOrdinal = "";
                        previousLongestLabelForOrdinalUnFormatted = "";
                        currentTickMaxWidth = 0f;
                        currentTickMaxHeight = 0;
                        lengthOfOldLongestLabel = 0;
                    } else {
                        filterEntries.removeAll(oldEntries);
                    }
                    for (String fltEntry : filterEntries) {
                        String formattedFilterValue = valueFormatter.getAxisLabel(fltEntry, this);
                        if ((formattedFilterValue != null) && (lengthOfOldLongestLabel <= formattedFilterValue.length())) {
                            FSize fsize = Utils.calcTextSize(mAxisLabelPaint, formattedFilterValue);
                            if (currentTickMaxWidth < fsize.width) {
                                currentTickMaxWidth = fsize.width;
                                currentTickMaxHeight = fsize.height;
                                lengthOfOldLongestLabel = formattedFilterValue.length();
                                previousLongestLabelForOrdinal = formattedFilterValue;
                                previousLongestLabelForOrdinalUnFormatted = fltEntry;
                            }
                        }
                    }
                }



            }else {
                // For custom ticks, sizes come from the tick provider, and width and height are
                // tracked separately, each with the category that set it. If either category has
                // left the view, both maxima reset and every visible category is measured again.
                List<String> oldEntries = getCurrentAxisCategory();
                List<String> filterEntries;
                if (oldEntries.size() > resetVisibleCategories.size()) {
                    filterEntries = new ArrayList<>(resetVisibleCategories);
                    if (!resetVisibleCategories.contains(previousMaxWidthLabelForOrdinalUnFormatted) || !resetVisibleCategories.contains(previousMaxHeightLabelForOrdinalUnFormatted)) {
                        previousMaxWidthLabelForOrdinalUnFormatted = "";
                        previousMaxHeightLabelForOrdinalUnFormatted = "";
                        currentTickMaxHeight = 0;
                        currentTickMaxWidth = 0;
                    } else {
                        filterEntries.removeAll(oldEntries);
                    }
                    for (String fltEntry : filterEntries) {
                        FSize fSize = tickProvider.getTickSizeForData(this,fltEntry);
                        // Categories the provider gives no size for are skipped and do not affect
                        // either maximum.
                        if (fSize != null) {
                            if (fSize.width > currentTickMaxWidth) {
                                currentTickMaxWidth = fSize.width;
                                previousMaxWidthLabelForOrdinalUnFormatted = fltEntry;
                            }
                            if (fSize.height > currentTickMaxHeight) {
                                currentTickMaxHeight = fSize.height;
                                previousMaxHeightLabelForOrdinalUnFormatted = fltEntry;
                            }
                        }
                    }


                } else {
                    // Growth with custom ticks follows the same rule: measure only categories new
                    // to the view, unless either stored category has dropped out.
                    filterEntries = new ArrayList<>(resetVisibleCategories);
                    if (!resetVisibleCategories.contains(previousMaxWidthLabelForOrdinalUnFormatted) || !resetVisibleCategories.contains(previousMaxHeightLabelForOrdinalUnFormatted)) {
                        previousMaxWidthLabelForOrdinalUnFormatted = "";
                        previousMaxHeightLabelForOrdinalUnFormatted = "";
                        currentTickMaxHeight = 0;
                        currentTickMaxWidth = 0;
                    } else {
                        filterEntries.removeAll(oldEntries);
                    }
                    for (String fltEntry : filterEntries) {
                        FSize fSize = tickProvider.getTickSizeForData(this,fltEntry);
                        if (fSize != null) {
                            if (fSize.width > currentTickMaxWidth) {
                                currentTickMaxWidth = fSize.width;
                                previousMaxWidthLabelForOrdinalUnFormatted = fltEntry;
                            }
                            if (fSize.height > currentTickMaxHeight) {
                                currentTickMaxHeight = fSize.height;
                                previousMaxHeightLabelForOrdinalUnFormatted = fltEntry;
                            }
                        }
                    }
                }
            }
        }


        // Always runs, so the new visible categories are stored whether or not the cached maxima
        // were updated.
        super.setCurrentAxisCategory(resetVisibleCategories, preserveOldCategories);

    }
}
