package records

import androidx.compose.runtime.Stable
import com.zoho.iot.models.commonModel.AssignUserSelectionCard

class RecordsContract {

    /**
     * Marked stable so Compose can skip recomposition when the same arguments are passed again.
     */
    @Stable
    data class RecordsNavigationArgs(
        val apiName: String,
        val entityName: String? = null,
        val tabID: String? = null,
        val filterID: String? = null,
        val filterName: String? = null,
        val isFromRecentlyCreated: Boolean = false
    )

    @Stable
    data class RecordItem(
        val id: String,
        val title: String,
        val subtitle: String,
        val status: RecordStatus,
        val avatarLetter: String,
        val isOverdue: Boolean = false,
        val daysRemaining: Int? = null
    )

    enum class RecordStatus { Open, Won, Lost, Closing }

    /**
     * Abstract rather than sealed, so a when over this type needs an else branch; Idle and
     * Searching are singletons compared by identity.
     */
    abstract class UserSearchResultState {
        object Idle       : UserSearchResultState()
        object Searching  : UserSearchResultState()
        data class Results(val records: List<RecordsContract.RecordItem>) : UserSearchResultState()
        data class Error(val message: String) : UserSearchResultState()
    }

    data class ActionInfoMeta(
        val actionId: String ,
        val actionMode: String ,
        val label: String ,
        val clientData: ArrayList<ClientPortalAssosiateClass>,
        val type: String ,
        val sigmaPassData: SigmaDataClass
    )
    
    /**
     * One value drives the assign-user sheet; usersState, assignState and searchState each move
     * independently, so the sheet can show a loaded list while an assignment is still loading.
     */
    data class AssignUserUiState(
        val showSheet      : Boolean          = false,
        val fieldId        : String           = "",
        val recordId       : String           = "",
        val predefinedView : String           = """{"api_name":"ActiveUsers"}""",
        val usersState     : ActiveUsersState = ActiveUsersState.Idle,
        val assignState    : AssignState      = AssignState.Idle,
        val isSearching    : Boolean          = false,
        val searchState    : UserSearchResultState = UserSearchResultState.Idle
    )

    /**
     * Empty is separate from Success, so a loaded list with no users can be shown apart from one
     * still loading.
     */
    interface ActiveUsersState {
        data object Idle    : ActiveUsersState
        data object Loading : ActiveUsersState
        data class Success(
            val users: List<AssignUserSelectionCard>
        ) : ActiveUsersState
        data class Error(
            val error: String,
            val code: Int
        ) : ActiveUsersState
        data object Empty : ActiveUsersState
    }
    
    interface AssignState{
    data object Idle    : AssignState
    data object Loading : AssignState
    data class UserAssigned( val userMeta: String
        ): AssignState
        data class Error(
            val errorCode: Int,
            val error: String
        ) : AssignState
    }
}
