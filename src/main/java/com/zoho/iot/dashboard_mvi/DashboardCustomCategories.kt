/*
 * Shows a strip of pinned-item chips beside a pin icon, but only when the pin state is Success;
 * every other state draws nothing. DashboardPinSection takes the first entry of the success data
 * as a DashboardGroupCategories and emits one DashboardPinChip per pin item. Each chip's tap calls
 * onClick with that pin's id and name. DashboardPinChip sets its fill, border, text colour and
 * font weight from isApplied first, then from isActive.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardGroupCategories
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardPinState

@Composable
fun DashboardPinSection(
    pinState: DashboardPinState,
    onClick: (String, String) -> Unit
) {
    // The loading, refreshing, empty, idle, error and offline states all render nothing, so the
    // strip takes no space until data arrives.
    when (pinState) {
        DashboardPinState.Empty, DashboardPinState.Idle, is DashboardPinState.Error, DashboardPinState.Loading,
        DashboardPinState.NoNetWork, DashboardPinState.Refreshing -> Unit

        is DashboardPinState.Success -> {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.push_pin),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )

                Spacer(Modifier.width(4.dp))

                // weight(1f) gives this row the width left after the icon and the 4dp spacer.
                // horizontalScroll lets a long list of chips scroll sideways instead of being
                // clipped.
                Row(
                    modifier = Modifier.weight(1f).horizontalScroll(
                        rememberScrollState()
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // This assumes data has at least one element and that its first element is a
                    // DashboardGroupCategories. Any later elements are never read.
                    val groupList = pinState.data[0] as DashboardGroupCategories
                    groupList.pinItems.forEach { items ->
                        DashboardPinChip(
                            label = items.pinInfo.name,
                            isApplied = items.isSelected,
                            selectedText = "",
                            isActive = false,
                            onClick = remember(onClick, items) {
                                {
                                    // The lambda is remembered per onClick and item, so the chip
                                    // keeps the same callback across recompositions until either
                                    // of them changes. It passes the id first, then the name.
                                    onClick(
                                        items.pinInfo.id,
                                        items.pinInfo.name
                                    )
                                }
                            },
                        )
                        // This spacer adds to the row's spacedBy(4.dp), so chips end up 8dp apart,
                        // and a 4dp gap follows the last chip.
                        Spacer(Modifier.width(4.dp))
                    }
                }

            }
        }
    }
}

/**
 * Draws one pill-shaped outlined card whose look depends on whether it is applied. Tapping the
 * card calls onClick.
 */
@Composable
private fun DashboardPinChip(
    label: String,
    isApplied: Boolean,
    selectedText: String,
    isActive: Boolean,
    onClick: () -> Unit
) {
    val shape: Shape = RoundedCornerShape(20.dp)
    // isApplied is checked before isActive, so a chip with both set still gets primaryContainer.
    // DashboardPinSection always passes isActive = false, so only primaryContainer or surface
    // appear there.
    val containerColor = when {
        isApplied -> MaterialTheme.colorScheme.primaryContainer
        isActive -> MaterialTheme.colorScheme.surfaceVariant
        else -> MaterialTheme.colorScheme.surface
    }
    // The bottom padding comes after the 36dp height, so it sits inside that height. This leaves a
    // 6dp gap below the outline within the chip's slot.
    OutlinedCard(
        onClick = onClick,
        modifier = Modifier
            .height(36.dp)
            .padding(bottom = 6.dp),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        ),
        border = BorderStroke(
            1.dp,
            if (isApplied) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.outline
            }
        )
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .height(36.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With the empty selectedText that DashboardPinSection passes, an applied chip
            // labelled "Home" shows "Home " with a trailing space.
            val text = if (isApplied) "$label $selectedText" else label
            Text(
                text = text,
                style = TextStyle(
                    color = if (isApplied) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                    fontFamily = FontFamily(Font(R.font.roboto_medium)),
                    fontSize = 13.sp,
                    fontWeight = if (isApplied) FontWeight.W600 else FontWeight.W400
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
