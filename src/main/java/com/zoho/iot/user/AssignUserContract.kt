/*
 * Defines the state, events and result types for a screen that picks a user to assign to a field
 * of a record. Loading the user list, making the assignment and searching each have their own
 * state, held together in AssignedUserUiState.
 */
package com.zoho.iot.user

import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class AssignUserContract {
    companion object {
        /**
         * A JSON object string, used as the predefined view when none is given.
         */
        const val DEFAULT_USER_CUSTOM_VIEW = "{\"api_name\":\"ActiveUsers\"}"
    }
    data class AssignedUserUiState(
        val screenTitle: String,
        val usersPaging: ActiveUsersState,
        val assignState: AssignState,
        val fieldId: String,
        val recordId: String,
        val predefinedView: String = DEFAULT_USER_CUSTOM_VIEW,
        val isSearching: Boolean,
        val searchingState: UserSearchResultState
    ) : UiState

    sealed class Event: UiEvents {
        /**
         * When predefinedView is omitted, it falls back to the same default as the UI state, so
         * both agree.
         */
        data class Init(val fieldId: String, val recordId: String, val predefinedView: String = DEFAULT_USER_CUSTOM_VIEW) : Event()
        data class ActionAssignUser(val userId: String) : Event()
        data object ResetAssignUserState : Event()
        // Logic for perform search of user from users
        data class SearchCustomViews(val query: String) : Event()
        // Updates the isSearching state to make search visible or not
        data class UpdateSearchState(val isSearchOn: Boolean) : Event()
    }

    sealed class Effect: UiEffect

    sealed interface ActiveUsersState {
        data object Idle : ActiveUsersState
        data object Loading : ActiveUsersState
        data object Empty : ActiveUsersState
        /**
         * The message comes before the code here, which is the reverse of AssignState.Error.
         */
        data class Error(val error: String, val code: Int) : ActiveUsersState
        data class Success(val activeUser: List<AssignUserSelectionCard>) : ActiveUsersState
    }

    sealed interface AssignState {
        data object Idle : AssignState
        data object Loading : AssignState
        /**
         * The code comes first here, unlike ActiveUsersState.Error, so build it with named
         * arguments.
         */
        data class  Error(val errorCode: Int, val error: String) : AssignState
        data object NotAssigned : AssignState
        data class UserAssigned(val userMeta: String) : AssignState
    }

    // Sealed class for whether user data is found or not
    sealed class UserSearchResultState {
        data object Idle : UserSearchResultState()
        /**
         * Holds the same card type as ActiveUsersState.Success.
         */
        data class Found(val data: List<AssignUserSelectionCard>) : UserSearchResultState()
        data class NotFound(val error: String) : UserSearchResultState()
    }
}
