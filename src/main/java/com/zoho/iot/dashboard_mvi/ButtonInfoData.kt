/*
 * Immutable button record: plain strings for navigation, action, URL and popup style, plus two
 * nested detail objects.
 */
package com.zoho.iot.dashboard_mvi

data class ButtonInfoData(
    val navigation: String,
    val name: String,
    val id: String,
    val category: String,
    val buttonAction: String,
    val url: String,
    val navigationModuleDetailsData: NavigationModuleDetailsData,
    val popupStyle: String,
    val sigmaExtensionDataClass: SigmaExtensionDataClass
)
