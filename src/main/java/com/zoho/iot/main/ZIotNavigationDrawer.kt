/*
 * Builds the app's navigation drawer in Jetpack Compose. DrawerContent keeps the menu list's
 * scroll state and the search text, then passes most of its arguments by position to
 * DrawerContentLayout. That layout hands the header-related values to DrawerHeaderContent and the
 * menu-related ones to drawerLazyListContent. A snapshotFlow over the list's first visible item
 * and offset turns scroll direction into the showSearchBar flag, which becomes the list's top
 * padding. Typing in the search field updates the shared query state and sends
 * MainScreenContract.Event.SearchMenus, while ZIotDrawerItem, ZIotDrawerGroupSubMenuItem and
 * FooterSettingsComposable draw single menu rows and the settings/feedback bar.
 */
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
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import android.app.Activity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.iot.R
import com.zoho.iot.tooltip.noRippleClickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import androidx.compose.ui.graphics.RectangleShape
import com.zoho.iot.portalPageUI.PortalModel
import androidx.compose.foundation.layout.size
import androidx.compose.ui.text.style.TextOverflow
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.ui.text.style.TextAlign
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_error
import com.zoho.iot.utils.Log
import com.zoho.iot.location.highlightSearchText

/**
 * Height of the settings footer bar; the menu list's 80dp bottom content padding is 18dp more than
 * this, so the last items can scroll clear of the footer that overlaps the list's bottom.
 */
private val DrawerFooterHeight = 62.dp

/**
 * Entry point of the drawer: owns the LazyListState and the saveable search query, derives
 * showSearchBar from scrolling, and wraps DrawerContentLayout in a full-height Surface.
 */
@Composable
fun DrawerContent(
    mainMenus : List<BottomMenuItem>,
    updateSelectedMenu : (Int, BottomMenuItem) -> Unit,
    updateSelectedSubMenu : (parentMenu : BottomMenuItem, selectedSubIndex : Int, currentMenu : BottomMenuItem) -> Unit,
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
    enabledFeatures : Map<String,Boolean>
) {
    var searchState: String by rememberSaveable {
        mutableStateOf("")
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // The same state object is observed by the LaunchedEffect below and drives the LazyColumn, so
    // the effect sees exactly that list's scrolling; rememberLazyListState is saveable, so the
    // position survives recreation.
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

        // Both start at 0, so the first emission is compared against the top of the list: a list
        // already at index 0 offset 0 keeps the bar shown, while one restored to a later index
        // hides it. A restart of the effect resets these to 0.
        var previousIndex = 0
        var previousScrollOffSet = 0

        // snapshotFlow re-reads the pair whenever either value changes and emits only values that
        // differ from the last one, so each emission is a real scroll step.
        snapshotFlow {
            listState.firstVisibleItemIndex to
                    listState.firstVisibleItemScrollOffset
        }.collect {
            // Index changes win over offsets. From (3, 40): (2, 100) gives true because the index
            // dropped; (4, 0) gives false because it rose; (3, 60) gives false as the offset grew;
            // (3, 20) or an unchanged (3, 40) gives true.
            showSearchBar = when{
                it.first < previousIndex ->
                    true

                it.first > previousIndex ->
                    false

                else ->
                    it.second <= previousScrollOffSet
            }
            // Stored after the comparison so the next emission is judged against this one, making
            // the flag follow the direction of the latest step, not the distance from the top.
            previousIndex = it.first
            previousScrollOffSet = it.second
        }

    }

    val footerDefaultSearchBarHeight = with(LocalDensity.current) {
        DrawerFooterHeight.roundToPx()
    }

    Surface(
        modifier = Modifier.fillMaxHeight(),
    ) {
        // Saveable, so the typed text survives configuration changes; onSearchChanged writes it,
        // its emptiness drives the field's isSearchOn, and it is also handed to
        // drawerLazyListContent.
        val searchQuery = rememberSaveable { mutableStateOf("") }
        // Arguments are positional: workSpace, badgeCount, currentUser and isDarkMode land in
        // headerTitle, headerCount, headerSubtitle and isHeaderExpanded, showSearchBar lands in
        // hasTopPadding, and searchOn, mainMenus and searchMenu become isExpanded, sectionItems
        // and footerItems. The lambdas cast their Any? arguments, so callers must pass a String
        // id, an Int index and BottomMenuItem values, or a ClassCastException is thrown.
        DrawerContentLayout(
            userInfoState,
            portalInfo,
            { onPortalExpand() },
            { onGlobalSearch() },
            { onNotificationCallback() },
            pnsBadgeCountState,
            defaultAppItem,
            workSpace,
            badgeCount,
            currentUser,
            isDarkMode,
            enabledFeatures,
            onSettingsClick,
            isReloadingTree,
            searchQuery,
            onAction,
            showSearchBar,
            listState,
            searchOn,
            mainMenus,
            searchMenu,
            0,
            { menuId -> updateGroupMenuExpand(menuId as String) },
            contextIntent,
            { subMenu, index, menu -> updateSelectedSubMenu(subMenu as BottomMenuItem, index as Int, menu as BottomMenuItem) },
            { index, menu -> updateSelectedMenu(index as Int, menu as BottomMenuItem) },
        )
    }
}

