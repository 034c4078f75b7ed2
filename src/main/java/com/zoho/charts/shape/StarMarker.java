/*
 * Draws a six-pointed star centred on the marker's x,y point, rebuilding one shared static Path on
 * every call. The gradient shader and dash effect are set on the caller's paint before the path is
 * filled, stroked or both, according to the marker's style.
 */
package com.zoho.charts.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class StarMarker {   
	
    private static final Path STAR_PATH = new Path();
    public static void drawMarker(MarkerShape shape, Canvas canvas, Paint paint) {
    	STAR_PATH.reset();
        int no = 6;
        // Angle step between vertices: a full turn split into 12 vertices (six outer and six
        // inner), which is 30 degrees each.
        float angle = (float) (Math.PI * 2 / (no*2));
        // The outer radius is half the marker's width. The height is not used.
        float r = shape.getBoundSize().width/2;
        
        float startX = (float) ((r * Math.cos(1*angle)) + shape.getX());
		float startY = (float) ((r * Math.sin(1*angle)) + shape.getY());
        STAR_PATH.moveTo(startX, startY);
        STAR_PATH.lineTo(startX, startY);
        // alternate between outer radius and half radius
        for(int i = 2; i <= no * 2; i++) {
            // i%2+1 is 1 for even i and 2 for odd i, so even vertices sit at half radius and odd
            // ones at full radius. With r=10, i=2 gives radius 5 at 60 degrees and i=3 gives
            // radius 10 at 90 degrees.
            float x2 = (float) (((r * (i%2+1)/2) * Math.cos(angle * i)) + shape.getX());
            float y2 = (float) (((r * (i%2+1)/2) * Math.sin(angle * i)) + shape.getY());
            STAR_PATH.lineTo(x2, y2);
        }
        STAR_PATH.close();
        
        Paint.Style style = shape.getStyle();
        if(shape.gradient != null) {
        	// The gradient spans the star's square bounding box, 2r on each side around the
        	// centre.
        	RectF bounds = new RectF(shape.getX() - r, shape.getY() - r, shape.getX() + r, shape.getY() + r);
        	paint.setShader(shape.gradient.applyGradient(bounds, shape.getColor()));
        }
        // The shader and path effect stay on the passed paint after this returns; nothing here
        // clears them.
        if(shape.getLineDashIntervals() != null && shape.getLineDashIntervals().length > 0) {
        	paint.setPathEffect(new DashPathEffect(shape.getLineDashIntervals(), shape.getLineDashPhase()));
        }
        
        if (style == Paint.Style.FILL || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(STAR_PATH, paint);
        }
        
        if(style == Paint.Style.STROKE || style == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(shape.getStrokeWidth());
            // Stroke colour and alpha replace the paint's fill settings, so the stroke pass runs
            // after the fill pass.
            paint.setColor(shape.getStrokeColor());
            paint.setAlpha(shape.getStrokeAlpha());
            canvas.drawPath(STAR_PATH, paint);
        }
    }
}
