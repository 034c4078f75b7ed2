package com.zoho.iot.portalPageUI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import android.graphics.Bitmap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.composeui.commonui.PortalIconComposableComponent
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.tooltip.noRippleClickable

// Members the portal page files call on the portal state and model, written from their callers.

/** Every application of the loaded application list, in workspace order. */
fun PortalContract.PortalUiState.getPortals(): List<PortalModel.Workspace.Item> =
    when (val apps = myApplicationsUiState) {
        is MyApplicationUiState.Data -> apps.response.workspaces.flatMap { it.items }
        else -> emptyList()
    }

/** The selected application's name, else the default application's. */
fun PortalContract.PortalUiState.getSelectedAppName(portals: List<PortalModel.Workspace.Item>): String =
    portals.find { it.id == selectedAppId }?.name ?: defaultApplicationItem.name

/** The selected application (or the default one) whose logo heads the list. */
fun PortalContract.PortalUiState.getWorkSpaces(): List<PortalModel.Workspace.Item> =
    getPortals().filter { it.id == selectedAppId }
        .ifEmpty { listOf(defaultApplicationItem).filter { it.id.isNotEmpty() } }

/** The organization heading the list: the current workspace. */
val PortalContract.PortalUiState.currentOrg: Organization?
    get() = if (workSpace.isNotEmpty()) Organization(workSpace) else null

data class Organization(val companyName: String? = "")

val PortalModel.Workspace.Item.appName: String?
    get() = name

/** Background shade index of an application row from its workspace and row positions. */
fun Int.mod(workSpaceIndex: Int, appIndex: Int): Int = (this + workSpaceIndex + appIndex) % 2

internal fun setSearchQuery(state: MutableState<String>, query: String) {
    state.value = query
}

internal fun searchQueryOf(state: MutableState<String>): String = state.value

internal fun selectedKeyOf(state: MutableState<String>): String = state.value

internal fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setSelectedKey(state: MutableState<String>, key: String) {
    state.value = key
}

internal fun setSelectedApp(state: MutableState<PortalModel.Workspace.Item>, app: PortalModel.Workspace.Item) {
    state.value = app
}

internal fun readSearchText(searchText: MutableState<String>): String = searchText.value

internal fun onSearchTextChanged(
    onEvent: (PortalContract.Events) -> Unit,
    searchText: MutableState<String>,
    text: String
) {
    searchText.value = text
    onEvent(PortalContract.Events.Searching(text))
}

/** Keeps the chosen application, clears the previous one's logo and name, and runs the selection. */
internal fun onWorkspaceAppSelected(
    onSelectApp: () -> Unit,
    selectedItem: MutableState<PortalModel.Workspace.Item?>,
    globalBitmap: MutableState<Bitmap?>,
    globalAppName: MutableState<String?>,
    workSpaceLabel: String,
    app: PortalModel.Workspace.Item
) {
    selectedItem.value = app
    globalBitmap.value = null
    globalAppName.value = app.name
    onSelectApp()
}

/** One row of the application list; the tap reports the application. */
@Composable
fun LazyItemScope.itemListUi(
    index: Int,
    found: List<PortalModel.Workspace.Item>,
    onAction: (PortalModel.Workspace.Item) -> Unit
) {
    val app = found[index]
    ApplicationItemComponent(app, "", { onAction(app) }, false, "", index)
}

@Composable
fun PortalApplicationListItem(
    application: PortalModel.Workspace.Item,
    onClick: () -> Unit,
    spaceLabel: String?,
    searchText: String,
    isSearchOn: Boolean
) {
    val rowColor = if (application.backGroundColor == 0) MaterialTheme.colorScheme.surface
    else MaterialTheme.colorScheme.surfaceVariant
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(rowColor)
            .noRippleClickable { onClick() }
            .padding(horizontal = 28.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PortalIconComposableComponent(application.logo, application.name, application.isSelected, application.id, "")
        Column {
            Text(
                text = highlightSearchText(application.name, if (isSearchOn) searchText else "", MaterialTheme.colorScheme.primary),
                color = if (application.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge
            )
            if (spaceLabel != null) {
                Text(text = spaceLabel, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSecondary)
            }
        }
    }
}

/** A single-line text that keeps its style and ends with an ellipsis when too long. */
@Composable
fun AutoSizedTextComposable(text: String, modifier: Modifier, style: TextStyle) {
    Text(text = text, modifier = modifier, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** Shapes of the portal page's alert dialogs. */
class AlertDialogTexts {
    val alertDialogLarge = RoundedCornerShape(28.dp)
}
