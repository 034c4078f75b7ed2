/*
 * Declares what chart code reads from a data set: its entries, their x and y range, lookups by x
 * value, its label, its visibility and its value formatter.
 */
package com.zoho.charts.model.data;

import com.zoho.charts.plot.formatter.ValueFormatter;

import java.util.List;

/**
 * What a chart reads from a data set: its entries and their range, and how its values are shown.
 */
public interface IDataSet {

    void calcMinMax();

    int getEntryCount();

    double getYMin();

    double getYMax();

    double getXMin();

    double getXMax();

    void addEntryOrdered(Entry entry);

    void clear();

    boolean addEntry(Entry entry);

    boolean removeEntry(Entry entry);

    int getEntryIndex(Entry entry);

    Entry getEntryForXValue(double xValue, double closestToY, DataSet.Rounding rounding);

    Entry getEntryForXValue(double xValue, double closestToY);

    Entry getEntryForIndex(int index);

    int getEntryIndex(double xValue, double closestToY, DataSet.Rounding rounding);

    /**
     * ChartData.getEntryForHighlight picks from this list by the highlight's data index, so the
     * list's order decides which entry a highlight resolves to.
     */
    List<Entry> getVisibleEntriesForXValue(double xValue);

    String getLabel();

    boolean isVisible();

    boolean needsFormatter();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);
}
