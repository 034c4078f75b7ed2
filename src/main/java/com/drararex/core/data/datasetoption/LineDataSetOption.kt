package com.drararex.core.data.datasetoption

import com.drararex.core.utils.DashEffectValues

open class LineDataSetOption: AxisChartDataSetOption() {

    /**
     * Curve shape between points; the default is LINEAR.
     */
    enum class Mode {
        /** Specifies a linear line mode. */
        LINEAR,

        /** Specifies the stepped line mode, which results in a line that steps right, then up or down.  */
        STEPPED,

        /** Specifies the cubic spline line mode. */
        CUBIC_BEZIER,

        /** Specifies the horizontal cubic line mode. */
        HORIZONTAL_BEZIER,

        /**
         * Monotone interpolation mode.
         */
        MONOTONE
    }

    /** the drawing mode for this line dataSet (**not applicable for
     * radar and bubble charts**)
     */
    var mode = Mode.LINEAR

    /**
     * Line width in whole units; fractional widths can't be set.
     */
    var lineWidth = 2

    /** dash effect used while drawing line
     *  multiple values means alternate pattern **/
    @JvmName("setDashEffectValuesFn") fun setDashEffectValues(value: MutableList<DashEffectValues>?) { dashEffectValues = value }
    var dashEffectValues: MutableList<DashEffectValues>? = null
}
