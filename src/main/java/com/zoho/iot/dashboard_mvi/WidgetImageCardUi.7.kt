package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Lays out the card name, the current value with its unit and delta, and the compare-with value.
// A long press on either value opens the drill-down sheet.
@Composable
fun ComparisonImageCardWidgetText(
    aWidget: ZIotImageComparisonCardWidget,
    isTextBlack: Boolean = true,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    unitColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // Delegated read, so the composable recomposes whenever the widget's card value state changes.
    val cardValueState by aWidget.cardValue
    
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .wrapContentWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = aWidget.name,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.displayLarge.copy(color = textColor)
        )

        // Inline Main Value
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .padding(top = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            when (cardValueState) {
                // Loading and any state other than Success render the same slot size so the row
                // does not jump between states.
                ZIotComparisonCardValueState.Loading -> CardLoadingBoxUi()
                is ZIotComparisonCardValueState.Success -> {
                    // The smart cast from the when branch does not carry over to a delegated
                    // property, so each use re-casts cardValueState explicitly.
                    val processedValue = (cardValueState as ZIotComparisonCardValueState.Success).data.currentValue
                    // Keyed on the value, the callback and the widget so the long-press lambda is
                    // rebuilt only when one of them changes; a stale key would open the sheet with
                    // an old value.
                    val longPress = remember(
                        showDrillDownSheet,
                        processedValue,
                        aWidget
                    ) { { comparisonClickDrillDown(processedValue, showDrillDownSheet, aWidget) } }
                    // A stable no-op tap handler: combinedClickable needs onClick, and only the
                    // long press does anything here.
                    val click = remember { { } }
                    WidgetValueTextUi(
                        modifier = Modifier
                            .combinedClickable(onClick = click, onLongClick = longPress),
                        processedValue = processedValue,
                        textColor = textColor
                    )
                }

                else -> WidgetValueTextUi(
                    modifier = Modifier,
                    processedValue = "",
                    textColor = textColor
                )
            }

            // Reads the first measure's unit unconditionally, so an empty measureData throws here
            // whatever the load state is.
            WidgetCardLabelMediumText(text = aWidget.measureData[0].unit, textColor = unitColor)

            // Comparison row
            when (cardValueState) {
                ZIotComparisonCardValueState.Loading -> CardLoadingBoxUi()
                is ZIotComparisonCardValueState.Success -> {
                    Row(

                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth(),
                        verticalAlignment = Alignment.Bottom
                    ) {
                         // Only the exact string "+1" shows the up arrow; any other delta,
                         // including an empty one, shows the down arrow.
                         Icon(
                            painter = painterResource(
                                if ((cardValueState as ZIotComparisonCardValueState.Success).data.deltaValue == "+1")
                                    R.drawable.up_arrow
                                else
                                    R.drawable.down_arrow
                            ),
                            modifier = Modifier
                                .size(18.dp)
                                .padding(start = 7.dp),
                            tint = getImagePerspectiveColor(aWidget, cardValueState as ZIotComparisonCardValueState.Success, isTextBlack),
                            contentDescription = "",
                        )

                        // Caps the delta text at 8 characters, so a value like "123.456789%" is
                        // shown as "123.4567".
                        Text(
                            text = (cardValueState as ZIotComparisonCardValueState.Success).data.deltaPercent
                                .take(8),
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(start = 4.dp),
                            style = MaterialTheme.typography.titleSmall.copy(
                                color = getImagePerspectiveColor(
                                    aWidget,
                                    cardValueState as ZIotComparisonCardValueState.Success,
                                    isTextBlack
                                )
                            )
                        )
                    }
                }

                else -> Row(

                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no result the arrow always points up and the colour comes from the
                    // configured perspective alone.
                    Icon(
                        painter = painterResource(R.drawable.up_arrow),
                        modifier = Modifier
                            .size(18.dp)
                            .padding(start = 8.dp),
                        tint = if (aWidget.comparison.perspective == "positive") {
                            // Anything other than "positive" falls into the red branch, and a
                            // light theme (isTextBlack false) uses white either way.
                            if (isTextBlack) Color(0xFF187A39) else Color.White
                        } else if (isTextBlack) Color.Red else Color.White,
                        contentDescription = "",
                    )

                    Text(
                        text = "--",
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(start = 4.dp),
                        style = MaterialTheme.typography.titleSmall.copy(

                            color = if (aWidget.comparison.perspective == "positive") {
                                if (isTextBlack) Color(0xFF187A39) else Color.White
                            } else if (isTextBlack) Color.Red else Color.White
                        )
                    )
                }
            }
        }

        // Comparison display
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Compare-with label
            Text(
                text = aWidget.comparison.compare_with.label + ": ",

                modifier = Modifier
                    .wrapContentWidth().padding(start = 0.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = textColor.copy(alpha = 0.6f)
                )
            )

            // Previous value
            when (cardValueState) {
                is ZIotComparisonCardValueState.Success -> {
                    // An empty previous value is replaced with "--" so the row keeps its width.
                    val previousValue = (cardValueState as ZIotComparisonCardValueState.Success).data.previousValue
                    val prevValue = when {
                        previousValue.isNotEmpty() -> previousValue
                        else -> "--"
                    }
                    // The sheet receives the displayed text, so a missing previous value arrives
                    // as "--" rather than empty.
                    val longPress = remember(
                        prevValue,
                        showDrillDownSheet,
                        aWidget
                    ) { { comparisonClickPrevious(prevValue, showDrillDownSheet, aWidget) } }
                    val click = remember { { } }
                    Text(
                        text = prevValue,
                        modifier = Modifier
                            .combinedClickable(onClick = click, onLongClick = longPress),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = textColor.copy(alpha = 0.7f)
                        )
                    )
                }

                ZIotComparisonCardValueState.Loading -> CardLoadingBoxUi()
                else -> Text(
                    text = "--",
                    modifier = Modifier,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = textColor.copy(alpha = 0.5f)
                    )
                )
            }

            // The previous value uses the same unit as the current one, taken from the first
            // measure.
            WidgetCardLabelMediumText(text = aWidget.measureData[0].unit, textColor = unitColor)
        }
        // Keeps a small gap below the compare-with row.
        Spacer(modifier = Modifier.height(4.dp))
    }
}
