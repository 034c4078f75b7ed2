/*
 * Shows a full-height modal bottom sheet for choosing a custom view from lists grouped by a
 * category key, with an optional search field and pull-to-refresh. DropDownListSliderSheetView
 * chooses what to draw from the caller's ui state: search results while the search text is
 * non-empty, otherwise the loaded view data with its loading, empty, error and no-permission
 * states. Both list branches pass a map of category key to expandable categories into
 * LoadCvLazyColumnComposable. That composable draws a sticky header per key and one row per view
 * through CustomViewMenuItemComposable, which picks a row layout by the view's concrete type.
 * Selection, favourite, default and expand actions all travel back up as callbacks, and the caller
 * is expected to answer them with new state. Apart from the search text, the search flag and the
 * sheet state, the sheet keeps no data of its own; even expansion lives in the caller's map.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.FavouriteIconComposable
import com.zoho.iot.customviews.ReportCategoryItemComposable
import com.zoho.iot.customviews.ReportGroupItemComposable
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both list branches wrap customViewItemClick the same way, so tapping the view whose id equals
 * uiState.selectedCVId only calls hideBottomSheet instead of reporting a selection again. Search
 * text is reported through updateSearchOn and updateSearchText, and the caller is expected to fill
 * uiState.customViewSearch in response.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun DropDownListSliderSheetView(
    uiState: CustomViewTextUiState,
    isFromDetailsOverview: Boolean = false,
    hideBottomSheet: () -> Unit,
    updateSearchText: (String) -> Unit,
    updateSearchOn: (Boolean) -> Unit,
    makeMeDefault: (id: String, cvName: String, cvType: String) -> Unit,
    expandCustomView: (String) -> Unit,
    customViewItemClick: (id: String, cvName: String, cvCategory: String, cvType: String) -> Unit,
    favouriteAction: (isFav: Boolean, id: String, cvName: String, groupTitle: String, cv: CustomViewCategories) -> Unit,
    expandGroupCv: (String, String) -> Unit,
    drawAsList: Boolean = false, // this will draw every element as a list instead of dropdown
    isShowFavourite: Boolean = true,
    isShowDefault: Boolean = true,
    favNonModule:(param:FavouriteActionRequestParam) -> Unit,
    retry: () -> Unit,
    showSearch: Boolean = true,
    enableHeaderAction: Boolean = true, // this will draw every element as expandable or not expandable list
    onRefresh: () -> Unit = {},
    isRefreshing: Boolean = false
) {
    // text typed in the search field
    val searchText = rememberSaveable {
        // Held with rememberSaveable so the typed query survives configuration changes; it also
        // drives the field's own isSearchOn flag.
        mutableStateOf("")
    }

    // Rows use this scope to hide the sheet after a pick, because SheetState.hide is a suspend
    // function.
    val scope = rememberCoroutineScope()

    // With partial expansion skipped, the sheet is only ever fully expanded or hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true // to skip the half half part
    )

    // Swiping the sheet down or tapping the scrim calls hideBottomSheet, and the caller is
    // expected to drop the sheet from composition. The empty dragHandle removes the handle, and
    // the 100dp top padding keeps the top of the screen uncovered.
    ModalBottomSheet(
        onDismissRequest = hideBottomSheet,
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 100.dp, bottom = 0.dp),
        sheetState = sheetState,
        tonalElevation = 0.dp,
        dragHandle = {},
    ) {
        // search off on
        val isSearchOn = rememberSaveable {
            // This flag, not the search result, decides which branch AnimatedContent shows; it is
            // only set inside the search field callback, so with showSearch false it stays false
            // and only the data branch is drawn.
            mutableStateOf(false)
        }

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier
                    .height(4.dp)
            )
            if (showSearch)
                // The caller is told the search state and text before the local state changes.
                // Clearing the field, for example from "temp" to "", sets isSearchOn back to false
                // and returns to the full list. The field's own updateSearchOn is a no-op because
                // its visibility follows searchText.
                SearchAsOutlineTextFieldComponent(
                    searchField = {
                        updateSearchOn(it.isNotEmpty())
                        updateSearchText(it)
                        searchText.value = it
                        isSearchOn.value = (it.isNotEmpty())
                    },
                    placeHolderText = "Search",
                    isSearchOn = searchText.value.isNotEmpty(),
                    updateSearchOn = {}
                )
            // Fixed gap between the search field and the list area.
            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )

            // The refreshing flag comes straight from the caller, and onRefresh defaults to a
            // no-op, so pulling only triggers work when a handler is supplied. The same state
            // feeds the pullRefresh modifier and the indicator below.
            val pullRefreshState = rememberPullRefreshState(
                refreshing = isRefreshing,
                onRefresh = onRefresh
            )

            // content
            Box(
                Modifier
                    .fillMaxSize()
                    .pullRefresh(
                        state = pullRefreshState
                )
            ) {
                // Keyed on a Boolean, so the transition only runs when search switches between
                // empty and non-empty text, not on every keystroke.
                AnimatedContent(targetState = isSearchOn.value) { searchState ->
                    if (searchState) {
                        // Found draws the matched categories, Idle draws nothing, and NotFound
                        // shows the no-result message on a surface-coloured background. Any other
                        // result value also draws nothing, because the chain has no final else.
                        if (uiState.customViewSearch is CustomViewSearchResult.Found) {
                            LoadCvLazyColumnComposable(
                                (uiState.customViewSearch as CustomViewSearchResult.Found).categories,
                                isFromDetailsOverview = isFromDetailsOverview,
                                uiState,
                                scope,
                                sheetState = sheetState,
                                uiState.selectedCVText,
                                makeMeDefault = makeMeDefault,
                                expandCustomView = expandCustomView,
                                customViewItemClick = { id, cvName, cvCategory, cvType ->
                                    if (id != uiState.selectedCVId)
                                        customViewItemClick(id, cvName, cvCategory, cvType)
                                    else
                                        hideBottomSheet()
                                },
                                favouriteAction = favouriteAction,
                                expandGroupCv = { cvKey, groupTitle ->
                                    expandGroupCv(cvKey, groupTitle)
                                },
                                drawAsList = drawAsList,
                                isShowFavourite = isShowFavourite,
                                isShowDefault = isShowDefault,
                                favNonModule,
                                enableHeaderAction = enableHeaderAction
                            )
                        } else if (uiState.customViewSearch is CustomViewSearchResult.Idle) {
                            // nothing
                        } else if (uiState.customViewSearch is CustomViewSearchResult.NotFound) {
                            ShowNoResultFound(
                                R.string.no_result_found,
                                Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colorScheme.surface)
                            )
                        }
                    } else {
                        Log.e("customViewData", "--- custom view data " + uiState.customViewData)
                        // Data draws the list, and Loading and Idle both show the loader. Empty
                        // shows the no-result message, and Error branches on its code.
                        if (uiState.customViewData is CustomViewsState.Data) {
                            val categories =
                                (uiState.customViewData as CustomViewsState.Data).categories
                            LoadCvLazyColumnComposable(
                                categories,
                                isFromDetailsOverview = isFromDetailsOverview,
                                uiState,
                                scope,
                                sheetState = sheetState,
                                uiState.selectedCVText,
                                makeMeDefault = makeMeDefault,
                                expandCustomView = expandCustomView,
                                customViewItemClick = { id, cvName, cvCategory, cvType ->
                                    if (id != uiState.selectedCVId)
                                        customViewItemClick(id, cvName, cvCategory, cvType)
                                    else
                                        hideBottomSheet()
                                },
                                favouriteAction = favouriteAction,
                                expandGroupCv = { cvKey, groupTitle ->
                                    expandGroupCv(cvKey, groupTitle)
                                },
                                drawAsList = drawAsList,
                                isShowFavourite = isShowFavourite,
                                isShowDefault = isShowDefault,
                                favNonModule,
                                enableHeaderAction = enableHeaderAction
                            )
                        } else if (uiState.customViewData is CustomViewsState.Loading) {
                            LoaderComposable()
                        } else if (uiState.customViewData is CustomViewsState.Empty) {
                            ShowNoResultFound(R.string.no_result_found)
                        } else if (uiState.customViewData is CustomViewsState.Idle) {
                            LoaderComposable()
                        } else if (uiState.customViewData is CustomViewsState.Error) {
                            // A 403 code shows the no-permission view without a retry. Any other
                            // code, for example 500, shows the code and message with a retry
                            // button that calls the caller's retry.
                            if (uiState.customViewData.code == 403) {
                                ShowNoPermission()
                            } else {
                                ErrorTextComposable(
                                    code = uiState.customViewData.code,
                                    message = uiState.customViewData.error,
                                    retry = {
                                        retry()
                                    }
                                )
                            }
                        }
                    }
                }
                // Drawn after AnimatedContent inside the same Box, so it paints on top of the
                // list, centred at the top edge.
                PullRefreshIndicator(
                    refreshing = isRefreshing,
                    state = pullRefreshState,
                    modifier = Modifier
                        .align(Alignment.TopCenter),
                    backgroundColor = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}

/**
 * For each map entry, t is the category key and u holds its views and expanded flag. The entry
 * emits, in order, an optional sticky header, an 8dp spacer, one item per view, and another 8dp
 * spacer, so entries appear in the map's iteration order. The category key t is attached to every
 * callback a row raises.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun LoadCvLazyColumnComposable(
    customViewData: Map<String, ExpandableCustomViewCategories>,
    isFromDetailsOverview: Boolean,
    state: CustomViewTextUiState,
    scope: CoroutineScope,
    sheetState: SheetState,
    selectedCvText: String,
    makeMeDefault: (id: String, cvName: String, cvType: String) -> Unit,
    expandCustomView: (String) -> Unit,
    customViewItemClick: (id: String, cvName: String, cvCategory: String, cvType: String) -> Unit,
    favouriteAction: (isFav: Boolean, id: String, cvName: String, groupTitle: String, cv: CustomViewCategories) -> Unit,
    expandGroupCv: (String, String) -> Unit,
    drawAsList: Boolean, // this will draw every element as a list instead of dropdown
    isShowFavourite: Boolean,
    isShowDefault:Boolean,
    favNonModule:(param:FavouriteActionRequestParam) -> Unit,
    enableHeaderAction: Boolean = true,// this will draw every element as expandable or not expandable list
) {

    LazyColumn(
        Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(0.dp)
    ) {
        customViewData.forEach { entry ->
            val (t, u) = entry
            // Headers are skipped entirely when drawAsList is true or the category has no views;
            // an empty category still leaves its two spacers, 16dp in total.
            if (!drawAsList && u.customViewList.isNotEmpty()) {
                stickyHeader {
                    // here add the header title that is module name
                    StickyHeaderTitleComposable(
                        cv = entry,
                        changeExpand = {
                            if (enableHeaderAction) {
                                // With enableHeaderAction false, header taps are swallowed here
                                // and StickyHeaderTitleComposable also omits the chevron, so the
                                // expanded state cannot change from the header.
                                expandCustomView(it)
                            }
                        },
                        enableHeaderAction
                    )
                }
            }
            item {
                Spacer(modifier = Modifier.size(8.dp))
            }

            if (u.customViewList.isNotEmpty()) {
                Log.e("reportCv", "-- aCv " + entry)
                // LazyColumn requires unique item keys, so each view id must be unique within a
                // category key. For example, id "12" under key "Reports" gives the key
                // "12Reports"; a duplicate id under the same key would make the list throw.
                u.customViewList.forEach { category ->
                    item(key = category.id + t) {
                        // The item exists whether or not the category is expanded. When u.expanded
                        // is false its content is empty, and each row animates on its own when the
                        // flag flips. This check also applies when drawAsList is true.
                        AnimatedContent(targetState = u.expanded) { targetState ->
                            if (targetState) {
                                // Adapts row callbacks to the sheet's signatures. A pick sends the
                                // category key t as cvCategory and then starts hiding the sheet.
                                // Favourite arguments arrive as (cvName, cvId, cv, fav) and are
                                // reordered to (fav, cvId, cvName, t, cv), and setting a default
                                // passes t as cvType.
                                CustomViewMenuItemComposable(
                                    cvTitle = t,
                                    isFromDetailsOverview,
                                    category,
                                    state.defaultCVText,
                                    { cvId, cvName, reportType ->
                                        customViewItemClick(cvId, cvName, t, reportType)
                                        // The sheet starts hiding in a coroutine after the click
                                        // has been reported, so the caller sees the selection
                                        // before the sheet animates away.
                                        scope.launch {
                                            sheetState.hide()
                                        }
                                    },
                                    { cvName, cvId, cv, fav ->
                                        favouriteAction(fav, cvId, cvName, t, cv)
                                    },
                                    defaultClickAction = { cvId, cvName ->
                                        makeMeDefault(cvId, cvName, t)
                                    },
                                    selectedCvText = selectedCvText,
                                    expandGroupCv = { cvKey, groupTitle ->
                                        expandGroupCv(t, groupTitle)
                                    },
                                    favNonModule,
                                    isShowFavourite = isShowFavourite,
                                    isShowDefault = isShowDefault
                                )
                            }
                        }
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.size(8.dp))
            }
        }
    }
}

/**
 * Draws one row by the view's runtime type: category item, group item or simple view. A value of
 * any other type draws nothing. Only the simple-view row uses onFavIconClick; the other two report
 * favourites through favNonModule with a FavouriteActionRequestParam.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun CustomViewMenuItemComposable(
    cvTitle: String,
    isFromDetailsOverview: Boolean = false,
    cv: CustomViewCategories,
    defaultCvLabel: String,
    onItemClick: (id: String, cvName: String, cvCategory: String) -> Unit,
    onFavIconClick: (cvTitle: String, id: String, cv: CustomViewCategories, isFav: Boolean) -> Unit,
    defaultClickAction: (id: String, cvTitle: String) -> Unit,
    selectedCvText: String,
    expandGroupCv: (String, String) -> Unit,
    favNonModule:(param:FavouriteActionRequestParam) -> Unit,
    isShowFavourite: Boolean,
    isShowDefault:Boolean
) {

    val clicked = rememberSaveable {
        mutableStateOf(false)
    }

    // The favourite request carries the category key as key and the view's own title as
    // groupTitle. isFavourite is true for any favourite value other than -1. A tap forwards
    // cv.reportType third, so it reaches the caller as cvType, with the category key as
    // cvCategory.
    if (cv is CustomViewCategoryItemData) {
        ReportCategoryItemComposable(
            cv,
            defaultCvLabel,
            defaultClickAction = { id, title ->
                defaultClickAction(id, title)
            },
            modifier = Modifier,
            favouriteAction = {
                val param = FavouriteActionRequestParam(
                    id = cv.id,
                    key = cvTitle,
                    groupTitle = cv.title,
                    cv = cv,
                    isFavourite = cv.favourite != -1
                )
                favNonModule(param)
            },
            selectedMenu = selectedCvText,
            isShowFavourite = isShowFavourite,
            onItemClick = {
                onItemClick(cv.id, cv.title, cv.reportType)
            }
        )
    } else if (cv is CustomViewGroupItemData) {
        // The expand callback sends (title, id) upward. LoadCvLazyColumnComposable drops the first
        // value and passes the category key instead, so the sheet's expandGroupCv receives
        // (category key, group id). Favourite requests take the id, category and flag chosen
        // inside the group, with the group's title as groupTitle.
        ReportGroupItemComposable(
            selectedCvText,
            cv,
            defaultCvLabel,
            defaultClickAction = defaultClickAction,
            changeGroupExpand = {
                expandGroupCv(cv.title, cv.id)
            },
            favouriteAction = { id, cat, isFav ->
                val param = FavouriteActionRequestParam(
                    id = id,
                    key = cvTitle,
                    groupTitle = cv.title,
                    cv = cat,
                    isFavourite = isFav
                )
                favNonModule(param)
            },
            onItemClick = { id, groupTitle, category ->
                onItemClick(id, groupTitle, category)
            },
            isShowFavourite
        )
    } else if (cv is SimpleCustomView) {
        // A tap selects the view with an empty third argument, so the caller receives an empty
        // cvType. A long press marks it as default, which reaches makeMeDefault with the category
        // key as cvType.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 16.dp)
                .combinedClickable(
                    onClick = {
                        onItemClick(cv.id, cv.title, "")
                    },
                    onLongClick = {
                        defaultClickAction(cv.id, cv.title)
                        clicked.value = true
                    }
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's click reports the current state, not the new one: fav is true whenever
            // cv.favourite is not -1, and the caller decides the toggle.
            if (isShowFavourite) {
                FavouriteIconComposable(favourite = cv.favourite) {
                    onFavIconClick(cv.title, cv.id, cv, (cv.favourite != -1))
                }
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Selection is matched by title, not id, so views sharing a title are all
                    // highlighted. With softWrap off the title stays on one line unless it
                    // contains explicit line breaks, and overflow is ellipsized. The non-filling
                    // weight lets the Default badge keep its space next to a long title.
                    Text(
                        text = cv.title,
                        modifier = Modifier.weight(1f, false),
                        color = if (selectedCvText == cv.title) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 2,
                        style = if (selectedCvText == cv.title) MaterialTheme.typography.displayLarge else MaterialTheme.typography.bodyLarge
                    )
                    // The Default badge is also matched by title, and only shown when
                    // isShowDefault is set.
                    if (isShowDefault && defaultCvLabel == cv.title)
                        Box(
                            modifier = Modifier
                                .border(
                                    width = 0.5.dp,
                                    color = MaterialTheme.colorScheme.outlineVariant,
                                    shape = RoundedCornerShape(50)
                                )
                                .padding(horizontal = 8.dp, vertical = 2.dp), contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "Default",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.displaySmall.copy(fontSize = 9.sp),
                            )
                        }
                }
                // The tick marks the selected title; Color.Unspecified keeps the drawable's own
                // colours instead of tinting it.
                if (selectedCvText == cv.title)
                    Icon(
                        painter = painterResource(id = R.drawable.single_tick),
                        contentDescription = "selected tick",
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(14.dp),
                        tint = Color.Unspecified
                    )
                if (clicked.value) {
                }
            }
        }
    }
}

@Composable
private fun NoSearchResultFoundUIComposable() {
    Column(
        Modifier
            .fillMaxSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.illustration),
            contentDescription = "no records image",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(id = R.string.no_result_found),
            style = MaterialTheme.typography.titleLarge
        )
    }
}

/**
 * Draws a category key as a rounded header row with an optional chevron that points down when
 * collapsed and up when expanded. Every tap passes the key to changeExpand; whether anything
 * changes is up to the caller's lambda.
 */
