/*
 * Pairs an axis index with the domain groups nested under it.
 */
package com.drararex.core.viz

class AxisGrouping {
    var axisIndex: Int = 0
    var domainGroups: MutableList<DomainGrouping> = mutableListOf()
}