/**
 * Drawer body: the menu list (search field, scrollable items and settings footer) sits
 * 172dp below the top, and the header card is drawn on top of it.
 */
@Composable
private fun DrawerContentLayout(
    userInfoState: MainScreenContract.UserInfoUiState,
    workspaceUiState: DefaultWorkspaceAppUiState,
    onHeaderClick: () -> Unit,
    onHeaderSecondaryClick: () -> Unit,
    onHeaderTertiaryClick: () -> Unit,
    badgeCountState: PNSBadgeCountState,
    selectedWorkspaceUiState: DefaultWorkspaceAppUiState,
    headerTitle: String,
    headerCount: Int,
    headerSubtitle: String,
    isHeaderExpanded: Boolean,
    headerData: Map<String, Boolean>,
    onSettingsClick: () -> Unit,
    headerAnimationState: Boolean,
    searchQuery: MutableState<String>,
    onEvent: (MainScreenContract.Event) -> Unit,
    hasTopPadding: Boolean,
    listState: LazyListState,
    isExpanded: Boolean,
    sectionItems: List<Any?>,
    footerItems: List<Any?>,
    selectedIndex: Int,
    onItemSelected: (Any?) -> Unit,
    context: Context,
    onItemContent: (Any?, Any?, Any?) -> Unit,
    onItemRender: (Any?, Any?) -> Unit,
) {
    // Fixes the drawer at 320dp wide; every child below fills this width.
    Column(
        modifier = Modifier
            .width(320.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // BottomStart alignment pins the footer added after the Column to the bottom edge, on
            // top of the list's lower part.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(top = 172.dp),
                contentAlignment = Alignment.BottomStart
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    AnimatedContent(targetState = headerAnimationState) { }

                    // Each keystroke goes through onSearchChanged, which both stores the text and
                    // asks the screen to filter menus.
                    SearchAsOutlineTextFieldComponent(
                        { search -> onSearchChanged(onEvent, searchQuery, search) },
                        "Search Menu",
                        isSearchOn = searchQuery.value.isNotEmpty(),
                        updateSearchOn = { focused ->
                            // Leaving the search field clears the menu filter
                            if (!focused) {
                                onEvent(MainScreenContract.Event.SearchMenus(""))
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp, vertical = 12.dp)
                    )

                    // weight(1f) lets the list take all height left after the search field, so it
                    // scrolls inside the drawer instead of pushing the footer off screen. Top
                    // padding is 5dp only while hasTopPadding (the scroll-derived flag) is true.
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .background(Color.Transparent)
                            .weight(1f),
                        state = listState,
                        contentPadding = PaddingValues(
                            top = if (hasTopPadding) 5.dp else 0.dp,
                            bottom = 80.dp
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Item emission happens in drawerLazyListContent; the LazyListScope is
                        // passed explicitly as the last argument, along with the search flag, both
                        // menu lists, the query state and the selection callbacks.
                        drawerLazyListContent(
                            isExpanded,
                            sectionItems,
                            footerItems,
                            listState,
                            selectedIndex,
                            context,
                            onItemRender,
                            hasTopPadding,
                            onItemSelected,
                            searchQuery,
                            onItemContent,
                            this
                        )
                    }
                }
                // Drawn after the Column in the same Box, so it sits above the list's last 62dp;
                // this is why the list reserves 80dp of bottom padding.
                FooterSettingsComposable(onSettingsClick = { onSettingsClick() })
            }

            // Last child of the outer Box, so the header card is drawn above everything and
            // aligned top-start over the 172dp gap left for it.
            DrawerHeaderContent(
                userInfoState,
                workspaceUiState,
                { onHeaderClick() },
                { onHeaderSecondaryClick() },
                { onHeaderTertiaryClick() },
                badgeCountState,
                selectedWorkspaceUiState,
                headerTitle,
                headerCount,
                headerSubtitle,
                isHeaderExpanded,
                headerData,
            )
        }
    }
}

