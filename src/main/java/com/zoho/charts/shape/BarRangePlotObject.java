/*
 * Draws a bar range chart in three layers: the series bars first, then whisker shapes, then
 * component labels unless drawComponentLabelShapes(false) was called. Data lookups and label
 * visibility work on the series shapes and on the component label list.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.shape.custom.WhiskerShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link DataPlotObject} used to plot bar range chart.
 */
public class BarRangePlotObject extends DataPlotObject {

    List<WhiskerShape> whiskersShapes = new ArrayList<>();
    List<IShape> componentLabelShapes = new ArrayList<>();
    /**
     * Read only by draw, so turning it off hides the labels without changing their enabled flags.
     */
    private boolean drawComponentLabels = true;

    public PlotSeries getBarRangePlotSeries() {
        return plotSeries;
    }

    public void setBarRangePlotSeries(PlotSeries plotSeries) {
        this.plotSeries = plotSeries;
    }

    public List<WhiskerShape> getWhiskersShapes() {
        return whiskersShapes;
    }

    public void setWhiskersShapes(List<WhiskerShape> whiskersShapes) {
        // A null list is replaced with an empty one, so the whisker loop in draw can run without a
        // check.
        if (whiskersShapes == null) {
            this.whiskersShapes = new ArrayList<>();
        }
        else {
            this.whiskersShapes = whiskersShapes;
        }
    }

    public List<IShape> getComponentLabelShapes() {
        return componentLabelShapes;
    }

    public void setComponentLabelShapes(List<IShape> componentLabelShapes) {
        this.componentLabelShapes = componentLabelShapes;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // draws bars
        if(plotSeries != null) {
            plotSeries.draw(canvas, paint);
        }
        // Whiskers, and after them the labels, come after the bars, so they paint on top of them.
        for(IShape whiskerShape : whiskersShapes) {
            whiskerShape.draw(canvas, paint);
        }
        if(drawComponentLabels == true) {
            for (IShape labelShape : componentLabelShapes) {
                labelShape.draw(canvas, paint);
            }
        }
    }

    @Override
    public IShape getShapeForObject(Object data) {
        if (plotSeries != null && plotSeries.getShapeList() != null) {
            for (IShape shape : plotSeries.getShapeList()) {
                AbstractShape subShape = (AbstractShape)shape;
                // Matches by identity, not equals, and returns the first series shape holding that
                // very object; each series shape must be an AbstractShape.
                if(subShape.getData() == data) {
                    return subShape;
                }
            }
        }
        return null;
    }


    @Override
    public void setVisibilityForDataLabels(boolean enable) {
        super.setVisibilityForDataLabels(enable);
        // After super handles the series sub-shapes, TextShape entries among the component labels
        // get the same enabled state.
        for (int j = 0; j < componentLabelShapes.size(); j++) {
            if (componentLabelShapes.get(j) instanceof TextShape) {
                componentLabelShapes.get(j).setEnabled(enable);
            }
        }
    }

    public void drawComponentLabelShapes(boolean enable) {
        drawComponentLabels = enable;
    }
}
