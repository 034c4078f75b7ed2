/*
 * Relation state pairing a refresh flag with model related-list metadata keyed by string.
 */
package com.zoho.iot.data.local

import com.zoho.iot.models.records.ModelRelatedListMeta

data class ModelRelationWrapperState(
    override val isRefreshing: Boolean,
    val modelRelationMap: Map<String, ModelRelatedListMeta>
) : IRelationWrapper
