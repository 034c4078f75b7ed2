/*
 * Shows a paged list of alarm records under a collapsing top bar, with all data coming from a
 * Hilt-provided AlarmListViewModel. The view model's StateFlows are collected as lifecycle-aware
 * Compose state: paging data, refresh and loading flags, and the menu names. The paging flow for
 * the selected custom view becomes LazyPagingItems, which go to RecordListComposable together with
 * a pull-refresh state whose callback refreshes those items. The top bar title is a rounded pill
 * that swaps between a loading label and the current view name. Tapping the pill flips the
 * drop-down flag, and the chevron icon is recomputed from that flag on every recomposition.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.test

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import com.zoho.iot.R
import com.zoho.iot.deviceList.requestors.RecordsClickItemRequestors
import com.zoho.iot.deviceList.viewmodel.AlarmListViewModel
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordListComposable
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.utils.Log

/**
 * Opt-in is needed because the pull-refresh state comes from experimental Material APIs and
 * TopAppBar and its scroll behaviour come from experimental Material3 APIs. onRecordItemClick
 * defaults to a no-op and is passed unchanged to RecordListComposable.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun AlarmsListScreen(
    onRecordItemClick: (RecordsClickItemRequestors) -> Unit = {},
) {
    // hiltViewModel returns the same instance for the nearest ViewModelStoreOwner on every
    // recomposition, so the flows collected below are not recreated.
    val model: AlarmListViewModel = hiltViewModel()
    // rememberSaveable keeps these values across configuration changes, unlike the plain remember
    // used for showSearch.
    var showInitial by rememberSaveable { mutableStateOf(true) }
    var customViewName by rememberSaveable { mutableStateOf("") }
    var selectedText by rememberSaveable { mutableStateOf("") }
    val defaultCustomViewId by model.defaultCustomViewId.collectAsStateWithLifecycle()
    val shouldShowDefaultMenu by model.shouldShowDefaultMenu.collectAsStateWithLifecycle()
    val recordListForSelectedCVID by model.recordListForSelectedCVID.collectAsStateWithLifecycle()
    // This is null whenever the view model's flow holds null, and both onRefresh and
    // RecordListComposable then receive no items. When the flow emits a new paging Flow instance,
    // collection moves to that instance.
    val records = recordListForSelectedCVID?.collectAsLazyPagingItems()
    val isRefreshing by model.isRefreshing.collectAsStateWithLifecycle()
    // This is overwritten from isDropDownOpen before the top bar reads it, so the chevron always
    // matches the drop-down flag when it is drawn.
    var arrowIcon by rememberSaveable { mutableIntStateOf(R.drawable.cheveron_down_black) }
    val showNoRecordsFound by model.noResultFound.collectAsStateWithLifecycle()
    var isDropDownOpen by rememberSaveable { mutableStateOf(false) }
    // Keying remember on records rebuilds the lambda when a new LazyPagingItems appears, so a pull
    // refreshes the current paging source rather than an earlier one.
    val onRefresh: () -> Unit = remember(records) { { records?.refresh() } }
    // refreshing is fixed at false, so this state does not follow the view model's isRefreshing.
    // That flag is passed to RecordListComposable separately and also drives the
    // AnimatedVisibility below.
    val pullRefreshState =
        rememberPullRefreshState(refreshing = false, onRefresh = onRefresh)
    val defaultCustomViewName by model.defaultCustomViewName.collectAsStateWithLifecycle()
    val dropDownModelList by model.dropDownModelList.collectAsStateWithLifecycle()

    // For example, if shouldShowDefaultMenu is true the title reads defaultCustomViewName, and if
    // it is false it reads the saved customViewName.
    val menuTitle =
        if (!shouldShowDefaultMenu) {
            customViewName
        } else {
            defaultCustomViewName
        }

    // With enterAlways, the bar hides as content scrolls up and reappears as soon as the user
    // scrolls down. The spring at stiffness 400 settles a partly hidden bar to fully shown or
    // hidden.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(
        rememberTopAppBarState(), snapAnimationSpec = spring(stiffness = 400f),
    )

    // This single remembered interaction source is given to clickable with a null indication, so
    // taps on the title pill draw no ripple.
    val source = remember { MutableInteractionSource() }
    var showSearch by remember { mutableStateOf(false) }
    val searchText by model.searchText.collectAsStateWithLifecycle()

    // Chevron points up while the drop down is open
    arrowIcon = if (isDropDownOpen) R.drawable.cheveron_black else R.drawable.cheveron_down_black

    // The nestedScroll modifier sends scroll deltas from the list inside to scrollBehavior, which
    // is what collapses and expands the TopAppBar.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = {
                    Row(
                        modifier = Modifier
                            .wrapContentWidth()
                            .background(Color.White, RoundedCornerShape(25.dp))
                            .border(
                                1.dp,
                                MaterialTheme.colorScheme.outlineVariant,
                                RoundedCornerShape(25.dp),
                            )
                            .padding(start = 8.dp, top = 8.dp, end = 6.dp, bottom = 8.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null, // no ripple on click
                                onClick = {
                                    isDropDownOpen = !isDropDownOpen
                                    showSearch = true
                                },
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // This adds space between the pill's left edge and the animated title.
                        Spacer(modifier = Modifier.width(8.dp))
                        val settingsApiLoader by model.isSettingsAPICallLoading.collectAsStateWithLifecycle()
                        // AnimatedContent animates between the two texts whenever the settings
                        // loading flag flips. weight(1f) gives the text the pill's leftover width,
                        // so the chevron stays beside it.
                        AnimatedContent(targetState = settingsApiLoader, Modifier.weight(1f), label = "") { it ->
                            val configuration = LocalConfiguration.current
                            // Both texts are capped at half the screen width. For example, a 360dp
                            // wide screen limits the title to 180dp, and longer names are cut to
                            // one ellipsized line.
                            val screenWidthDp = configuration.screenWidthDp
                            if (it) {
                                Text(
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .widthIn(0.dp, (screenWidthDp / 2).dp),
                                    text = "Loading....",
                                    color = MaterialTheme.colorScheme.outline,
                                    fontSize = 16.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            } else {
                                Text(
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .widthIn(0.dp, (screenWidthDp / 2).dp),
                                    text = menuTitle,
                                    color = Color.Black,
                                    fontSize = 18.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleLarge,
                                )
                            }
                        }

                        // The chevron sits in its own row, with a 5dp gap after the title.
                        Row(verticalAlignment = Alignment.Top) {
                            Spacer(modifier = Modifier.width(5.dp))
                            // painterResource reloads whenever arrowIcon changes, so the icon
                            // switches as soon as the drop-down flag flips.
                            Icon(
                                painter = painterResource(arrowIcon),
                                contentDescription = "expand collaspe",
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .padding(5.dp)
                                    .size(20.dp),
                            )
                        }
                    }
                },
                modifier = Modifier.padding(10.dp),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFBFBFF),
                ),
                scrollBehavior = scrollBehavior,
            )
        },
        content = { padding ->
            Surface(
                modifier = Modifier
                    .background(Color(0xFFFBFBFF))
                    .fillMaxSize()
                    .padding(padding),
            ) {
                // This background repeats the colour of the Surface and the top bar, so the area
                // behind the fading list matches them.
                Box(modifier = Modifier.background(Color(0xFFFBFBFF))) {
                    // This logs the paging items reference every time this content lambda
                    // recomposes.
                    Log.e("deviceList", "deviceList $records")
                    // While isRefreshing is true, the list fades out and leaves composition, then
                    // fades back in when refreshing ends.
                    AnimatedVisibility(
                        !isRefreshing,
                        enter = fadeIn(),
                        exit = fadeOut(),
                    ) {
                        // The module name passed in is the string form of the alarms enum
                        // constant.
                        RecordListComposable(
                            pullRefreshState,
                            records,
                            isRefreshing,
                            onRecordItemClick,
                            SupportedModuleApiNameEnum.alarms.toString(),
                        )
                    }
                }
            }
        },
    )
}
