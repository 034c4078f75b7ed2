package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun SemiDialUi(
    dial: ZIotSemiDial,
    expandOnclick: (ZIotSemiDial, Boolean) -> Unit,
    periodOnclick: (mapping: String, action: String, device: String, widget: ZIotDialWidget) -> Unit,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    //semi dial composable
    val context = LocalContext.current

    val periodData = dial.periodData

    // Taps toggle expansion only when the period label is non-empty; with an empty label clicks
    // are ignored. The label is read when the click happens, not at composition.
    CommonCard(onClick = {
        if (periodData.value.label.isNotEmpty()) {
            // Requests the opposite of the current flag; the dial is not changed here, so the
            // callback owner must apply it.
            expandOnclick(dial, !dial.isExpand)
        }
    }) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // Long names stop at three lines with an ellipsis.
            Text(
                text = dial.name,
                style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Bold),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
            }
        }
    }
}
