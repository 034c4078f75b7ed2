package com.zoho.iot.portalPageUI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

// Lays out the "Applications" header and, below it, the body that matches the
// current application state: one access card per workspace item, a message or a loader.
@Composable
private fun Extracted(
    state: PortalContract.PortalUiState,
    onAction: (PortalContract.Events) -> Unit,
    navigateToMainScreen: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Padding comes before background, so the tint is inset 24dp at the sides and top, and the
        // 24dp top padding counts inside the 60dp height, leaving a 36dp tinted strip.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 0.dp)
                .background(
                    color = md_theme_light_primary.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(6.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            val fontFamily = FontFamily(Font(R.font.roboto_bold))
            val textStyle = TextStyle(
                color = md_theme_light_primary,
                fontSize = 16.sp,
                fontFamily = fontFamily
            )
            Text(text = "Applications", style = textStyle)
        }
        when (val myApplicationsUiState = state.myApplicationsUiState) {
            is MyApplicationUiState.Data -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(12.dp)
                ) {
                    val myApplications = (state.myApplicationsUiState as MyApplicationUiState.Data).response
                    // Each workspace adds its own items block, so the items of all workspaces form
                    // one continuous scrolling list in workspace order. A workspace with no items
                    // adds nothing.
                    myApplications.workspaces.forEach { workspace ->
                        items(workspace.items.size) { item ->
                            AccessCardUi(workspace.items[item], onAction, navigateToMainScreen)
                        }
                    }
                }
            }

            MyApplicationUiState.Empty -> ErrorCompose("No Data Found")

            is MyApplicationUiState.Error -> ErrorCompose(
                (myApplicationsUiState as MyApplicationUiState.Error).error
            )

            // Idle shows the same message as Empty, so a state that has not loaded yet looks like
            // an empty result.
            MyApplicationUiState.Idle -> ErrorCompose("No Data Found")
            // The loader takes the place of the list until the state changes.
            MyApplicationUiState.Loading -> LoaderComposable()
        }
    }
}

@Composable
fun ErrorCompose(content: String) {
    // Filling width and height centres the message in the space left below the header.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = content,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
