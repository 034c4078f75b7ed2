/*
 * Line dataset options: an optional stroke PathEffect, a curve interpolation mode (default LINEAR)
 * and a line width (default 2).
 */
package com.zoho.charts.model.datasetoption;

import android.graphics.PathEffect;

public class LineDatasetOption extends AxisChartDataSetOption {

    public enum Mode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER,
        MONOTONE
    }

    public PathEffect pathEffect = null;
    public Mode mode = Mode.LINEAR;
    public int lineWidth = 2;
}
