package com.zoho.iot.main

import android.content.Context
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState

private val DrawerFooterHeight = 62.dp

@Composable
fun DrawerContent(
    mainMenus : MutableList<BottomMenuItem>,
    updateSelectedMenu : (Int, BottomMenuItem) -> Unit,
    updateSelectedSubMenu : (parentMenu : BottomMenuItem, selectedSubIndex : Int, currentMenu : BottomMenuItem?) -> Unit,
    updateGroupMenuExpand : (parentMenuId : String) -> Unit,
    onAction : (MainScreenContract.Event) -> Unit,
    contextIntent: Context,
    userInfoState: MainScreenContract.UserInfoUiState,
    portalInfo: DefaultWorkspaceAppUiState,
    onPortalExpand: () -> Unit,
    searchOn : Boolean,
    isSearching : Boolean,
    searchMenu : List<BottomMenuItem>,
    onSettingsClick: () -> Unit,
    onNotificationCallback : () -> Unit,
    pnsBadgeCountState: PNSBadgeCountState,
    defaultAppItem: DefaultWorkspaceAppUiState,
    workSpace: String,
    isReloadingTree: Boolean,
    badgeCount: Int,
    currentUser: String,
    isDarkMode : Boolean,
    onGlobalSearch : () -> Unit,
    enabledFeatures : MutableMap<String,Boolean>
) {
    // This is kept with rememberSaveable, so typed search text survives recreation, unlike
    // showSearchBar.
    var searchState: String by rememberSaveable {
        mutableStateOf("")
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val listState = rememberLazyListState()

    /**
     * Whether to show the footer search bar or not.
     *
     * True if the search bar at footer part is visible
     * False if not visible.
     */
    var showSearchBar by remember {
        mutableStateOf(true)
    }

    // Decides from the scroll direction of the list whether the footer search bar
    // is shown; it starts out shown.
    LaunchedEffect(listState){

        var previousIndex = 0
        var previousScrollOffSet = 0

        snapshotFlow {
            listState.firstVisibleItemIndex to
                    listState.firstVisibleItemScrollOffset
        }.collect {
            // The item index decides first and the offset breaks ties. For example, (5,0) to
            // (4,120) shows the bar even though the offset grew. (4,120) to (4,60) shows it, and
            // (4,60) to (4,90) hides it.
            showSearchBar = when{
                it.first < previousIndex ->
                    true

                it.first > previousIndex ->
                    false

                else ->
                    it.second < previousScrollOffSet
            }
            // These are saved after the comparison, so each emission is judged against the one
            // just before it.
            previousIndex = it.first
            previousScrollOffSet = it.second
        }

    }

    // This rounds to whole pixels for the current density. For example, 62.dp at density 2.5 gives
    // 155 px.
    val footerDefaultSearchBarHeight = with(LocalDensity.current) {
        DrawerFooterHeight.roundToPx()
    }

    Surface(
        modifier = Modifier.fillMaxHeight(),
    ) {

    }
}
