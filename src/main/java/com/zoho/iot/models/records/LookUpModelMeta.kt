/*
 * Holds one page of lookup results: the paging counts go in Info, and the listed models go in as
 * id and name pairs.
 */
package com.zoho.iot.models.records

data class LookUpModelMeta (
    val info: Info,
    val models: List<Model>
) {
    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    data class Model(
        val id: String,
        val name: String
    )

}