/**
 * Single path from the search field to the screen: stores the new text, then emits SearchMenus
 * with it; an empty string sends SearchMenus(""), the same event sent when the field loses focus.
 */
private fun onSearchChanged(
    onEvent: (MainScreenContract.Event) -> Unit,
    query: MutableState<String>,
    search: String,
) {
    query.value = search

    // Reads query.value after the write, so the event always carries the text just set, e.g.
    // typing "dev" stores "dev" and sends SearchMenus("dev").
    onEvent(MainScreenContract.Event.SearchMenus(query.value))
}

@Composable
fun FooterSettingsComposable(onSettingsClick: () -> Unit) {
    val context = LocalContext.current
    // The whole bar carries an empty noRippleClickable handler, so of this bar only the settings
    // row and the feedback button act on taps; padding is applied after it, so the 28dp start
    // inset is part of that area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(12.dp), clip = false)
            .background(color = MaterialTheme.colorScheme.surface)
            .height(DrawerFooterHeight)
            .noRippleClickable(onClick = {})
            .padding(start = 28.dp, end = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Settings Button
        Row(
            modifier = Modifier
                .padding(top = 19.dp, bottom = 19.dp)
                .noRippleClickable(onClick = { onSettingsClick() }),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row's 19dp top and bottom padding plus this icon's default 24dp exactly fill the
            // 62dp footer (19 + 24 + 19), so the settings row's tap area spans the bar's full
            // height.
            Icon(
                painter = painterResource(id = R.drawable.settings_new),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = "Settings",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = 16.sp
                )
            )
        }

        // Divider and Feedback Icon
        Row(
            modifier = Modifier.padding(top = 11.dp, bottom = 11.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            VerticalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Opens the Apptics feedback screen. LocalContext must be the Activity itself; a
            // wrapped context makes the cast throw ClassCastException on tap.
            IconButton(onClick = {
                AppticsFeedback.openFeedback(context as Activity)
            }) {


            }
        }
    }
}

@Composable
fun DrawerHeaderContent(
    userInfoState: MainScreenContract.UserInfoUiState,
    portalInfo: DefaultWorkspaceAppUiState,
    onPortalExpand: () -> Unit,
    onGlobalSearch: () -> Unit,
    onNotificationCallback: () -> Unit,
    pnsBadgeCountState: PNSBadgeCountState,
    defaultAppItem: DefaultWorkspaceAppUiState,
    workSpace: String,
    badgeCount: Int,
    currentUser: String,
    isDarkMod: Boolean,
    enabledFeatures: Map<String, Boolean>
) {
    // Rectangular card with 5dp elevation, so it casts a shadow over the menu list it overlaps.
    Card(
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.outlinedCardElevation(
            defaultElevation = 5.dp
        )
    ) {
        // End alignment puts the action buttons at the right edge, 11dp in; the user info and
        // portal rows fill the width themselves.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .padding(
                    top = 0.dp,
                    end = 11.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // Search and notification buttons; the badge shown depends on pnsBadgeCountState, with
            // badgeCount used only for the Idle and Loading states.
            DrawerActionsComposable(
                onGlobalSearch,
                onNotificationCallback,
                pnsBadgeCountState,
                badgeCount,
                enabledFeatures
            )
            Spacer(Modifier.height(20.dp))
            DrawerUserInfoComposable(userInfoState)
            Spacer(Modifier.height(10.dp).fillMaxWidth())
            // Exact, case-sensitive match: only "admin" gets the expandable portal card; "Admin",
            // an empty string or any other value falls to ClientPortalInfo.
            if (currentUser == "admin") {
                // Only the admin branch reads defaultAppItem; the portal card is drawn only once it
                // is an AppItem.
                if (defaultAppItem is DefaultWorkspaceAppUiState.AppItem) {
                    val defaultPortalInfo: PortalModel.Workspace.Item =
                        defaultAppItem.defaultPortalInfo
                    PortalInfoComposable(defaultPortalInfo, portalInfo, onPortalExpand, workSpace)
                }
            } else {
                // Client users see the portal name only, with no expand action.
                ClientPortalInfo(portalInfo)
            }
            Spacer(Modifier.height(17.dp).fillMaxWidth())
        }
    }
}

