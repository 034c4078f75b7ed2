package com.zoho.iot.customviews

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Header row plus body for one group. The caller owns the expanded flag and flips it through
 * changeGroupExpand.
 */
@Composable
fun ReportGroupItemComposable(
    selectedMenu: String,
    groupCv: CustomViewGroupItemData,
    defaultCvLabel: String,
    defaultClickAction: (String, String) -> Unit,
    changeGroupExpand: () -> Unit,
    favouriteAction: (String, CustomViewCategoryItemData, Boolean) -> Unit,
    onItemClick: (String, String, String) -> Unit,
    isShowFavourite: Boolean,
) {
    Column {
        // Modifier order matters here. The outer 12dp padding sits outside the click area and the
        // background, while the 4dp inner padding sits inside the rounded background.
        Row(
            modifier = Modifier
                .height(54.dp)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 2.dp)
                .noRippleClickable {
                    // The chevron button handles its own taps, so a tap on it toggles only once
                    // and does not also trigger this row click.
                    changeGroupExpand()
                }
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Chevron rotation in degrees: 90 when expanded, 0 when collapsed
            var isExcpanded by rememberSaveable { mutableFloatStateOf(0f) }
            // The angle is recomputed from groupCv.expanded on every recomposition, so the saved
            // value never outlives the group's own state. Expanded gives 90 and collapsed gives 0.
            isExcpanded = if (groupCv.expanded) 90f else 0f
            IconButton(
                onClick = { changeGroupExpand() },
                modifier = Modifier
                    .background(Color.Transparent)
            ) {
                // The rotation animates from the current angle to the target, so the chevron turns
                // to point down when the group opens.
                Icon(
                    painter = painterResource(com.zoho.iot.R.drawable.cheveron_right),
                    contentDescription = "expand collapse",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .graphicsLayer(
                            rotationZ = animateFloatAsState(
                                targetValue = isExcpanded,
                                label = ""
                            ).value
                        ),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
            // weight(1f) gives the title whatever width the chevron leaves, and longer titles are
            // cut after two lines.
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                Text(
                    text = groupCv.title,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
        // Switching between collapsed and expanded animates the body in and out. A collapsed group
        // renders nothing here.
        AnimatedContent(targetState = groupCv.expanded, label = "") {
            if (it) {
                // An expanded group with no items shows a spinner, so it counts as still loading.
                // A group that really has zero items keeps spinning.
                if (groupCv.groupItem.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp
                        )
                    }
                } else {
                    FlowColumn(
                        modifier = Modifier
                            .padding(start = 24.dp)
                    ) {
                        renderGroupItems(
                            groupItem = groupCv,
                            defaultCvLabel = defaultCvLabel,
                            defaultClickAction = defaultClickAction,
                            favouriteAction = favouriteAction,
                            selectedMenu = selectedMenu,
                            isShowFavourite = isShowFavourite,
                            onItemClick = onItemClick
                        ).InvokeRenderGroupItems()
                    }
                }
            }
        }
    }
}
