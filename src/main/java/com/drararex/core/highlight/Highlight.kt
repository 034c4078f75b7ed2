package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig

/**
 * Object that describes a selected value on the chart. If a chart was touched
 * and a value was "selected" on the chart, you will get a Highlight-object
 * that describes the selection, e.g. for determining the touched x- and y-position.
 * This object is also used to highlight certain values programmatically.
 *
 */
/**
 * constructor
 *
 * @param x (the x-index in the acutal data set)
 * @param y (the real y-value representing the entry)
 * @param xPx the x-pixel of the touch-position
 * @param yPx the y-pixel of the touch-position
 * @param dataSetIndex the index of the DataSet the highlighted value belongs to
 */
class Highlight(
        /**
         * the x-value of the highlighted value
         */
        val x: Any?,
        /**
         * the y-value of the highlighted value
         */
        val y: Any? = null,
        y0: Any? = null,
        /**
         * the x-position (pixels) on which this highlight object was last drawn
         */
        val xPx: Float = 0f,
        /**
         * the y-position (pixels) on which this highlight object was last drawn
         */
        val yPx: Float = 0f,
        y0Px: Float = Float.NaN,

        /**
         * the index of the dataset the highlighted value is in
         * index of the dataset the highlighted value belongs to
         */
        val dataSetIndex: Int = 0,
        /**
         * index which value of a stacked bar entry is highlighted
         */
        stackIndex: Int = -1,
        /**
         * index of the highlighted value
         */
        val dataIndex: Int = -1,

        val axis: AxisConfig.ZAxisOrient? = AxisConfig.ZAxisOrient.LEFT) {
    @JvmName("getAxisFn") fun getAxis() = axis

    // The y0 and y0Px arguments are stored as given.
    val y0: Any? = y0

    /**
     * the y-position (pixels) on which this highlight object was last drawn.
     * Corresponds to the start of the value-range, or end of the corresponding bar when the value of a BarEntry is split
     */
    val y0Px: Float = y0Px

    /**
     * @return the index which value of a stacked bar entry is highlighted, default: -1 (no stack highlighted)
     */
    val stackIndex: Int

    /**
     * Returns true if this highlight object is highlighting a value inside stack entry.
     */
    @JvmName("isStackedFn") fun isStacked() = isStacked
    val isStacked: Boolean
        get() = stackIndex >= 0

    /**
     * Only stackIndex is set here. y0 and y0Px are set from their arguments where they are declared.
     */
    init {
        this.stackIndex = stackIndex
    }

    /**
     * Returns true if the given highlight points at the same dataset, x-value, stack index and data index.
     */
    fun equalTo(h: Highlight?): Boolean {
        // A null highlight never matches.
        if (h == null) {
            return false
        }
        // The y values are not compared. Two highlights at the same x in the same dataset count as
        // equal even if their y differs. x is compared with equals, so region keys compare by
        // value.
        return dataSetIndex == h.dataSetIndex && x == h.x && stackIndex == h.stackIndex && dataIndex == h.dataIndex
    }

    override fun toString(): String {
        return ("Highlight, x: " + x + ", y: "
                + y + ", dataSetIndex: " + dataSetIndex
                + ", stackIndex (only stacked barentry): "
                + stackIndex)
    }
}
