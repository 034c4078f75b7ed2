/*
 * Callback that receives the new minimum and maximum of an updated x range.
 */
package com.drararex.core.viz

interface RangeUpdateListener {
    fun onXRangeUpdated(min: Double, max: Double)
}
