// Stand-in for MPAndroidChart's YAxis (the library is not served): only the axis side a data set depends on.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
