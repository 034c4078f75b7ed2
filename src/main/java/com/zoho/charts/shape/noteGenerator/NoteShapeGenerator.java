/*
 * Turns the chart's notes into marker shapes, one per note entry once processing starts. Each
 * entry gets a pixel position, from the plotted values of the data entry it is attached to or from
 * its explicit x/y, and is swapped on rotated charts. A marker is built from the parser for the
 * entry's batch. When the note has text, a centred TextShape is added as a sub-shape and the same
 * parser's prepare moves the marker and label. A static Paint is reused only to measure text
 * height.
 */
package com.zoho.charts.shape.noteGenerator;

import android.graphics.Paint;
import android.util.Log;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.NoteEntry;
import com.zoho.charts.model.data.Notes;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NoteShapeGenerator {
    /**
     * Its size and typeface are overwritten for every note before measuring.
     */
    private static final Paint PAINT = new Paint();
    public static List<MarkerShape> generateNotes(ZChart chart) {
        Notes notes = chart.getNotes();
        boolean isRotated = chart.isRotated();
        Transformer xTransformer = chart.getXTransformer();
        MarkerShape markerShape;
        // Cached y axis, fetched again only when a note's axis index differs from the previous
        // note's.
        YAxis axis = null;
        // On an ordinal x axis, explicit note x values are looked up by their string form instead
        // of as numbers.
        boolean isOrdinal = chart.getXAxis().getScaleType() == AxisBase.ScaleType.ORDINAL;
        try {
            // Returns null, not an empty list, when notes are disabled or absent, and also when
            // an exception occurs outside the per-note processing below.
            if (notes == null || !notes.isEnabled) return null;
            if (notes.noteEntries == null) return null;

            // Plotted values keyed by axis index, then data set index, then entry index, each an
            // array of [x, y].
            HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> finalYDataValues = chart.getFinalYDataValues();
            List<MarkerShape> marks = new ArrayList<>();
            float x, y;

            for (NoteEntry noteEntry : notes.noteEntries) {
                try {
                if(axis == null || (axis.getAxisIndex() != noteEntry.axisIndex)){
                    axis = chart.getYAxis(noteEntry.axisIndex);
                }
                AbstractShape dataShape = null;
                if (noteEntry.noteData != null) { // note attached to a data entry
                    if(noteEntry.noteData.isVisible) {
                        double xValue = noteEntry.noteData.getX();
                        double yValue = noteEntry.noteData.getY();
                        boolean foundData = false;
                        // Data sets are scanned in order, stopping at the first visible one that
                        // holds this exact entry object (compared with ==, not equals). If none
                        // matches, the entry's own x/y are used and there is no data shape.
                        for (int j = 0; j < chart.getData().getDataSetCount(); j++) {
                            DataSet dataSet = chart.getData().getDataSetByIndex(j);
                            if (dataSet.isVisible() && dataSet.contains(noteEntry.noteData)) {
                                for (int index = 0; index < dataSet.getEntryCount(); index++) {
                                    Entry e = dataSet.getEntryForIndex(index);
                                    if (e == noteEntry.noteData) {
                                        foundData = true;
                                        // A missing axis or data set index in the final values map
                                        // throws a NullPointerException, which is caught below and
                                        // skips this note.
                                        double[] finalDataValue = finalYDataValues.get(dataSet.getAxisIndex()).get(j).get(index);
                                        xValue = finalDataValue[0];
                                        yValue = finalDataValue[1];
                                        dataShape = chart.getShapeForObject(e, dataSet.chartType);
                                        break;
                                    }
                                }
                            }
                            if (foundData) {
                                break;
                            }
                        }
                        x = xTransformer.getPixelForValue(xValue);
                        y = axis.getTransformer().getPixelForValue(yValue);
                    } else {
                        // A hidden entry gets a NaN position, so its marker is still created.
                        x = Float.NaN;
                        y = Float.NaN;
                    }
                } else { // note placed at explicit x/y values
                    if (noteEntry.x == null || noteEntry.y == null) {
                        x = Float.NaN;
                        y = Float.NaN;
                    } else {

                        if(isOrdinal){
                            x = xTransformer.getPixelForValue(noteEntry.x.toString());
                        }else {
                            // Non-ordinal x values are parsed from their string form, so a
                            // non-numeric value throws and this note is skipped.
                            x = xTransformer.getPixelForValue(Double.parseDouble(noteEntry.x.toString()));
                        }
                        if (axis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                            y = axis.getTransformer().getPixelForValue(noteEntry.y.toString());
                        } else {
                            y = axis.getTransformer().getPixelForValue(Double.parseDouble(noteEntry.y.toString()));
                        }
                    }
                }
                // Swaps x and y without a temporary: with x = 3 and y = 5, temp = 8, y = 8 - 5 =
                // 3, x = 8 - 3 = 5.
                if (isRotated) {
                    float temp = x + y;
                    y = temp - y;
                    x = temp - y;
                }
                // The marker style comes from the parser for the note's batch, with a rotation of
                // 0.
                markerShape = MarkerShapeCreator.createMarker(notes.noteParser.get(noteEntry.batch).noteMarkerProperties, x, y, 0);

                markerShape.setData(noteEntry);
                PAINT.setTextSize(noteEntry.textSize);
                PAINT.setTypeface(noteEntry.typeFace);

                if (noteEntry.notes == null) { // Marker
                    marks.add(markerShape);
                } else {
                    // calcTextHeight returns an int, so half of it is integer division (21 becomes
                    // 10). The text baseline goes that far below the point, which roughly centres
                    // the text on it.
                    int textHeight = Utils.calcTextHeight(PAINT, noteEntry.notes);
                    TextShape textShape = new TextShape();
                    textShape.setText(noteEntry.notes);
                    textShape.setTextSize(noteEntry.textSize);
                    textShape.setColor(noteEntry.textColor);
                    textShape.setTypeface(noteEntry.typeFace);
                    textShape.setX(x);
                    textShape.setY(y + textHeight / 2);
                    textShape.setAlign(Paint.Align.CENTER);
                    markerShape.addSubShape(textShape);
                    // The parser runs after the text is attached, so it can move both shapes;
                    // dataShape is null for notes placed at explicit values.
                    notes.noteParser.get(noteEntry.batch).prepare(chart, markerShape, textShape, dataShape);
                    marks.add(markerShape);
                }
                } catch (Exception e) {
                    Log.e("NoteShape Generator", e.toString());
                    // The failed note gets a marker at NaN, as an incomplete note does, so there
                    // is still one marker per note entry.
                    markerShape = MarkerShapeCreator.createMarker(notes.noteParser.get("DEFAULT").noteMarkerProperties, Float.NaN, Float.NaN, 0);
                    markerShape.setData(noteEntry);
                    marks.add(markerShape);
                }
            }

            return marks;
        } catch (Exception e) {
            Log.e("NoteShape Generator", e.toString());
        }

        // Reached only when an exception escapes the per-note handling.
        return null;
    }
}
