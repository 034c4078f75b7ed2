package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.utils.Log

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun WidgetButtonCommand(
    aWidget: ZIotButtonCommandWidget,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    sheetState: SheetState,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {
    // This runs on every recomposition.
    Log.e("aWidgetData", "-- aWidgetData  " + aWidget.getData())

    // rememberSaveable keeps this flag across configuration changes. An open confirmation sheet
    // reappears after rotation.
    var showDialog by rememberSaveable { mutableStateOf(false) }

    // Tapping anywhere on the card sets the same flag as the Run row below.
    CommonCard(onClicked = { showDialog = true }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, end = 20.dp, top = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CommandWidgetHeader(aWidget)

            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 32.dp),
                contentAlignment = Alignment.Center
            ) {
                // AnimatedContent is keyed on the widget's data, so a switch between Loading and
                // Success animates. It does not animate when another flag changes.
                AnimatedContent(targetState = aWidget.getData()) { data ->
                    when (data) {
                        is ZIotCommandValueState.Loading -> {
                            CircularProgressIndicator()
                        }
                        is ZIotCommandValueState.Success -> {
                            // With confirmation required, Success shows a Run control instead of a
                            // result icon. A tap opens the sheet, and nothing runs until the user
                            // confirms.
                            if (aWidget.isConfirmationRequired()) {
                                if (showDialog) {
                                    // A visible sheet whose target is Hidden is being dismissed by
                                    // a swipe or back press. Clearing the flag first stops the
                                    // sheet from being composed again, and the state goes back to
                                    // idle.
                                    if (sheetState.isVisible && sheetState.targetValue == SheetValue.Hidden) {
                                        showDialog = false
                                        onCloseDialog.invoke()
                                        changeCommandExecutionStateToIdle.invoke()
                                    } else {
                                        ConfirmationDialog(
                                            header = aWidget.getWidgetAlias(),
                                            desc = aWidget.getDescription(),
                                            confirmButtonTxt = aWidget.getConfirmationPrompt(),
                                            sheetState = sheetState,
                                            closeDialog = onCloseDialog
                                        ) {
                                            // The payload is sent only from the sheet's confirm
                                            // action. Opening the sheet never sends it.
                                            onCommandExecuteCallback.invoke(aWidget.getPayload())
                                        }
                                    }
                                }
                                Row(modifier = Modifier.clickable { showDialog = true }) {
                                    Icon(
                                        painter = painterResource(id = com.zoho.iot.design_system.R.drawable.ic_generic_play),
                                        contentDescription = "button command success",
                                        tint = Color.Unspecified
                                    )
                                    Text(
                                        modifier = Modifier.padding(start = 8.dp),
                                        text = ZDSTheme.strings.run,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 16.sp
                                    )
                                }
                            } else {
                                // Without confirmation, the Boolean in Success picks the success
                                // or failure icon.
                                if (data.value) {
                                    Icon(
                                        painter = painterResource(id = com.zoho.iot.design_system.R.drawable.ic_command_success),
                                        contentDescription = "button command success",
                                        tint = Color.Unspecified
                                    )
                                    // These callbacks run during composition, so the flag is
                                    // cleared before they fire. They then run once per tap, not on
                                    // every recomposition that still sees a true value.
                                    if (showDialog) {
                                        showDialog = false
                                        resetCommand.invoke()
                                        changeCommandExecutionStateToIdle.invoke()
                                        onCloseDialog.invoke()
                                    }
                                } else {
                                    Icon(
                                        painter = painterResource(id = com.zoho.iot.design_system.R.drawable.ic_command_failure),
                                        contentDescription = "button command error",
                                        tint = Color.Unspecified
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
