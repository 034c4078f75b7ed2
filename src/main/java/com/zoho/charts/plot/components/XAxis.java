/*
 * Works out the bounds, tick interval and label space of the category or value axis that runs
 * across the chart, or down it when the chart is rotated. calculate stores the data range and sets
 * mAxisMinimum, mAxisMaximum and mAxisRange from it. computeRequiredOffset then uses those bounds
 * to choose an interval, compute axis values and record the largest tick size in
 * currentTickMaxWidth and currentTickMaxHeight before handing them to the scale object.
 * setCurrentAxisCategory fills the same two fields from category labels. The label offset getters
 * turn the measured rotated label size into the space reserved beside the plot.
 */
package com.zoho.charts.plot.components;

import android.graphics.Paint;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;

import java.util.List;

public class XAxis extends AxisBase {

    public XAxis(ZChart chart, ViewPortHandler viewPortHandler, Transformer transformer) {
        super(chart, viewPortHandler, transformer);
        // Gives the transformer this axis's scale object, so its pixel and value conversions
        // follow the axis scale.
        transformer.scale = scaleObject;

        // Label padding is 4dp on all four sides, while the title offset pads only two of them.
        labelOffset.set(Utils.convertDpToPixel(4.0f), Utils.convertDpToPixel(4.0f), Utils.convertDpToPixel(4.0f), Utils.convertDpToPixel(4.0f));
        axisTitleOffset.set(Utils.convertDpToPixel(4.0f), 0, 0, Utils.convertDpToPixel(4.0f));
        // The label count is the target number of ticks that the interval calculations divide the
        // range by.
        setLabelCount(15);
    }

    /**
     * the position of the x-labels relative to the chart
     */
    private XAxisPosition mPosition = XAxisPosition.TOP;

    /**
     * the position of the x-labels relative to the chart
     */
    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * sets the position of the x-labels
     */
    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    /**
     * The two INSIDE positions make both label offset getters return 0, so no space is reserved
     * outside the plot.
     */
    public enum XAxisPosition
    {
        TOP,
        BOTTOM,
        TOP_INSIDE,
        BOTTOM_INSIDE
    }

