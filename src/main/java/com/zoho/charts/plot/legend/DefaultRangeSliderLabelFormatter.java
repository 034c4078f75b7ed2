/*
 * Turns a slider label into text: linear sliders parse its string as a double and format it with a
 * reused DecimalFormat whose minimum fraction digits is zero; other labels keep toString().
 */
package com.zoho.charts.plot.legend;

import java.text.DecimalFormat;

class DefaultRangeSliderLabelFormatter implements RangeSlider.RangeSliderLabelFormatter {

    private final DecimalFormat format = new DecimalFormat();

    @Override
    public String format(Object label, int hierarchy, RangeSlider rangeSlider) {
        String tag = label.toString();
        if (rangeSlider.isLinear()) {
            format.setMinimumFractionDigits(0);
            tag = format.format(Double.valueOf(label.toString()));
        }
        return tag;
    }
}
