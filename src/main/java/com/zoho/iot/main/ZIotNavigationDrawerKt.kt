/*
 * Draws a navigation-drawer header row for the current workspace portal, with the portal's logo or
 * initials, its name and a dropdown button. The portal's name, logo and id are read from the
 * passed UI state, while the separate workspace item only supplies the logo image's icon id.
 * Tapping the row or the dropdown button calls the same updateWorkspace callback.
 */
package com.zoho.iot.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.recordlist.ApplicationImageComposable
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.IOTUtils
import java.util.Locale

// The portal info row: lays out a workspace portal's logo or initials, its name,
// and a dropdown button that triggers the workspace update.
@Composable
private fun ColumnScope.PortalInfoContent(
    updateWorkspace: () -> Unit,
    state: DefaultWorkspaceAppUiState,
    workspacePortalInfo: PortalModel.Workspace.Item,
    apiUrl: String,
) {
    // The click handler sits on the whole outer row, so a tap anywhere on it calls
    // updateWorkspace, the same as the dropdown button. The 0.8 and 0.2 weights split the row's
    // width between the logo-and-name group and the button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, end = 0.dp)
            .noRippleClickable { updateWorkspace() }
        ,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Portal Logo
        Row(
            modifier = Modifier.weight(0.8f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The cast requires state to be DefaultWorkspaceAppUiState.AppItem; any other subtype
            // throws ClassCastException here, so callers must only pass AppItem.
            val portalInfo = (state as DefaultWorkspaceAppUiState.AppItem).defaultPortalInfo
            // An empty logo string selects the initials placeholder; any non-empty value is
            // treated as a file name on the server.
            if (portalInfo.logo.isEmpty()) {
                // The placeholder is a 30dp box with a secondaryContainer background and 16dp
                // corners, matching the size and corner radius given to the image branch.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .background(
                            MaterialTheme.colorScheme.secondaryContainer,
                            RoundedCornerShape(16.dp)
                        )
                        .padding(horizontal = 0.dp, vertical = 0.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Uppercasing with Locale.ROOT keeps the initials the same on every device
                    // locale, so a Turkish locale, for example, does not change how "i" is
                    // uppercased.
                    Text(
                        text = IOTUtils.getFirstLetters(portalInfo.name).uppercase(Locale.ROOT),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            } else {
                // remember is keyed on apiUrl, logo and id, so the URL is rebuilt whenever any of
                // them changes.
                var portalLogoURL by remember(apiUrl, portalInfo.logo, portalInfo.id) {
                    // The URL joins apiUrl, the files/icon path, the logo and the portal id as a
                    // query value; for example, apiUrl A, logo L and id 7 give
                    // "A/files/icon/L?zgid=7".
                    mutableStateOf("${apiUrl}/files/icon/${portalInfo.logo}?zgid=${portalInfo.id}")
                }
                // The icon id comes from workspacePortalInfo, not from the state's portal, and
                // both event callbacks are empty, so image events have no effect here.
                ApplicationImageComposable(
                    modifier = Modifier.size(30.dp),
                    textdesc = portalLogoURL,
                    workspaceType = ContentScale.Fit,
                    cornerRadius = 16.dp,
                    width = 16.dp,
                    height = 16.dp,
                    padding = 16.dp,
                    iconId = workspacePortalInfo.id,
                    onDataEvent = { },
                    onDisableIconPerm = { }
                )
            }

            // The 8dp gap separates the logo from the name. The name is kept to one line and
            // ellipsized within the row's 0.8 weight.
            Spacer(modifier = Modifier.width(8.dp))
            //Enterprise Group Name
            Text(
                text = portalInfo.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        //Dropdown button
        IconButton(
            modifier = Modifier
                .weight(0.2f)
                .size(40.dp)
            ,
            onClick = { updateWorkspace() },
            content = {
                Icon(
                    painterResource(R.drawable.v2_drop_down),
                    contentDescription = "",
                    modifier = Modifier.size(19.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        )
    }
}
