/*
 * Holds one PlotSeries in the inherited plotSeries field and passes drawing to it. It finds a
 * series shape by the exact data object attached to it. It shows or hides labels by enabling the
 * text sub-shapes of each series shape.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class PackedBubblePlotObject extends DataPlotObject {

    public PlotSeries getPackedBubbleSeries() {
        return plotSeries;
    }

    public void setPackedBubbleSeries(PlotSeries lineSeries) {
        this.plotSeries = lineSeries;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }

    /**
     * Reference comparison (==) on each shape's data. Returns null when the series, its list or a
     * match is missing.
     */
    public IShape getShapeForObject(Object o){

        if(plotSeries != null) {
            List<IShape> shapeList = plotSeries.getShapeList();
            AbstractShape shape  ;
            if(shapeList != null ) {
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
        for(int i=0; i<shapeList.size(); i++){
            List<IShape> subShapes =  shapeList.get(i).getSubShapes();
            if(subShapes != null) {
                for(int j=0; j<subShapes.size(); j++){
                    // instanceof already rejects null elements, so only TextShape sub-shapes are
                    // switched and all others keep their state.
                    if(subShapes.get(j) instanceof TextShape){
                        subShapes.get(j).setEnabled(visible);
                    }
                }
            }
        }
    }

}
