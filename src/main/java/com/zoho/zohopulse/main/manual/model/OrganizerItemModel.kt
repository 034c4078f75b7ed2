/*
 * Holds one organizer entry: its label, API name, type and count.
 */
package com.zoho.zohopulse.main.manual.model

data class OrganizerItemModel(
        var name: String,
        var apiName: String,
        var appType: String,
        var count: Int? = 0
)