    private boolean mAvoidFirstLastClipping = false;


    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    @Override
    public void calculate(double dataMin, double dataMax) {
        this.dataMin = dataMin;
        this.dataMax = dataMax;
        // Widens a zero-width range by a power of ten only in the local copies; the fields above
        // keep the unwidened values. For 50 and 50, log10 is about 1.7, so the power is 2 and the
        // range becomes -50 to 150. Zero uses log10(1) = 0, giving ±1. For a negative value log10
        // is NaN, and the int cast of NaN is 0, so that also gives ±1.
        if (Math.abs(dataMax - dataMin) == 0) {
            int power = (int) Math.ceil(Math.log10(dataMin == 0 ? 1 : dataMin));
            dataMax += Math.pow(10, (power));
            dataMin -= Math.pow(10, (power));
        }
        // A custom bound replaces the data bound and its spacing, but the padding below is still
        // added. With a custom max of 100 and maxPadVal of 5, mAxisMaximum is 105.
        double min = mCustomAxisMin ? customAxisMin : (dataMin - mSpaceMin);
        double max = mCustomAxisMax ? customAxisMax : (dataMax + mSpaceMax);

        mAxisMinimum = min - minPadVal;
        mAxisMaximum = max + maxPadVal;

        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    @Override
    public void computeRequiredOffset() {
        // All three numeric scales take the same path and cast scaleObject to LinearScale, so each
        // of them needs a LinearScale here.
        switch (scaleType) {
            case LINEAR:
            case LOG:
            case SQUARE_ROOT:

                // The tick sizes are reset so the largest size found is for this pass only.
                currentTickMaxWidth = 0;
                currentTickMaxHeight = 0;

                // Compares the stored, unwidened data values. A single value has one label, so
                // only that label is measured instead of computing a tick series.
                if (dataMax == dataMin) {
                    FSize size = null;
                    if (tickType == TickType.DEFAULT) {
                        ValueFormatter formatter = this.getValueFormatter();
                        String modifiedLabel = formatter.getAxisLabel(dataMax, this);
                        size = Utils.calcTextSize(getAxisLabelPaint(), modifiedLabel);
                    } else {
                        // A custom tick provider may return null, and then no size is recorded.
                        size = tickProvider.getTickSizeForData(this, dataMax);
                    }
                    if (size != null) {
                        if (size.width > currentTickMaxWidth) {
                            currentTickMaxWidth = size.width;
                        }
                        if (size.height > currentTickMaxHeight) {
                            currentTickMaxHeight = size.height;
                        }
                    }
                } else {
                    LinearScale linearScale = (LinearScale) scaleObject;
                    // The interval is stored on the axis before the axis values are computed and
                    // their labels measured.
                    interval = linearScale.getInterval(this, mAxisRange, this.getLabelCount());

                    computeAxisValues();

                    if (tickType == TickType.DEFAULT) {
                        calcMaxDefaultTickSize();
                    } else {
                        calcMaxCustomTickSize();
                    }
                }
                break;

            case DATETIME:
                currentTickMaxWidth = 0;
                currentTickMaxHeight = 0;

                // The visible span is taken from the zoom-aware current bounds, so zooming in
                // shrinks the date interval. convertToNormalDate turns the span into counts of the
                // scale's interval unit. The count is divided by the label count with a floor of 1
                // and then scaled back by that unit's value. A span of 30 units with 15 labels
                // gives 2 units, and a span of 10 units gives 1.
                TimeScale linearTimeDateScale = (TimeScale) scaleObject;
                interval = linearTimeDateScale.convertToNormalDate(Math.abs(getCurrentAxisMax() - getCurrentAxisMin()));
                interval = Math.max(1, interval / this.getLabelCount());
                interval = interval * TimeScale.getValue(linearTimeDateScale.intervalType);


                computeAxisValues();
                if (tickType == TickType.DEFAULT) {
                    calcMaxDefaultTickSize();
                } else {
                    calcMaxCustomTickSize();
                }

        }
        // Scale types not listed in the switch leave the tick sizes as they were last set, for
        // example by setCurrentAxisCategory, and those sizes are passed to computeSize.
        scaleObject.computeSize(chart, this, currentTickMaxWidth, currentTickMaxHeight);
    }

    @Override
    public float getRequiredLabelWidthOffset() {
        // For ordinal or custom ticks, the offset is the rotated label width plus the tick mark.
        // Otherwise a forced maxTickWidth is returned alone, with no tick mark added. With
        // truncation, the width is capped at maxTickWidth before the mark is added: a width of 40,
        // a limit of 30 and a mark of 5 give 35. A NaN maxTickWidth disables both the force and
        // the cap.
        return (getPosition() == XAxisPosition.TOP_INSIDE || getPosition() == XAxisPosition.BOTTOM_INSIDE) ? 0f :
                (scaleType == ScaleType.ORDINAL || tickType == TickType.CUSTOM) ? mLabelRotatedWidth + (isDrawTickMark() ? getTickMarkSize() : 0) :
                        ((isForceMaxTickWidth() && !Float.isNaN(maxTickWidth)) ? maxTickWidth : (isTruncateTick() && !Float.isNaN(maxTickWidth) ? Math.min(mLabelRotatedWidth, maxTickWidth) : mLabelRotatedWidth) + (isDrawTickMark() ? getTickMarkSize() : 0f));
    }

    @Override
    public float getRequiredLabelHeightOffset() {
        // Follows the width rule but uses the rotated label height, still limited by maxTickWidth.
        return (getPosition() == XAxisPosition.TOP_INSIDE || getPosition() == XAxisPosition.BOTTOM_INSIDE) ? 0f :
                (scaleType == ScaleType.ORDINAL  || tickType == TickType.CUSTOM) ? mLabelRotatedHeight + (isDrawTickMark() ? getTickMarkSize() : 0) :
                        ((isForceMaxTickWidth() && !Float.isNaN(maxTickWidth)) ? maxTickWidth : (isTruncateTick() && !Float.isNaN(maxTickWidth) ? Math.min(mLabelRotatedHeight, maxTickWidth) : mLabelRotatedHeight) + (isDrawTickMark() ? getTickMarkSize() : 0f));
    }

    // Line spacing of the axis title font, or 0 when there is no title

    public float getDescriptionOffset() {
        // A new Paint carrying only the title size is measured, so only the default typeface
        // metrics count. getFontMetrics returns the recommended line spacing.
        if (!getAxisTitle().equals("")) {
            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            Paint textPaint = new Paint();
            textPaint.setTextSize(getAxisTitleSize());
            return textPaint.getFontMetrics(fontMetrics);
        }
        return 0f;
    }

    @Override
    public double getCurrentAxisMin() {
        float viewportMin = 0f, viewportMax = 0f;
        // A rotated chart lays this axis out vertically, so the top and bottom content edges bound
        // it.
        if (chart.isRotated()) {
            viewportMin = mViewPortHandler.contentTop();
            viewportMax = mViewPortHandler.contentBottom();
        } else {
            viewportMin = mViewPortHandler.contentLeft();
            viewportMax = mViewPortHandler.contentRight();
        }
        // When zoomed in on a content width above 10 pixels, the edge pixel is converted back to a
        // value through the transformer and scale. An inverted axis reads its minimum from the far
        // edge. Otherwise the full computed bound is returned.
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            return isInverted() ?
                    scaleObject.getScaleConvertedValue(transformer.getValueForPixel(viewportMax)) :
                    scaleObject.getScaleConvertedValue(transformer.getValueForPixel(viewportMin));
        } else {
            return mAxisMinimum;
        }
    }

