/*
 * Keeps the sunburst shapes in the inherited plotSeries and hands drawing to it when the series is
 * set. Shape lookup matches the data object by reference. Label visibility is applied to the text
 * sub-shapes of each series shape after the superclass has applied it.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * SunBurstPlotObject represents the RenderedObject for the SunBurstChart.
 */

public class SunBurstPlotObject extends DataPlotObject {
    public PlotSeries getSunBurstSeries() {
        return this.plotSeries;
    }

    public void setSunBurstSeries(PlotSeries series) {
        this.plotSeries = series;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
    }

    @Override
    public IShape getShapeForObject(Object data) {
        if (plotSeries != null && plotSeries.getShapeList() != null) {
            for (IShape seriesShape : plotSeries.getShapeList()) {
                // Every series shape must be an AbstractShape, or this cast throws. The first
                // shape whose data is the very same object is returned; otherwise the result is
                // null.
                AbstractShape shape = (AbstractShape) seriesShape;
                if (data == shape.getData()) {
                    return shape;
                }
            }
        }
        return null;
    }
    
	@Override
    public void setVisibilityForDataLabels(boolean visibility) {
    	super.setVisibilityForDataLabels(visibility);
    	// Needs plotSeries and its shape list to be set, since there is no null check here, unlike
    	// in draw.
    	List<IShape> shapeList = plotSeries.getShapeList();
    	for (int i = 0; i < shapeList.size(); i++) {
    		List<IShape> shape = shapeList.get(i).getSubShapes();
    		if(shape!=null) {
    			for (int j = 0; j < shape.size(); j++) {
        			// Non-text sub-shapes keep their enabled state.
        			if(shape.get(j) instanceof TextShape) {
        				shape.get(j).setEnabled(visibility); 
        			}   			
        		}
    		}
    		
    	}
    }
}
