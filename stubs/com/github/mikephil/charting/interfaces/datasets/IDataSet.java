// Stand-in for MPAndroidChart's IDataSet (the library is not served).
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * Declares only a few of the library interface's many methods.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    String getLabel();

    boolean isVisible();

    Typeface getValueTypeface();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();
}
