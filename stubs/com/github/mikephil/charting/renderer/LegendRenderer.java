// Stand-in for MPAndroidChart's LegendRenderer (the library is not served): builds the legend entries from the
// data, measures them and draws them (square form and label) where the legend's alignment puts them.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Form size, form-to-text space and entry spacing are fixed here, while the library's renderer
 * takes them from the Legend.
 */
public class LegendRenderer extends Renderer {

    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    protected Legend mLegend;

    private final float mFormSize = Utils.convertDpToPixel(8f);
    private final float mFormToTextSpace = Utils.convertDpToPixel(5f);
    private final float mEntrySpace = Utils.convertDpToPixel(8f);

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        this.mLegend = legend;

        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextSize(Utils.convertDpToPixel(9f));
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendLabelPaint.setColor(Color.BLACK);

        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }

    private float entryWidth(Legend.LegendEntry entry) {
        return mFormSize + mFormToTextSpace + Utils.calcTextWidth(mLegendLabelPaint, entry.label == null ? "" : entry.label);
    }

    /** One entry per value, labelled with the entry's label or else its data set's label. */
    public void computeLegend(ChartData<?> data) {
        // Every data set yields one entry per value here; the library gives a one-color non-pie
        // set a single entry, and for a pie set adds the set's label as an extra formless entry.
        List<Legend.LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                String label = e instanceof PieEntry && ((PieEntry) e).getLabel() != null ? ((PieEntry) e).getLabel() : set.getLabel();
                entries.add(new Legend.LegendEntry(label, set.getColor(j)));
            }
        }
        mLegend.setEntries(entries);

        // Sizes are worked out here, while the library leaves them to Legend.calculateDimensions,
        // which can also wrap a horizontal legend onto several lines.
        float lineHeight = Utils.getLineHeight(mLegendLabelPaint);
        float rowHeight = Math.max(lineHeight, mFormSize);
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float maxWidth = 0f;
            for (Legend.LegendEntry entry : entries) {
                maxWidth = Math.max(maxWidth, entryWidth(entry));
            }
            mLegend.mNeededWidth = maxWidth + mEntrySpace;
            mLegend.mNeededHeight = entries.size() * (rowHeight + mEntrySpace);
        } else {
            float width = 0f;
            for (Legend.LegendEntry entry : entries) {
                width += entryWidth(entry) + mEntrySpace;
            }
            mLegend.mNeededWidth = width;
            mLegend.mNeededHeight = rowHeight + mEntrySpace;
        }
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || mLegend.getEntries().isEmpty())
            return;

        float chartWidth = mViewPortHandler.getChartWidth();
        float chartHeight = mViewPortHandler.getChartHeight();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float width = Math.min(mLegend.mNeededWidth, chartWidth * mLegend.getMaxSizePercent());
        float height = Math.min(mLegend.mNeededHeight, chartHeight * mLegend.getMaxSizePercent());

        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                left = chartWidth - width;
                break;
            case CENTER:
                left = (chartWidth - width) / 2f;
                break;
            default:
                left = 0f;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = 0f;
                break;
            case CENTER:
                top = (chartHeight - height) / 2f;
                break;
            default:
                top = chartHeight - height;
        }
        mLegend.getBounds().set(left, top, left + width, top + height);
        mLegend.setContentSize(vertical ? mLegend.mNeededHeight : mLegend.mNeededWidth);

        float rowHeight = Math.max(Utils.getLineHeight(mLegendLabelPaint), mFormSize);
        float textOffset = Utils.calcTextHeight(mLegendLabelPaint, "A");
        // The library draws the legend unclipped, shifted by the legend's x and y offsets, and
        // never scrolls it.
        int save = c.save();
        c.clipRect(mLegend.getBounds());
        float pos = (vertical ? top : left) - mLegend.getScrollOffset();
        for (Legend.LegendEntry entry : mLegend.getEntries()) {
            float x = vertical ? left : pos;
            float y = vertical ? pos : top;
            mLegendFormPaint.setColor(entry.formColor);
            c.drawRect(x, y + (rowHeight - mFormSize) / 2f, x + mFormSize, y + (rowHeight + mFormSize) / 2f, mLegendFormPaint);
            if (entry.label != null) {
                c.drawText(entry.label, x + mFormSize + mFormToTextSpace, y + (rowHeight + textOffset) / 2f, mLegendLabelPaint);
            }
            pos += vertical ? rowHeight + mEntrySpace : entryWidth(entry) + mEntrySpace;
        }
        c.restoreToCount(save);
    }
}
