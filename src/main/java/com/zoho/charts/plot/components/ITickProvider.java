package com.zoho.charts.plot.components;

import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.shape.IShape;

/**
 * Makes custom tick label shapes for an axis, and tells their size for the axis layout.
 */
public interface ITickProvider {

    IShape getTickShapeForData(AxisBase axis, Object data, float x, float y);

    FSize getTickSizeForData(AxisBase axis, Object data);
}
