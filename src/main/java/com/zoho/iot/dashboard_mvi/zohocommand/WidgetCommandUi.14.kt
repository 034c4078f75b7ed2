package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget

/**
 * Shows a spinner command widget as a card: a header, then either the command form or the current
 * status text.
 */
@Composable
fun WidgetSpinnerCommand(
    sheetState: SheetState,
    aWidget: ZIotSpinnerCommandWidget,
    onCommandExecuteCallback: (command: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {

    // Saved with rememberSaveable so an open form stays open across configuration changes; it
    // starts closed.
    var isCommandOpen by rememberSaveable { mutableStateOf(false) }

    // Tapping the card only opens the form. Only the form's trailing callback sets it closed
    // again.
    CommonCard(onClick = {
        isCommandOpen = true
    }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp)
        ) {
            CommandWidgetHeader(widget = aWidget)

            // The content animates when aWidget.data changes. While closed it shows that value's
            // statusText, or "-" when the data or its status text is null.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(
                        Color.Transparent
                    )
                    .padding(
                        start = 36.dp, top = 24.dp, end = 20.dp, bottom = 32.dp
                    )
            ) {
                // Shows the command form while open, otherwise the current status text
                AnimatedContent(targetState = aWidget.data, label = "") { command ->
                    if (isCommandOpen) CommonCommandForm(
                        widget = aWidget,
                        changeCommandExecutionStateToIdle,
                        onCloseDialog,
                        resetCommand,
                        onCommandExecuteCallback,
                    ) { isCommandOpen = false }
                    else Text(
                        text = command?.statusText?:"-" ,
                        style = IotLibrary.getZiotLibraryUITheme()?.customTextStyles?.body(body = zIotLightOnBackground)
                            ?: zIotDefaultLightCommonCustomTextStyles.body(
                                body = zIotLightOnBackground,
                            ),
                    )
                }
            }
        }
    }
}
