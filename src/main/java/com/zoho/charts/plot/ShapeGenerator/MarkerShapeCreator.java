/*
 * Copies a marker's position, rotation, size, type, custom renderer, style, fill and stroke from
 * MarkerProperties onto a MarkerShape, which is either made new or passed in for reuse. The first
 * overload makes a fresh shape and hands it to the second, which does all the copying and returns
 * the same instance it filled.
 */
package com.zoho.charts.plot.ShapeGenerator;

import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.shape.MarkerShape;

/**
 * Creates or fills MarkerShapes from MarkerProperties.
 */
public class MarkerShapeCreator {

    /**
     * A new marker at (x, y) turned by rotationAngle.
     */
    public static MarkerShape createMarker(MarkerProperties markerProperties, float x, float y, float rotationAngle) {
        return createMarker(markerProperties, new MarkerShape(), x, y, rotationAngle);
    }

    /**
     * Fills the given marker from the properties; its bound size gets its own FSize.
     */
    public static MarkerShape createMarker(MarkerProperties markerProperties, MarkerShape markerShape, float x, float y, float rotationAngle) {
        markerShape.setX(x);
        markerShape.setY(y);
        markerShape.setRotationAngle(rotationAngle);
        markerShape.setBoundSize(new FSize(markerProperties.getSize().width, markerProperties.getSize().height));
        markerShape.setType(markerProperties.getType());
        markerShape.setCustomMarkerRenderer(markerProperties.getCustomMarkerRenderer());
        markerShape.setStyle(markerProperties.getStyle());
        // The fill colour and alpha go into the shape's general color and alpha, which
        // RectMarkerRenderer paints with; the stroke values are stored on their own.
        markerShape.setColor(markerProperties.getFillColor());
        markerShape.setAlpha(markerProperties.getFillAlpha());
        markerShape.setStrokeColor(markerProperties.getStrokeColor());
        markerShape.setStrokeAlpha(markerProperties.getStrokeAlpha());
        markerShape.setStrokeWidth(markerProperties.getStrokeWidth());
        return markerShape;
    }
}
