package com.zoho.iot.models

/**
 * Every field has a default, so a no-argument constructor exists and absent values become empty
 * strings, false or empty lists, never null.
 */
data class DashBoardModel(var dashboards: Dashboards = Dashboards()) {
    /**
     * The backticks let this property name keep its leading dollar sign, so it matches a key
     * spelled that way; snake_case names likewise stay as written.
     */
    data class Dashboards(
        var `$has_permission_edit`: Boolean = false,
        var description: String = "",
        var id: String = "",
        var is_default: Boolean = false,
        var is_favourite: Boolean = false,
        var is_template: Boolean = false,
        var name: String = "",
        var profiles: List<Profile> = listOf(),
        var system_generated: Boolean = false,
        var type: String = "",
        var widgets: List<Widget> = listOf()
    ) {
        /**
         * Widget ids and dashboard_id are plain strings; nothing here checks they match the parent
         * dashboard.
         */
        data class Widget(
            var dashboard_id: String = "",
            var grid_config: GridConfig = GridConfig(),
            var id: String = "",
            var name: String = "",
            var show: Boolean = false,
            var view_config: ViewConfig = ViewConfig(),
            var widget_style: String = "",
            var widget_type: String = ""
        )

        data class Profile(
            var id: String = "",
            var name: String = ""
        )
    }
}
