package com.zoho.iot.main

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState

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
    headerTitle: String?,
    headerCount: Int,
    headerSubtitle: String?,
    isHeaderExpanded: Boolean,
    headerData: Map<*, *>,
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
    Column(
        modifier = Modifier
            .width(320.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Children of this Box stack in call order, so the menu is laid out first and the header
        // card drawn after it lands on top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // The 172dp top inset keeps the search field and list below the header card, which is
            // drawn over the top of this area.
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

                    // The clear button shows only while the drawer search text is non-empty.
                    SearchAsOutlineTextFieldComponent(
                        { search -> onSearchChanged(onEvent, searchQuery, search) },
                        "Search Menu",
                        isClearVisible = drawerSearchText(searchQuery).isNotEmpty(),
                        onFocusChanged = { focused ->
                            // Leaving the search field clears the menu filter
                            if (!focused) {
                                onEvent(MainScreenContract.Event.SearchMenus(""))
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp, vertical = 12.dp)
                    )

                    // weight(1f) gives the list all height left after the search field, so only
                    // the list scrolls. The 80dp bottom padding lets the last items scroll clear
                    // of the settings footer drawn over the list's lower edge.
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
                        // The LazyListScope is passed explicitly as this, so the helper can add
                        // items to this list.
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
                // This is drawn after the menu column in the same bottom-aligned Box, so the
                // footer sits over the bottom of the list rather than below it.
                FooterSettingsComposable(onSettingsClick = { onSettingsClick() })
            }

            // Called last inside the outer Box so the header draws above the menu content.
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