@Composable
fun StickyHeaderTitleComposable(
    cv: Map.Entry<String, ExpandableCustomViewCategories>,
    changeExpand: (String) -> Unit,
    enableHeaderAction: Boolean
) {

    // Keyed on the expanded flag, so the saved value is rebuilt whenever the caller flips it: 180f
    // when expanded, 0f when collapsed. animateFloatAsState then turns the chevron from its last
    // angle, for example from 180 to 0 on collapse.
    val rotation = rememberSaveable(cv.value.expanded) {
        mutableFloatStateOf(
            if (cv.value.expanded) 180f
            else 0f
        )
    }

    // The click modifier comes before the outer 12dp padding, so the tappable area includes that
    // margin. The background is drawn inside the margin, and the inner padding then spaces the
    // text and icon.
    Row(
        Modifier
            .fillMaxWidth()
            .height(54.dp)
            .noRippleClickable {
                changeExpand(cv.key)
            }
            .padding(horizontal = 12.dp, vertical = 0.dp)
            .background(
                MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 16.dp, end = 12.dp, top = 12.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = cv.key,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )
        if (enableHeaderAction) {
            // The chevron button calls the same changeExpand as the row. The angle animation
            // exists only while enableHeaderAction is true, because it is created inside this
            // button's content.
            IconButton(onClick = { changeExpand(cv.key) }) {
                val angle by animateFloatAsState(
                    targetValue = rotation.value,
                    label = ""
                )
                Icon(
                    painter = painterResource(id = R.drawable.cheveron_down),
                    contentDescription = "expand collapse",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .graphicsLayer(rotationZ = angle),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

@Preview
@Composable
fun StickyHeaderTitlePreview() {
}
