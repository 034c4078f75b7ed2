/*
 * Defines the vocabulary of one MVI-style screen: the Event cases a caller sends in, the UiState
 * snapshot read back, and the single Effect for one-off actions. UiState nests smaller state
 * types: BottomBarUiState for menus and selection, CustomViewUiState for custom-view selection and
 * search, UserInfoUiState with a PhotoState, and PortalInfoUiState for workspace loading. Nearly
 * all of these are data classes, so an updated state is normally built with copy.
 * subSelectionCheckList and GroupMenuState.subMenuMap are MutableMap fields, and because
 * data-class copy is shallow, a copied state shares the same map instance with the original.
 */
package com.zoho.iot.models.bottomBarModels

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.global_search.GlobalSearchResultUiState
import com.zoho.iot.global_search.SearchModuleListState
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.screens.maps.CustomViewData
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.flow.Flow

/**
 * MainScreenContract holds no members of its own; it only groups the nested contract types under
 * one name.
 */
class MainScreenContract {
    /**
     * Because Event is sealed, a when over it can be exhaustive. The object cases carry no data,
     * while the data-class cases compare by their fields, so two SearchMenus("a") events are
     * equal.
     */
    sealed class Event : UiEvents {
        data object ShowMore : Event()
        data object Retry : Event()
        data object OnSearchMenu : Event()
        data object FetchTreeData : Event()
        data object RefreshWorkspace : Event()
        data object RefreshBottomMenu : Event()
        data object RefreshContext : Event()
        data object UpdateGlobalNotificationRefresh : Event()
        data object RefreshBadgeCount : Event()
        data object ExpandPortal : Event()
        data object FetchGlobalSearchList : Event()
        data class SearchMenus(val query: String) : Event()
        data class LocalAllModuleSearch(val query: String) : Event()
        data class GlobalSearch(val query: String) : Event()
        data object ClearDialog : Event()
        data object ClearForceCloseDialog : Event()
        data object IAMTokenFetchSuccessCallback : Event()
        data object AppRefreshEvent : Event()
        data class UpdateDrawerStatus(val isDrawerOpen: Boolean) : Event()
        data class IAMTokenFetchFailureCallback(val error: String) : Event()

        /**
         * The index travels beside the item and is not checked here against the item's place in
         * any menu list.
         */
        data class UpdateSelectedMenu(
            val selectedMenu: BottomMenuItem,
            val selectedMenuIndex: Int
        ) : Event()

        /**
         * currentMenu may be null and startDestination defaults to Main, so HideBottomBar(null) is
         * a complete event.
         */
        data class HideBottomBar(
            val currentMenu: String?,
            val startDestination: RecordsStartDestination = RecordsStartDestination.Main
        ) : Event()

        data class ChangeLoggedInInfo(val isLoggedIn: Boolean) : Event()

        data class ChangeAppFont(val appFont: AppFont) : Event()
        data class ExpandGroupMenu(val menuId: String): Event()
        data class UpdateSubMenuSelectionCheckList(val menuId: String): Event()
        data class UpdateSelectedSubMenu(val subMenuId: String, val groupMenu: BottomMenuItem): Event()
    }

    /**
     * Only Success and Error carry a payload; Idle and Loading are plain objects.
     */
    sealed interface PhotoState {
        data object Idle : PhotoState
        data object Loading : PhotoState
        data class Success(val photoUrl: Bitmap) : PhotoState // Contains the loaded bitmap
        data class Error(val errorMessage: String) : PhotoState // Contains an error message
    }

    // --- Sealed Interface for Portal Info ---
    sealed interface PortalInfoUiState {
        /**
         * Idle, Empty and Loading carry no data; only Success holds a PortalModel, and Error pairs
         * a numeric code with a message.
         */
        data object Idle : PortalInfoUiState
        data object Empty : PortalInfoUiState
        data object Loading : PortalInfoUiState
        data class Success(val response: PortalModel) : PortalInfoUiState
        data class Error(val code: Int, val message: String) : PortalInfoUiState
    }

