package com.zoho.iot.main

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

// This part of the drawer file holds the item composable that draws one
// navigation entry: a selectable surface with an icon button and a
// highlighted label.
@Composable
fun ZIotDrawerItem(
    aMenu: BottomMenuItem,
    contextIntent: Context,
    onMenuClick: () -> Unit, searchText: String, searchOn: Boolean
) {
    // A selected entry gets a filled container; others stay transparent so the drawer background
    // shows through.
    val backgroundColor =
        if (aMenu.isSelected) MaterialTheme.colorScheme.primaryContainer else
            Color.Transparent
    val modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .padding(horizontal = 8.dp)
    val shape = if (aMenu.isSelected)
        RoundedCornerShape(10.dp)
    else
        RoundedCornerShape(10.dp)
        // Both this Surface and the inner IconButton call onMenuClick, so a tap on the icon or
        // anywhere else on the row selects the entry.
        Surface(
            onClick = { onMenuClick() },
            modifier = modifier,
            shape = shape,
            color = backgroundColor
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Android resource names cannot contain hyphens, so "-" in the icon name is
                    // mapped to "_" before the lookup. An empty icon name skips the lookup and
                    // uses the widget drawable.
                    val resId: Int =
                        if (aMenu.icon != "") contextIntent.resources.getIdentifier(
                            aMenu.icon.replace(
                                "-",
                                "_"
                            ),
                            "drawable",
                            contextIntent.packageName
                        ) else R.drawable.widget
                    IconButton(
                        onClick = { onMenuClick() },
                        modifier = Modifier.size(44.dp),
                    ) {
                        val iconColor =
                            if (aMenu.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSecondary
                        // getIdentifier returns 0 when no drawable has that name, and 0 is not a
                        // valid resource id for painterResource, so it falls back to the widget
                        // drawable.
                        Icon(
                            painterResource(if (resId == 0) R.drawable.widget else resId),
                            "",
                            modifier = Modifier.size(20.dp),
                            tint = iconColor
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // Both styles are pinned to 16sp, so selecting an entry changes its style and
                    // colour but not its text size.
                    Text(
                        text = highlightSearchText(
                            aMenu.name,
                            searchText,
                            MaterialTheme.colorScheme.primary
                        ),
                        color = if (aMenu.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        lineHeight = 22.sp,
                        textAlign = TextAlign.Center,
                        style = if (aMenu.isSelected) MaterialTheme.typography.titleMedium.copy(
                            fontSize = 16.sp
                        ) else MaterialTheme.typography.displayMedium.copy(
                            fontSize = 16.sp
                        )
                    )
                }
            }
        }
    }
