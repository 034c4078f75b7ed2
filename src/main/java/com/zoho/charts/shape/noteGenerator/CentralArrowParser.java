/*
 * Note parser whose marker is a black, stroked custom arrow drawn by CentralArrowMarker, sized 30
 * by 10 dp. Its prepare step runs the base placement first and keeps the marker there. It then
 * moves only the label clear of the marker by the marker's width. On a rotated chart the label
 * takes the marker's x and moves down by that width; otherwise it moves right by that width and
 * sits one label height below the marker.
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
import com.zoho.charts.shape.custom.CentralArrowMarker;

public class CentralArrowParser extends DefaultNoteParser {

    public CentralArrowParser(int rotationAngle) {
        // The size is given in dp and converted to pixels, so the arrow keeps its on-screen size
        // across screen densities.
        this.noteMarkerProperties.setSize(FSize.getInstance(Utils.convertDpToPixel(30),Utils.convertDpToPixel(10)));
        this.noteMarkerProperties.setType(MarkerShape.MarkerType.CUSTOM);
        this.noteMarkerProperties.setCustomMarkerRenderer(new CentralArrowMarker(rotationAngle));
        this.noteMarkerProperties.setStrokeWidth(5);
        this.noteMarkerProperties.setStyle(Paint.Style.STROKE);
        this.noteMarkerProperties.setStrokeColor(Color.BLACK);
    }

    @Override
    public void prepare(ZChart chart, MarkerShape markerShape, TextShape label, AbstractShape parentShape) {
        super.prepare(chart,markerShape,label,parentShape);
        if(chart.isRotated()){
            markerShape.setY(markerShape.getY());
            markerShape.setX(markerShape.getX());
            // The label is lined up on the marker's x, which replaces whatever x the base
            // placement gave it.
            label.setX(markerShape.getX());
            label.setY(label.getY()+markerShape.getBoundSize().width);

        }else {
            markerShape.setY(markerShape.getY());
            markerShape.setX(markerShape.getX());
            // Example: with a 60 px wide marker bound, a label at x = 100 moves to 160, and its y
            // becomes the marker's y plus the label's bound height.
            label.setX(label.getX()+markerShape.getBoundSize().width);
            label.setY( markerShape.getY()+ label.getBound().height());
        }

    }
}
