/*
 * Orders with Double.compare, so NaN counts as largest and -0.0 sorts below 0.0; descending
 * negates that result, which puts NaN first.
 */
package com.zoho.charts.plot.utils;

import com.zoho.charts.model.data.Entry;

import java.util.Comparator;

/**
 * Orders entries by their y value, ascending or descending.
 */
public class EntryYComparator implements Comparator<Entry> {

    private final boolean ascending;

    public EntryYComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Entry e1, Entry e2) {
        int result = Double.compare(e1.getY(), e2.getY());
        return ascending ? result : -result;
    }
}
