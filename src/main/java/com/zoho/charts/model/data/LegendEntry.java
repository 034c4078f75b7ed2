package com.zoho.charts.model.data;

import com.zoho.charts.plot.components.ColorAxis;

/**
 * One item of a legend: its label, colours and the object it stands for (a data set, an entry or
 * a colour range), and whether that object is currently shown.
 */
public class LegendEntry {

    public String label;
    public int[] colors = new int[0];
    public Object data;
    public ColorAxis.Type type = ColorAxis.Type.DISCRETE;
    public boolean isAvailable = true;

    public LegendEntry() {
    }

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.colors = new int[]{formColor};
    }
}
