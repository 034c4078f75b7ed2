package com.zoho.iot.location

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.location.LocationContract.Event
import com.zoho.iot.location.LocationContract.LocationUiState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.CustomViewShimmer
import com.zoho.iot.utils.SearchBar

/*
 * Top app bar of the location tree screen: title (custom view selector or search bar),
 * navigation icon and actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LocationTreeScreenContent(
    scrollBehavior: TopAppBarScrollBehavior,
    state: LocationUiState,
    onAction: (Event) -> Unit,
    onBackClick: () -> Unit
) {
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        title = {
            if (!state.isSearchVisible) {
                // The shimmer and the loaded title swap with an animation keyed on the loading
                // flag alone, so a change in the selected view text without a loading change
                // updates in place without animating.
                AnimatedContent(
                    targetState = state.customViewData.isCustomViewRecordsLoading,
                    label = ""
                ) { isLoading ->
                    if (isLoading) {
                        // The shimmer row keeps the same click handler as the loaded row, so
                        // tapping the title opens the bottom sheet even while records are still
                        // loading.
                        Row(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    onAction(
                                        Event.ShowBottomSheet,
                                    )
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            CustomViewShimmer()
                        }
                    } else {
                        Row(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    onAction(
                                        Event.ShowBottomSheet,
                                    )
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The selected view name and chevron render only once custom views
                            // have loaded as Data; in any other state this row is empty but still
                            // clickable, so the bottom sheet can open after a failed or empty
                            // load.
                            if (state.customViewData.customViewData is CustomViewsState.Data) {
                                Text(
                                    text = state.customViewData.selectedCVText,
                                    modifier =
                                    Modifier
                                        .wrapContentWidth()
                                        .wrapContentHeight()
                                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    color = Color.Unspecified,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                                )
                                // The chevron appears only when a category keyed exactly "Client
                                // Views" exists; the match is case- and space-sensitive, so any
                                // other key hides it.
                                if (state.customViewData.customViewData.categories.filter { it.key == "Client Views" }.isNotEmpty()
                                ) {
                                    Spacer(modifier = Modifier.width(2.dp))
                                    Icon(
                                        painter = painterResource(id = R.drawable.cheveron_down),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp),
                                        tint = MaterialTheme.colorScheme.onSurface,
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // Every keystroke is sent as its own SearchTextUpdate event; any debouncing or
                // filtering is left to whoever handles the event.
                SearchBar(onValueChange = { onAction(Event.SearchTextUpdate(it)) })
            }
        },
        navigationIcon = {
            if (state.isSearchVisible) {
                // While searching, the navigation slot closes search instead of leaving the
                // screen, so back navigation needs search to be turned off first.
                IconButton(onClick = { onAction(Event.IsSearchOff) }) {
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            } else {
                IconButton(onClick = { onBackClick() }) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        },
        actions = {
            if (state.isSearchVisible) {
                // This fixed 30dp spacer takes the place of the search action, so the search bar
                // keeps room at its end while the action icon is hidden.
                Spacer(modifier = Modifier.size(30.dp))
            } else {
                IconButton(onClick = { onAction(Event.IsSearchOn) }) {
                    Icon(
                        Icons.Default.Search,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        },
        windowInsets = WindowInsets(left = 0.dp),
        colors =
        TopAppBarDefaults
            .topAppBarColors()
            .copy(
                containerColor = MaterialTheme.colorScheme.surface,
                scrolledContainerColor = Color.Transparent,
            ),
        scrollBehavior = scrollBehavior,
    )
}
