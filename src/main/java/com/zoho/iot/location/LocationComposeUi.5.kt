package com.zoho.iot.location

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Pill-shaped chip with a text and a trailing icon; tapping it asks to expand the card.
@Composable
fun PillChipWithIconTwo(text: String, icon: Int, collapsed: Boolean, onAction: (LocationContract.Event) -> Unit) {
    // Keyed on onAction so the click lambda is rebuilt only when the callback changes, keeping the
    // same instance across recompositions. The chip's own text and collapsed flag play no part in
    // the event sent.
    val onClick = remember(onAction) { { onAction(LocationContract.Event.ExpandCard) } }
    // Modifier order matters: clickable comes before clip, so the ripple and touch area are not
    // clipped to the pill. RoundedCornerShape(50) is 50% of the 36dp height, giving fully round
    // ends.
    Box(
        modifier = Modifier
            .height(36.dp)
            .wrapContentWidth()
            .clickable(onClick = onClick)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(50))
            .clip(RoundedCornerShape(50))
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(50)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 16.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text is drawn at 30% alpha when not collapsed, so the chip looks dimmed while
            // the card is expanded.
            Text(
                text = text,
                style = MaterialTheme.typography.displayMedium.copy(
                    color = if (collapsed) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (collapsed) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
            )
        }
    }
}

// Scaled-down switch followed by a label; keeps its own checked state.
@Composable
fun ToggleWithText(
    label: String,
    initialChecked: Boolean = true,
    onCheckedChange: (Boolean) -> Unit
) {
    // The checked state is seeded only on first composition; later changes to initialChecked are
    // ignored, so the parent cannot reset the switch by passing a new value.
    var checked by remember { mutableStateOf(initialChecked) }
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Switch(
            checked = checked,
            onCheckedChange = remember(onCheckedChange) {
                { isChecked ->
                    checked = isChecked
                    // Local state is updated before the caller is notified, so the switch flips
                    // even if the callback ignores the value.
                    onCheckedChange(isChecked)
                }
            },
            modifier = Modifier.scale(0.7f)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            )
        )
    }
}
