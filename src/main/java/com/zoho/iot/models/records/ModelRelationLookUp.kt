/*
 * Pairs the paging metadata of a lookup response with the list of models it returned.
 */
package com.zoho.iot.models.records

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

data class ModelRelationLookUp(
    val info: Info,
    val models: List<Model>
) {
    /**
     * more_records tells whether another page follows.
     */
    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    /**
     * Each model's records arrive as a Flow of PagingData; count defaults to 0.
     */
    data class Model(
        val id: String,
        val name: String,
        val count: Int = 0,
        val modelData: Flow<PagingData<RecordsDataModel>>
    )
}
