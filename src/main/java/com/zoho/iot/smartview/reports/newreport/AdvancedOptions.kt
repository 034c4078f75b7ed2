/*
 * Holds one flag, hide_chart_values, which defaults to false when not given.
 */
package com.zoho.iot.smartview.reports.newreport

data class AdvancedOptions(val hide_chart_values: Boolean = false)
