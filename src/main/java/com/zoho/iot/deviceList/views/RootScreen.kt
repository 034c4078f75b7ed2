/*
 * Defines a closed set of top-level navigation destinations, each a singleton carrying one fixed
 * route string. Because the class is sealed, every subtype is declared here, so a when over
 * RootScreen can be exhaustive.
 */
package com.zoho.iot.deviceList.views

/**
 * Navigation matches routes as plain strings, so each value must stay unique and identical
 * wherever it is registered or navigated to.
 */
sealed class RootScreen(val route: String) {
    data object ModelRecords : RootScreen("ModelRecords")
    data object Records : RootScreen("records_root")
    data object More : RootScreen("more_root")
    data object Assets : RootScreen("assets_root")
    data object Commands : RootScreen("commands_root")
    data object Analytics : RootScreen("analytics_root")
    data object AskZiaScreen : RootScreen("ask_zia_root")
    data object Reports : RootScreen("reports_root")
    data object ModuleCustomizeScreen : RootScreen("module_customize_root")
    data object LocationSelectionScreen : RootScreen("location_selection_root")
    data object Alarms : RootScreen("alarms_root")
    data object AssignUser : RootScreen("assign_user_root")
    data object Dashboard : RootScreen("dashboard_root")
    data object DataPoint : RootScreen("dataPoint_root")
    data object Maps : RootScreen("maps_root")
    data object Devices : RootScreen("devices_root")
    /**
     * This route is spelled with a hyphen, unlike most here, and any lookup must use this exact
     * spelling.
     */
    data object Locations : RootScreen("location-root")
    data object SigmaScreen : RootScreen("sigma_extension_root")
    data object SmartView : RootScreen("smart_view")
    data object CustomViewListingScreen : RootScreen("customview_root")
    data object GlobalSearchScreen : RootScreen("global_search")
}
