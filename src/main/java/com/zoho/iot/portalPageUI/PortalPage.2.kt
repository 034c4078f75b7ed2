package com.zoho.iot.portalPageUI

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.views.compose_views.recordlist.ApplicationImageComposable
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.IOTUtils

// Lays out the recently used applications as a horizontal row of tiles,
// each showing either the application's icon or its initials.
@Composable
fun LruAppItemCompose(
    lruApps: List<PortalModel.Workspace.Item>,
    workSpace: String,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit
){
    // This is a third of the screen width in dp, so a 360dp-wide screen gives 120.
    val screenWidth = LocalConfiguration.current.screenWidthDp / 3
    val height = 56
    val borderWidth = 8
    val colors = mutableListOf<Color>(Color.Green, Color.Yellow, Color.Blue)
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 25.dp, end = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        lruApps.forEachIndexed { index, lruAppItem ->
            Row(
                modifier = Modifier
                    .width(screenWidth.dp)
                    .weight(1f)
                    .noRippleClickable {
                        // Every tap reports the fixed label "Recents" together with the tapped
                        // item, whichever index it has.
                        onApplicationSelect("Recents", lruAppItem)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The fixed 105dp height keeps tiles level in the row, whether or not their names
                // wrap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(105.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With no logo, the tile falls back to the item's initials.
                    if (lruAppItem.logo.isEmpty()) {
                        val firstLetter = IOTUtils.getFirstLetters(lruAppItem.name)
                        // A selected initials tile swaps its filled surfaceVariant background for
                        // a 2dp surfaceVariant outline on a transparent fill.
                        val iconModifer =
                            if(lruAppItem.isSelected){
                                Modifier
                                    .size(height.dp)
                                    .border(
                                        2.dp,
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        RoundedCornerShape(16.dp)
                                    )
                                    .background(
                                        Color.Transparent,
                                    )
                                    .padding(horizontal = 9.dp, vertical = 14.dp)
                            }else{
                                Modifier
                                    .size(height.dp)
                                    .background(
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        RoundedCornerShape(16.dp)
                                    )
                                    .padding(horizontal = 9.dp, vertical = 14.dp)
                            }
                        Box(
                            modifier = iconModifer,
                            contentAlignment = Alignment.Center
                        ) {
                            // Initials are uppercased here, whatever case getFirstLetters returns.
                            Text(
                                text = firstLetter.uppercase(),
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleLarge,
                            )
                        }
                    } else {
                        // The icon URL is built from the workspace, logo and item id. For example,
                        // workspace "W", logo "a.png" and id "5" give "W/files/icon/a.png?zgid=5".
                        val uri = "$workSpace" + "/files/icon/" + "${lruAppItem.logo}" + "?zgid=${lruAppItem.id}"
                        val iconModifer = Modifier
                            .size(height.dp)
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant,
                                RoundedCornerShape(16.dp)
                            )
                        val pageBgBorder = if(lruAppItem.isSelected) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            Color.Transparent
                        }
                        val iconBgBorder = if(lruAppItem.isSelected) {
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        }
                        // Both borders use the tile's 16dp corners. When selected, a 1dp primary
                        // outline is drawn over an 8dp band of primary at 20% alpha. Otherwise the
                        // outline is transparent and the band matches the surfaceVariant fill, so
                        // the tile looks unbordered.
                        Box(
                            modifier = iconModifer
                                .border(1.dp, pageBgBorder, RoundedCornerShape(16.dp))
                                .border(borderWidth.dp, iconBgBorder, RoundedCornerShape(16.dp))
                                .padding(horizontal = 9.dp, vertical = 14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The image uses the same 56dp size and 16dp corners as the tile
                            // behind it.
                            ApplicationImageComposable(
                                modifier = Modifier
                                    .size(height.dp),
                                url = uri,
                                headerList = null,
                                contentScale = ContentScale.Crop,
                                topStart = 16.dp,
                                topEnd = 16.dp,
                                bottomStart = 16.dp,
                                bottomEnd = 16.dp,
                                appId = lruAppItem.id,
                                placeHolderId = 0,
                                onSessionExpire = {},
                                onSuccess = {},
                                offsetSizeInPx = 32.dp)
                        }
                    }
                    Spacer(modifier = Modifier.height(11.dp))
                    // Names can take up to two lines and are ellipsized after that. A selected
                    // item's name is shown in primary.
                    Text(
                        text = lruAppItem.name,
                        color = if(lruAppItem.isSelected) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }
    }
}