@Composable
fun PortalInfoComposable(
    defaultAppItem: PortalModel.Workspace.Item,
    portalInfo: DefaultWorkspaceAppUiState,
    onPortalExpand: () -> Unit,
    workSpace: String
) {
    // Nothing is drawn unless portalInfo is an AppItem, so while it is in any other state the
    // header shows no portal card.
    if (portalInfo is DefaultWorkspaceAppUiState.AppItem) {
        OutlinedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 70.dp,
                    end = 18.dp
                ),
            shape = RoundedCornerShape(25.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.Transparent
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            // The is-check smart-casts portalInfo to AppItem for the call, and the card's
            // ColumnScope is passed along as scope.
            PortalInfoCardContent(onPortalExpand, portalInfo, defaultAppItem, workSpace, this)
        }
    }
}

/**Compose to render Client Portal in the Drawer*/
@Composable
internal fun ClientPortalInfo(
    portalInfo: DefaultWorkspaceAppUiState,
) {

    // Same guard as the admin card: any non-AppItem state draws nothing.
    if (portalInfo is DefaultWorkspaceAppUiState.AppItem) {
        OutlinedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 70.dp, end = 18.dp),
            shape = RoundedCornerShape(25.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            border = BorderStroke(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outline
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .padding(start = 8.dp, end = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // One line with ellipsis, so long portal names never grow the 30dp row.
                Text(
                    text = portalInfo.defaultPortalInfo.name,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

            }
        }
    }
}

/**Compose to render User Info in the Drawer*/
@Composable
internal fun DrawerUserInfoComposable(
    userInfoState: MainScreenContract.UserInfoUiState,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // 40dp avatar with 25dp corners, which is more than half its size and so draws it as a
        // circle.
        RecordImageWidgetComposable(
            Modifier.size(40.dp),
            userInfoState.imageUrl,
            RoundedCornerShape(25.dp)
        )

        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A stored preference wins over the UI state: if "user_name" is missing or empty,
            // getString returns "" and ifEmpty falls back to userInfoState.uName.
            Text(
                text = Prefs.getString("user_name", "").ifEmpty { userInfoState.uName },
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.wrapContentWidth(Alignment.Start)
            )

            // Same rule as the name: "email_id" from preferences first, userInfoState.uEmail only
            // when that is empty.
            Text(
                text = Prefs.getString("email_id", "")
                    .ifEmpty { userInfoState.uEmail },
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.wrapContentWidth(Alignment.Start)
            )
        }
    }
}

