/*
 * Holds the menus passed in as navigation or saved-state arguments and exposes them as a read-only
 * StateFlow. The init block parses them once when the view model is created, so stateList starts
 * from that parsed list.
 */
package com.zoho.iot.moremenuitems

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.iot.models.TreesData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class EditMenuMoreViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private var _stateList: MutableStateFlow<List<TreesData.Menu>> = MutableStateFlow(emptyList())
    val stateList: StateFlow<List<TreesData.Menu>> = _stateList.asStateFlow()

    init {
        // The anonymous TypeToken subclass keeps the generic List<TreesData.Menu> type, which type
        // erasure would otherwise lose when Gson parses.
        val typeToken = object : TypeToken<List<TreesData.Menu>>() {}.type
        // A missing "menus" key becomes the text "null", which Gson parses to null, so the list
        // falls back to empty below.
        val list = Gson().fromJson<List<TreesData.Menu>>(savedStateHandle.get<Any>("menus").toString(), typeToken)
        _stateList.value = list ?: emptyList()
    }

    private fun retrieveFromPreferences() {
        val gson = Gson()
        val type = object : TypeToken<List<TreesData.Menu>>() {}.type
    }

}
