/*
 * Draws the settings list of modules from a ModuleListUiState and passes taps outward instead of
 * changing any state itself. SettingModuleListScreen places a scaffold with a back button over a
 * lazy column of uiState.trees. Grouped entries get a rotating chevron and an animated sub list,
 * and plain entries get a right chevron. Every row is laid out by ModuleRow, which turns the
 * entry's icon name into a drawable id at runtime. A group's open or closed look is read only from
 * aMenu.isExpanded, so the screen keeps no expansion state of its own.
 */
package com.zoho.iot.settings.module_setting.module_list

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_onBackground

/**
 * Top bar title, passed as is to TopAppBar's title slot.
 */
val moduleListTitle: @Composable () -> Unit = {
    Text(
        text = "List All Module",
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge
    )
}

//Go Back Icon
val moduleListBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_left_large),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

// Top bar actions are left empty
val moduleListTopBarActions: @Composable RowScope.() -> Unit = {}

/**
 * Unlike the other icons, this one is tinted with a fixed light-theme colour, so it does not
 * follow the current colour scheme.
 */
val moduleListChevronRight: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = md_theme_light_onBackground
    )
}

/**
 * The module list of the settings (Settings > customise modules): every module of the app's
 * tree; a group opens and closes with a tap (ExpandGroupMenu) and shows its sub modules, and a
 * supported module opens its customisation through [navigate] with its api name, label and id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingModuleListScreen(
    uiState: ModuleListContract.ModuleListUiState,
    sendEvent: (ModuleListContract.Event) -> Unit,
    popBackStack: () -> Boolean,
    navigate: (apiName: String, label: String, moduleId: String) -> Unit
) {
    // This Context is handed to every row to look up icon drawables by name, and to the click
    // actions and the sub menu content.
    val contextIntent = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = moduleListTitle,
                navigationIcon = { IconButton(onClick = { popBackStack() }) { moduleListBackIcon() } },
                actions = moduleListTopBarActions
            )
        }
    ) { padding ->
        val trees = uiState.trees
        // The scaffold's inner padding is applied here so the first rows are not drawn under the
        // top app bar.
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Each key joins the item's menuId with its index, so "devices" at index 2 gives
            // "devices2", and entries that share a menuId still get different keys.
            items(
                count = trees.size,
                key = IndexedItemKey({ index, item -> (item as BottomMenuItem).menuId + index }, trees),
                contentType = IndexedItemContentType(trees)
            ) { index ->
                val aMenu = trees[index]
                // A group becomes a header plus an expandable sub list, and every other entry
                // becomes a single row.
                if (aMenu is GroupedBottomMenu) {
                    Column {
                        // The header's tap action is built from sendEvent and this group; nothing
                        // in this screen sets isExpanded directly.
                        ModuleRow(aMenu, contextIntent, ExpandGroupMenuAction(sendEvent, aMenu)) {
                            Icon(
                                painter = painterResource(R.drawable.chev_right),
                                contentDescription = "",
                                modifier = Modifier.rotate(if (aMenu.isExpanded) 90f else 0f),
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                        // The change animates whenever a new uiState flips isExpanded, and
                        // SubMenuContent receives the flag to choose what to draw.
                        AnimatedContent(targetState = aMenu.isExpanded, label = "") { expanded ->
                            SubMenuContent(expanded, aMenu, contextIntent, navigate)
                        }
                    }
                } else {
                    // A plain entry's tap action is built from the item, navigate and the context.
                    ModuleRow(aMenu, contextIntent, MenuItemClickAction(aMenu, navigate, contextIntent)) {
                        ChevronArrowIcon()
                    }
                }
            }
        }
    }
}

/**
 * One sub module of an opened group; [onClick] opens the group's customisation or says that the
 * module is not supported yet.
 */
@Composable
fun ZIotModuleGroupSubMenuItem(
    item: BottomMenuItem,
    contextIntent: Context,
    onClick: () -> Unit,
    isSelected: Boolean
) {
    // This 16dp start padding lies outside ModuleRow's own 16dp horizontal padding, so sub module
    // content starts 32dp in and sits indented under its group.
    ModuleRow(item, contextIntent, onClick, Modifier.padding(start = 16.dp)) { ChevronArrowIcon() }
}

/**
 * Shared row layout for groups, plain entries and sub modules: an icon, the name, then the
 * caller's trailing content. An empty icon name skips the resource lookup and passes 0 straight to
 * GroupIcon.
 */
@Composable
private fun ModuleRow(
    aMenu: BottomMenuItem,
    contextIntent: Context,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: @Composable RowScope.() -> Unit
) {
    // Icon names use '-' where drawable names use '_'; an unknown icon gives 0 (the widget icon).
    val drawable = if (aMenu.icon.isEmpty()) 0 else contextIntent.resources.getIdentifier(
        aMenu.icon.replace("-", "_"), "drawable", contextIntent.packageName
    )
    // The caller's modifier comes first, so any padding it adds lies outside the clickable area,
    // while the inner padding stays inside the tap target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The id may be 0 here, either from an empty icon name or from a failed lookup.
        GroupIcon(drawable)
        Spacer(Modifier.width(12.dp))
        // weight(1f) makes the name fill the space between the icon and the trailing content,
        // which pushes the chevron to the far end.
        Text(aMenu.name, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
        // trailing runs in RowScope, so callers can use weight or align inside it.
        trailing()
    }
}
