/*
 * Keeps waterfall bars in the inherited plotSeries and draws them through it. Besides
 * reference-based data lookup and toggling text sub-shapes, it maps a touch point to the first bar
 * whose bounds contain it, which needs every series shape to be a BarShape.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * WaterFallPlotObject represents the RenderedObject for the WaterFallChart.
 */
public class WaterFallPlotObject extends DataPlotObject {

    public PlotSeries getWaterFallSeries() {
        return this.plotSeries;
    }

    public void setWaterFallSeries(PlotSeries series) {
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
                // Matches by identity rather than equals and returns the first match in list
                // order, or null.
                AbstractShape shape = (AbstractShape) seriesShape;
                if (shape.getData() == data) {
                    return shape;
                }
            }
        }
        return null;
    }

    /**
     * Scans in list order, so when bounds overlap the earlier bar wins. Returns null if no bar
     * contains the point or there is no series.
     */
    public BarShape getShapeForTouchPoint(float touchX, float touchY) {
        if (plotSeries != null && plotSeries.getShapeList() != null) {
            for (IShape seriesShape : plotSeries.getShapeList()) {
                // A series shape of any other type makes this cast throw.
                BarShape shape = (BarShape) seriesShape;
                if (shape.getBound().contains(touchX,touchY)) {
                    return shape;
                }
            }
        }
        return null;
    }

	@Override
    public void setVisibilityForDataLabels(boolean visibility) {
    	super.setVisibilityForDataLabels(visibility);
    	// Needs plotSeries and its shape list to be set. The superclass call runs before the
    	// sub-shapes are changed.
    	List<IShape> shapeList = plotSeries.getShapeList();
    	for (int i = 0; i < shapeList.size(); i++) {
    		List<IShape> shape = shapeList.get(i).getSubShapes();
    		if(shape!=null) {
    			for (int j = 0; j < shape.size(); j++) {
        			// Only text sub-shapes change; other sub-shapes keep their state.
        			if(shape.get(j) instanceof TextShape) {
        				shape.get(j).setEnabled(visibility); 
        			}
        		}
    		}

    	}
    }
    
}
