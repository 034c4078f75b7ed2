/*
 * Adds two things to the base dataset option: a switch for drawing a marker shape at each point,
 * on by default, and the MarkerProperties those shapes use. Subclasses change these defaults in
 * their constructors.
 */
package com.zoho.charts.model.datasetoption;

/**
 * Marker settings shared by the dataset options of the axis charts.
 */
public class AxisChartDataSetOption extends IDataSetOption {
    public boolean isDrawShapeEnabled = true;
    public MarkerProperties shapeProperties = new MarkerProperties();

    public MarkerProperties getShapeProperties() {
        return shapeProperties;
    }

    public void setShapeProperties(MarkerProperties shapeProperties) {
        this.shapeProperties = shapeProperties;
    }

    public boolean isDrawShapeEnabled() {
        return isDrawShapeEnabled;
    }

    public void setDrawShapeEnabled(boolean drawShapeEnabled) {
        isDrawShapeEnabled = drawShapeEnabled;
    }
}
