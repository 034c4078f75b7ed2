/*
 * Collapses a timeline detail by always passing false to the callback.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

private fun timeLineDetailChangeExpand(changeExpand:(Boolean) -> Unit) = changeExpand(false)
