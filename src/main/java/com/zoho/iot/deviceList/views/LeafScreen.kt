/*
 * Lists leaf navigation screens as singleton subclasses, each holding its route. Dashboard and
 * RecordDetails reuse destination routes, and Assets, Devices and Alarm use the toString of module
 * enum entries, so changing those sources changes these routes.
 */
package com.zoho.iot.deviceList.views

import com.zoho.iot.enums.SupportedModuleApiNameEnum

sealed class LeafScreen(val route: String) {

    /**
     * The braced api_name segment is a route argument, so this string is a pattern and not a
     * concrete path.
     */
    data object Records : LeafScreen("records/{api_name}")

    data object Settings : LeafScreen("setting_root")

    data object Analytics : LeafScreen("analytics_root")

    data object Notifications : LeafScreen("notification_root")

    data object SmartView : LeafScreen("smart_view")

    data object Child : LeafScreen("child_composable")

    data object More : LeafScreen("More")

    data object Maps : LeafScreen("maps")

    data object EditMoreMenu : LeafScreen("menu-edit")

    data object Dashboard : LeafScreen(DashboardDestination.route)

    data object Assets : LeafScreen(SupportedModuleApiNameEnum.assets.toString())

    data object Devices : LeafScreen(SupportedModuleApiNameEnum.devices.toString())

    data object Alarm : LeafScreen(SupportedModuleApiNameEnum.alarms.toString())

    data object RecordDetails : LeafScreen(RecordsDetailsDestination.route)

    data object EditRecordDetails : LeafScreen("edit_records")

    data object ModelRecords : LeafScreen("ModelRecords")
}
