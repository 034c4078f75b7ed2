package com.zoho.iot.customviews

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData

// Lays out one report category row with its title, favourite icon, default badge and selected tick.
@Composable
fun ReportCategoryItemComposable(
    cv: CustomViewCategoryItemData,
    defaultCvLabel: String,
    defaultClickAction: (String, String) -> Unit,
    modifier: Modifier = Modifier,
    favouriteAction: (String) -> Unit,
    selectedMenu: String,
    isShowFavourite: Boolean,
    onItemClick: () -> Unit
) {
    // Saved through configuration changes; only the long-press handler sets it, and nothing shown
    // resets it to false.
    var isLongPressed by rememberSaveable { mutableStateOf(false) }

    // A long press reports this item's title and tabId as the new default; a plain tap calls
    // onItemClick with no arguments.
    Row(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp).combinedClickable(
            onLongClick = {
                isLongPressed = true
                defaultClickAction(cv.title, cv.tabId)
            },
            onClick = {
                onItemClick()
            }
        ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        if (isShowFavourite) {
            // Toggling sends only the title, so the caller must map titles back to items.
            FavouriteIconComposable(cv.favourite) {
                favouriteAction(cv.title)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                modifier = Modifier.weight(0.5f, true),
                text = cv.title,
                style = MaterialTheme.typography.displayLarge,
                color = if (selectedMenu == cv.title) MaterialTheme.colorScheme.primary else
                    MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) takes the leftover width so the tick is pushed to the row's end.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // weight(1f, false) lets a long title shrink and ellipsize so the badge stays
                    // visible, but a short title keeps its own width so the badge sits beside it.
                    Text(
                        modifier = Modifier
                            .weight(1f, false),
                        text = cv.title,
                        style = if (selectedMenu == cv.title) MaterialTheme.typography.displayLarge else MaterialTheme.typography.bodyLarge,
                        color = if (selectedMenu == cv.title) MaterialTheme.colorScheme.primary else
                            MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                    // The badge appears only when the default label equals this title exactly;
                    // case or whitespace differences hide it.
                    if (defaultCvLabel == cv.title) {
                        Box(
                            modifier = Modifier
                                .border(0.5.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(50))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The 9 sp size overrides displaySmall to keep the pill small beside
                            // the title.
                            Text(
                                text = "Default",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.displaySmall.copy(fontSize = 9.sp),
                            )
                        }
                    }
                }
                // The selected check is an exact title match, so two items sharing a title would
                // both show the tick and highlight.
                if (selectedMenu == cv.title) {
                    // Color.Unspecified draws the drawable in its own colours instead of tinting
                    // it.
                    Icon(
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .size(14.dp),
                        painter = painterResource(R.drawable.single_tick),
                        contentDescription = "selected tick",
                        tint = Color.Unspecified
                    )
                }
                // The long-press state is read here without being used further.
                isLongPressed
            }
            isLongPressed
        }
    }
}
