package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget

@Composable
fun WidgetSemiCircleSliderCommand(
    sheetState: SheetState,
    aWidget: ZIotSemiCircleSliderWidget,
    onCommandExecuteCallback: (commandValue: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {
    // Kept with rememberSaveable so the flag survives configuration changes. It starts false and
    // is only ever set to true.
    var isCommandShownFirstTime by rememberSaveable { mutableStateOf(false) }
    // Any tap on the card sets the flag, and nothing in this function clears it afterwards.
    CommonCard(
        onClick = { isCommandShownFirstTime = true }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp)
                .background(Color.Transparent, RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommandWidgetHeader(aWidget)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 0.dp)
                    .background(Color.Transparent),
                contentAlignment = Alignment.Center
            ) {
                // Animates whenever aWidget.data changes by equality. The content gets the
                // incoming data as its argument, so it is passed on as targetState rather than
                // read from aWidget, which already holds the new value during the transition. The
                // AnimatedContent scope is passed as scope.
                AnimatedContent(targetState = aWidget.data, content = {
                    widgetSemiCircleSliderCommandContent(
                        state = sheetState,
                        widget = aWidget,
                        isCommandShownFirstTime = isCommandShownFirstTime,
                        onCommandExecuteCallback = onCommandExecuteCallback,
                        changeCommandExecutionStateToIdle = changeCommandExecutionStateToIdle,
                        resetCommand = resetCommand,
                        onCloseDialog = onCloseDialog,
                        scope = this,
                        targetState = it
                    )
                })
            }
        }
    }
}
