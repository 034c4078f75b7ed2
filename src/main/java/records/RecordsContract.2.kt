package records

import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents

/**
 * Groups the effects, events and error states of the records screen so that UI and ViewModel share
 * one closed set of types.
 */
class RecordsContract {

    /** Error state of the custom view selection. */
    sealed class CustomViewErrorState {
        /**
         * title defaults to an empty string, so callers may pass only a code and a message.
         */
        data class Error(val code: Int, val message: String, val title: String = "") : CustomViewErrorState()

        /**
         * Idle and NoCustomView are data objects, so every use of them refers to one shared
         * instance.
         */
        data object Idle : CustomViewErrorState()

        /**
         * A separate case from Error, so "no custom view" is not reported with an error code.
         */
        data object NoCustomView : CustomViewErrorState()
    }

    /**
     * One-shot effects sent to the UI.
     *
     * ### Categories in this sealed class
     *
     * **Refresh signal** ([SwipeToRefresh])
     * Carries the id of the selected custom view.
     *
     * **Deletion feedback** ([SwipeToDelete], [DeleteFromDetail])
     * Carry the [DeleteUiState] or the message to show for a deletion.
     *
     * **Alarm feedback** ([ClearAlarmResult])
     * Carries the success flag and message after clearing alarms.
     */
    sealed class Effects : UiEffect {
        /** Refresh of the records for the selected custom view. */
        data class SwipeToRefresh(val selectedCvId: String) : Effects()

        /** Result of a swipe-to-delete. */
        data class SwipeToDelete(val deleteUiState: DeleteUiState) : Effects()

        /** Result of a delete from the detail screen. */
        data class DeleteFromDetail(val message: String) : Effects()

        /** Clear-alarm operation completed, with success flag and message. */
        data class ClearAlarmResult(val isSuccess: Boolean, val message: String) : Effects()
    }

    /**
     * User actions dispatched from UI to ViewModel.
     */
    sealed class Events : UiEvents {
        /** User selected a custom view menu item. */
        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) : Events()

        /** Custom view list expanded. */
        data class CustomViewListExpand(val cvString: String) : Events()

        /** Delete a single record of the given module. */
        data class DeleteRecord(val recordId: String, val moduleApiName: String) : Events()

        // ==================== Sorting Actions ====================

        /** User tapped "Apply Sort". */
        data object ApplySorting : Events()

        /** User tapped "Clear Sorting". */
        data object ClearSorting : Events()

        // ==================== Selection & Clear Alarm Actions ====================

        /** Clear the selected alarms. */
        data object ClearSelectedAlarms : Events()

        /** Exit multi-select mode. */
        data object ClearSelection : Events()

        // ==================== Assign User ====================
        /** User selected a user to assign. */
        data class AssignUser(val userId: String) : Events()

        /** Assign-user selection closed without a selection. */
        data object DismissAssignUser : Events()
    }

}
