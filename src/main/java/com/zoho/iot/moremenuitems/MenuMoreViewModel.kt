/*
 * Backs the more-menu screen. On creation it reads the tree id from saved state and, when online,
 * requests user info and the push badge count; each request marks its state Loading and then
 * replaces it with the result. handleEvent changes only the shared UiState through setState: it
 * toggles search, filters bottom menus by name, enters edit mode or reruns the requests. Drag
 * reordering edits _menuItemListState, copies the new order into UiState.menus and renumbers the
 * moved items in menuSeqMap.
 */
package com.zoho.iot.moremenuitems

import dagger.hilt.android.lifecycle.HiltViewModel
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.TreesData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.reorderable.ItemPosition
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MenuMoreViewModel @Inject constructor(
    private val deviceRepo: DevicesRepository,
    private val settingRepository: SettingRepository,
    private val saveState: SavedStateHandle
) : BaseViewModel<MoreMenuScreenContract.Event, MoreMenuScreenContract.Effect, MoreMenuScreenContract.UiState>() {

    /**
     * Working copy of the menu order that onMove rearranges; UiState.menus is refreshed from it
     * after each move.
     */
    var _menuItemListState : MutableStateFlow<List<TreesData.Menu>> = MutableStateFlow(mutableListOf())

    init {
        val dataState = saveState.get<String>("badgeCount")
        Log.e("receivedState", "menu Vm $dataState")

        setState { copy(treeId = (saveState["treeId"] ?: "")) }
        retrieveFromPreferences()
        initNwCalls()
    }

    private fun initNwCalls() {
        // Connectivity is checked once here; when offline neither request starts, and OnRetry
        // calls this again.
        if (IOTUtils.isInternetAvailable()) {
            setState { copy(networkState = ConnectionState.Available) }
            getUserInfo()
            getBadgeCountApi()
        } else {
            setState { copy(networkState = ConnectionState.Unavailable) }
        }
    }

    private fun getBadgeCountApi() {
        // Loading is set before the coroutine starts, so progress shows at once; the launched call
        // then overwrites it with the state the repository returns.
        setState {
            copy(
                pnsBadgeCountState = PNSBadgeCountState.Loading
            )
        }

        viewModelScope.launch {
            val badgeCountState = settingRepository.getPNSBadgeCount (
                IOTDelegate.appRoute?.PNS_BADGE_COUNT_URL!!)
            setState {
                copy(
                    pnsBadgeCountState = badgeCountState
                )
            }

        }
    }


    private fun getUserInfo() {

        setState {
            copy(
                userInfoState = SettingNwState.Loading
            )
        }

        viewModelScope.launch {
            val response = settingRepository.getUserInfo()
            // Only a 200 answer is parsed; any other code, including other 2xx codes, goes to the
            // error branch with the HTTP message and code.
            if(  response.code() == 200 && response.isSuccessful){
                val myResponse = Gson().fromJson(response.body()?.string(), SettingInfoResponse::class.java)
                // The response is kept as data and also as Gson JSON percent-encoded by
                // Uri.encode, so it can travel inside a URI string.
                setState {
                    copy(
                        userInfoState = SettingNwState.Data(myResponse),
                        userInfoStr = Uri.encode(Gson().toJson(myResponse).toString())
                    )
                }
            }else{
                setState {
                    copy(
                        userInfoState = SettingNwState.Error(error = response.message().toString() , response.code()))
                }
            }
        }
    }

    /**
     * All request states start Idle; networkState comes from its own connectivity check, separate
     * from initNwCalls.
     */
    override fun createInitialState(): MoreMenuScreenContract.UiState = MoreMenuScreenContract.UiState(
        treeId = "",
        menus = emptyList(),
        bottomMenus = mutableListOf(),
        treeJson = "",
        menuUiState = MenuUiState.Idle,
        userInfoState = SettingNwState.Idle,
        isSearchOn = false,
        menuSearchState = MenuSearchResultState.Idle,
        userInfoStr = "",
        networkState = if (IOTUtils.isInternetAvailable()) ConnectionState.Available else ConnectionState.Unavailable,
        pnsBadgeCountState = PNSBadgeCountState.Idle
    )


    override suspend fun handleEvent(events: MoreMenuScreenContract.Event) {
        when (events) {
            is MoreMenuScreenContract.Event.SearchCustomViews -> {
                searchCustomViews(events.query)
            }
            is MoreMenuScreenContract.Event.UpdateSearchOn -> {
                if (events.isSearching) {
                    setState { copy(isSearchOn = true) }
                } else {
                    // Turning search off also resets the result to Idle, as SearchCancelCallback
                    // does.
                    setState { copy(isSearchOn = false, menuSearchState = MenuSearchResultState.Idle) }
                }
            }
            MoreMenuScreenContract.Event.SearchCancelCallback -> {
                setState { copy(isSearchOn = false, menuSearchState = MenuSearchResultState.Idle) }
            }

            MoreMenuScreenContract.Event.OnEditRequest -> {
                setState { copy(menuUiState = MenuUiState.Editing) }
            }

            MoreMenuScreenContract.Event.OnRetry -> {
                initNwCalls()
            }
        }
    }
    private var _stateList : MutableStateFlow<List<TreesData.Menu>?> = MutableStateFlow(emptyList())
    companion object {
        const val TAG = "MenuMoreVM"
    }

    /**
     * Removes the item at from.index and inserts it at to.index, so [A, B, C, D] moved from 0 to 2
     * becomes [B, C, A, D]. Both indices must lie inside the list, or removeAt or add throws.
     */
    fun onMove(from: ItemPosition, to: ItemPosition) {
        val reorderedMenus = _menuItemListState.value.toMutableList()
        reorderedMenus.add(to.index, reorderedMenus.removeAt(from.index))
        _menuItemListState.value = reorderedMenus
        setState {
            copy(menus = _menuItemListState.value)
        }
        updateMenuSequence(from,to)
    }

    /**
     * Latest seq per menu id over all moves; moving the same id again overwrites its value.
     */
    var menuSeqMap = HashMap<String, Int>()

    private fun updateMenuSequence(from: ItemPosition, to: ItemPosition) {

        // Only the span between the two positions changes order, so only it is renumbered with
        // one-based seq: from 4 to 1 walks i = 1..4 and sets seq 2..5. Equal indices renumber just
        // that one item.
        if (from.index - to.index > 0) {
            for (i in to.index..from.index) {
                _menuItemListState.value[i].seq = i + 1
                menuSeqMap[_menuItemListState.value[i].id] =
                    _menuItemListState.value[i].seq
            }
        } else {
            for (i in from.index..to.index) {
                _menuItemListState.value[i].seq = i + 1
                menuSeqMap[_menuItemListState.value[i].id] =
                    _menuItemListState.value[i].seq
            }
        }
    }

    /**
     * Accepts every drag target.
     */
    fun canDragOver(draggedOver: ItemPosition, dragging: ItemPosition)
    : Boolean {
        return true
    }

    private fun searchCustomViews(query: String) {
        if (query.isBlank() && !query.isNotEmpty()) {
            setState { copy(menuSearchState = MenuSearchResultState.Idle) }
            return
        } else {
            // Matches names case-insensitively in bottomMenus, not menus; an empty result becomes
            // NotFound with a fixed message.
            val filterList = uiState.value.bottomMenus.filter {
                it.name.contains(query, true)
            }

            setState {
                copy(
                    menuSearchState = if (filterList.isEmpty()) {
                        MenuSearchResultState.NotFound("No such menus available")
                    } else {
                        MenuSearchResultState.Found(filterList)
                    }
                )
            }
        }
    }

    private fun retrieveFromPreferences() {
    }
}
