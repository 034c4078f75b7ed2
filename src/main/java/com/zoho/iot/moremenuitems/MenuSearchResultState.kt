/*
 * Result of a menu search: Idle when inactive, the matching bottom menu items, or a not-found
 * message.
 */
package com.zoho.iot.moremenuitems

import com.zoho.iot.models.bottomBarModels.BottomMenuItem

sealed class MenuSearchResultState {
    data object Idle : MenuSearchResultState()
    data class Found(val data: List<BottomMenuItem>) : MenuSearchResultState()
    data class NotFound(val error: String) : MenuSearchResultState()
}
