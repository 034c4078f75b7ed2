/*
 * Shows an expanded group's sub-menu items inside animated content: each non-null sub-item becomes
 * a row in a padded column, wired to a remembered click action that navigates or shows a toast.
 */
package com.zoho.iot.settings.module_setting.module_list

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

/**
 * Call from an AnimatedContent content lambda, passing its target state.
 */
@Composable
fun AnimatedContentScope.SubMenuContent(
    targetState: Boolean,
    aMenu: BottomMenuItem,
    contextIntent: Context,
    navigateToCustomization: (String, String, String) -> Unit
) {
    // A false target state draws nothing; aMenu must be a GroupedBottomMenu, since the subMenu
    // reads cast it and throw otherwise.
    if (targetState) {
        (!(aMenu as GroupedBottomMenu).subMenu.isEmpty()).let {
            if (it) {
                // Null entries in subMenu are skipped, so a list holding only nulls gives an empty
                // column.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    (aMenu as GroupedBottomMenu).subMenu.filterNotNull().forEachIndexed { _, item ->
                        val onClick = remember(
                            item,
                            navigateToCustomization,
                            aMenu,
                            contextIntent
                        ) {
                            // Remembered on the item, callback, group and context, so the same
                            // action object is reused across recompositions until one of them
                            // changes.
                            SubMenuItemClickAction(
                                item,
                                navigateToCustomization,
                                aMenu,
                                contextIntent
                            )
                        }
                        ZIotModuleGroupSubMenuItem(
                            item,
                            contextIntent,
                            onClick,
                            false
                        )
                    }
                }
            }
        }
    }
}
