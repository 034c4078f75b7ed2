package com.zoho.charts.plot.helper;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a tap on a legend cell into showing or hiding what the cell stands for: a whole data set,
 * one entry (the cells of pie and funnel charts), or a category (the entries of that x value in
 * every set), with the chart's add and remove animations.
 */
public class LegendHelper {

    static final long LEGEND_ANIMATION_DURATION = 700;

    public static void onLegendEnabled(ZChart chart, LegendEntry legendEntry) {
        if (legendEntry.data instanceof DataSet) {
            chart.addDataSets(Collections.singletonList((DataSet) legendEntry.data), LEGEND_ANIMATION_DURATION);
        } else if (legendEntry.data instanceof Entry) {
            chart.addEntries(Collections.singletonList((Entry) legendEntry.data), LEGEND_ANIMATION_DURATION);
        } else if (legendEntry.data instanceof String) {
            List<Entry> entries = entriesOfCategory(chart, (String) legendEntry.data, false);
            if (!entries.isEmpty()) {
                chart.addEntries(entries, LEGEND_ANIMATION_DURATION);
            }
        }
        legendEntry.isAvailable = true;
    }

    public static void onLegendDisabled(ZChart chart, LegendEntry legendEntry) {
        if (legendEntry.data instanceof DataSet) {
            chart.removeDataSets(Collections.singletonList((DataSet) legendEntry.data), LEGEND_ANIMATION_DURATION);
        } else if (legendEntry.data instanceof Entry) {
            chart.removeEntries(Collections.singletonList((Entry) legendEntry.data), LEGEND_ANIMATION_DURATION);
        } else if (legendEntry.data instanceof String) {
            List<Entry> entries = entriesOfCategory(chart, (String) legendEntry.data, true);
            if (!entries.isEmpty()) {
                chart.removeEntries(entries, LEGEND_ANIMATION_DURATION);
            }
        }
        legendEntry.isAvailable = false;
    }

    /**
     * The entries with the category as x string that are shown (or hidden) now.
     */
    private static List<Entry> entriesOfCategory(ZChart chart, String category, boolean visible) {
        List<Entry> entries = new ArrayList<>();
        for (DataSet dataSet : chart.getData().getDataSets()) {
            for (Entry entry : dataSet.getValues()) {
                if (category.equals(entry.getxString()) && entry.isVisible == visible) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }
}
