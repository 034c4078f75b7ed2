/*
 * Lists twenty supported module API names; dashboard also appears in SupportedNonModuleApiName.
 */
package com.zoho.iot.enums

enum class SupportedModuleApiNameEnum {
    devices,
    assets,
    alarms,
    locations,
    custom_module,
    certificates,
    policies,
    commands,
    command_history,
    products,
    manufacturers,
    vendors,
    commandaudit,
    work_orders,
    edge_configsettings_history,
    dashboard,
    Attachments,
    scheduled_maintenances,
    events,
    edge_deployment_history
}
