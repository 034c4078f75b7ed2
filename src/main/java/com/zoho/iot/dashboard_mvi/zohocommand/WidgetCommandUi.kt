package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget

// Toggle command card: keeps the sheet open state and lays out the icon, the name texts
// and the animated command content.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WidgetToggleCommand(
    sheetState: SheetState,
    aWidget: ZIotToggleCommandWidget,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {
    // rememberSaveable keeps the open flag across configuration changes and state restoration. It
    // starts closed.
    val sheetOpen = rememberSaveable { mutableStateOf(false) }
    // Keyed on the state object, which stays the same for the life of this composable, so
    // CommonCard gets the same click lambda on every recomposition.
    val onOpen = remember(sheetOpen) {
        {
            sheetOpen.value = true
        }
    }
    // This function only ever sets the flag to true. The state object itself is passed down so the
    // command content can read and change it.
    CommonCard(onClick = onOpen) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    horizontal = 20.dp,
                    vertical = 8.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(aWidget.icon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Column(
                    modifier = Modifier
                        .padding(
                            start = 20.dp
                        )
                        .background(
                            color = Color.Transparent,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each name stays on one line and is cut with an ellipsis when it is too long.
                    Text(
                        text = aWidget.gateWayName,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.displaySmall
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = aWidget.name,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // weight(1f) gives this box the width left after the icon and the name column, and
                // wrapContentWidth(Alignment.End) pushes the command content to the right edge.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.End),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // The content lambda uses its own value, not aWidget.data, so that during a
                    // transition the outgoing content keeps showing the old data while the
                    // incoming content shows the new data.
                    AnimatedContent(
                        targetState = aWidget.data, label = ""
                    ) { value ->

                        animatedCommandContent(
                            sheetOpen = sheetOpen,
                            sheetState = sheetState,
                            aWidget = aWidget,
                            onCommandExecuteCallback = onCommandExecuteCallback,
                            changeCommandExecutionStateToIdle = changeCommandExecutionStateToIdle,
                            resetCommand = resetCommand,
                            onCloseDialog = onCloseDialog,
                            animatedContentScope = this,
                            value = value
                        )
                    }
                }
            }
        }
    }
}
