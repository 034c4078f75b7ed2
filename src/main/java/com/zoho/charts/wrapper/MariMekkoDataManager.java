package com.zoho.charts.wrapper;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the marimekko columns side by side: each x string gets a column as wide as the size value
 * of its entries, starting where the previous column ends.
 */
public class MariMekkoDataManager {

    /**
     * The sum of all column widths, the x range of the chart.
     */
    public double sizeSum = 0;

    /**
     * For each x string, in data order: {start, width} in x units.
     */
    public Map<String, Double[]> xStringSizeMap = new LinkedHashMap<>();

    /**
     * Reads the width of each x string's column from the object data at sizeIndex of the visible
     * entries; a later entry of the same x string sets its width again.
     */
    public void prepareMekkoSizeData(List<DataSet> mekkoSets, int sizeIndex) {
        xStringSizeMap.clear();
        sizeSum = 0;
        if (sizeIndex < 0) {
            return;
        }
        Map<String, Double> widths = new LinkedHashMap<>();
        for (DataSet set : mekkoSets) {
            if (!set.isVisible()) {
                continue;
            }
            for (Entry entry : set.getValues()) {
                if (entry.isVisible && entry.getxString() != null && entry.objectData.size() > sizeIndex
                        && entry.objectData.get(sizeIndex) instanceof Number) {
                    widths.put(entry.getxString(), ((Number) entry.objectData.get(sizeIndex)).doubleValue());
                }
            }
        }
        for (Map.Entry<String, Double> width : widths.entrySet()) {
            xStringSizeMap.put(width.getKey(), new Double[]{sizeSum, width.getValue()});
            sizeSum += width.getValue();
        }
    }
}
