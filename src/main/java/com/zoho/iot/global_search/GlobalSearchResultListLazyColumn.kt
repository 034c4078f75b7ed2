/*
 * Renders the global search results as one scrolling list grouped by module: each module gets a
 * pinned header with its name and total count, then one tappable row per loaded record with the
 * search query highlighted. After a module's records comes either a loader or a "View more" row.
 * Which one appears depends on whether that module's id equals loadingMoreModuleId. The caller
 * owns all state: taps are passed out through onEntityClick and loadMoreData, and new records or a
 * changed loading id arrive as new arguments that recompose the list.
 */
package com.zoho.iot.global_search

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.models.commonModel.Module

/**
 * Builds no state of its own beyond the scroll position, so the list shows exactly what
 * searchResultMeta and loadingMoreModuleId hold at each recomposition.
 */
@Composable
fun GlobalSearchResultListLazyColumn(
    searchResultMeta: GlobalSearchResultUiState.Success,
    onEntityClick: (Module,GlobalSearchResultListModel.Record) -> Unit,
    loadMoreData: (Module) -> Unit,
    loadingMoreModuleId: String?,
    searchQuery: String,
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = rememberLazyListState(),
        contentPadding = PaddingValues(4.dp)
    ) {
        // Modules appear in the order of searchResultMeta.result, and each adds a header, its
        // record rows and at most one trailing row.
        searchResultMeta.result.forEach { item ->
            val isLoadingMoreModuleId = loadingMoreModuleId == item.module.id
            // The header stays pinned at the top while its module's rows scroll and is pushed away
            // by the next module's header.
            stickyHeader {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                ){
                    // Shows the server's total_count rather than records.size, so "Devices(42)"
                    // can sit above only the first few of those 42 records until more are loaded.
                    Text(
                        text = "${item.module.name}(${item.info.total_count})",
                        modifier = Modifier.padding(18.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }

            // Keys join module id and record id, so "m1_r7" and "m2_r7" stay distinct; LazyColumn
            // requires unique keys, and a record id repeated within one module would break that.
            items(
                count = item.records.size,
                key = { index -> "${item.module.id}_${item.records[index].id}" }
            ) { index ->
                val record = item.records[index]

                // Padding comes before clickable, so the padded margin around the text does not
                // react to taps.
                Text(
                    text = highlightSearchText(record.name, searchQuery, MaterialTheme.colorScheme.primary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 14.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
                        .clickable(
                            enabled = true,
                            onClick = { onEntityClick(item.module, record) }
                        ),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.displayMedium
                )
            }

            // While more records of this module are being fetched, a loader replaces the "View more" row
            if (isLoadingMoreModuleId) {
                item(
                    key = "loader_${item.module.id}"
                ) {
                    // Uses the loader defined at the bottom of this file, keyed apart from
                    // "view_more_" so switching rows does not reuse the other's state.
                    loaderLambda()
                }
            } else if (item.info.more_records) {
                // Shown only when the module reports more_records and is not already loading.
                item(
                    key = "view_more_${item.module.id}"
                ) {
                    // Clip comes before clickable so the ripple keeps the rounded corners, and
                    // padding comes after it so the whole padded row is tappable.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .animateContentSize() // smooth height transition
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(
                                onClick = { loadMoreData(item.module) }
                            )
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "View more ${item.module.name}",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelLarge.copy(
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.3.sp
                            )
                        )

                        Spacer(modifier = Modifier.width(4.dp))

                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowDown,
                            contentDescription = "View more",
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
        }
    }
}

// The row that stands in for "View more" while more records of a module load.
private val loaderLambda: @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit = {
    com.zoho.iot.composeui.commonui.PageLoader(modifier = Modifier.fillMaxWidth())
}
