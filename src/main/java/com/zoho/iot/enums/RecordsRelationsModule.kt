/*
 * Lists twelve relation module keys; scheduled_maintenances also appears in RecordsSubModule.
 */
package com.zoho.iot.enums

enum class RecordsRelationsModule {
    auditcommands,
    deployment_history,
    assets,
    connected_peripheral_devices,
    locations,
    device_title,
    command_history,
    edge_configsettings_history,
    scheduled_maintenances,
    my_custom_module,
    connected_devices,
    child_assets
}
