package com.zoho.iot.portalPageUI

import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private fun onSearchChanged(function: (PortalContract.Events) -> Unit, state: MutableState<String>, it: String) {
    setSearchQuery(state, it)
    // The event reads the query back from state after storing it, so listeners get the same text
    // the field now holds.
    function(PortalContract.Events.Searching(searchQueryOf(state)))
}

// Selects the app and its workspace unless the app is already the selected one; then the action runs instead
private fun onAppClicked(function: () -> Unit, state: MutableState<String>, state1: MutableState<Boolean>, state2: MutableState<PortalModel.Workspace.Item>, workSpaceLabel: String, app: PortalModel.Workspace.Item) {
    if (selectedKeyOf(state) != app.id) {
        setBooleanState(state1, true)
        setSelectedKey(state, workSpaceLabel)
        setSelectedApp(state2, app)
    } else {
        function()
    }
}

/**
 * Shows a fixed "Recently Used" header above the given apps and passes each tap to
 * onApplicationSelect unchanged.
 */
@Composable
fun RecentlyAccessedApplication(
    lruApps: List<PortalModel.Workspace.Item>,
    workSpace: String,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit
) {

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .height(44.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(start = 25.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // maxLines = 1 stops the title from wrapping, because the row is fixed at 44dp and a
            // second line would not fit.
            Text(
                "Recently Used",
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(modifier = Modifier.height(24.dp))

        LruAppItemCompose(lruApps, workSpace) { app,appLabel ->
            onApplicationSelect(app,appLabel)
        }
    }
}
