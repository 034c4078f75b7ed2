package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Helper functions behind the chart type popup, the time period popup offset and the
// page's text state.

private fun isChartTypePopupShown(chartTypePopupShownState: MutableState<Boolean>): Boolean {
    return chartTypePopupShownState.value
}

private fun setChartTypePopupShown(chartTypePopupShownState: MutableState<Boolean>, value: Boolean) {
    chartTypePopupShownState.value = value
}

/**
 * Marks the popup hidden before running the caller's action, so the action already sees the closed
 * state.
 */
private fun dismissChartTypePopup(
    onDismissAction: () -> Unit,
    chartTypePopupShownState: MutableState<Boolean>,
) {
    setChartTypePopupShown(chartTypePopupShownState, false)
    onDismissAction()
}

@Composable
private fun AnimatedVisibilityScope.chartTypePopupContent(
    chartTypePopupWidth: Dp,
    chartDropDownMenu: List<DropDownSelectorMenu>,
    interactionSource: MutableInteractionSource,
    onDismissAction: (ChartDropDownMenu) -> Unit,
    selectedTypeTitle: String,
) {
    // Clip and border use the same 16 dp shape so the border follows the clipped corners.
    Column(
        modifier =
            Modifier
                .width(chartTypePopupWidth)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surface)
                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                .padding(vertical = 8.dp),
    ) {
        // An empty menu list renders only the bordered box with its 8 dp vertical padding.
        chartDropDownMenu.forEach { menuItem ->
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = remember(onDismissAction, menuItem) { { onDismissAction(menuItem as ChartDropDownMenu) } },
                        ).padding(
                            horizontal = 16.dp,
                            vertical = 12.dp,
                        ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every entry must be a ChartDropDownMenu; any other DropDownSelectorMenu subtype
                // throws ClassCastException here and in the click handler.
                val chartDropDownMenuItem = menuItem as ChartDropDownMenu
                Icon(
                    painter =
                        painterResource(
                            if (selectedTypeTitle == menuItem.title) {
                                R.drawable.selcted_radio
                            } else {
                                R.drawable.unselected_radio
                            },
                        ),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
                Spacer(Modifier.width(8.dp))
                Image(
                    painter = painterResource(chartDropDownMenuItem.icon),
                    contentDescription = menuItem.title,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = menuItem.title,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                        ),
                )
            }
        }
    }
}

/**
 * Each of these setters overwrites the given state with no check, so an empty string is stored as
 * is.
 */
private fun setWidgetDetailsText11(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText14(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText17(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText20(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText23(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText26(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText32(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

private fun setWidgetDetailsText35(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Slides the popup vertically: y = animatedHeight * (300 - timePeriodPopupHeight), truncated to
 * Int. With animatedHeight 0.5 and height 100 the offset is 100 px; at 0 it sits at y = 0, and a
 * height above 300 gives a negative y.
 */
private fun Density.timePeriodPopupOffset(
    animatedHeight: Float,
    timePeriodPopupHeight: Float,
): IntOffset = IntOffset(x = 0, y = (animatedHeight * (300 - timePeriodPopupHeight)).toInt())
