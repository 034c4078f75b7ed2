/*
 * Turns a numeric x-axis position into a category label by flooring it and looking it up in the
 * chart data's unique x strings, falling back to the number's own text.
 */
package com.zoho.iot.dashboard_mvi.chartlist;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.formatter.ValueFormatter;

public class MultiBarXValueFormatter extends ValueFormatter {

    private final ChartData data;

    public MultiBarXValueFormatter(ChartData data) {
        this.data = data;
    }

    @Override
    public String getAxisLabel(double value, AxisBase axis) {
        // Flooring maps any position inside a slot to its index, e.g. 2.7 becomes 2.0, so the
        // fallback text reads "2.0".
        value = Math.floor(value);
        if (data.getXUniqueStrings() != null) {
            // A negative or too-large index, or a null entry, yields the numeric text instead of a
            // label.
            String label = (value >= 0.0 && value < data.getXUniqueStrings().size()) ?
                    (String) data.getXUniqueStrings().get(value) : null;
            return (label != null) ? label : "" + value;
        } else {
            return "" + value;
        }
    }

    public String getFormattedValue(double value) {
        // Passes a null axis, which getAxisLabel never reads.
        return getAxisLabel(value, null);
    }

}
