package com.zoho.iot.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.portalPageUI.PortalModel

@Composable
fun DrawerHeaderContent(
    userInfoState: MainScreenContract.UserInfoUiState,
    portalInfo: DefaultWorkspaceAppUiState,
    onPortalExpand: () -> Unit,
    onGlobalSearch: () -> Unit,
    onNotificationCallback: () -> Unit,
    pnsBadgeCountState: PNSBadgeCountState,
    defaultAppItem: DefaultWorkspaceAppUiState,
    workSpace: String,
    badgeCount1: Int,
    currentUser: String,
    isDarkMod: Boolean,
    enabledFeatures: Map<String, Boolean>
) {
    // The rectangular shape and 5dp elevation give the header square corners and a shadow under
    // it.
    Card(
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.outlinedCardElevation(
            defaultElevation = 5.dp
        )
    ) {
        // Children align to the end, so the actions and user info sit against the 11dp end
        // padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .padding(
                    top = 0.dp,
                    end = 11.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            DrawerActionsComposable(
                onGlobalSearch,
                onNotificationCallback,
                pnsBadgeCountState,
                badgeCount1,
                enabledFeatures
            )
            Spacer(Modifier.height(20.dp))
            DrawerUserInfoComposable(userInfoState)
            Spacer(Modifier.height(10.dp).fillMaxWidth())
            // This is an exact, case-sensitive match; every other value, including an empty
            // string, falls through to the client view.
            if (currentUser == "admin") {
                // Only the admin branch reads defaultAppItem, and it must be an AppItem there; any
                // other state throws ClassCastException.
                val defaultPortalInfo: PortalModel.Workspace.Item =
                    (defaultAppItem as DefaultWorkspaceAppUiState.AppItem).defaultPortalInfo
                PortalInfoComposable(defaultPortalInfo, portalInfo, onPortalExpand, workSpace)
            } else {
                ClientPortalInfo(portalInfo)
            }
            Spacer(Modifier.height(17.dp).fillMaxWidth())
        }
    }
}

@Composable
fun PortalInfoComposable(
    defaultAppItem: PortalModel.Workspace.Item,
    portalInfo: DefaultWorkspaceAppUiState,
    onPortalExpand: () -> Unit,
    workSpace: String
) {
    // Nothing is drawn unless portalInfo is an AppItem, and the smart cast lets it pass on as that
    // type.
    if (portalInfo is DefaultWorkspaceAppUiState.AppItem) {
        OutlinedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 70.dp,
                    end = 18.dp
                ),
            shape = RoundedCornerShape(25.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.Transparent
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            // Passes the card's ColumnScope so the content can use column-scoped modifiers.
            PortalInfoCardContent(onPortalExpand, portalInfo, defaultAppItem, workSpace, this)
        }
    }
}
