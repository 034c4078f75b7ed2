/*
 * Sorts pairs by the count in their second element, highest first, so counts 3 and 7 come out as
 * 7, 3; the first element is ignored.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.records.MeRelatedData

internal class RelationCountDescending: Comparator<Pair<*, MeRelatedData>> {
    override fun compare(o1: Pair<*, MeRelatedData>, o2: Pair<*, MeRelatedData>): Int {
        return compareValues(o2.second.count, o1.second.count)
    }
}
