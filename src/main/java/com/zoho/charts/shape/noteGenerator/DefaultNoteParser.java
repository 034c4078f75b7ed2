package com.zoho.charts.shape.noteGenerator;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;

/**
 * Leaves a note's marker and label where the note generator put them.
 */
public class DefaultNoteParser extends INoteParser {

    @Override
    public void prepare(ZChart chart, MarkerShape markerShape, TextShape label, AbstractShape parentShape) {
    }
}
