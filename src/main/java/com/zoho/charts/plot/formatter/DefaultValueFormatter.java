package com.zoho.charts.plot.formatter;

import java.text.DecimalFormat;

/**
 * Writes data label values with a fixed number of decimal digits and thousands separators, or in SI
 * units when made with an {@link SIUnitFormat}.
 */
public class DefaultValueFormatter extends ValueFormatter {

    protected DecimalFormat mFormat;
    protected int mDecimalDigits;
    private SIUnitFormat siUnitFormat;

    public DefaultValueFormatter(int digits) {
        setup(digits);
    }

    public DefaultValueFormatter(SIUnitFormat siUnitFormat) {
        this.siUnitFormat = siUnitFormat;
    }

    public void setup(int digits) {
        this.mDecimalDigits = digits;
        StringBuilder decimalPart = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                decimalPart.append(".");
            }
            decimalPart.append("0");
        }
        mFormat = new DecimalFormat("###,###,###,##0" + decimalPart);
    }

    @Override
    public String getFormattedValue(double value) {
        return siUnitFormat != null ? siUnitFormat.siFormat(value) : mFormat.format(value);
    }

    public int getDecimalDigits() {
        return mDecimalDigits;
    }
}
