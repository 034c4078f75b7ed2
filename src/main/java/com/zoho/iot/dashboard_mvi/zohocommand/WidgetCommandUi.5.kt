package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget

@Composable
internal fun WidgetVerticalSliderCommand(
  sheetState: SheetState,
  aWidget: ZIotVerticalSliderWidget,
  onCommandExecuteCallback: (commandName: String) -> Unit,
  changeCommandExecutionStateToIdle: () -> Unit,
  resetCommand: () -> Unit,
  onCloseDialog: () -> Unit
) {
  // rememberSaveable keeps this flag across activity recreation, so a card tap that set it to true
  // is not lost on rotation.
  val isReEnterKnobTextInputMode = rememberSaveable {
    mutableStateOf(false)
  }
  val coroutineScope = rememberCoroutineScope()
  CommonCard(
    // Tapping the card switches the knob into text input mode
    onClick = {
      isReEnterKnobTextInputMode.value = true
    }
  ) {
    Column(
      modifier =
      Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .padding(start = 20.dp, end = 20.dp, top = 14.dp),
      verticalArrangement = Arrangement.Top,
    ) {
      CommandWidgetHeader(aWidget)
      Box(
        modifier =
        Modifier
          .fillMaxWidth()
          .fillMaxHeight()
          .padding(top = 16.dp, bottom = 48.dp),
        contentAlignment = Alignment.TopStart
      ) {
        // The transition runs whenever aWidget.data changes; the content ignores the target state
        // and reads aWidget directly.
        AnimatedContent(targetState = aWidget.data) { _ ->
          Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
          ) {
            SubTitle3(text = "Command")
            Spacer(modifier = Modifier.size(6.dp))
            // The knob value is cached per aWidget and recomputed only when a different aWidget is
            // passed, so recompositions from other state reuse the cached text.
            Headline3(text = "${remember(aWidget) { aWidget.getValueForSliderKnob() }}")
          }
        }
      }
    }
  }
}
