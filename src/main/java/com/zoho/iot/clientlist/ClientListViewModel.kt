/*
 * Drives a client-portal picker screen. At construction it reads a JSON string from saved state
 * under "ClientListData", copies five action fields into the UI state, parses the association
 * types from its "clientData" field, and starts the first fetch. The fetch sets Loading,
 * NoNetwork, Empty, Success or Error from the repository result. handleEvent then filters the
 * loaded clients, records selections, and emits effects that carry the five action fields back
 * out.
 */
package com.zoho.iot.clientlist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.iot.clientlist.ClientListContract.ClientListState
import com.zoho.iot.clientlist.ClientListContract.ClientListUiState
import com.zoho.iot.clientlist.ClientListContract.Effect
import com.zoho.iot.clientlist.ClientListContract.Event
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.json.JSONObject

import records.ClientPortalAssosiateClass

@HiltViewModel
class ClientListViewModel @Inject constructor(
    private val customRepo: CustomModuleRepo,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<Event, Effect, ClientListUiState>() {

    /**
     * Parsed once in init and never reassigned. It is empty when there is no data or parsing
     * fails. Its positions are the indices that OnAssociationTypeSelected refers to.
     */
    private val clientPortalAssociateList: List<ClientPortalAssosiateClass>

    init {
        val clientListDataString: String = savedStateHandle["ClientListData"] ?: ""
        val actionObject = JSONObject(clientListDataString)

        val apiName = actionObject.optString("moduleName")
        val viewMode = actionObject.optString("viewMode")
        val actionId = actionObject.optString("moduleId")
        val formTitle = actionObject.optString("moduleTitle")
        val recordId = actionObject.optString("recordId")

        // These values are stored in state so later effects can read them back from uiState.
        setState { copy(actionId = actionId, apiName = apiName, formTitle = formTitle, viewMode = viewMode, recordId = recordId) }

        // Parse associate list from client data
        clientPortalAssociateList = parseClientPortalAssociateList(clientListDataString)

        // The load starts at construction, so no event is needed to show the first list.
        fetchClientPortals()
    }

    /**
     * Starts in Loading with two empty lists and blank action fields, which init then overwrites.
     */
    override fun createInitialState(): ClientListUiState = ClientListUiState(
        "New Custom Module",
        ClientListState.Loading,
        "",
        emptyList(),
        emptyList(),
        "",
        actionId = "",
        apiName = "",
        formTitle = "",
        viewMode = "",
        recordId = ""
    )

    override suspend fun handleEvent(event: Event) {
        when (event) {
            is Event.OnRetry -> {
                // Loading is shown at once. The fetch may still replace it with NoNetwork before
                // any request is made.
                setState { copy(state = ClientListState.Loading) }
                fetchClientPortals()
            }
            is Event.OnSearchTextChanged -> {
                val query = event.query
                // Filters from allClients and writes the result into filteredClients, so
                // allClients stays complete and clearing the query restores every item.
                val filtered = if (query.isBlank()) {
                    // A whitespace-only query counts as blank and restores the full list. A query
                    // of "ac" keeps "Acme" because case is ignored.
                    uiState.value.allClients
                } else {
                    uiState.value.allClients.filter { it.name.contains(query, ignoreCase = true) }
                }
                setState {
                    copy(
                        searchQuery = query,
                        filteredClients = filtered
                    )
                }
            }
            is Event.OnClientSelected -> {
                // The selected id is stored first, so the grid can highlight the card while the
                // effect is handled.
                setState { copy(selectedClientId = event.client.id) }
                setEffect {
                    Effect.ClientSelected(
                        event.client,
                        actionId = uiState.value.actionId,
                        apiName = uiState.value.apiName,
                        formTitle = uiState.value.formTitle,
                        viewMode = uiState.value.viewMode,
                        recordId = uiState.value.recordId
                    )
                }
            }
            is Event.OnAssociationTypeSelected -> {
                val index = event.index
                setState { copy(selectedIndex = index) }
                // getOrNull means an index past the list only updates selectedIndex. For example,
                // index 3 with two entries emits nothing.
                val selectedAssociate = clientPortalAssociateList.getOrNull(index)
                // An entry whose apiName is "client" emits no effect, so the client grid stays in
                // place. Any other entry asks for an organization picker.
                if (selectedAssociate != null && selectedAssociate.apiName != "client") {
                    setEffect {
                        Effect.OrganizationSelected(
                            selectedAssociate.apiName,
                            actionId = uiState.value.actionId,
                            apiName = uiState.value.apiName,
                            formTitle = uiState.value.formTitle,
                            viewMode = uiState.value.viewMode,
                            recordId = uiState.value.recordId
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs in viewModelScope, so the request is cancelled with the ViewModel. Every outcome,
     * including a thrown exception, ends in one ClientListState.
     */
    private fun fetchClientPortals() {
        viewModelScope.launch {
            try {
                // The connectivity check comes before the request, so an offline device goes
                // straight to NoNetwork without calling the repository.
                if (!IOTUtils.isInternetAvailable()) {
                    setState { copy(state = ClientListState.NoNetwork) }
                    return@launch
                }
                // Set after the check, so a previous NoNetwork or Error is replaced while the
                // request runs.
                setState { copy(state = ClientListState.Loading) }

                val response = customRepo.getClientPortals("quick", "create")

                when (response) {
                    is Resource.Success -> {
                        // The result is turned into a string and re-parsed, so it must be JSON
                        // text once converted.
                        val jsonResponse = JSONObject(response.result.toString())
                        val clientPortalItems = parseClientPortalsResponse(jsonResponse)

                        // Both lists are cleared, so a later search over allClients finds nothing.
                        if (clientPortalItems.isEmpty()) {
                            setState {
                                copy(
                                    state = ClientListState.Empty,
                                    filteredClients = emptyList(),
                                    allClients = emptyList()
                                )
                            }
                        } else {
                            // Both lists start out identical. OnSearchTextChanged later narrows
                            // only filteredClients.
                            setState {
                                copy(
                                    state = ClientListState.Success,
                                    filteredClients = clientPortalItems,
                                    allClients = clientPortalItems
                                )
                            }
                        }
                    }
                    is Resource.Failure -> {
                        // A blank failure message falls back to a generic one, so the error view
                        // always has text.
                        Log.e("ClientListVM", "API failure: ${response.exception}")
                        setState {
                            copy(
                                state = ClientListState.Error(
                                    message = response.message.ifEmpty { "Failed to load client portals" }
                                )
                            )
                        }
                    }
                    is Resource.NoData -> {
                        setState {
                            copy(
                                state = ClientListState.Empty,
                                filteredClients = emptyList(),
                                allClients = emptyList()
                            )
                        }
                    }
                    is Resource.Network -> {
                        setState { copy(state = ClientListState.NoNetwork) }
                    }
                    // An intermediate Loading from the repository changes nothing, since Loading
                    // was already set above.
                    Resource.Loading -> {}
                }
            } catch (e: Exception) {
                // This catches failures from the connectivity check, the request, and both JSON
                // parses, and shows the exception message or a default text when it is null.
                Log.e("ClientListVM", "Error: ${e.message}")
                setState {
                    copy(
                        state = ClientListState.Error(
                            message = e.message ?: "An unexpected error occurred"
                        )
                    )
                }
            }
        }
    }

    /**
     * A missing "clientportals" array yields an empty list, which the caller reports as Empty.
     */
    private fun parseClientPortalsResponse(json: JSONObject): List<ClientPortalItem> {
        val clientPortals = json.optJSONArray("clientportals") ?: return emptyList()
        val items = mutableListOf<ClientPortalItem>()

        for (i in 0 until clientPortals.length()) {
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            val portalJson = clientPortals.optJSONObject(i) ?: continue
            items.add(
                ClientPortalItem(
                    id = portalJson.optString("id", ""),
                    name = portalJson.optString("name", ""),
                    recordImage = if (portalJson.isNull("record_image")) null else portalJson.optString("record_image", ""),
                    isImported = portalJson.optBoolean("\$is_imported", false)
                )
            )
        }
        return items
    }

    /**
     * Any parse failure is logged and gives an empty list, so construction does not fail on bad
     * association data.
     */
    private fun parseClientPortalAssociateList(jsonString: String): List<ClientPortalAssosiateClass> {
        if (jsonString.isBlank()) return emptyList()
        return try {
            val json = JSONObject(jsonString)
            // clientData is stored as a JSON string inside the outer object, so it is parsed a
            // second time with Gson.
            val clientData = json.optString("clientData", "")
            if (clientData.isBlank()) return emptyList()
            // The anonymous TypeToken subclass keeps the element type at runtime. Without it, Gson
            // would not know to build ClientPortalAssosiateClass objects.
            val type = object : TypeToken<ArrayList<ClientPortalAssosiateClass>>() {}.type
            Gson().fromJson(clientData, type)
        } catch (e: Exception) {
            Log.e("ClientListVM", "Error parsing client data: ${e.message}")
            emptyList()
        }
    }

    /**
     * Returns the same list the event handler indexes, so the UI's positions match
     * OnAssociationTypeSelected.
     */
    fun getAssociationTypes(): List<ClientPortalAssosiateClass> = clientPortalAssociateList
}
