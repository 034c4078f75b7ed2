package com.zoho.charts.shape.noteGenerator;

import android.graphics.Color;
import android.graphics.Paint;

import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;

/**
 * Places the marker and label of the notes of one batch; by default a note marker is a white
 * 30dp circle with a black border.
 */
public abstract class INoteParser {

    public MarkerProperties noteMarkerProperties = new MarkerProperties();

    public INoteParser() {
        noteMarkerProperties.setFillColor(Color.WHITE);
        noteMarkerProperties.setFillAlpha(255);
        noteMarkerProperties.setStrokeColor(Color.BLACK);
        noteMarkerProperties.setStyle(Paint.Style.FILL_AND_STROKE);
        noteMarkerProperties.setStrokeWidth((int) Utils.convertDpToPixel(1f));
        noteMarkerProperties.setSize(new FSize(Utils.convertDpToPixel(30f), Utils.convertDpToPixel(30f)));
    }

    /**
     * Adjusts the note's marker and label; the parent shape is the data shape the note is on, or
     * null for a note at values.
     */
    public abstract void prepare(ZChart chart, MarkerShape markerShape, TextShape label, AbstractShape parentShape);
}
