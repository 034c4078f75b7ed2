/*
 * Five lowercase timeline action constants; name() returns each as written.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.enums

enum class TimeLineActions {
    update,
    add,
    remove,
    mail,
    assign,

}
