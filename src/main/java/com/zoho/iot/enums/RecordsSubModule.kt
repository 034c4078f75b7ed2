/*
 * Lists six sub-module keys; Attachments is the only capitalized one.
 */
package com.zoho.iot.enums

enum class RecordsSubModule {
    alarm_history,
    Attachments,
    work_orders,
    alarms_related,
    scheduled_maintenances,
    commandaudit
}
