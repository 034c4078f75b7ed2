package com.zoho.iot.models.records

/**
 * The kinds of overview dashboard of a record; a menu's "dashboard_type" names one of them.
 */
enum class OverViewTabs {
    default,
    template_overview
}
