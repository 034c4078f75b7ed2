package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommandWidgetHorizonHeader
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget

/**
 * Card for a numeric command widget. Tapping the card marks the advanced view as expanded.
 *
 * @param sheetState [SheetState] of the bottom sheet used by the command content.
 * @param aWidget [ZIotNumericCommandWidget] holding the widget's data.
 * @param onCommandExecuteCallback Callback invoked with the value when the command is executed.
 * @param changeCommandExecutionStateToIdle Action that sets the command execution state back to idle.
 * @param resetCommand Action that resets the command.
 * @param onCloseDialog Action invoked when the dialog is closed.
 */
@Composable
fun WidgetNumericCommand(
    sheetState: SheetState,
    aWidget: ZIotNumericCommandWidget,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit,
) {

    // Saved with rememberSaveable so the expanded flag survives recreation, such as a rotation.
    // The MutableState object itself is passed to the command content below, so the content shares
    // this same flag.
    val advanceCardExpandedState = rememberSaveable {
        mutableStateOf(false)
    }
    // Delegated view of the same state, used here only by the card's click handler.
    var isAdvanceCardExpanded by advanceCardExpandedState

    // Tapping only ever sets the flag to true; nothing in this card sets it back to false.
    CommonCard(
        onClick = {
            isAdvanceCardExpanded = true
        }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    horizontal = 20.dp,
                    vertical = 16.dp,
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CommandWidgetHorizonHeader(aWidget)
            // weight(1f) gives the content all the width the header leaves over, and
            // wrapContentWidth(End) pushes it to the right edge of that space.
            Box(modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.End), contentAlignment = Alignment.TopStart){
                // Animates between the widget's command value states.
                AnimatedContent(targetState = aWidget.data, label = "") { commandState ->
                    widgetNumericCommandContent(
                        aWidget,
                        sheetState,
                        advanceCardExpandedState,
                        onCommandExecuteCallback,
                        changeCommandExecutionStateToIdle,
                        resetCommand,
                        onCloseDialog,
                        commandState,
                    )
                }
            }
        }
    }
}
