/*
 * Collapses a relation detail by always passing false to the callback.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

private fun relationDetailChangeExpand(changeExpand: (Boolean) -> Unit) = changeExpand(false)
