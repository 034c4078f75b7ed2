/*
 * Holds one module's search results: the matching Record entries plus an Info block of paging
 * counters.
 */
package com.zoho.iot.global_search

import com.zoho.iot.models.commonModel.Module

data class GlobalSearchResultListModel(
    val module: Module,
    val records: List<Record>,
    val info: Info
) {

    /**
     * Paging values are stored as given; nothing here checks count against per_page or
     * total_count.
     */
    data class Info(
        val more_records: Boolean,
        val page: Int,
        val per_page: Int,
        val count: Int,
        val total_count: Int
    )

    data class Record(
        val id: String,
        val name: String,
        val layout: Long
    )
}
