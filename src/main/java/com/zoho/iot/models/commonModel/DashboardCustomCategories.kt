/*
 * Immutable data classes that nest dashboard data: each category holds items, each item wraps an
 * Info with its own dashboards, and each dashboard carries its Group and Profiles. Equality and
 * copying come from the data classes, so none of these types holds behaviour of its own.
 */
package com.zoho.iot.models.commonModel

data class DashboardCustomCategories(
        val dashboard_categories: List<DashboardCategory>
) {

    data class DashboardCategory(
            val items: List<Item>,
            val name: String
    )

    data class Item(
            val info: Info,
            val type: String
    )

    /**
     * Info repeats Dashboard's fields, except that it holds a nested dashboards list in place of a
     * single group.
     */
    data class Info(
            val dashboards: List<Dashboard>,
            val id: String,
            val is_default: Boolean,
            val is_favourite: Boolean,
            val is_template: Boolean,
            val name: String,
            val profiles: List<Profile>,
            val type: String
    )

    data class Dashboard(
            val group: Group,
            val id: String,
            val is_default: Boolean,
            val is_favourite: Boolean,
            val is_template: Boolean,
            val name: String,
            val profiles: List<Profile>,
            val type: String
    )

    data class Group(
            val category: String,
            val id: String,
            val name: String
    )

    /**
     * Info and Dashboard both use Profile for their profiles lists.
     */
    data class Profile(
            val id: String,
            val name: String
    )
}
