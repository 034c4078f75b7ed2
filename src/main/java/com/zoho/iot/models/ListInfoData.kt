/*
 * Holds read-only paging values: record count, page, per-page size, a more-records flag and a
 * last-timestamp string.
 */
package com.zoho.iot.models

data class ListInfoData(val count: Int, val more_records: Boolean, val page: Int, val per_page: Int, val last_timestamp: String)
