package com.zoho.charts.plot.formatter;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.components.AxisBase;

/**
 * Turns values into the text of data labels and axis labels. By default a number is written as
 * Java writes it and anything else by its toString.
 */
public abstract class ValueFormatter {

    /**
     * Text of a data label for the value of an entry (the entry may be null).
     */
    public String getFormattedValue(Entry entry, Object value) {
        return value instanceof Number ? getFormattedValue(((Number) value).doubleValue()) : String.valueOf(value);
    }

    /**
     * Text of an axis label for the value at a tick.
     */
    public String getAxisLabel(double value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(double value) {
        return String.valueOf(value);
    }

    /**
     * Text of an axis label for a category tick: the category itself.
     */
    public String getAxisLabel(String value, AxisBase axis) {
        return value;
    }
}
