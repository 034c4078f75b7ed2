/*
 * Groups the selectable measures and the grouping periods offered when choosing data points.
 */
package com.zoho.iot.dataExplorer.data

import com.zoho.iot.models.GroupPeriodDropDownMenu

data class DataPointSelectionMeta(
    val measure: List<SelectableMeasure>,
    val period: List<GroupPeriodDropDownMenu>
)
