/*
 * Orders pairs by the count in their ModelRelatedListMeta, highest first, because compareValues
 * gets the arguments swapped; the first element of each pair is ignored.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.records.ModelRelatedListMeta
import kotlin.comparisons.compareValues

class ModelLookUpComparator<T>() :
    Comparator<Pair<T, ModelRelatedListMeta>> {
    override fun compare(
        o1: Pair<T, ModelRelatedListMeta>,
        o2: Pair<T, ModelRelatedListMeta>
    ): Int {
        return compareValues(o2.second.count,o1.second.count)
    }

}
