/*
 * Defines the module list screen's state, which holds the module tree both as JSON and as menu
 * items, and its events, each carrying a menu id. No effects are declared.
 */
package com.zoho.iot.settings.module_setting.module_list

import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import org.json.JSONObject

class ModuleListContract {

    data class ModuleListUiState(
        val treeInfoJson: JSONObject,
        val trees: List<BottomMenuItem>,
    ) : UiState

    sealed class Event : UiEvents {


        data class ExpandGroupMenu(val menuId: String) : Event()

        data class OnMenuClick(val menuId: String) : Event()


    }
    sealed class Effect : UiEffect
}
