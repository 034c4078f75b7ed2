/*
 * Record list entries are either a wrapped record with its fields and reveal flag, or a show-more
 * item.
 */
package com.zoho.iot.models.records

interface ICustomizedRecordMeta {

    data class CustomizedRecordWrapper(
        val recordId: String,
        val revealOption: Boolean,
        val fieldData: ICustomizedFieldMeta
    ) : ICustomizedRecordMeta

    /**
     * By default, three items are shown, three are fetched per request, and paging starts at page
     * one, while remainingCount must always be given.
     */
    data class ShowMoreMeta(
        val totalCount: Int,
        val currentCount: Int = 3,
        val remainingCount: Int,
        val fetchCount: Int = 3,
        val page: Int = 1
    ) : ICustomizedRecordMeta

}
