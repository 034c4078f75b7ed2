/*
 * Sorts the caller's entry list in place into reverse natural order after handing it to the
 * superclass.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class FunnelDataSet extends PieDataSet {
    public FunnelDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
        Collections.sort(yVals, Collections.<PieEntry>reverseOrder());
    }
}
