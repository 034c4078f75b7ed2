/*
 * Holds three strings, and data-class equality compares all three, label included.
 */
package com.zoho.iot.dashboard_mvi

data class ModuleData(val apiName: String, val id: String, val label: String)
