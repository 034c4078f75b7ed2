package com.zoho.iot.customviews

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

// Placeholder shown when there is no network connection; the displayed message always
// comes from the string resource.
@Composable
fun ShowNoInternet(
    text: String = "No Internet.\n Please try again once you're connected to internet.",
    retry: () -> Unit,
    topSpace: Dp = 160.dp,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With centred arrangement, this fixed gap pushes the image and message below the vertical
        // centre by roughly half of topSpace.
        Spacer(
            modifier = Modifier.height(topSpace),
        )
        Image(
            painter = painterResource(id = R.drawable.no_internet),
            modifier = Modifier.size(180.dp),
            contentDescription = "no views found",
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(id = R.string.no_internet),
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            lineHeight = 18.sp,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}

// Lists the custom views grouped by category, each group under a sticky header.
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ShowCustomViews(
    customViewMap: Map<String, ExpandableCustomViewCategories>,
    onAction: (CustomViewContract.Event) -> Unit,
    defaultReport: String,
    isRefreshing: Boolean,
    selectedMenu: String,
    navigateToNext: (String, String) -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(modifier = Modifier.background(Color.White).fillMaxSize()) {
            // Groups appear in the map's iteration order.
            customViewMap.forEach { entry ->
                stickyHeader {
                    // Each category still emits a header slot, but it draws nothing when the
                    // category has no views, so empty categories show no title.
                    if (entry.value.customViewList.isNotEmpty()) {
                        StickyHeaderTitleComposable(entry) { cvKey ->
                            onAction.invoke(CustomViewContract.Event.CustomViewListExpand(cvKey))
                        }
                    }
                }
                // Items are emitted whether or not the category is expanded; the collapsed or
                // expanded look is chosen inside the item from targetExpanded.
                entry.value.customViewList.forEach { categories ->
                    this@LazyColumn.item(key = categories.id + entry.key) {
                        // Re-animates each item of a category when that category's expanded flag
                        // flips after a header tap.
                        androidx.compose.animation.AnimatedContent(
                            targetState = entry.value.expanded,
                            label = ""
                        ) { targetExpanded ->
                            ShowCustomViewsItemContent(
                                selectedMenu,
                                entry,
                                categories,
                                defaultReport,
                                navigateToNext,
                                onAction,
                                this@AnimatedContent,
                                targetExpanded
                            )
                        }
                    }
                }
            }
        }
    }
}
