/*
 * Radar plot object that keeps its shapes in the inherited plotSeries and hands drawing to it.
 * Shapes are looked up by the data object they carry, and data-label visibility is pushed down to
 * the text sub-shapes of every series shape after the superclass has applied it.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class RadarPlotObject extends DataPlotObject {
    public PlotSeries getRadarSeries() {
        return this.plotSeries;
    }

    public void setRadarPlotSeries(PlotSeries series) {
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
                // Every series shape must be an AbstractShape, or this cast throws.
                AbstractShape shape = (AbstractShape) seriesShape;
                // Reference comparison: an equal but distinct data object does not match. Null is
                // returned when nothing matches.
                if (shape.getData() == data) {
                    return shape;
                }
            }
        }
        return null;
    }

    public RadarPlotObject copy() {
        return copy(new RadarPlotObject());
    }

    public RadarPlotObject copy(RadarPlotObject object) {
        // The copy gets a new PlotSeries with its own list of the same shapes. A null plotSeries
        // makes this throw.
        object.plotSeries = this.plotSeries.copy();
        return object;
    }


    @Override
    public void setVisibilityForDataLabels(boolean visibility) {
        super.setVisibilityForDataLabels(visibility);
        List<IShape> shapeList = plotSeries.getShapeList();
        for (int i = 0; i < shapeList.size(); i++) {
            List<IShape> shape = shapeList.get(i).getSubShapes();
            if(shape!=null) {
                for (int j = 0; j < shape.size(); j++) {
                    // Only text sub-shapes change; other sub-shapes keep their enabled state.
                    if (shape.get(j) instanceof TextShape) {
                        shape.get(j).setEnabled(visibility);
                    }
                }
            }
        }
    }
}
