package com.zoho.charts.model.datasetoption;

import com.zoho.charts.shape.MarkerShape;

/**
 * Dataset options of the bar chart: the colours of the level markers drawn across a bar, and the
 * marker drawn at a bar's target value.
 */
public class BarDataSetOption extends AxisChartDataSetOption {
    private int[] levelMarkerColors = new int[0];
    private MarkerProperties targetMarkerProperties = new MarkerProperties();
    public float targetMarkerPaddingInDp = 5f;

    public BarDataSetOption() {
        targetMarkerProperties.setType(MarkerShape.MarkerType.LINE);
        targetMarkerProperties.setStrokeWidth(5);
    }

    public int[] getLevelMarkerColors() {
        return levelMarkerColors;
    }

    public void setLevelMarkerColors(int[] levelMarkerColors) {
        this.levelMarkerColors = levelMarkerColors;
    }

    public MarkerProperties getTargetMarkerProperties() {
        return targetMarkerProperties;
    }

    public void setTargetMarkerProperties(MarkerProperties targetMarkerProperties) {
        this.targetMarkerProperties = targetMarkerProperties;
    }
}
