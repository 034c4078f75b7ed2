package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.zoho.iot.deviceList.resposne.TimeLineResponse
import com.zoho.iot.deviceList.views.TimeLineNode

/**
 * The record's timeline: each loaded page maps a time period group ("Today", ...) to its entries;
 * each group gets its title and then one node per entry, joined by the timeline line except after
 * the group's last entry.
 */
@Composable
fun TimeLineListComposable(
    timeLineList: LazyPagingItems<Map<String, List<TimeLineResponse.Timeline>>>,
    timeLineActionMap: HashMap<String, Pair<String, String>>,
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(timeLineList.itemCount) { index ->
            timeLineList[index]?.forEach { (group, timelines) ->
                Text(
                    text = group,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                timelines.forEachIndexed { position, timeline ->
                    TimeLineNode(
                        timeLineActionMap = timeLineActionMap,
                        timeline = timeline,
                        showTimeLine = position < timelines.lastIndex,
                        isFirstTime = position == 0
                    )
                }
            }
        }
    }
}
