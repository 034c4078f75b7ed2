package com.zoho.charts.plot.formatter;

import com.zoho.charts.plot.components.AxisBase;

/**
 * Writes axis labels with the axis' number of decimal digits, or in SI units when made with an
 * {@link SIUnitFormat}.
 */
public class DefaultAxisValueFormatter extends DefaultValueFormatter {

    public DefaultAxisValueFormatter(int digits) {
        super(digits);
    }

    public DefaultAxisValueFormatter(SIUnitFormat siUnitFormat) {
        super(siUnitFormat);
    }

    @Override
    public String getAxisLabel(double value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