// Lays out the drawer's action buttons: search, notifications and the notification badge count.
@Composable
private fun DrawerActionsComposable(
    onGlobalSearch: () -> Unit,
    onNotificationCallback: () -> Unit,
    pnsBadgeCountState: PNSBadgeCountState,
    badge: Int,
    enabledFeatures: Map<String, Boolean>
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The global search button is drawn in every state, always first in the row.
        IconButton(
            onClick = { onGlobalSearch() },
            modifier = Modifier.size(40.dp)
        ) {
        }
        // containsKey guards getValue, which would throw NoSuchElementException for a missing key;
        // the flag only controls this log line, and the buttons below are drawn whatever its
        // value.
        if (enabledFeatures.containsKey("push_notification_support")) {
            if (enabledFeatures.getValue("push_notification_support")) {
                Log.e("pnsBadgeCountState", "pnsBadgeCountState " + pnsBadgeCountState)
            }
        }
        // Error and Empty draw a plain notification button; Idle and Loading badge it from the Int
        // badge parameter; Success parses the count string held in the state.
        when (pnsBadgeCountState) {
            is PNSBadgeCountState.Error -> { //Error Case do normal
                IconButton(
                    onClick = { onNotificationCallback() },
                    modifier = Modifier.size(40.dp)
                ) {
                }
            }

            PNSBadgeCountState.Idle -> {
                // Badge rule: zero or negative means no badge, 1 to 99 shows the number, 100 or
                // more shows "99+", e.g. 42 shows "42" and 150 shows "99+".
                if (badge > 0) {
                    // These badges use the fixed md_theme_light_error colour, while the Success
                    // branch uses the theme's colorScheme.error.
                    BadgedBox(badge = {
                        Badge(
                            modifier = Modifier.background(
                                md_theme_light_error, RoundedCornerShape(20.dp)
                            )
                        ) {
                            if (badge < 100) {
                                Text(
                                    text = "$badge",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            } else {
                                Text(
                                    text = "99+",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }) {
                        IconButton(
                            onClick = { onNotificationCallback() },
                            modifier = Modifier.size(40.dp)
                        ) {
                        }
                    }
                } else {
                    IconButton(
                        onClick = { onNotificationCallback() },
                        modifier = Modifier.size(40.dp)
                    ) {
                    }
                }
            }

            PNSBadgeCountState.Loading -> {
                // Same rendering as Idle, so a reload keeps showing the last known badge count
                // instead of hiding it.
                if (badge > 0) {
                    BadgedBox(badge = {
                        Badge(
                            modifier = Modifier.background(
                                md_theme_light_error, RoundedCornerShape(20.dp)
                            )
                        ) {
                            if (badge < 100) {
                                Text(
                                    text = "$badge",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            } else {
                                Text(
                                    text = "99+",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }) {
                        IconButton(
                            onClick = { onNotificationCallback() },
                            modifier = Modifier.size(40.dp)
                        ) {
                        }
                    }
                } else {
                    IconButton(
                        onClick = { onNotificationCallback() },
                        modifier = Modifier.size(40.dp)
                    ) {
                    }
                }
            }

            // No count to show, so the button is drawn without a badge.
            PNSBadgeCountState.Empty -> {
                IconButton(
                    onClick = { onNotificationCallback() },
                    modifier = Modifier.size(40.dp)
                ) {
                }
            }

            is PNSBadgeCountState.Success -> {
                // count is a String here; it is validated and parsed below rather than shown as
                // is.
                val badgeCountFinal: String = pnsBadgeCountState.count
                // Empty or blank text draws a plain button. Otherwise toInt() needs plain digits:
                // "7" shows "7", "250" shows "99+", "0" shows no badge, while "5+" or "1.0" throws
                // NumberFormatException.
                if (!badgeCountFinal.isNullOrEmpty() && !badgeCountFinal.isNullOrBlank()) {
                    if (badgeCountFinal.toInt() > 0) {
                        BadgedBox(badge = {
                            Badge(
                                modifier = Modifier.background(
                                    MaterialTheme.colorScheme.error,
                                    RoundedCornerShape(20.dp)
                                )
                            ) {
                                // Parsed again for display, so a value such as "007" shows as "7".
                                if (badgeCountFinal.toInt() < 100) {
                                    Text(
                                        text = "${badgeCountFinal.toInt()}",
                                        color = Color.White,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                } else {
                                    Text(
                                        text = "99+",
                                        color = Color.White,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }) {
                            IconButton(
                                onClick = { onNotificationCallback() },
                                modifier = Modifier.size(40.dp)
                            ) {
                            }
                        }
                    } else {
                        IconButton(
                            onClick = { onNotificationCallback() },
                            modifier = Modifier.size(40.dp)
                        ) {
                        }
                    }
                } else {
                    IconButton(
                        onClick = { onNotificationCallback() },
                        modifier = Modifier.size(40.dp)
                    ) {
                    }
                }

            }
        }
    }
}

// This part of the drawer file holds the item composable that draws one
// navigation entry: a selectable surface with an icon button and a
// highlighted label.
@Composable
fun ZIotDrawerItem(
    aMenu: BottomMenuItem,
    contextIntent: Context,
    onMenuClick: () -> Unit, searchText: String, searchOn: Boolean
) {
    // Selection changes four things together: primaryContainer background, primary icon tint
    // (onSecondary otherwise), primary text colour and the titleMedium style instead of
    // displayMedium.
    val backgroundColor =
        if (aMenu.isSelected) MaterialTheme.colorScheme.primaryContainer else
            Color.Transparent
    val modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .padding(horizontal = 8.dp)
    val shape = if (aMenu.isSelected)
        RoundedCornerShape(10.dp)
    else
        RoundedCornerShape(10.dp)
        Surface(
            onClick = { onMenuClick() },
            modifier = modifier,
            shape = shape,
            color = backgroundColor
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Menu icons are looked up by name among the app's drawables, with hyphens
                    // turned into underscores because Android resource names allow only letters,
                    // digits and underscores; "device-list" is looked up as "device_list". An
                    // empty icon name uses R.drawable.widget directly.
                    val resId: Int =
                        if (aMenu.icon != "") contextIntent.resources.getIdentifier(
                            aMenu.icon.replace(
                                "-",
                                "_"
                            ),
                            "drawable",
                            contextIntent.packageName
                        ) else R.drawable.widget
                    // Both the Surface and this button call onMenuClick, so a tap on the icon or
                    // anywhere else on the row selects the item.
                    IconButton(
                        onClick = { onMenuClick() },
                        modifier = Modifier.size(44.dp),
                    ) {
                        val iconColor =
                            if (aMenu.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSecondary
                        // getIdentifier returns 0 when no drawable has that name, and
                        // painterResource(0) would fail, so the widget drawable is used instead.
                        Icon(
                            painterResource(if (resId == 0) R.drawable.widget else resId),
                            "",
                            modifier = Modifier.size(20.dp),
                            tint = iconColor
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // The label is built by highlightSearchText from the item name, the current
                    // search text and the primary colour.
                    Text(
                        text = highlightSearchText(
                            aMenu.name,
                            searchText,
                            MaterialTheme.colorScheme.primary
                        ),
                        color = if (aMenu.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        lineHeight = 22.sp,
                        textAlign = TextAlign.Center,
                        style = if (aMenu.isSelected) MaterialTheme.typography.titleMedium.copy(
                            fontSize = 16.sp
                        ) else MaterialTheme.typography.displayMedium.copy(
                            fontSize = 16.sp
                        )
                    )
                }
            }
        }
    }

/**
 * Row for an entry inside a group: no icon, 12dp corners, and the same selection colours as
 * ZIotDrawerItem but with displayLarge/bodyMedium styles.
 */
@Suppress("unused")
@Composable
fun ZIotDrawerGroupSubMenuItem(
    aMenu: BottomMenuItem,
    contextIntent: Context,
    onMenuClick: () -> Unit,
    searchOn: Boolean,
    searchText: String,
) {
    Surface(
        onClick = { onMenuClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 0.dp, vertical = 0.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (aMenu.isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // As the only weighted child, weight(0.8f) still receives all remaining width, since
            // weights are shared in proportion to their total.
            Row(
                modifier = Modifier
                    .weight(0.8f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Indents the sub-menu label by 48dp in place of an icon, setting it visually
                // under its parent entry.
                Spacer(Modifier.width(48.dp))
                Text(
                    text = highlightSearchText(
                        fullText = aMenu.name,
                        query = searchText,
                        highlightColor = MaterialTheme.colorScheme.primary
                    ),
                    color = if (aMenu.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                    style = if (aMenu.isSelected) MaterialTheme.typography.displayLarge.copy(fontSize = 16.sp) else MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 16.sp
                    ),
                    lineHeight = 22.sp,
                )
            }
        }
    }
}

/**
 * The inside of the drawer's portal card: the default portal's name (the workspace's label
 * before it) and a chevron; a tap anywhere on it opens the portal list.
 */
@Composable
private fun PortalInfoCardContent(
    onPortalExpand: () -> Unit,
    portalInfo: DefaultWorkspaceAppUiState.AppItem,
    defaultAppItem: PortalModel.Workspace.Item,
    workSpace: String,
    scope: ColumnScope
) {
    with(scope) {
        // clickable comes before padding, so the 8dp insets are also tappable and the whole 30dp
        // row opens the portal list.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .clickable { onPortalExpand() }
                .padding(start = 8.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = listOf(workSpace, portalInfo.defaultPortalInfo.name.ifEmpty { defaultAppItem.name })
                    .filter { it.isNotEmpty() }.joinToString(" / "),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            // weight(1f) on the text leaves this chevron its natural size, so long labels
            // ellipsize instead of pushing it out of the card.
            Icon(
                Icons.Rounded.KeyboardArrowDown,
                contentDescription = "Portals",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
