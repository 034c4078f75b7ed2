package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zoho.charts.shape.MarkerShape;

/**
 * Draws a marker of type CUSTOM; the marker has set up the paint with its colour beforehand.
 */
public interface IMarkerShapeRenderer {

    void drawMarker(MarkerShape shape, Canvas canvas, Paint paint);
}
