/*
 * Holds one PlotSeries in the inherited plotSeries field and passes drawing to it. Shape lookup
 * scans that series' shape list for the shape bound to a given data object. Label visibility is
 * switched on the text sub-shapes of each series shape.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class LineAreaPlotObject extends DataPlotObject {

    public PlotSeries getLineSeries() {
        return plotSeries;
    }

    public void setLineSeries(PlotSeries lineSeries) {
        this.plotSeries = lineSeries;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }

    /**
     * Matches by reference (==), not equals, so only the exact object given to a shape's setData
     * counts. Returns null when the series, its list or a match is absent. Each list item is cast
     * to AbstractShape.
     */
    public IShape getShapeForObject(Object o){

        if(plotSeries != null) {
            List<IShape> shapeList = plotSeries.getShapeList();
            AbstractShape shape  ;
            if(shapeList != null) {
                for (IShape sh : shapeList) {
                    shape = (AbstractShape) sh;
                    if (shape.getData() == o) {
                        return shape;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setVisibilityForDataLabels(boolean visible) {
            List<IShape> shapeList = plotSeries.getShapeList();
        // Only TextShape sub-shapes are enabled or disabled. Markers and other sub-shapes keep
        // their current state.
        for(int i=0; i<shapeList.size(); i++){
            List<IShape> subShapes =  shapeList.get(i).getSubShapes();
            if(subShapes != null) {
                for(int j=0; j<subShapes.size(); j++){
                    if(subShapes.get(j) != null && subShapes.get(j) instanceof TextShape ){
                        subShapes.get(j).setEnabled(visible);
                    }
                }
            }
        }
    }
}
