/*
 * Describes one page of device records and its paging details as nested data classes; each
 * device's fieldAndData list is the only property that can be reassigned after construction.
 */
package com.zoho.iot.models

import com.zoho.iot.models.commonModel.Time

data class DeviceListDataClass(
    val devices: List<Device>,
    val info: Info
) {
    data class ConnectionStatus(
        val color_code: String,
        val name: String
    )

    /**
     * agent_name is typed Any, so callers must check its runtime type before use.
     */
    data class Device(
        val `$type`: String,
        val agent_name: Any,
        val connection_status: ConnectionStatus,
        val device_type: DeviceType,
        val id: String,
        val layout: Layout,
        val located_at: LocatedAt,
        val modified_time: Time,
        val name: String,
        val record_image: String,
        val status: Status,
        var fieldAndData: List<FieldAndData>
    )

    data class DeviceType(
        val api_name: String,
        val id: String,
        val name: String
    )

    /**
     * field_value may be null and has no fixed type.
     */
    data class FieldAndData(
        val ui_type: Int,
        val field_label: String,
        val field_value: Any?,
    )

    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    data class Layout(
        val icon: String,
        val id: String,
        val name: String
    )

    data class LayoutX(
        val id: String,
        val name: String
    )

    /**
     * Uses LayoutX, which, unlike Layout, carries no icon.
     */
    data class LocatedAt(
        val id: String,
        val layout: LayoutX,
        val name: String
    )
}
