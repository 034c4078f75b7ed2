/*
 * Optional legend event callbacks where every method has an empty default body, so implementers
 * override only the events they need.
 */
package com.drararex.core.configs

import com.drararex.core.components.LegendEntry

interface ZCLegendViewDelegatee {
    fun legendSelected(indexPath: Int) {}
    fun legendLongPressed(indexPath: Int) {}
    fun legendEnabled(indexPath: Int, entry: LegendEntry) {}
    fun legendRangeSelected(minimum: Double, maximum: Double) {}
    fun legendDisabled(indexPath: Int, entry: LegendEntry) {}
}
