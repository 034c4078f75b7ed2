package com.zoho.charts.model.property;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * How a label is written: size, colour, typeface or font family, and the most characters shown.
 */
public class TextProperty {

    public int textSize = 12;
    public int color = Color.BLACK;
    public Typeface typeface = Typeface.DEFAULT;
    public String fontFamily;
    public int maxLength = Integer.MAX_VALUE;
}
