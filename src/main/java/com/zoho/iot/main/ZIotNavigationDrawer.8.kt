package com.zoho.iot.main

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

@Suppress("unused")
@Composable
fun ZIotDrawerGroupSubMenuItem(
    aMenu: BottomMenuItem,
    contextIntent: Context,
    onMenuClick: () -> Unit,
    searchOn: Boolean,
    searchText: String,
) {
    // Selected items get the primaryContainer fill; others stay transparent so the drawer
    // background shows through. The click ripple is clipped to the 12dp rounded shape.
    Surface(
        onClick = { onMenuClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 0.dp, vertical = 0.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (aMenu.isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This is the only weighted child, so it takes all the remaining width whatever the
            // 0.8 value is.
            Row(
                modifier = Modifier
                    .weight(0.8f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed 48dp indent sets where the sub-item label starts.
                Spacer(Modifier.width(48.dp))
                // Both states force 16sp and a 22sp line height, so selecting an item changes the
                // font style but not the row's text metrics.
                Text(
                    text = highlightSearchText(
                        text = aMenu.name,
                        query = searchText,
                        highlightColor = MaterialTheme.colorScheme.primary
                    ),
                    color = if (aMenu.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                    style = if (aMenu.isSelected) MaterialTheme.typography.displayLarge.copy(fontSize = 16.sp) else MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 16.sp
                    ),
                    lineHeight = 22.sp,
                )
            }
        }
    }
}
