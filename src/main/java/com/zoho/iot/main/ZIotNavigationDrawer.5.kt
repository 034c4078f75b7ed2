package com.zoho.iot.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.MainScreenContract

/**Compose to render Client Portal in the Drawer*/
@Composable
internal fun ClientPortalInfo(
    portalInfo: DefaultWorkspaceAppUiState,
) {

    // Only AppItem renders anything; every other state leaves no card and takes no space in the
    // drawer.
    if (portalInfo is DefaultWorkspaceAppUiState.AppItem) {
        OutlinedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 70.dp, end = 18.dp),
            shape = RoundedCornerShape(25.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            border = BorderStroke(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outline
            )
        ) {
            // The row is fixed at 30dp, so the portal name is capped at one ellipsized line to fit
            // inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .padding(start = 8.dp, end = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = portalInfo.defaultPortalInfo.name,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

            }
        }
    }
}

/**Compose to render User Info in the Drawer*/
@Composable
internal fun DrawerUserInfoComposable(
    userInfoState: MainScreenContract.UserInfoUiState,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        RecordImageWidgetComposable(
            Modifier.size(40.dp),
            userInfoState.imageUrl,
            "",
            25.dp,
            25.dp,
            25.dp,
            25.dp,
            40.dp
        )

        // weight(1f) gives the texts the width left after the 40dp image and 12dp gap, so long
        // names and emails ellipsize instead of pushing past the end padding.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The stored "user_name" preference takes precedence over the UI state; uName is shown
            // only when the stored value is empty, so a stale stored name hides newer state.
            Text(
                text = Prefs.getString("user_name").ifEmpty { userInfoState.uName },
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.wrapContentWidth(Alignment.Start)
            )

            // Same rule as the name: the stored "email_id" wins, and uEmail is the fallback only
            // for an empty stored value.
            Text(
                text = Prefs.getString("email_id")
                    .ifEmpty { userInfoState.uEmail },
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.wrapContentWidth(Alignment.Start)
            )
        }
    }
}
