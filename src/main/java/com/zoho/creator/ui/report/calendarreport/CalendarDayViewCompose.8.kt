package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle

object CalendarDayViewCompose {

    // Stacks the content vertically; items that don't fit the height are replaced by a "+N More" label.
    @Composable
    fun HorizontalWrappingLayout(
        newTheme: ZCNewTheme,
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit,
    ) {
        println("Calling")
        // The policy is rebuilt when the theme or the content lambda changes.
        val measurePolicy: SubcomposeMeasureScope.(Constraints) -> MeasureResult =
            remember(newTheme, content) {
                { constraints ->
                    // Measure the subcomposed content
                    val measurables = subcompose("content", content)
                    val placeables = measurables.map { it.measure(constraints) }

                    var totalHeight = 0
                    var maxWidth = constraints.maxWidth // Use available width
                    // Starts at 1 and grows by one per item that does not fit, so a value above 1
                    // means something was skipped, and the value is the skipped count plus one.
                    var newYPosition = 1
                    val isExceedingHeight: Boolean
                    val placedItems = mutableListOf<Placeable>()

                    var minusHeight = 0
                    for (placeable in placeables) {
                        // Greedy check: a shorter item after a skipped taller one can still be
                        // kept.
                        if ((totalHeight + placeable.height) <= constraints.maxHeight) {
                            placedItems.add(placeable)
                            totalHeight += placeable.height
                            // Remembers the last fitted item's height so the count label can
                            // replace it later.
                            minusHeight = placeable.height
                        } else {
                            newYPosition++
                        }
                    }

                    var subcomposeMeasurables: Placeable? = null
                    if (newYPosition > 1) {
                        subcomposeMeasurables = subcompose("remaining") {
                            // With 5 items and 4 skipped the value is 5, which equals the size, so
                            // the label shows the total count instead of "+N More".
                            val test = if (placeables.size == newYPosition) {
                                "${placeables.size}  Events"
                            } else {
                                "+$newYPosition More"
                            }
                            ConstructTextForEvents(
                                test,
                                newTheme.primaryColor.text.default,
                                (Modifier.padding(
                                    start = ((20).dp),
                                    end = 0.dp,
                                    top = (2).dp,
                                    bottom = 2.dp)),
                                newTheme.typography.bodyExtraSmall.semiBold.toComposeM3FontStyle()
                            )
                        }.first().measure(constraints)
                    }

                    // Only false when the count label fits below every fitted item.
                    if (newYPosition > 1 && (subcomposeMeasurables != null) &&
                        (subcomposeMeasurables.height + totalHeight) <= constraints.maxHeight) {
                        isExceedingHeight = false
                    } else {
                        isExceedingHeight = true
                    }

                    // Reserve room for the count text
                    if (subcomposeMeasurables != null) {
                        if (isExceedingHeight) {
                            if (newYPosition>1) {
                                // When the label does not fit below the fitted items, it takes the
                                // last fitted item's slot. Heights 30 and 30 in a max of 70 with a
                                // 20 label give 60 + 20 = 80, so the total becomes 60 - 30 + 20 =
                                // 50.
                                totalHeight -= minusHeight
                                totalHeight += subcomposeMeasurables.height
                            }
                        } else {
                            totalHeight += subcomposeMeasurables.height
                        }
                    }

                    // Width always fills the incoming maximum.
                    layout(maxWidth, totalHeight) {
                        var yPosition = 0
                        placedItems.forEach { placeable ->
                            if (placedItems.indexOf(placeable) != placedItems.lastIndex) {
                                placeable.place(0, yPosition)
                                yPosition += placeable.height
                            } else {
                                if (!isExceedingHeight) {
                                    val subcomposeMeasurables = subcompose("show more") {
                                        // Shows the skipped count: newYPosition minus one.
                                        newYPosition--
                                        ConstructTextForEvents(
                                            "+$newYPosition More",
                                            newTheme.primaryColor.text.default,
                                            (Modifier.padding(
                                                start = ((20).dp),
                                                end = 0.dp,
                                                top = (4).dp,
                                                bottom = 0.dp
                                            )),
                                            newTheme.typography.bodyExtraSmall.semiBold
                                                .toComposeM3FontStyle()
                                        )
                                    }.first().measure(constraints)
                                    placeable.place(0, yPosition)
                                    yPosition += placeable.height
                                    subcomposeMeasurables.place(0, yPosition)
                                } else {
                                    if (newYPosition>1) {
                                        // The label is placed where the last fitted item would go,
                                        // so that item is hidden.
                                        subcomposeMeasurables?.place(0, yPosition)
                                    } else {
                                        // Nothing was skipped, so the last item is placed
                                        // normally.
                                        placeable.place(0, yPosition)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        SubcomposeLayout(modifier = modifier, measurePolicy = measurePolicy)
    }

    private fun isSizeExceed(maxEventCount: Int, width: Float): Boolean {
        val columnWidthInPx = 49.dp
        // Width 490 gives 490 / 49 = 10 columns, so a maxEventCount of 10 or more returns true.
        return (width / columnWidthInPx.value) <= maxEventCount
    }

    internal fun getNearestValueWhileDragDown1(totalHeight: Int, maxValue: Int): Int {
        // Steps by 10 but never past maxValue: a height of 95 with a max of 100 returns 5.
        if (totalHeight + 10 < maxValue) {
            return 10
        }
        return maxValue - totalHeight
    }

    internal fun getNearestValueWhileDragUp1(totalHeight: Int, minValue: Int): Int {
        // Steps by 10 but never below minValue: a height of 15 with a min of 10 returns 5.
        if (totalHeight - 10 > minValue) {
            return 10
        }
        return totalHeight - minValue
    }

    class  EventRect(val event: WeekViewEvent) {
        var left = 1f
        var width = 1f
        var isSizeExceed = false
    }
}
