package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
internal fun KpiBar(
    previous_label: String,
    current_label: String,
    current_delta: String,
    Perspective: String,
    current_delta_percent: String,
    current_value: String,
    previous_value: String,
) {
    // The outer layout holds a single card; the second ref from createRefs() is never constrained,
    // so it adds nothing to the layout.
    ConstraintLayout {
        val (container, ghost) = createRefs()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .constrainAs(container) {
                    // Linking both top and bottom to the parent centres the fixed 80 dp card
                    // vertically.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // Start and end margins differ by one dp (12 vs 13), so the card sits slightly
                    // off centre horizontally.
                    start.linkTo(parent.start, margin = 12.dp)
                    end.linkTo(parent.end, margin = 13.dp)
                },
            contentAlignment = Alignment.TopStart
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                val values = createRef()
                Column(
                    modifier = Modifier.constrainAs(values) {
                        start.linkTo(parent.start, margin = 8.dp)
                        top.linkTo(parent.top, margin = 14.dp)
                    }
                ) {
                    // Texts stack in this fixed order: current label and value, previous label and
                    // value, delta, delta percent, then Perspective.
                    Text(text = current_label)
                    Text(text = current_value)
                    Text(text = previous_label)
                    Text(text = previous_value)
                    Text(text = current_delta)
                    Text(text = current_delta_percent)
                    Text(text = Perspective)
                }
            }
        }
    }
}
