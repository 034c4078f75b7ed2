/*
 * Lists the screens a records flow can start from.
 */
package com.zoho.iot.deviceList.views

enum class RecordsStartDestination {
    Main,
    More,
    PushNotification,
    Location,
    DashBoard,
    ButtonWidget,
}