    @Override
    public double getCurrentAxisMax() {
        float viewportMin = 0f, viewportMax = 0f;
        if (chart.isRotated()) {
            viewportMin = mViewPortHandler.contentTop();
            viewportMax = mViewPortHandler.contentBottom();
        } else {
            viewportMin = mViewPortHandler.contentLeft();
            viewportMax = mViewPortHandler.contentRight();
        }
        // Mirrors getCurrentAxisMin, with the edges swapped.
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            return isInverted() ?
                    scaleObject.getScaleConvertedValue(transformer.getValueForPixel(viewportMin)) :
                    scaleObject.getScaleConvertedValue(transformer.getValueForPixel(viewportMax));
        } else {
            return mAxisMaximum;
        }
    }

    private final String longestLabelForOrdinal = "";
    private String getLongestLabelOfAllDataForOrdinal1() {
        return longestLabelForOrdinal;
    }

    @Override
    public void setCurrentAxisCategory(List<String> categories, boolean compute) {
        super.setCurrentAxisCategory(categories, compute);
        // Measuring happens only when compute is true; otherwise only the superclass records the
        // categories.
        if (compute) {
            FSize size = null;

            currentTickMaxWidth = 0;
            currentTickMaxHeight = 0;
            Paint textPaint = getAxisLabelPaint();
            ValueFormatter formatter = this.getValueFormatter();

            // A non-empty custom category order is measured in place of the categories taken from
            // the data.
            if (customCategoryOrder != null && customCategoryOrder.size() > 0) {
                int labelLen = 1;
                for (String category : customCategoryOrder) {
                    if (tickType == TickType.DEFAULT) {
                        String modifiedLabel = formatter.getAxisLabel(category, this);
                        // Only a label at least as long as the longest one seen so far is
                        // measured, which skips text measuring for shorter strings. For "ab",
                        // "abcd", "xyz", only "ab" and "abcd" are measured. A shorter label that
                        // is wider in pixels is therefore not counted.
                        if (modifiedLabel.length() >= labelLen) {
                            labelLen = modifiedLabel.length();
                            size = Utils.calcTextSize(textPaint, modifiedLabel);
                            if (size.width > currentTickMaxWidth) {
                                currentTickMaxWidth = size.width;
                            }
                            if (size.height > currentTickMaxHeight) {
                                currentTickMaxHeight = size.height;
                            }
                        }
                    } else {
                        // Custom ticks measure every category, since their size need not follow
                        // the label length.
                        size = tickProvider.getTickSizeForData(this, category);
                        if (size != null) {
                            if (size.width > currentTickMaxWidth) {
                                currentTickMaxWidth = size.width;
                            }
                            if (size.height > currentTickMaxHeight) {
                                currentTickMaxHeight = size.height;
                            }
                        }
                    }
                }
            } else  {
                int labelLen = 1;
                for (DataSet set : chart.getData().getDataSets()) {
                    // Hidden data sets add no label width. A category that appears in several sets
                    // is measured again, which leaves the maximum unchanged.
                    if (!set.isVisible())
                        continue;
                    for (Entry entity : set.getValues()) {
                        String category = entity.getxString();
                        // Entries without a category string have no label and are skipped.
                        if (category == null) {
                            continue;
                        }
                        if (tickType == TickType.DEFAULT) {
                            String modifiedLabel = formatter.getAxisLabel(category, this);
                            if (modifiedLabel.length() >= labelLen) {
                                labelLen = modifiedLabel.length();
                                size = Utils.calcTextSize(textPaint, modifiedLabel);
                                if (size.width > currentTickMaxWidth) {
                                    currentTickMaxWidth = size.width;
                                }
                                if (size.height > currentTickMaxHeight) {
                                    currentTickMaxHeight = size.height;
                                }
                            }
                        } else {
                            size = tickProvider.getTickSizeForData(this, category);
                            if (size != null) {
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
            }
        }
    }
}
