/*
 * Shows a full-height modal bottom sheet for picking a dashboard custom view, with All and
 * Favorites tabs, a search field and a pull-to-refresh list. The caller owns the data, the
 * selected tab and the expand state, and every user action goes back out through a callback
 * parameter. The sheet itself keeps only the typed search text. While that text is non-empty the
 * list comes from uiState.customViewSearch; otherwise it comes from uiState.customViewData, passed
 * through buildFavouritesMap when the Favorites tab is selected. Both paths render through
 * CvGroupLazyColumn, which draws a CvGroupStickyHeader for each non-empty category and, only for
 * expanded categories, one row per group or single view.
 */
package com.zoho.iot.dashboard_mvi.customviewgroups

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.ReportCategoryItemComposable
import com.zoho.iot.customviews.ReportGroupItemComposable
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.tooltip.noRippleClickable

// ── Main composable ───────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun DashboardCvGroupDropdown(
    uiState: CustomViewTextUiState,
    selectedTab: CvGroupTab,
    onTabChanged: (CvGroupTab) -> Unit,
    expandCustomView: (String) -> Unit,
    customViewItemClick: (String, String, String, String) -> Unit,
    expandGroupCv: (String, String) -> Unit,
    favNonModule: (Boolean, String, String, String, CustomViewCategories) -> Unit,
    makeMeDefault: (String, String, String) -> Unit,
    updateSearchOn: (Boolean) -> Unit,
    updateSearchText: (String) -> Unit,
    hideBottomSheet: () -> Unit,
    onRefresh: () -> Unit = {},
    isRefreshing: Boolean = false
) {
    // Local, saveable copy of the query, so it survives configuration changes. It alone decides
    // whether search results or the normal list are shown, and it drives the search field's
    // isSearchOn.
    var searchText by rememberSaveable { mutableStateOf("") }
    // skipPartiallyExpanded = true opens the sheet straight to full expansion, with no half-height
    // stop in between.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A swipe down or a tap outside calls hideBottomSheet; the caller must then stop composing
    // this sheet. The 100dp top padding leaves the top of the screen uncovered, and the empty
    // dragHandle draws no handle.
    ModalBottomSheet(
        onDismissRequest = hideBottomSheet,
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = 100.dp, end = 0.dp, bottom = 0.dp),
        sheetState = sheetState,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        // The tabs, search field and content area are stacked vertically, and the content Box
        // takes all the remaining height.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // ── Tabs ──────────────────────────────────────────
            val selectedIndex = if (selectedTab == CvGroupTab.ALL) 0 else 1
            // selectedIndex maps ALL to 0 and every other tab to 1, matching the order of the two
            // Tab calls below. The indicator reads tabPositions[selectedIndex], so a third tab
            // would also need this mapping changed. The empty divider lambda removes the line
            // under the row.
            TabRow(
                modifier = Modifier.wrapContentWidth(align = Alignment.Start),
                selectedTabIndex = selectedIndex,
                divider = {},
                indicator = { tabPositions ->
                    TabRowDefaults.SecondaryIndicator(
                        Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                        color = MaterialTheme.colorScheme.primary,
                        height = 1.8.dp
                    )
                }
            ) {
                // A tab click only reports the tab to the caller; the highlight and text style
                // change only when the caller passes back a new selectedTab. The selected label
                // uses titleSmall and the other uses displayMedium.
                Tab(
                    selected = selectedTab == CvGroupTab.ALL,
                    onClick = { onTabChanged(CvGroupTab.ALL) },
                    text = {
                        Text(
                            "All",
                            modifier = Modifier.wrapContentWidth(),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = if (selectedTab == CvGroupTab.ALL)
                                MaterialTheme.typography.titleSmall
                            else
                                MaterialTheme.typography.displayMedium
                        )
                    }
                )
                // The Favorites tab changes only the normal list below; search results are shown
                // the same way under either tab.
                Tab(
                    selected = selectedTab == CvGroupTab.FAVORITES,
                    onClick = { onTabChanged(CvGroupTab.FAVORITES) },
                    text = {
                        Text(
                            "Favorites",
                            modifier = Modifier.wrapContentWidth(),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = if (selectedTab == CvGroupTab.FAVORITES)
                                MaterialTheme.typography.titleSmall
                            else
                                MaterialTheme.typography.displayMedium
                        )
                    }
                )
            }

            // In the search field below, each keystroke stores the text locally, then calls
            // updateSearchOn with whether the text is non-empty, then calls updateSearchText with
            // the full text. The field's own updateSearchOn is a no-op, so search mode follows the
            // text alone.
            Spacer(Modifier.height(4.dp))

            // ── Search bar ────────────────────────────────────
            SearchAsOutlineTextFieldComponent(
                searchField = {
                    searchText = it
                    updateSearchOn(it.isNotEmpty())
                    updateSearchText(it)
                },
                placeHolderText = "Search Dashboards",
                isSearchOn = searchText.isNotEmpty(),
                updateSearchOn = {}
            )

            // Pull-to-refresh state is driven by the caller's isRefreshing. onRefresh defaults to
            // an empty lambda, so a pull does nothing unless the caller supplies one.
            Spacer(Modifier.height(8.dp))

            // ── Content area ──────────────────────────────────
            val pullRefreshState = rememberPullRefreshState(
                refreshing = isRefreshing,
                onRefresh = onRefresh
            )

            // The pullRefresh modifier wraps every content state, so the same gesture handling
            // applies whichever branch below is shown.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
            ) {
                // Any non-empty text switches to search results, so typing "a" shows the search
                // branch and clearing back to "" returns to the tab-filtered list.
                if (searchText.isNotEmpty()) {
                    // Search results
                    when (val searchResult = uiState.customViewSearch) {
                        is CustomViewSearchResult.Loading -> LoaderComposable()
                        is CustomViewSearchResult.Found -> {
                            // Found categories are rendered exactly as given, with the same
                            // selected and default ids and callbacks as the normal list.
                            CvGroupLazyColumn(
                                searchResult.categories,
                                uiState.selectedCVText,
                                uiState.defaultCVText,
                                expandCustomView,
                                customViewItemClick,
                                expandGroupCv,
                                favNonModule,
                                makeMeDefault
                            )
                        }
                        is CustomViewSearchResult.NotFound -> {
                            // NotFound shows the result's own error text centred. Any other search
                            // state falls into the else branch and draws nothing inside the box.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(searchResult.error)
                            }
                        }
                        else -> {}
                    }
                } else {
                    // Normal list
                    when (val customViewData = uiState.customViewData) {
                        is CustomViewsState.Loading -> LoaderComposable()
                        is CustomViewsState.Data -> {
                            // On the Favorites tab the map is rebuilt from the full category data
                            // each time this branch recomposes; it is not stored anywhere.
                            val data = when (selectedTab) {
                                CvGroupTab.ALL -> customViewData.categories
                                CvGroupTab.FAVORITES -> buildFavouritesMap(customViewData.categories)
                            }
                            CvGroupLazyColumn(
                                data,
                                uiState.selectedCVText,
                                uiState.defaultCVText,
                                expandCustomView,
                                customViewItemClick,
                                expandGroupCv,
                                favNonModule,
                                makeMeDefault
                            )
                        }
                        is CustomViewsState.Empty -> {
                            // CustomViewsState.Empty gets a fixed message. An empty favourites map
                            // does not reach this branch; it renders as an empty list instead.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text("No dashboards found")
                            }
                        }
                        is CustomViewsState.Error -> {
                            // The Error state shows its message in the theme's error colour,
                            // centred in the content area.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    customViewData.error,
                                    color = MaterialTheme.colorScheme.error
                                )
                            }
                        }
                        else -> {}
                    }
                }

                // The indicator is declared after the content, so it is drawn above it, pinned to
                // the top centre of the Box.
                PullRefreshIndicator(
                    refreshing = isRefreshing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }
}

