package com.zoho.iot.models.commonModel

import com.zoho.iot.models.records.Approval

/**
 * Every setter is private, so values are filled in only by deserialization or inside this class,
 * and subclasses and callers can only read them.
 */
open class RecordsData {
    /**
     * Fields typed Any? hold whatever JSON value arrives, so callers must check the runtime type
     * before using them.
     */
    var agent_name: Any? = null
        private set
    var phone_number: Any? = null
        private set
    /**
     * Backticks let the property keep the leading dollar sign of its key, so it maps without a
     * rename annotation.
     */
    var `$approved`: Boolean? = null
        private set
    var vendor_name: Any? = null
        private set
    /**
     * Misspelled names such as this one and zoho_sdk_platfrom must match the incoming keys
     * exactly, so correcting the spelling breaks the mapping.
     */
    var ethernt_ip_address: Any? = null
        private set
    /**
     * Mixed-case names like Select_Water_Outlet and Email are kept as they are so they match their
     * keys.
     */
    var Select_Water_Outlet: List<Any?>? = null
        private set
    var authentication_security: String? = null
        private set
    var disconnected_time: DisconnectedTime? = null
        private set
    var agent_platform: Any? = null
        private set
    var Multi_Select_Picklist: List<Any?>? = null
        private set
    var last_connected_time: LastConnectedTime? = null
        private set
    var layout: LayoutDetails? = null
        private set
    var wlan_security: Any? = null
        private set
    var registration_date: Time? = null
        private set
    var Email: Any? = null
        private set
    var geolocation: Any? = null
        private set
    var `$process_flow`: Boolean? = null
        private set
    var wlan_network_name: Any? = null
        private set
    var carrier_name: Any? = null
        private set
    var sdk_version: String? = null
        private set
    var certificate_in_use: Any? = null
        private set
    var device_eui: Any? = null
        private set
    var connection_status_update_time: ConnectionStatusUpdateTime? = null
        private set
    var os_name: Any? = null
        private set
    var `$type`: String? = null
        private set
    var record_image: String? = null
        private set
    var connected_asset: Any? = null
        private set
    var modified_info: ModifiedInfo? = null
        private set
    var peripheral_type: Any? = null
        private set
    var edge_type: String? = null
        private set
    var `$approval`: Approval? = null
        private set
    var name: String? = null
        private set
    /**
     * Fully qualified types point to com.zoho.iot.models, not to same-named classes in this
     * package.
     */
    var device_type: com.zoho.iot.models.DeviceType? = null
        private set
    var os_url: Any? = null
        private set
    var cloud_connectivity_type: Any? = null
        private set
    var sim_number: Any? = null
        private set
    var description: Any? = null
        private set
    var ethernet_address_type: Any? = null
        private set
    var sdk_name: String? = null
        private set
    var status: Status? = null
        private set
    var wlan_ipaddress: Any? = null
        private set
    var agent_version: Any? = null
        private set
    var connection_status: com.zoho.iot.models.ConnectionStatus? = null
        private set
    var os_version: Any? = null
        private set
    var sdk_url: Any? = null
        private set
    var connected_gateway: Any? = null
        private set
    var product_name: Any? = null
        private set
    /**
     * Null means the value was absent, which is different from an interval of zero.
     */
    var data_interval_time: Int? = null
        private set
    var owner: Owner? = null
        private set
    var `$editable`: Boolean? = null
        private set
    var manufacturer_name: Any? = null
        private set
    var `$status`: String? = null
        private set
    var zoho_sdk_name: Any? = null
        private set
    var mac_address: Any? = null
        private set
    var last_activity_time: LastActivityTime? = null
        private set
    var status_update_time: Time? = null
        private set
    var last_seen_time: LastSeenTime? = null
        private set
    var device_id: String? = null
        private set
    var id: String? = null
        private set
    var zoho_sdk_platfrom: Any? = null
        private set
    var located_at: LocatedAt? = null
        private set
    var created_info: CreatedInfo? = null
        private set
    var stream_id: Any? = null
        private set
    var `$followed`: Boolean? = null
        private set
    var zoho_sdk_version: Any? = null
        private set
    var imei_number: Any? = null
        private set
    var managed: Boolean? = null
        private set
}
