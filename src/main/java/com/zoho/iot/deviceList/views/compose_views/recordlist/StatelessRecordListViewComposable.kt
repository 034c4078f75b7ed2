/*
 * Renders a pull-to-refresh list of records from a paging source, with a shimmer placeholder shown
 * while data is missing or refreshing. RecordListComposable reads the paged items' refresh and
 * append load states to choose between an error row, a log entry, or record cards. Each paged
 * element is a list of records, and each record in it becomes one card. The shimmer composable
 * stacks fixed placeholder rows and is reused by the preview.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.zoho.iot.deviceList.requestors.RecordsClickItemRequestors
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.utils.Log

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun RecordListComposable(
	pullRefreshState: PullRefreshState,
	deviceListFlow: LazyPagingItems<ArrayList<RecordsDataModel>>?,
	isRefreshing: Boolean,
	onRecordClickListener: (RecordsClickItemRequestors) -> Unit,
	api_name: String,
) {
	// The pullRefresh modifier is on the Box, so a drag anywhere inside it drives
	// pullRefreshState, which the indicator at the end also reads.
	Box(
		modifier = Modifier
			.fillMaxSize()
			.padding(10.dp)
			.pullRefresh(pullRefreshState)
			.fillMaxSize()
			.background(Color(0xFFFBFBFF)),
		contentAlignment = Alignment.TopStart
	) {

		LazyColumn(
			contentPadding = PaddingValues(6.dp)
		) {
			// When deviceListFlow is null, this state is null, no branch below matches, and the
			// list stays empty.
			val refreshState = deviceListFlow?.loadState?.refresh
			when {
				refreshState is LoadState.Error -> {
					item {
						RecordErrorView()
					}
				}
				refreshState is LoadState.Loading -> {
					Log.e("refreshState", "loading at refresh")
				}
				refreshState is LoadState.NotLoading && deviceListFlow != null -> {
					// Each paged slot holds a whole ArrayList, so one lazy item can show several
					// cards, and a null slot shows none.
					items(deviceListFlow.itemCount) { index ->
						deviceListFlow[index]?.forEach {
							RecordNewCardView(it, onRecordClickListener, api_name)
						}
					}
				}
			}
			val refreshAppendState = deviceListFlow?.loadState?.append
			when {
				refreshAppendState is LoadState.Error -> {
				}
				refreshAppendState is LoadState.Loading -> {
					Log.e("refreshState", "loading at append")
				}
				// Cards are added here only when refresh is not NotLoading, so the refresh block
				// above and this one never both add the same items. For example, if both states
				// are NotLoading, only the refresh block adds them.
				refreshAppendState is LoadState.NotLoading && refreshState !is LoadState.NotLoading && deviceListFlow != null -> {
					items(deviceListFlow.itemCount) { index ->
						deviceListFlow[index]?.forEach {
							RecordNewCardView(it, onRecordClickListener, api_name)
						}
					}
				}
			}
		}

		PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
	}

	// The shimmer is placed after the Box rather than inside it, and it fades in whenever the list
	// is null or isRefreshing is true.
	AnimatedVisibility(
		visible = deviceListFlow == null || isRefreshing, enter = fadeIn(), exit = fadeOut()
	) {
		RecordsShimmerEffectComposable()
	}
}

@Composable
fun RecordsShimmerEffectComposable() {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(Color.Transparent), verticalArrangement = Arrangement.Top
	) {
		// The count is fixed at 20 rows, whatever the screen height.
		repeat(20) {
			RecordsShimmerItem()
		}
	}
}

@Preview
@Composable
fun PreviewRecord() {
	// The preview shows only the loading placeholder, not the list.
	RecordsShimmerEffectComposable()
}
