/*
 * Extends the line dataset options with an area fill toggle, fill colour and fill alpha.
 */
package com.zoho.charts.model.datasetoption;

import android.graphics.Color;

public class AreaRadarDataSetOption extends LineDatasetOption {

    public boolean drawFilled = true;
    public int areaFillColor = Color.WHITE;
    public int areaFillAlpha = 130;
}
