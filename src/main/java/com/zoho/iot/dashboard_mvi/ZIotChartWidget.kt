/*
 * Declares an empty sealed interface, so its implementations must sit in this same module and
 * package.
 */
package com.zoho.iot.dashboard_mvi

sealed interface ZIotChartWidget {
}
