/*
 * Holds a command widget's name, three identifiers, type and two boolean flags as an immutable
 * value that implements ZIotCommandWidget.
 */
package com.zoho.iot.dashboard_mvi

data class CommandMissingConfigurationWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val isGlobalPeriod : Boolean,
    val widgetType: String,
    val isShow : Boolean
) : ZIotCommandWidget
