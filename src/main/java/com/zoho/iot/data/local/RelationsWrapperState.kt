/*
 * Relation state pairing a refresh flag with related data keyed by string.
 */
package com.zoho.iot.data.local

import com.zoho.iot.models.records.MeRelatedData

data class RelationsWrapperState(
    override val isRefreshing: Boolean,
    val relationMap: Map<String, MeRelatedData>
) : IRelationWrapper
