/*
 * Marker type for alarm overview results; Success in ZIotAlarmOverViewMetaData carries one.
 */
package com.zoho.iot.dashboard_mvi

sealed interface ZIotAlarmOverViewWidgetWidget
