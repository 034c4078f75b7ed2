package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Header of a command widget's card: the command's name and, under it, the gateway the command
 * goes through (a widget without configuration has no gateway).
 */
@Composable
fun CommandWidgetHeader(widget: ZIotCommandWidget) {
    val (name, gateway) = when (widget) {
        is CommandMissingConfigurationWidget -> widget.name to ""
        is ZIotButtonCommandWidget -> widget.name to widget.gateWayName
        is ZIotCircleSliderWidget -> widget.name to widget.gateWayName
        is ZIotNumericCommandWidget -> widget.name to widget.gateWayName
        is ZIotSemiCircleSliderWidget -> widget.name to widget.gateWayName
        is ZIotSliderWidget -> widget.name to widget.gateWayName
        is ZIotSpinnerCommandWidget -> widget.name to widget.gateWayName
        is ZIotToggleCommandWidget -> widget.name to widget.gateWayName
        is ZIotVerticalSliderWidget -> widget.name to widget.gateWayName
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        WidgetCommonHeader(name)
        if (gateway.isNotEmpty()) {
            Text(
                text = gateway,
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * The same header for the cards that put their content beside it (the numeric command): it takes
 * half the row, the rest is the content's.
 */
@Composable
fun CommandWidgetHorizonHeader(widget: ZIotCommandWidget) {
    Column(modifier = Modifier.fillMaxWidth(0.5f)) {
        CommandWidgetHeader(widget)
    }
}
