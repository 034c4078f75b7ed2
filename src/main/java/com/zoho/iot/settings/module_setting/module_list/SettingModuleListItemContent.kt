/*
 * Renders one row of a lazy settings module list, picking a collapsible group header or a plain
 * module entry by the runtime type of the item. Each call to invoke reads items[index] and emits a
 * full-width column that always ends in a 12 dp spacer. Group headers report taps as ModuleClick
 * actions through onAction, and the content under the header is delegated to
 * ZIotModuleItemExpanded. Plain entries navigate through the item itself using the shared
 * navigateToCustomization callback and Context, and receive the current search text from
 * searchTextDelegate.
 */
package com.zoho.iot.settings.module_setting.module_list

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Bundles the inputs shared by every row, so one instance can serve all indices; uiState is read
 * only for the size of its trees.
 */
class SettingModuleListItemContent(
    private val items: List<BottomMenuItem>,
    private val contextIntent: Context,
    private val navigateToCustomization: (ModuleId?, Any?, Context?) -> Unit,
    private val uiState: ModuleListContract.ModuleListUiState,
    private val onAction: (ModuleListUiAction) -> Unit,
    private val searchTextDelegate: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The caller must pass an index inside items, since list indexing throws
        // IndexOutOfBoundsException for anything outside 0 until items.size.
        val item = items[index]
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when(item) {
                is GroupedBottomMenu -> {
                    // The saved value is overwritten on every recomposition from
                    // item.isExpanded(), so it always ends up 180f for an expanded group and 0f
                    // for a collapsed one.
                    var rotationState by rememberSaveable { mutableFloatStateOf(0f) }
                    rotationState = if (item.isExpanded()) 180f else 0f
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 0.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The whole header row is clickable without a ripple, and the trailing
                        // button sends the same ModuleClick action, so either tap reaches onAction
                        // identically.
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 0.dp, vertical = 0.dp)
                            .background(Color.Transparent)
                            .noRippleClickable({
                                onAction(ModuleListUiAction.ModuleClick(item))
                            }),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically) {
                            // Icon names use '-' while drawable resource names use '_'
                            val image =
                                if (item.getIcon() != "")
                                    // getIdentifier returns 0 when no drawable matches the
                                    // converted name. An empty or unmatched icon name falls back
                                    // to the widget drawable.
                                    contextIntent.resources.getIdentifier(
                                        item.getIcon().replace("-", "_"),
                                        "drawable",
                                        contextIntent.packageName
                                    ).takeIf { it != 0 } ?: R.drawable.widget
                                else R.drawable.widget
                            IconButton(
                                onClick = { },
                                modifier = Modifier.size(44.dp),
                            ) {
                                // The resolved id comes from the lookup above, so an icon named
                                // smart-home is looked up as the drawable smart_home, falling back
                                // to widget.
                                Icon(
                                    painter = painterResource(id = image),
                                    contentDescription = null
                                )

                            }
                            Spacer(Modifier.width(8.dp))
                            // With weight 1f here and 0.2f on the trailing button, the name gets
                            // five sixths of the width left after the fixed-size icon and spacers,
                            // truncated to one line.
                            Text(
                                item.getName(),
                                Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onSurface,
                                lineHeight = 22.sp,
                                maxLines = 1,
                                style = MaterialTheme.typography.displayMedium
                            )
                            IconButton(
                                onClick = {
                                          onAction(ModuleListUiAction.ModuleClick(item))
                                },
                                modifier = Modifier.weight(0.2f)
                            ) {
                                // An empty label leaves the trailing button as a bare tap target.
                                Text("")
                            }
                            Spacer(Modifier.width(4.dp))

                        }

                        HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                        // The transition runs whenever item.isExpanded() changes value, and the
                        // content for the new state is built by ZIotModuleItemExpanded from the
                        // item, context and navigation callback.
                        AnimatedContent(
                            targetState = item.isExpanded(),
                            label = ""
                        ) {
                            ZIotModuleItemExpanded(item, contextIntent, navigateToCustomization)
                        }
                    }
                }
                else -> {
                    // Keyed on item, navigateToCustomization and contextIntent, so the lambda is
                    // rebuilt only when one of them changes and ZIotModuleItem sees a stable click
                    // handler across recompositions.
                    val onCLick = remember(item, navigateToCustomization, contextIntent) {
                        {
                            item.navigate(navigateToCustomization, contextIntent)
                        }
                    }
                    // The last argument is true only for the final index of uiState.trees; with
                    // five trees, only index 4 passes true.
                    ZIotModuleItem(
                        item,
                        contextIntent,
                        onCLick,
                        searchTextDelegate.value,
                        false,
                        index == uiState.trees.size - 1
                    )
                }
            }

            // Added after both row kinds, giving every row the same 12 dp gap below it.
            Spacer(Modifier.height(12.dp))
        }


    }
}
