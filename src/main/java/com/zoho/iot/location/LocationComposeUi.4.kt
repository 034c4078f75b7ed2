package com.zoho.iot.location

import androidx.annotation.DrawableRes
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// A pill-shaped chip with a label and a trailing icon that collapses the card when tapped.
@Composable
fun PillChipWithIcon(
    text: String,
    @DrawableRes icon: Int,
    collapsed: Boolean,
    onAction: (LocationContract.Event) -> Unit
) {
    // A 50 percent corner radius on a 36dp-high box gives 18dp corners, so the ends are full
    // semicircles.
    val shape = RoundedCornerShape(50)
    // Modifiers apply in order: the click area covers the whole 36dp pill, and the border is drawn
    // before the clip, so the outline is not cut by the rounded shape.
    Box(
        modifier = Modifier
            .height(36.dp)
            .wrapContentWidth()
            .clickable {
                // Every tap sends CollapseCard, whether or not collapsed is already true; the chip
                // holds no toggle state of its own.
                onAction(LocationContract.Event.CollapseCard)
            }
            .border(1.dp, MaterialTheme.colorScheme.outline, shape)
            .clip(shape)
            .background(MaterialTheme.colorScheme.surface, shape),
        contentAlignment = Alignment.Center
    ) {
        Row(
            Modifier
                .wrapContentWidth()
                .padding(horizontal = 16.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When collapsed, the label and icon share onSurface at 30 percent alpha, so they dim
            // together.
            val textColor =
                if (collapsed) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f) else MaterialTheme.colorScheme.onSurface
            Text(
                text = text,
                style = MaterialTheme.typography.displayLarge.copy(color = textColor)
            )
            Spacer(Modifier.width(8.dp))
            val tint =
                if (collapsed) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f) else MaterialTheme.colorScheme.onSurface
            // contentDescription is null, so accessibility services read only the label text.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = tint
            )
        }
    }
}
