/*
 * Applies each map type the flow emits to the fragment first. It then stores the type through
 * ZCViewUtil as the user's "MapType" report preference.
 */
package com.zoho.creator.ui.report.map

import com.zoho.creator.ui.report.base.ZCViewUtil

import kotlinx.coroutines.flow.FlowCollector

internal class MapReportMapTypeCollector<T : Any>(val fragment: MapReportFragment) :
    FlowCollector<Int> {
    override suspend fun emit(mapType: Int) {
        fragment.setMapType(mapType)
        ZCViewUtil.updateUserSpecificReportPreference(
            fragment.fragmentContext,
            "MapType",
            mapType
        )
    }
}
