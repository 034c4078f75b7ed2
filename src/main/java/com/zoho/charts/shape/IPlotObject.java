package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * This interface will be implemented by all the  generated PlotObjects.
 * IPlotObject manages the generated chart and it will provide access
 * to modify the values of the shape objects.
 * This class will be used internally in the library to set the values
 * into the respective shape objects.
 * Generally, objects which implement this interface will be used to prepare the charts.
 */
public interface IPlotObject {
    void draw(Canvas canvas, Paint fillPaint);

    /**
     * The default implementation returns plotSeries.copyShapeList().
     */
    List<IShape> getPlotSeriesShapeList();

    /**
     * Returns the shape associated with the given data.
     *
     * @param data The data corresponds to the shape.
     * @return the matching shape, or null if none is found.
     */
    IShape getShapeForObject(Object data);

    /**
     * Enables or disables the text data labels. Each implementation decides which level of shapes
     * to scan.
     */
    void setVisibilityForDataLabels(boolean enable);
}
