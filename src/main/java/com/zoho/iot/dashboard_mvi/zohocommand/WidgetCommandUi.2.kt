package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.ToggleUI
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget

// Content shown for each command value state of a toggle command widget.
// The toggle value may be "true"/"false" or one of the widget's two toggle labels.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ZIotToggleCommandWidget.ToggleCommandContent(
    showSheet: MutableState<Boolean>,
    commandSheetState: SheetState,
    onPostControlValue: (String) -> Unit,
    onRefreshCommand: () -> Unit,
    onCancelCommand: () -> Unit,
    onViewDetails: () -> Unit,
    state: ZIotCommandValueState,
    animatedContentScope: AnimatedContentScope
) {
    // Any other state renders nothing.
    when (state) {
        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(
                modifier = Modifier.size(100.dp)
            )
        }
        is ZIotCommandValueState.Success -> {
            val initialValue = state.data.value
            // Keyed on the incoming value, so a new value from state replaces any local copy.
            val value = remember(initialValue) { mutableStateOf(initialValue) }
            // "false" always means off, even when it matches the first label; any value other than
            // "true" or the first label also means off. With labels ["On","Off"], "On" gives on
            // and "On", while "Off" or "2" gives off and "Off".
            val intialOn = value.value == "true" || (value.value != "false" && value.value == inputType.toggleValues[0].label)
            // The label follows the same rule as the on flag, so the two always agree;
            // toggleValues must hold at least two entries or indexing throws.
            val initialLabel = if (value.value == "true" || ( value.value != "false" && value.value == inputType.toggleValues[0].label)) {
                inputType.toggleValues[0].label} else inputType.toggleValues[1].label
            // Both are rebuilt whenever the value changes, never edited by the toggle itself.
            val on = remember(value.value) { mutableStateOf(intialOn) }
            val label = remember(value.value) { mutableStateOf(initialLabel) }

            // Toggling only opens the sheet; the value is posted from there.
            ToggleUI(on = on.value, onToggle = {
                showSheet.value = true
            }, downArrowOnClick = {showSheet.value = true}, label = label.value)
            if (showSheet.value) {
                CommandDetailBottomSheet(
                    sheetState = commandSheetState,
                    zoneLabel = on.value.toString(),
                    zIotCommandWidget = this,
                    onDismiss = {
                        showSheet.value = false
                    },
                    postCloseCommand = {
                        showSheet.value = false
                    },
                    postControlValue = { curVal ->
                        onPostControlValue(curVal)
                    },
                    onRefreshCommand = {
                        onRefreshCommand()
                    },
                    onCancelCommand = {
                        onCancelCommand()
                    },
                    onViewDetails = onViewDetails
                )
            }
        }
        ZIotCommandValueState.CommandInProgress -> {
            Text(
                text = "IN PROGRESS",
                modifier = Modifier.padding(5.dp, 3.dp)
                    .background(
                        color = MaterialTheme.colorScheme.error,
                        shape = RoundedCornerShape(4.dp)
                    ),
                style = MaterialTheme.typography.displaySmall,
                color = MaterialTheme.colorScheme.error,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        else -> {}
    }
}
