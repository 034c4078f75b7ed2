/*
 * Loads the active users for a field, filters them locally by name, and assigns a chosen user to a
 * record. Construction reads fieldId and recordId from a JSON payload in the saved state and
 * starts the user fetch. Later events can reinitialize the screen, assign a user, search, or
 * switch search mode. All results pass through setState into one AssignedUserUiState: usersPaging
 * holds the fetched list, searchingState the filter result and assignState the outcome of the
 * assign call. Searching needs usersPaging to be Success first; until then queries are ignored.
 */
package com.zoho.iot.user

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.models.commonModel.AssignUser
import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.user.AssignUserContract.ActiveUsersState
import com.zoho.iot.user.AssignUserContract.AssignState
import com.zoho.iot.user.AssignUserContract.AssignedUserUiState
import com.zoho.iot.user.AssignUserContract.Effect
import com.zoho.iot.user.AssignUserContract.Event
import com.zoho.iot.user.AssignUserContract.UserSearchResultState
import javax.inject.Inject
import java.io.IOException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

@HiltViewModel
class AssignUserViewmodel @Inject constructor(saveState: SavedStateHandle, private val assignUserRepository: AssignUserRepository)
    : BaseViewModel<Event, Effect,AssignedUserUiState>() {




    /**
     * Matching is a case-insensitive substring test on full_name. For example, the query "an"
     * matches both "Anita" and "Ryan". The method does nothing while the user list is still
     * loading, empty or failed.
     */
    private fun searchUser(query: String) {
        if(uiState.value.usersPaging is ActiveUsersState.Success) {
            var searchResult = listOf<AssignUserSelectionCard>()
            var originalData = (uiState.value.usersPaging as ActiveUsersState.Success).activeUser
            // A whitespace-only query such as "  " fails this test, so it resets the search to
            // Idle instead of filtering.
            if (query.isNotEmpty() && query.isNotBlank()){
                // Filter the original list based on the provided query
                searchResult= originalData.filter {
                    it.userMeta.full_name.contains(query, ignoreCase = true)
                }
                setState {
                    copy(
                        searchingState = if (searchResult.isEmpty()
                        ) UserSearchResultState.NotFound(
                            "No such menus available"
                        )
                        else UserSearchResultState.Found(searchResult)
                    )
                }
            }else{
                // If the query is empty or blank, reset the search result to idle
                setState {
                    copy(searchingState = UserSearchResultState.Idle)
                }
            }
        }
    }

    private fun putAssignUser(userId:String) {
        // Loading is set before the coroutine starts, so the UI shows progress at once.
        setState { copy(assignState = AssignState.Loading) }
        viewModelScope.launch{
            try {
            // If appRoute or ASSIGN_USER is null, this throws NullPointerException, which the
            // IOException catch below does not handle.
            val response = assignUserRepository.putAssignUser(userId, IOTDelegate.appRoute?.ASSIGN_USER!!,uiState.value.recordId)
            // Only status 204 counts as assigned. Any other status, 200 included, takes the error
            // branch.
            if (response.code() == 204 && response.isSuccessful) {
                setState {
                    copy(
                        assignState = AssignState.UserAssigned(userId),
                    )
                }
            } else {
                val errorString = response.errorBody()?.string()
                    // A missing or non-JSON error body is read as an empty object; optString gives ""
                    // when there is no "message".
                    val jsonObject = try { JSONObject(errorString ?: "") } catch (e: JSONException) { JSONObject() }
                    setState {
                        copy(
                            assignState = AssignState.Error(response.code(),jsonObject.optString("message")),
                        )
                    }
            }
            } catch (e: IOException) {
                // Network failures use code 0 to keep them apart from HTTP statuses.
                setState { copy(assignState = AssignState.Error(0, e.message ?: "")) }
            }
            }
        }

    /**
     * Result mapping: 200 gives Success with every card unselected, 204 gives Empty, and any other
     * status gives Error with the raw error body and the code. This method never sets Loading
     * itself; the initial state and the Init event set it before calling.
     */
    private fun fetchActiveUsers() {
        viewModelScope.launch {
            try {
            val response = assignUserRepository.fetchActiveUsers(IOTDelegate.appRoute?.USERS!!,uiState.value.fieldId, predefinedView = uiState.value.predefinedView)

            if (response.code() == 200 && response.isSuccessful) {
                // A null body or null users list gives Success with an empty list, not Empty.
                val activeUsers = getSelectionUserMeta(response.body()?.users)
                setState {
                    copy(
                        usersPaging = ActiveUsersState.Success(activeUsers),
                    )

                }
            }else if(response.code() == 204){
                setState { copy(usersPaging = ActiveUsersState.Empty) }
            } else {
                // The error text is the content of the error body.
                setState {
                    copy(
                        usersPaging = ActiveUsersState.Error(
                            response.errorBody()?.string() ?: "",
                            response.code()
                        ),
                    )

                }
            }
            } catch (e: IOException) {
                setState { copy(usersPaging = ActiveUsersState.Error(e.message ?: "", 0)) }
            }
        }
    }

    /**
     * Wraps each user in a card with isSelected false. A null input gives an empty list.
     */
    private fun getSelectionUserMeta(users: List<AssignUser>?): List<AssignUserSelectionCard> {
        val mappedList= mutableListOf<AssignUserSelectionCard>()
        if (users != null) {
            for (user in users){
                mappedList.add(AssignUserSelectionCard(isSelected = false, userMeta = user))
            }
        }
        return mappedList
    }

    override fun createInitialState(): AssignedUserUiState {
        // predefinedView is not passed here, so it takes the default of AssignedUserUiState.
        return AssignedUserUiState(
            screenTitle = "Assign User",
            usersPaging = ActiveUsersState.Loading,
            assignState = AssignState.NotAssigned,
            fieldId = "",
            recordId = "",
            isSearching = false,
            searchingState = UserSearchResultState.Idle
        )
    }

    init {
        // If the key is missing, toString gives "null", which JSONObject cannot parse as an
        // object, so construction throws JSONException. Keys missing from the payload become ""
        // through optString.
        val navigatorArgs = saveState.get<Any>("assign_user_navigator_payload").toString()
        val argumentsJson = JSONObject(navigatorArgs)
        setState {
            copy(
                fieldId = argumentsJson.optString("fieldId"),
                recordId = argumentsJson.optString("recordId")
            )
        }
        // Users start loading as soon as the view model is created, before any Init event.
        fetchActiveUsers()

    }

    override suspend fun handleEvent(events: Event) {
        when(events){
            is Event.Init -> {
                // Init replaces the ids and resets search and assignment, then fetches again. A
                // fetch started by init may still be running; both write usersPaging, and
                // whichever finishes last wins.
                setState {
                    copy(
                        usersPaging = ActiveUsersState.Loading,
                        assignState = AssignState.NotAssigned,
                        fieldId = events.fieldId,
                        recordId = events.recordId,
                        predefinedView = events.predefinedView,
                        isSearching = false,
                        searchingState = UserSearchResultState.Idle
                    )
                }
                fetchActiveUsers()

            }
            is Event.ActionAssignUser ->{
                putAssignUser(events.userId)
            }

            Event.ResetAssignUserState -> {
                // The reset goes to Idle, not to NotAssigned, the value in the initial state.
                setState { copy(assignState = AssignState.Idle) }
            }
            is Event.SearchCustomViews -> {
                searchUser(events.query)
            }
            is Event.UpdateSearchState -> {
                // Turning search on keeps the previous searchingState. Turning it off also clears
                // the results back to Idle.
                if(events.isSearchOn){
                    setState { copy(isSearching = true) }
                }else{
                    setState {
                        copy(
                            isSearching = false,
                            searchingState = UserSearchResultState.Idle
                        )
                    }
                }
            }
        }
    }

}
