/*
 * Holds the appearance settings shared by chart data sets: fill and value-text colours, value text
 * size and offset, axis side, and flags for visibility, highlighting, drawing values and the
 * legend. Colour lookups by index wrap around their lists. copy carries every setting onto another
 * set; the colour lists and the formatter are shared, but the target gets its own offset point.
 */
package com.zoho.charts.model.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The look of a data set apart from its entries: label, colours, visibility, and how its value
 * labels are drawn.
 */
public abstract class BaseDataSet implements IDataSet {

    /**
     * Must stay non-empty: getColor() reads index 0 and getColor(int) takes the index modulo the
     * list size. The same holds for mValueColors.
     */
    protected List<Integer> mColors;
    protected List<Integer> mValueColors;
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    /**
     * transient keeps the formatter out of Java serialization and out of Gson's default output.
     */
    protected transient ValueFormatter mValueFormatter;
    protected Typeface mValueTypeface;
    protected boolean mDrawValues = true;
    protected MPPointF mValueOffset = new MPPointF();
    /**
     * Pixels: the default 17 is used as it is, while setValueTextSize converts its argument from
     * dp.
     */
    protected float mValueTextSize = 17f;
    protected boolean mVisible = true;
    protected boolean mNeedLegend = true;

    public BaseDataSet() {
        mColors = new ArrayList<>();
        mValueColors = new ArrayList<>();
        // default colours
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
    }

    public BaseDataSet(String label) {
        // this() runs first so both colour lists exist before the label is set.
        this();
        this.mLabel = label;
    }

    /**
     * Shows the set's values with the same base properties as this set.
     */
    protected void copy(BaseDataSet baseDataSet) {
        baseDataSet.mAxisDependency = mAxisDependency;
        // The list objects are shared, not copied, so an edit to a shared list through either set
        // shows in both.
        baseDataSet.mColors = mColors;
        baseDataSet.mDrawValues = mDrawValues;
        baseDataSet.mHighlightEnabled = mHighlightEnabled;
        baseDataSet.mValueColors = mValueColors;
        baseDataSet.mValueFormatter = mValueFormatter;
        // A new point is made so that setValueOffset on one set does not move the other set's
        // labels.
        baseDataSet.mValueOffset = new MPPointF();
        baseDataSet.mValueOffset.x = mValueOffset.x;
        baseDataSet.mValueOffset.y = mValueOffset.y;
        baseDataSet.mValueTextSize = mValueTextSize;
        baseDataSet.mValueTypeface = mValueTypeface;
        baseDataSet.mVisible = mVisible;
        baseDataSet.mNeedLegend = mNeedLegend;
        baseDataSet.mLabel = mLabel;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public int getColor() {
        return mColors.get(0);
    }

    /**
     * The colour at the index, the colours repeating when the index passes their count.
     */
    public int getColor(int index) {
        // Colours repeat: with three colours, index 4 gives the colour at 1; a negative index
        // throws, because % keeps the sign.
        return mColors.get(index % mColors.size());
    }

    public void setColors(List<Integer> colors) {
        // The caller's list is kept as it is, so later changes to that list show in this set.
        this.mColors = colors;
    }

    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int color : colors) {
            list.add(color);
        }
        this.mColors = list;
    }

    /**
     * Sets the colours, each with the given alpha (0-255).
     */
    public void setColors(int[] colors, int alpha) {
        List<Integer> list = new ArrayList<>();
        for (int color : colors) {
            // Only the RGB channels of each colour are kept; alpha 128 on opaque red gives
            // 0x80FF0000.
            list.add(android.graphics.Color.argb(alpha, android.graphics.Color.red(color),
                    android.graphics.Color.green(color), android.graphics.Color.blue(color)));
        }
        this.mColors = list;
    }

    public void setColor(int color) {
        // A fresh list is made, so sets that shared the old list through copy keep their colours.
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public void setValueFormatter(ValueFormatter f) {
        // A null is ignored, so a formatter once set cannot be cleared here, and needsFormatter
        // stays false.
        if (f == null) {
            return;
        }
        mValueFormatter = f;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public boolean needsFormatter() {
        return mValueFormatter == null;
    }

    public void setValueTextColor(int color) {
        mValueColors = new ArrayList<>();
        mValueColors.add(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        mValueColors = colors;
    }

    public int getValueTextColor() {
        return mValueColors.get(0);
    }

    public int getValueTextColor(int index) {
        // Wraps like getColor(int), so a single text colour serves every index.
        return mValueColors.get(index % mValueColors.size());
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    /**
     * Sets the value text size in dp.
     */
    public void setValueTextSize(float size) {
        // Stored after conversion, so getValueTextSize returns the value without converting again.
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    /**
     * The value text size in pixels.
     */
    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        this.mDrawValues = enabled;
    }

    public boolean getDrawValues() {
        return mDrawValues;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public MPPointF getValueOffset() {
        return mValueOffset;
    }

    public void setValueOffset(MPPointF offset) {
        // The values are copied into the existing point, so the caller's object is not kept and
        // later edits to it have no effect here.
        mValueOffset.x = offset.x;
        mValueOffset.y = offset.y;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    public boolean isNeedLegend() {
        return mNeedLegend;
    }

    public void setNeedLegend(boolean needLegend) {
        mNeedLegend = needLegend;
    }
}
