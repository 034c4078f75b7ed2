package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ImageCardWithMetricValueUi(
    data: ZIotCardMeasureData,
    state: ZIotImageCardValueState,
    isLive: Boolean,
) {
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier.wrapContentHeight().padding(0.dp, 0.dp, 0.dp, 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                when (state) {
                    ZIotImageCardValueState.Loading -> {
                        CardLoadingBoxUi()
                    }

                    is ZIotImageCardValueState.Error -> {
                        WidgetValueTextUi(Modifier, "")
                    }

                    is ZIotImageCardValueState.Success -> {
                        // Live cards look up their value by the card's own id, while other cards
                        // use measureDataId, so the same state map serves both modes.
                        if (isLive) {
                            WidgetValueTextUi(Modifier, state.data.getValue(data.id))
                        } else {
                            WidgetValueTextUi(Modifier, state.data.getValue(data.measureDataId))
                        }
                    }

                    is ZIotImageCardValueState.Idle -> {
                        WidgetValueTextUi(Modifier, "")
                    }
                }
                // The unit is drawn in every state, including while the value is loading.
                Text(
                    modifier = Modifier.wrapContentWidth().padding(start = 4.dp, end = 0.dp, top = 0.dp),
                    text = data.unit,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Box(modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .wrapContentHeight()
                    .padding(start = 0.dp, end = 16.dp, top = 3.dp, bottom = 5.dp)
                    .weight(1.0F, fill = true),
                    contentAlignment = Alignment.Center) {
                    val label = data.aggregation.uppercase()
                    Text(
                        modifier = androidx.compose.ui.Modifier,
                        text = if (label.isNotEmpty()) "${data.name} ($label)" else data.name,
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6F),
                        ),
                    )
                }
            }
        }
    }
}
