/*
 * Read-only properties a report implementation must supply, as TabulatedReport does through
 * constructor overrides.
 */
package com.zoho.iot.smartview.reports

interface ZIotReport {

    val viewConfig: ConfigData
    val name: String
    val id: String
    val widgetType: String
    val reportType: String
    val aggregatedMode: String
}
