/*
 * Implements ZIotReport with only the overridden base fields and no extra payload.
 */
package com.zoho.iot.smartview.reports

data class EmptyReport(
    override val name: String,
    override val id: String,
    override val widgetType: String,
    override val reportType: String,
    override val aggregatedMode: String,
    override val viewConfig: ConfigData,
) : ZIotReport
