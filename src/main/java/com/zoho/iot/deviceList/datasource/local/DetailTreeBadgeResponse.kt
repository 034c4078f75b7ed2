/*
 * Mirrors a tree response: one tree holding its menus, each with an integer badge and sequence.
 */
package com.zoho.iot.deviceList.datasource.local

data class DetailTreeBadgeResponse(
    val trees: Trees
) {
    data class Trees(
        val category: String,
        val id: String,
        val is_default: Boolean,
        val menus: List<Menu>,
        val name: String
    )

    data class Menu(
        val badge: Int,
        val id: String,
        val seq: Int
    )
}
