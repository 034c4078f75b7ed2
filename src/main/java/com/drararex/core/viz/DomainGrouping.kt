/*
 * Pairs a group index with the stack groups nested under it.
 */
package com.drararex.core.viz

class DomainGrouping {
    var groupIndex: Int = 0
    var stackGroups: MutableList<StackGrouping> = mutableListOf()
}
