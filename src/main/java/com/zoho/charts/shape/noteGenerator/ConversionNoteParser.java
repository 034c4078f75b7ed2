/*
 * Note parser that draws a straight, rotatable ArrowMarker and places it beside the data shape the
 * note belongs to. The base placement runs first. Then, only when a parent shape is given, the
 * marker moves past the parent's far edge by arrowPadding and the label is placed relative to it.
 * Notes with no parent shape keep the base placement.
 */
package com.zoho.charts.shape.noteGenerator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.custom.ArrowMarker;

public class ConversionNoteParser extends DefaultNoteParser{

    /**
     * Pixel gap between the parent shape's edge and the marker. It is public, so callers can
     * change it before prepare runs.
     */
    public int arrowPadding = 10;
    /**
     * Pixel gap between the arrow and its label.
     */
    public int labelArrowPadding = 20;
    public ConversionNoteParser(int rotationAngle) {
        this.noteMarkerProperties.setSize(FSize.getInstance(Utils.convertDpToPixel(30),Utils.convertDpToPixel(10)));
        this.noteMarkerProperties.setType(MarkerShape.MarkerType.CUSTOM);
        this.noteMarkerProperties.setCustomMarkerRenderer(new ArrowMarker(rotationAngle));
        this.noteMarkerProperties.setStrokeWidth(5);
        this.noteMarkerProperties.setStyle(Paint.Style.STROKE);
        this.noteMarkerProperties.setStrokeColor(Color.BLACK);
    }

    @Override
    public void prepare(ZChart chart, MarkerShape markerShape, TextShape label, AbstractShape parentShape) {
        super.prepare(chart,markerShape,label,parentShape);
        if(parentShape != null) {
            RectF parentBound = parentShape.getBound();
            // Rotated: the marker goes below the parent by its height plus padding and moves right
            // by half its width. The label's x is then set from the marker's new x, half the
            // label's width and the padding.
            if(chart.isRotated()){
                markerShape.setY(markerShape.getY()+parentBound.height()+arrowPadding);
                markerShape.setX(markerShape.getX()+parentBound.width() / 2);
                label.setX(markerShape.getX()+label.getBound().width() / 2 + labelArrowPadding);
                label.setY(label.getY() + parentBound.height());
            }else {
                // Example: a 40 by 100 parent bound and a marker at (200, 300) move the marker to
                // (250, 350). The label's y then becomes 350 + 20 + the label height.
                markerShape.setY(markerShape.getY()+ parentBound.height() / 2);
                markerShape.setX(markerShape.getX() + parentBound.width()+arrowPadding);
                label.setX( label.getX() + parentBound.width());
                label.setY( markerShape.getY() + labelArrowPadding + label.getBound().height());
            }
        }

    }
}