    /**
     * Apart from the last three Booleans, which default to false, every field must be supplied on
     * construction. The internet field holds a Flow rather than a current value, so the connection
     * state has to be collected from it.
     */
    data class UiState(
        val isDrawerOpen: Boolean,
        val treeMetaData: TreeDetailsState,
        val bottomBarUiState: BottomBarUiState,
        val customViewUiState: CustomViewUiState,
        val iAmOauthTokenFetchState: IAMOauthTokenFetchState,
        val userInfoMetaState: UserInfoUiState,
        val userInfo: String,
        val portalInfo: PortalInfoUiState,
        val defaultPortal: String,
        val isSearchOn: Boolean,
        val pnsBadgeCountState: PNSBadgeCountState,
        val installationId: String,
        val fcmToken: String,
        val defaultAppUiState: DefaultWorkspaceAppUiState,
        val selectedAppUiState: DefaultWorkspaceAppUiState,
        val workSpace: String,
        val refreshForGlobalNotification: Boolean,
        val isReloadingTree: Boolean,
        val badgeCount: Int,
        val currentUser: String,
        val internet: Flow<ConnectionStates>,
        val expandPortal: Boolean,
        val globalSearchListUiState: SearchModuleListState,
        val globalSearchResultUiState: GlobalSearchResultUiState,
        val searchGlobalModuleList: SearchModuleListState,
        val enabledFeatures: Map<String, Boolean>,
        val forceDialog: ForceDialogEnable,
        val permissionDeniedDialog: PermissionDeniedData,
        val isFullAppRefresh: Boolean = false,
        val isTenantSelected: Boolean = false,
        // A response arrived as an HTML page instead of JSON (set by CatchHtmlResponseCollector).
        val isCatchHtmlFormationFailedResponse: Boolean = false,
    ) : com.zoho.iot.mvi.UiState

    /**
     * ForceDialogEnable and PermissionDeniedData have identical fields but are distinct types, so
     * one cannot be passed where the other is expected.
     */
    data class ForceDialogEnable(
        val isEnableDiaLog: Boolean,
        val errorCode: String
    )

    /**
     * showPopUp is the only Effect case and carries just a Compose Offset.
     */
    sealed class Effect : UiEffect {
        data class showPopUp(
            val position: Offset
        ) : Effect()
    }

    data class UserInfoUiState(
        val uName: String,
        val uEmail: String,
        val uPhotoUiState: PhotoState,
        val imageUrl: String,
    )

    /**
     * Both a null default item and a Success portal list can be held at once, since the two fields
     * are not tied to each other.
     */
    data class PortalInfoWrapperUiState(
        val defaultPortalInfo: PortalModel.Workspace.Item?,
        val portals: PortalInfoUiState
    )

    /**
     * The error appears as both a Boolean flag and a message string, so the two have to be set
     * together to stay consistent.
     */
    data class CustomViewUiState(
        val defaultCVText: String,
        val selectedCVText: String,
        val expandCollapseIcon: Int,
        val searchText: String,
        val isCustomViewRecordsLoading: Boolean,
        val expandBottomSheet: Boolean,
        val selectedCVId: String,
        val isFetchingDefaultDetailsLoading: Boolean,
        val customViewListErrorMessage: String,
        val isCustomViewListError: Boolean,
        val customViewData: CustomViewData,
        val customViewSearch: CustomViewSearchResult,
        val selectedMapEntityCount: Int,
    )

    data class PermissionDeniedData(
        val isEnableDiaLog: Boolean,
        val errorCode: String
    )

    /**
     * menus, mainMenus and searchMenu are separate lists, and selectedMenu and
     * selectedMenuASString are separate fields, so an update to one is not reflected in the other.
     * selectedSubMenuId defaults to an empty list.
     */
    data class BottomBarUiState(
        val menus: List<BottomMenuItem>,
        val selectedMenu: BottomMenuItem,
        val selectedMenuASString: String,
        val isError: Boolean,
        val error: String,
        val hideBottomBar: Boolean,
        val isLoading: Boolean,
        val startDestinationMenu: BottomMenuItem,
        val isLoggedIn: Boolean,
        val mainMenus: List<BottomMenuItem>,
        val treeId: String,
        val selectedMenuIndex: Int,
        val position: Offset,
        val showMore: Boolean,
        val previousMenu: BottomMenuItem,
        val groupMenuState: GroupMenuState,
        val subSelectionCheckList: MutableMap<String, Boolean>,
        val isSearchOn: Boolean,
        val searchMenu: List<BottomMenuItem>,
        val selectedSubMenuId: List<String> = emptyList()
    ) : com.zoho.iot.mvi.UiState

    /**
     * Copying GroupMenuState keeps the same subMenuMap instance, so writes to the map are seen
     * through every copy.
     */
    data class GroupMenuState(
        val subMenuMap: MutableMap<String, Int>
    )
}
