/*
 * Note parser that draws a PositiveArrowMarker and shifts the marker one marker width forward from
 * the base placement. On a rotated chart the shift is to the right; otherwise it is upward, since
 * canvas y grows downward. The label is then placed beyond the arrow, with labelArrowPadding used
 * only on rotated charts.
 */
package com.zoho.charts.shape.noteGenerator;

import android.graphics.Color;
import android.graphics.Paint;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.custom.PositiveArrowMarker;

public class PositiveArrowParser extends DefaultNoteParser{

    /**
     * Pixel gap added below the label; it is read only in the rotated branch.
     */
    public int labelArrowPadding = 45;

    public PositiveArrowParser(int rotationAngle) {
        this.noteMarkerProperties.setSize(FSize.getInstance(Utils.convertDpToPixel(30),Utils.convertDpToPixel(10)));
        this.noteMarkerProperties.setType(MarkerShape.MarkerType.CUSTOM);
        this.noteMarkerProperties.setCustomMarkerRenderer(new PositiveArrowMarker(rotationAngle));
        this.noteMarkerProperties.setStrokeWidth(5);
        this.noteMarkerProperties.setStyle(Paint.Style.STROKE);
        this.noteMarkerProperties.setStrokeColor(Color.BLACK);
    }

    @Override
    public void prepare(ZChart chart, MarkerShape markerShape, TextShape label, AbstractShape parentShape) {
        super.prepare(chart,markerShape,label,parentShape);
        if(chart.isRotated()){
            markerShape.setY(markerShape.getY());
            markerShape.setX(markerShape.getX()+markerShape.getBoundSize().width);
            // The label's x is taken from the already-moved marker. Example: width 60 and marker x
            // 100 give marker x 160, then label x = 160 + 60 + half the label's width.
            label.setX(markerShape.getX() + markerShape.getBoundSize().width+label.getBound().width()/2);
            label.setY(label.getY() +markerShape.getBoundSize().width/2 + labelArrowPadding);
        } else {
            // Example: a 60 px wide marker at y = 200 moves up to 140, and the label's y is set
            // another width above it, at 80.
            markerShape.setY(markerShape.getY()-markerShape.getBoundSize().width);
            markerShape.setX(markerShape.getX());
            label.setX(label.getX() + markerShape.getBoundSize().width);
            label.setY(markerShape.getY() - markerShape.getBoundSize().width);
        }
    }
}
