package records

import androidx.compose.runtime.Immutable
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import kotlinx.serialization.Serializable

@Immutable
class RecordsContract {

    @Serializable
    data class Model(
        val crmView: String? = "", // custom view id
        val fetchAIRecordsCount: Boolean = false,
        val isDC: Boolean = false,
        val MAX_CUSTOM_VIEWS: Int = 5,
        val predefinedView: String? = "",
        val conditionResultsCount: Int? = 0,
        val recordsCountResultCount: Int = 0,
        val selectedCVId: String = "0", // default predefined view
        val selectedCVTitle: String = "",
        val showEmptyState: Boolean = true,
        val stopExecution: Boolean = false,
        val subModuleId: String? = "",
        val parentModule: String? = "",
        val initialized: Boolean = false,
    ): UiState {
        companion object {
            const val TYPE_CLEANUP = "Cleanup"
        }
    }

    /**
     * Has no subclasses yet, so no one-off effect can be emitted from this contract.
     */
    sealed class UiAction : UiEffect {
    }


    /**
     * User and system inputs handled by the records screen; data objects carry no payload and
     * compare equal by type.
     */
    sealed class Events : UiEvents{
        data class ExpandSortType(val fieldId: String): Events()
        /**
         * Carries the whole CustomViewCategories item so the handler can update that entry without
         * looking it up again.
         */
        data class FavouriteAction(
            val isFav: Boolean, val id: String, val titleId: String,
            val groupTitle: String, val reportItemData: CustomViewCategories
        ) : Events()

        data class FetchDetailFields(val module_api_name: String, val recordId: String) : Events()
        data class Filter(val event: FilterEvent) : Events()

        data object FilterCallback : Events()
        data object GlobalRefresh : Events()
        data object HideBottomSheet: Events()
        data object HideGlobalBanner : Events()
        data class MakeMeDefault(val cvId: String, val cvTitle:String, val cvHeader:String) : Events()
        data object OnCustomViewRetry : Events()
        data class OnRecordClick(val recordId: String) : Events()
        data object OnRecordsCountRetry: Events()
        data object OnSorting : Events()
        data object OnSwipeToRefresh : Events()
        data class OpenAssignUser(
            val fieldId: String,
            val recordId: String,
            val predefinedView: String
        ) : Events()
    }
}
