/*
 * Extends the line plot options with one area flag, true by default.
 */
package com.drararex.core.data.plotoption

class AreaPlotOption : LinePlotOption() {
    var startAreaFromZero: Boolean = true
}
