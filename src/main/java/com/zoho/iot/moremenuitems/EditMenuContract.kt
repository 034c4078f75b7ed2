/*
 * Declares the state, events and effects used by the menu-rearranging screen under the shared MVI
 * interfaces. The state holds the tree id, its menus, a string-to-int sequence map and the status
 * of the menu update request.
 */
package com.zoho.iot.moremenuitems

import com.zoho.iot.models.TreesData
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class EditMenuContract {
    data class TreeMenuData(
            val isLoading: Boolean,
            val isError: Boolean,
            val errorMessage: String,
            val successResponse: String,
    )

    /**
     * updateTreeMenu tracks loading, error and success of the sequence update separately from the
     * menu list.
     */
    data class EditMenuUiState(
        val treeId : String,
        val menus  : List<TreesData.Menu>,
        val menuSeqMap : HashMap<String, Int>,
        val updateTreeMenu : TreeMenuData,
    ) : UiState

    // Define all possible events
    sealed class Event : UiEvents {
        /**
         * None of the events carry data, so handlers get no payload with them.
         */
        data object onDoneRearrange : Event()
        data object onBackPress : Event()
        data object onMove : Event()
        data object canDragOver : Event()
    }

    sealed class Effect : UiEffect {
    }

}
