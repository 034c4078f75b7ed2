/*
 * Bundles one record relation's display name, id, relation data and list state with its refresh,
 * loading and expansion flags.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState

/**
 * count defaults to 0 and expanded to false; every other field must be supplied.
 */
data class ModelRelatedListMeta(
    val displayName: String,
    val id: String,
    val data: RecordDetailContract.RelationUiState,
    val count: Int = 0,
    val isRefreshing: Boolean,
    val is_bdaas_module: Boolean,
    val relationList: RelationListUiState,
    val expanded: Boolean=false,
    val isLoading:Boolean
)
