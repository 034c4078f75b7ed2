/*
 * Lists ten module API names marked as unsupported, spelled exactly as written.
 */
package com.zoho.iot.enums

enum class UnSupportedModuleApi {
    scheduled_reports,
    Attachments,
    alarms_related,
    deployment_history,
    geofences,
    notification_profiles,
    alarmrules,
    datapoints,
    Source_Datapoint_Definitions,
    datapointdefinitions
}