// Build favourites-only map from full data
private fun buildFavouritesMap(
    categories: Map<String, ExpandableCustomViewCategories>
): Map<String, ExpandableCustomViewCategories> {
    // Favourites are collected in the map's iteration order, and within a category in list order.
    val favouriteList = mutableListOf<CustomViewCategories>()
    for (category in categories) {
        val key = category.key
        // Categories whose key starts with "Favourite" (case-sensitive) are skipped, so a section
        // with that prefix is not counted a second time.
        if (!key.startsWith("Favourite")) {
            val customViewList = category.value.customViewList
            for (item in customViewList) {
                when (item) {
                    is CustomViewCategoryItemData -> {
                        // Only a favourite value of -1 excludes a view; 0, 1 or any other value
                        // includes it.
                        if (item.favourite != -1) favouriteList.add(item)
                    }
                    is CustomViewGroupItemData -> {
                        // Only the group's members are added, never the group itself, so
                        // favourites are flattened out of their groups. A group with no favourites
                        // contributes nothing.
                        val favourites = item.groupItem.filter { it.favourite != -1 }
                        favouriteList.addAll(favourites)
                    }
                }
            }
        }
    }
    // With no favourites at all, the result is an empty map, and CvGroupLazyColumn then shows a
    // blank list.
    return if (favouriteList.isNotEmpty()) {
        // The single section is created with expanded set to true, because CvGroupLazyColumn hides
        // the rows of collapsed categories and this rebuilt section keeps no toggle state of its own.
        mutableMapOf(
            "Favourite Dashboards" to ExpandableCustomViewCategories(true, favouriteList)
        )
    } else mutableMapOf()
}

