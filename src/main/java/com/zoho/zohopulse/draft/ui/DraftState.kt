/*
 * Holds the draft screen's loading flag, selected item, error text and count.
 */
package com.zoho.zohopulse.draft.ui

import org.json.JSONObject

data class DraftState (
    var isLoading: Boolean = true,
    var selectedItem: JSONObject = JSONObject(),
    var error: String = "",
    var draftCount: Int = 0,
)
