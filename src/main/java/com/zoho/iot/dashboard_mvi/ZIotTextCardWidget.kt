/*
 * Sealed marker type for text card widgets; its implementations must share this module and
 * package.
 */
package com.zoho.iot.dashboard_mvi

sealed interface ZIotTextCardWidget