// ── Shared LazyColumn ─────────────────────────────────────────────────────────

@Composable
private fun CvGroupLazyColumn(
    customViewListData: Map<String, ExpandableCustomViewCategories>,
    selectedReportId: String,
    defaultCvId: String,
    expandCustomView: (String) -> Unit,
    customViewItemClick: (String, String, String, String) -> Unit,
    expandGroupCv: (String, String) -> Unit,
    favNonModule: (Boolean, String, String, String, CustomViewCategories) -> Unit,
    makeMeDefault: (String, String, String) -> Unit
) {
    // Items are emitted in the map's iteration order, category by category.
    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        for (listData in customViewListData) {
            val categoryName = listData.key
            val customGroupItem = listData.value

            // Empty categories add no items at all; a collapsed category shows only its header.
            if (customGroupItem.customViewList.isEmpty()) continue

            // Header keys are unique because map keys are unique, so each category adds exactly
            // one header item.
            item(key = "header_$categoryName") {
                // The header only reports the category name; the arrow flips only once the caller
                // updates the expanded flag in the data.
                CvGroupStickyHeader(categoryName, customGroupItem.expanded) {
                    expandCustomView(categoryName)
                }
            }

            // Below this point the category is expanded, so its rows are emitted.
            if (!customGroupItem.expanded) continue

            for (customCategoryObject in customGroupItem.customViewList) {
                when (customCategoryObject) {
                    is CustomViewGroupItemData -> {
                        // The key prefixes keep a group and a single view that share an id from
                        // colliding, since LazyColumn needs keys that are unique across the whole
                        // list. A duplicate group id, even across two categories, would still
                        // collide and make LazyColumn throw.
                        val stickyKey = "group_${customCategoryObject.id}"
                        // Every callback from a group row is tagged with the current categoryName.
                        // The favourite callback passes an empty string as its fourth argument and
                        // the favourite flag supplied by the row.
                        item(key = stickyKey) {
                            ReportGroupItemComposable(
                                selectedReportId,
                                customCategoryObject,
                                defaultCvId,
                                { id, value ->
                                    makeMeDefault(id, value, categoryName)
                                },
                                { expandGroupCv(categoryName, customCategoryObject.id) },
                                { id, item, favourite ->
                                    favNonModule(favourite, id, categoryName, "", item)
                                },
                                { id, title, reportType ->
                                    customViewItemClick(id, title, categoryName, reportType)
                                },
                                true
                            )
                        }
                    }
                    is CustomViewCategoryItemData -> {
                        // The category name in the key lets the same view id appear in two
                        // categories. For example, category "A" with id "7" gives "cv_A_7",
                        // distinct from "cv_B_7".
                        val stickyKey = "cv_${categoryName}_${customCategoryObject.id}"
                        item(key = stickyKey) {
                            ReportCategoryItemComposable(
                                customCategoryObject,
                                defaultCvId,
                                { id, title -> makeMeDefault(id, title, categoryName) },
                                null,
                                {
                                    // The first argument is the view's current favourite state
                                    // (favourite != -1), not the new state, so the receiver works
                                    // out the change itself.
                                    favNonModule(
                                        customCategoryObject.favourite != -1,
                                        customCategoryObject.id,
                                        categoryName,
                                        "",
                                        customCategoryObject
                                    )
                                },
                                selectedReportId,
                                true
                            ) {
                                // A row tap passes the view's id, title and report type, together
                                // with the category it was tapped in.
                                customViewItemClick(
                                    customCategoryObject.id,
                                    customCategoryObject.title,
                                    categoryName,
                                    customCategoryObject.reportType
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// ── Sticky Key Section Composable ─────────────────────────────────────────────

@Composable
private fun CvGroupStickyHeader(
    text: String,
    expanded: Boolean,
    onClick: () -> Unit
) {
    // Keyed on expanded, so the value is recreated whenever the flag changes: 180 when expanded, 0
    // when collapsed. animateFloatAsState then turns the chevron smoothly, for example from 180 to
    // 0 on collapse.
    val rotationDegree = rememberSaveable(expanded) { mutableFloatStateOf(if (expanded) 180f else 0f) }

    // Modifier order matters here. The click area is set before any padding, so it covers the full
    // 54dp-high row, margins included. The first padding sits outside the background as a 12dp
    // side margin, and the second pads the text and icon inside the rounded fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .noRippleClickable { onClick() }
            .padding(horizontal = 12.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 16.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )
        // The icon button calls the same onClick as the row, so either tap triggers a single
        // toggle request.
        IconButton(onClick = onClick) {
            Icon(
                painterResource(R.drawable.cheveron_down),
                contentDescription = "expand collapse",
                modifier = Modifier.graphicsLayer(
                    rotationZ = animateFloatAsState(
                        targetValue = rotationDegree.floatValue,
                        label = ""
                    ).value
                ),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
