/*
 * Sankey plot object that draws three layers in order: the inherited plotSeries shapes, then the
 * node bars, then the node labels, so labels paint over bars. Both setters replace null with an
 * empty list, so draw can loop over the node lists without checks. Looking up a shape by data
 * object always returns null here.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class SankeyPlotObject extends DataPlotObject {
	
	List<BarShape> nodeShapes = new ArrayList<BarShape>();
	List<TextShape> nodeLabels = new ArrayList<TextShape>();
	
	public PlotSeries getSankeyPlotSeries() {
		return this.plotSeries;
	}
	
	public void setSankeyPlotSeries(PlotSeries series) {
		this.plotSeries = series;
	}
	
	public List<BarShape> getNodeShapes() {
		return nodeShapes;
	}
	
	public void setNodeShapes(List<BarShape> nodeShapes) {
		// Null becomes an empty list so that draw can loop without a null check.
		if(nodeShapes == null) {
			this.nodeShapes = new ArrayList<BarShape>();
		} else {
			this.nodeShapes = nodeShapes;
		}
	
	}
	
	public List<TextShape> getNodeLabelShapes() {
		return nodeLabels;
	}
	
	public void setNodeLabelShapes(List<TextShape> nodeLabels) {
		if(nodeLabels == null) {
			this.nodeLabels = new ArrayList<TextShape>();
		}else{
			this.nodeLabels = nodeLabels;
		}
	
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if(plotSeries != null) {
			plotSeries.draw(canvas, paint);
		}
		
		for(BarShape shape: nodeShapes) {
			shape.draw(canvas, paint);
		}
		
		for(TextShape shape: nodeLabels) {
			shape.draw(canvas, paint);
		}
		
	}
	
	/**
	 * Enables or disables every node label. The node bars and series shapes keep their state.
	 */
	public void setDrawNodeLabelShape(boolean drawNodeLabelShape) {
		for(TextShape shape:nodeLabels){
			shape.setEnabled(drawNodeLabelShape);
		}
	
	}
	
	@Override
	public IShape getShapeForObject(Object data) {
		return null;
	}

}
