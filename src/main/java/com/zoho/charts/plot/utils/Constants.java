package com.zoho.charts.plot.utils;

/**
 * Constants shared by the chart parts.
 */
public class Constants {

    /**
     * The direction a view or gesture runs in; HORIZONTAL_ZIGZAG fills rows that wrap.
     */
    public enum Orientation {
        NONE, HORIZONTAL, VERTICAL, HORIZONTAL_ZIGZAG
    }
}
