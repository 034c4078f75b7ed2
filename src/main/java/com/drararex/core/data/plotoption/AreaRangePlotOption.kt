/*
 * Adds nothing to the axis chart options; only the subclass type differs.
 */
package com.drararex.core.data.plotoption

class AreaRangePlotOption : AxisChartPlotOption()
