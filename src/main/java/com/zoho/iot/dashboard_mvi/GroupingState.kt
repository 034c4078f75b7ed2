/*
 * Either no grouping or an active one; the qualified name keeps it apart from the nested Grouping
 * class.
 */
package com.zoho.iot.dashboard_mvi

sealed interface GroupingState {

    data object NotGrouping : GroupingState
    data class Grouping(val groupings: com.zoho.iot.dashboard_mvi.Grouping) : GroupingState
}
