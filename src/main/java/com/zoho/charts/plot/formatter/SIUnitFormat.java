package com.zoho.charts.plot.formatter;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Writes a number with one fraction digit and the suffix of its group of thousands, e.g. 2500000
 * as 2.5M.
 */
public class SIUnitFormat extends DecimalFormat {

    private static final String[] SUFFIX = {"", "K", "M", "B", "T"};

    public SIUnitFormat() {
        setMaximumFractionDigits(1);
    }

    public String siFormat(double number) {
        int maxIndex = SUFFIX.length - 1;
        double scaled = number;
        int index = 0;
        // Divides by 1000 per step up to "T"; values past the trillions keep "T".
        while ((scaled <= -1000 || scaled >= 1000) && index < maxIndex) {
            scaled /= 1000.0;
            index++;
        }
        double rounded = Double.parseDouble(String.format(Locale.ENGLISH, "%g", scaled));
        setPositiveSuffix(SUFFIX[index]);
        setNegativeSuffix(SUFFIX[index]);
        return format(rounded);
    }
}
