package com.zoho.charts.shape;

import java.util.List;

/**
 * This is a base class for all the generated PlotObjects. Some methods and few variables are
 * common to many charts and they are moved into this base class.
 */
/*package*/ abstract class DataPlotObject implements IPlotObject {
    /**
     * Each plot object starts with an empty series, so the base methods never see a null series
     * unless a setter passes one in.
     */
    protected PlotSeries plotSeries = new PlotSeries();
    
    @Override
    public List<IShape> getPlotSeriesShapeList() {
        return plotSeries.copyShapeList();
    }

    @Override
    public void setVisibilityForDataLabels(boolean enable) {
        // Only the series' own sub-shapes are scanned, one level deep. Non-text entries are left
        // untouched.
        List<IShape> shapeList = plotSeries.getSubShapes();
        if(shapeList != null) {
            for (int j = 0; j < shapeList.size(); j++) {
                if (shapeList.get(j) instanceof TextShape) {
                    shapeList.get(j).setEnabled(enable);
                }
            }
        }
    }

    /**
     * The series shape whose data is the given object itself (not an equal one), or null.
     */
    @Override
    public IShape getShapeForObject(Object data) {
        if (data == null || plotSeries == null || plotSeries.getShapeList() == null) {
            return null;
        }
        for (IShape shape : plotSeries.getShapeList()) {
            if (((AbstractShape) shape).getData() == data) {
                return shape;
            }
        }
        return null;
    }
}
