package com.zoho.iot.dashboard_mvi

/**
 * Marker interface for report widgets.
 */
interface ZIotReportWidget
