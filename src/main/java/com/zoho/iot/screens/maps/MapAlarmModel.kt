/*
 * Pairs an alarm's severity with the numeric id and name of its state.
 */
package com.zoho.iot.screens.maps

data class MapAlarmModel(val severity: Severity, val state_id: Long, val state_name: String)
