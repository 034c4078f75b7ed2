package com.zoho.iot.reports

/**
 * Y-axis types of a custom report's view config; matched by name against viewConfig.yaxis.type.
 */
enum class CVYaxisTypes {
    users,
    alerts,
    power,
    location,
    sensor_events,
    data_explorer,
    sensor_value,
    number_coverage_map,
    sensor_data,
    indoor_location,
    alert_configurations
}
