/*
 * Draws one entry of a navigation drawer list for a given position in a lazy list. Group entries
 * get a header row with an icon, a search-highlighted name and a rotating arrow, followed by an
 * animated sub-menu; all other entries are handed to ZIotDrawerItem. How each entry looks depends
 * only on the item's isExpanded and isSelected flags and the current search text. Clicks only call
 * the supplied callbacks, so the caller must update those flags and recompose for any change to
 * show.
 */
package com.zoho.iot.main

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Implements the composable function type LazyItemScope.(Int) -> Unit, so an instance can be
 * passed directly as per-index item content. Everything is fixed when the instance is built except
 * searchText, which is a MutableState read each time the entry composes.
 */
class ZIotNavigationDrawerItemContent (
    private val items: List<BottomMenuItem>,
    private val lazyListState: LazyListState,
    private val footerHeightPx: Int,
    private val contextIntent: Context,
    private val updateSelectedMenu:(BottomMenuItem, Context)-> Unit,
    private val searchOn: Boolean,
    private val updateGroupMenuExpand: (GroupedBottomMenu) -> Unit,
    private val searchText: MutableState<String>,
    private val updateSelectedSubMenu:(SubMenuItem, BottomMenuItem, Context)-> Unit
): @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index comes from the lazy list, so the list's item count must equal items.size or
        // this lookup throws.
        val item = items[index]
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only GroupedBottomMenu entries are expandable; every other BottomMenuItem is drawn
            // flat.
            when (item) {
                is GroupedBottomMenu -> {
                    // rememberSaveable keeps the float across configuration changes, but the next
                    // line overwrites it on every composition from item.isExpanded, so the model
                    // flag decides the angle: 180 degrees turns the drop-down arrow upward while
                    // the group is open.
                    val arrowRotation = rememberSaveable {
                        mutableFloatStateOf(0f)
                    }
                    arrowRotation.floatValue = if (item.isExpanded) 180f else 0f
                    // Keyed on the group id and its expansion flag, so the effect is cancelled and
                    // relaunched whenever the group toggles. It receives this row's index and the
                    // footer height in pixels to position the list around this group.
                    LaunchedEffect(item.menuId, item.isExpanded) {
                        GroupMenuScrollEffect(
                            item = item,
                            lazyListState = lazyListState,
                            footerHeight = footerHeightPx,
                            index = index,
                        )
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The whole header row toggles without a ripple, and both IconButtons call
                        // the same toggle. Tapping the icon, the name or the arrow therefore asks
                        // the caller to flip the group, and nothing changes here until isExpanded
                        // does.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 0.dp)
                                .background(
                                    Color.Transparent,
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .noRippleClickable(
                                    { updateGroupMenuExpand(item) }
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Icon names use '-' while drawable resources use '_'
                            val resId = if (item.icon != "") contextIntent.resources
                                .getIdentifier(
                                    item.icon.replace("-", "_"),
                                    "drawable",
                                    contextIntent.packageName
                                ) else R.drawable.widget
                            // Fixed at 44dp. The Box stacks a small dot over the top-end corner of
                            // the group icon.
                            IconButton(
                                onClick = { updateGroupMenuExpand(item) },
                                modifier = Modifier.size(44.dp)
                            ) {
                                Box(
                                    modifier = Modifier
                                ) {
                                    // The group icon turns primary while the group is open and
                                    // stays onSurface while closed.
                                    Icon(
                                        imageVector = ImageVector.vectorResource(resId),
                                        tint =
                                            if (item.isExpanded) MaterialTheme.colorScheme.primary
                                            else MaterialTheme.colorScheme.onSurface,
                                        contentDescription = "null"
                                    )
                                    // A 6dp tertiary dot whose 4dp top padding is taken from
                                    // inside that 6dp size.
                                    Icon(
                                        imageVector = Icons.Default.Circle,
                                        "",
                                        tint = MaterialTheme.colorScheme.tertiary,
                                        modifier = Modifier
                                            .size(6.dp)
                                            .align(Alignment.TopEnd)
                                            .padding(top = 4.dp)
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.width(8.dp))
                            // Weight 1f makes the name take the row width left after the fixed
                            // icon and spacers. Its colour follows isSelected, while the icon tint
                            // follows isExpanded, so selection and expansion are shown separately.
                            Text(
                                modifier = Modifier.weight(1f),
                                text = highlightSearchText(
                                    item.name,
                                    searchText.value,
                                    MaterialTheme.colorScheme.primary
                                ),
                                color =
                                    if (item.isSelected) MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.onSurface,
                                maxLines = 1,
                                style =
                                    if (item.isExpanded) MaterialTheme.typography.titleMedium
                                    else MaterialTheme.typography.titleMedium,
                            )
                            // Shares the leftover width with the name at 0.2 to 1. For example,
                            // with 56dp of fixed children (44 + 8 + 4) in a 296dp row, 240dp
                            // remain: the name gets 200dp and the arrow gets 40dp.
                            IconButton(
                                onClick = { updateGroupMenuExpand(item) },
                                modifier = Modifier.weight(0.2f)
                            ) {
                                // Rotating this 20dp wrapper through graphicsLayer turns the arrow
                                // visually without changing the layout.
                                CustomIcon(
                                    modifier = Modifier
                                        .size(20.dp)
                                        .graphicsLayer { rotationZ = arrowRotation.floatValue }
                                ) {
                                    Icon(
                                        Icons.Rounded.ArrowDropDown,
                                        "",
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        // Animates the sub-menu area whenever isExpanded flips. The search flag
                        // and text are passed along so sub-items can react to the current query.
                        AnimatedContent(targetState = item.isExpanded, label = "") {
                            SubMenuContent(
                                item,
                                contextIntent,
                                updateSelectedSubMenu,
                                searchOn,
                                searchText
                            )
                        }
                    }
                }

                else -> {
                    // Keyed on the item, the callback and the context, so a new click lambda is
                    // created only when one of these changes rather than on every recomposition.
                    val onClick = remember(item, updateSelectedMenu, contextIntent) {
                        { updateSelectedMenu(item, contextIntent) }
                    }
                    ZIotDrawerItem(
                        item,
                        contextIntent,
                        onClick,
                        searchText.value,
                        searchOn
                    )
                }
            }
            // Adds a 12dp gap below every entry, whether it is a group or a flat item.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
