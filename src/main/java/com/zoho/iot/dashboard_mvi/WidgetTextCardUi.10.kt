package com.zoho.iot.dashboard_mvi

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType

import kotlinx.coroutines.delay

// Header of a text card: the title, the value or a placeholder, the live time stamp
// and a coloured bar at the side.
@Composable
fun TextHeaderCardDefault(
    aWidget: ZIotTextCardWithoutIcon,
    color: String
) {
    // Both delegated reads subscribe the whole header to these states, so any change recomposes
    // it.
    val cardValue by aWidget.cardValue
    val liveTimeStamp by aWidget.liveTimeStamp

    Box(Modifier.fillMaxWidth().height(78.dp), contentAlignment = Alignment.CenterStart) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weights 0.7 and 0.3 give the value column 70% of the row's width and the live column
            // 30%.
            Column(
                modifier = Modifier.fillMaxSize().weight(0.7f).padding(start = 8.dp),
                Arrangement.Center,
                Alignment.Start
            ) {

                Text(
                    text = aWidget.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 6.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.displayLarge
                        .copy(color = MaterialTheme.colorScheme.onSurface)
                )

                when (cardValue) {
                    is ZIotTextCardValueState.Success -> {
                        // The cast is needed because cardValue is a delegated property, which
                        // Kotlin cannot smart cast. measureData must hold at least one entry here,
                        // or indexing [0] throws.
                        GetTextValueComposeUiType(
                            value = (cardValue as ZIotTextCardValueState.Success).data,
                            uiType = aWidget.uiType,
                            id = aWidget.measureData[0].measureDataId,
                        )
                    }

                    // Idle and Error both show the "--" placeholder, so a failed load looks the
                    // same as no value yet.
                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp),
                            style = MaterialTheme.typography.titleMedium
                                .copy(color = MaterialTheme.colorScheme.onSurface),
                        )
                    }

                    // Only Loading shows a progress box; the title above stays visible in every
                    // state.
                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Error -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp),
                            style = MaterialTheme.typography.titleMedium
                                .copy(color = MaterialTheme.colorScheme.onSurface),
                        )
                    }
                }
            }
            Column(
                modifier = Modifier.fillMaxSize()
                    .weight(0.3f)
                    .padding(end = 12.dp),
                Arrangement.Center,
                Alignment.End
            ) {
                if (aWidget.isLive) {
                    // Read only for live cards, so non-live cards never subscribe to this state.
                    val isLiveStream by aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(isLiveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val relativeTime by produceState(
                            key1 = liveTimeStamp,
                            initialValue = getRelativeTime(liveTimeStamp)
                        ) {
                            // The coroutine is restarted whenever liveTimeStamp changes, so a new
                            // time stamp shows at once rather than after up to 30 s. It is
                            // cancelled when this Column leaves composition, which ends the
                            // otherwise endless loop.
                            while (true) {
                                value =
                                    getRelativeTime(liveTimeStamp)
                                delay(30000)
                            }
                        }
                        Text(
                            text = relativeTime,
                            style = MaterialTheme.typography.bodySmall
                                .copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
                        )
                    }
                }
            }
        }
        // Declared after the Row so the coloured bar is drawn over the start edge of the card.
        // "default" picks the theme's primary colour; any other string is passed to
        // getpickerTheme.
        Box(
            modifier = Modifier
                .width(6.dp).height(80.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(if (color == "default") MaterialTheme.colorScheme.primary else getpickerTheme(color))
        )
    }
}

@Composable
fun getActiveInactiveTextColor(value: ActiveInactiveData): Color {
    // Any value other than ACTIVE or INACTIVE gets Color.Unspecified, so the text keeps the colour
    // from its style.
    return when (value) {
        ActiveInactiveData.INACTIVE -> Color.Yellow
        ActiveInactiveData.ACTIVE -> Color.Green
        else -> Color.Unspecified
    }
}

/**
 * Overloads for both card types, so callers can get the name without knowing which card they hold.
 */
public fun commonTextCardName(aWidget: ZIotTextCardWithIcon): String {
    return aWidget.name
}

public fun commonTextCardName(aWidget: ZIotTextCardWithoutIcon): String {
    return aWidget.name
}

public fun commonTextCardUiType(aWidget: ZIotTextCardWithIcon): com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType.UiTypeCommonForText {
    return aWidget.uiType
}

public fun commonTextCardUiType(aWidget: ZIotTextCardWithoutIcon): com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType.UiTypeCommonForText {
    return aWidget.uiType
}
