package com.zoho.charts.model.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.charts.plot.utils.Utils;

/**
 * A note on the chart: attached to a data entry, or placed at x and y values of an axis. Without
 * a text it is drawn as a marker only; the batch names the note parser that places it.
 */
public class NoteEntry {
    public String notes = null;
    public float textSize = Utils.convertDpToPixel(10f);
    public int textColor = Color.BLACK;
    public Typeface typeFace = Typeface.DEFAULT;
    public String batch = "DEFAULT";
    public int axisIndex = 0;
    public Entry noteData = null;
    public Object x = null;
    public Object y = null;
}
