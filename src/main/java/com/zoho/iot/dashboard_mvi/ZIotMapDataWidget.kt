/*
 * Sealed marker for map payloads; implementers must share this module and package.
 */
package com.zoho.iot.dashboard_mvi

sealed interface ZIotMapDataWidget
