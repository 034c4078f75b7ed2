/*
 * Note parser that draws a NegativeArrowMarker and shifts the marker by one marker width from the
 * base placement. On a rotated chart the shift is to the left; otherwise it is downward, since
 * canvas y grows downward. The label is then placed from the marker's new position, offset by half
 * the marker width and labelArrowPadding or the label's height.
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
import com.zoho.charts.shape.custom.NegativeArrowMarker;

public class NegativeArrowParser extends DefaultNoteParser{

    /**
     * Pixel gap added below the label; it is used only on rotated charts.
     */
    public int labelArrowPadding = 45;

    public NegativeArrowParser(int rotationAngle) {
        this.noteMarkerProperties.setSize(FSize.getInstance(Utils.convertDpToPixel(30),Utils.convertDpToPixel(10)));
        this.noteMarkerProperties.setType(MarkerShape.MarkerType.CUSTOM);
        this.noteMarkerProperties.setCustomMarkerRenderer(new NegativeArrowMarker(rotationAngle));
        this.noteMarkerProperties.setStrokeWidth(5);
        this.noteMarkerProperties.setStyle(Paint.Style.STROKE);
        this.noteMarkerProperties.setStrokeColor(Color.BLACK);
    }

    @Override
    public void prepare(ZChart chart, MarkerShape markerShape, TextShape label, AbstractShape parentShape) {
        super.prepare(chart,markerShape,label,parentShape);
        if(chart.isRotated()){
            markerShape.setY(markerShape.getY());
            // Moves the marker left by its full bound width; the label below is centred half a
            // width further left.
            markerShape.setX(markerShape.getX()-markerShape.getBoundSize().width);
            label.setX(markerShape.getX() - markerShape.getBoundSize().width / 2);
            label.setY(label.getY() + markerShape.getBoundSize().width / 2 + labelArrowPadding);
        } else {
            // Example: a 60 px wide marker at (100, 200) moves to y = 260. The label's x grows by
            // 60, and its y becomes 260 + 30 + the label height.
            markerShape.setY(markerShape.getY() + markerShape.getBoundSize().width);
            markerShape.setX(markerShape.getX());
            label.setX( label.getX() + markerShape.getBoundSize().width);
            label.setY( markerShape.getY() + markerShape.getBoundSize().width / 2 + label.getBound().height());
        }
    }
}
