/*
 * Keeps the menu items being rearranged, applies each drag move to that list and renumbers the seq
 * of every item between the two positions. Each renumbered seq is stored in menuSeqMap under its
 * menu id. When the done event arrives, the map becomes MenuData entries and is sent through the
 * repository for the tree id read from saved state. Loading, error text or response JSON is
 * written into the updateTreeMenu part of the UI state.
 */
package com.zoho.iot.moremenuitems

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.iot.models.TreesData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.reorderable.ItemPosition
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

@HiltViewModel
class EditMoreMenuItemsViewModel @Inject constructor(private val saveState: SavedStateHandle,private val editMenuRepo:EditMenuRepository):
    BaseViewModel<EditMenuContract.Event, EditMenuContract.Effect,EditMenuContract.EditMenuUiState>() {

    /**
     * Entries are overwritten but never removed, so an item moved several times is sent once with
     * its latest seq.
     */
    var menuSeqMap: HashMap<String, Int> = hashMapOf()
    var treeId:String = ""
    var _menuItemListState: MutableStateFlow<List<TreesData.Menu>> = MutableStateFlow(ArrayList())

    fun onMove(from: ItemPosition, to: ItemPosition) {
        _menuItemListState.value = _menuItemListState.value.toMutableList().apply {
            // removeAt runs first, so to.index counts in the shortened list; moving 1 to 3 in
            // [A,B,C,D] gives [A,C,D,B].
            add(to.index, removeAt(from.index))
        }
        setState { copy(menus = _menuItemListState.value) }
        // Must run after the new list is stored, because it reads items by their new indices.
        updateMenuSequence(from,to)
    }

    /**
     * Always returns true, so any position may receive the dragged item.
     */
    fun canDragOver(draggedOver: ItemPosition, dragging: ItemPosition): Boolean {
        return true
    }

    // Renumbers every item between the two positions so its seq matches its 1-based place in the list
    private fun updateMenuSequence(from: ItemPosition, to: ItemPosition) {
        // Upward move renumbers to..from; moving 4 to 1 sets seq 2 through 5 at indices 1 through
        // 4.
        if (from.index - to.index > 0){
            var index = to.index
            val lastIndex = from.index
            while (index <= lastIndex){
                // seq is set on the item objects themselves, the same instances the UI state list
                // holds.
                _menuItemListState.value[index].seq = index + 1
                menuSeqMap[_menuItemListState.value[index].id] = _menuItemListState.value[index].seq
                index++
            }
        }else{
            var index = from.index
            val lastIndex = to.index
            while (index <= lastIndex){
                _menuItemListState.value[index].seq = index + 1
                menuSeqMap[_menuItemListState.value[index].id] = _menuItemListState.value[index].seq
                index++
            }
        }
    }

    companion object {
        const val TAG = "EditMenuItemViewModel"
    }
    init {
        // A missing key gives the text "null" here, since toString accepts a null receiver.
        treeId = saveState.get<Any>("treeId").toString()
        setState { copy(treeId = saveState.get<Any>("treeId").toString()) }
        retrieveFromPreferences()
    }
    private fun retrieveFromPreferences() {
        val gson = Gson()
        val myType = object : TypeToken<List<TreesData.Menu>>() {}.type
    }

    private fun saveListInPreferences(menuItemList: JSONObject) {
    }

    private fun updateMenuSeqApi() {
        val update_list = ArrayList<MenuData>()
        for ((key, value) in menuSeqMap) {
            update_list.add(MenuData(key,value))
        }
        // The body takes the tree id from UI state and the path takes the field, but init fills
        // both from one saved-state value.
        val param = TreeData(uiState.value.treeId,update_list)
        viewModelScope.launch {
            setState { copy(updateTreeMenu = updateTreeMenu.copy(true,false,"")) }
            try {
            val response = editMenuRepo.updateMenuSeqApi(treeId,EditMenuRequestParam(param))
            // Any status other than 200, even another 2xx, goes to the error branch.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                // Malformed body text makes JSONObject throw, which the generic catch reports as
                // an error.
                val json = JSONObject(response.body()?.string())
                val treeData = json.optJSONObject("trees")
                setState { copy(updateTreeMenu = updateTreeMenu.copy(false,false,"",json.toString())) }
                saveListInPreferences(treeData)
            } else {
                setState { copy(updateTreeMenu = updateTreeMenu.copy(false, true, response.errorBody()?.string() ?: "")) }
            }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                setState { copy(updateTreeMenu = updateTreeMenu.copy(false, true, e.message ?: "")) }
            }
        }
    }

    override fun createInitialState(): EditMenuContract.EditMenuUiState {
        return EditMenuContract.EditMenuUiState(
            "",
            ArrayList(),
            HashMap(),
            EditMenuContract.TreeMenuData(false, false, "", "")
        )
    }

    override suspend fun handleEvent(events: EditMenuContract.Event) {
        when (events) {
            EditMenuContract.Event.onBackPress -> {

            }
            EditMenuContract.Event.onDoneRearrange -> {
                // Only this event acts; the other events are ignored here.
                updateMenuSeqApi()
            }
            EditMenuContract.Event.canDragOver,
            EditMenuContract.Event.onMove-> {

            }
        }
    }
}
