/*
 * Holds one page of asset records and its paging info as immutable data classes, all nested in
 * AssetsDetailsData; each Asset is built from small nested value types for its gateway, connection
 * status, layout, location, status and status time.
 */
package com.zoho.iot.models

data class AssetsDetailsData(
    val assets: List<Asset>,
    val info: Info
) {
    /**
     * One asset entry; parent_id is typed Any, so callers must check or cast its type before use.
     */
    data class Asset(
        val connected_gateway: ConnectedGateway,
        val connection_status: ConnectionStatus,
        val id: String,
        val layout: LayoutX,
        val located_at: LocatedAt,
        val name: String,
        val parent_id: Any,
        val record_image: String,
        val status: Status,
        val status_update_time: StatusUpdateTime
    )

    data class ConnectedGateway(
        val id: String,
        val layout: Layout,
        val name: String
    )

    data class ConnectionStatus(
        val color_code: String,
        val name: String
    )

    /**
     * Paging details for the page: page number, page size, a count, and whether more records
     * follow.
     */
    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    data class Layout(
        val id: String,
        val name: String
    )

    /**
     * Layout plus an icon string; Asset uses this form, while ConnectedGateway and LocatedAt use
     * the plain Layout.
     */
    data class LayoutX(
        val icon: String,
        val id: String,
        val name: String
    )

    data class LocatedAt(
        val id: String,
        val layout: Layout,
        val name: String
    )

    data class Status(
        val color_code: String,
        val id: String,
        val level: Int,
        val name: String
    )

    /**
     * Holds the status time in three forms: milliseconds, a raw string, and a list of formatted
     * strings.
     */
    data class StatusUpdateTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )
}
