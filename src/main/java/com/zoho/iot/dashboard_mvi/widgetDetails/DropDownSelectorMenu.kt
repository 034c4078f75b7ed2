/*
 * Contract for dropdown entries: a title plus a separate display name.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

interface DropDownSelectorMenu {
    val title: String

    val displayName: String
}
