/*
 * Holds dash intervals and a phase; the List constructor converts the intervals to a FloatArray.
 */
package com.drararex.core.utils

data class DashEffectValues(var intervals : FloatArray, var phase : Float){
    constructor(intervals : List<Float>, phase : Float) : this(intervals.toFloatArray(),phase) {

    }
}
