package com.zoho.iot.location

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.deviceList.views.compose_views.CustomSnackBar
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_secondary
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi

@Composable
private fun locationTreeSnackbar(
    state: LocationContract.LocationUiState,
    snackbarHostState: SnackbarHostState,
    visible: Boolean,
    onTreesClick: () -> Unit,
    onCustomDomainsClick: () -> Unit,
    onEvent: (LocationContract.Event) -> Unit
) {
    // livePaused is read when this composes and passed through to the snackbar.
    val livePaused = state.isLivePaused
    // The snackbar click always sends HideGlobalBanner after the matching branch runs, so the
    // banner is dismissed whatever the name.
    CustomSnackBar(
        snackbarHostState = snackbarHostState,
        visible = visible,
        onTreesClick = {
            when {
                // The banner's API name is matched against each enum constant's toString(), so any
                // other name falls through to the else branch.
                state.globalNotificationApiName == GlobalBannerNotificationApi.trees.toString() -> {
                    onTreesClick.invoke()
                }
                state.globalNotificationApiName == GlobalBannerNotificationApi.custom_domains.toString() -> {
                    onCustomDomainsClick.invoke()
                }
                // ai_settings only dismisses the banner and triggers no other action.
                state.globalNotificationApiName == GlobalBannerNotificationApi.ai_settings.toString() -> {
                }
                else -> {
                    // Any unrecognised banner name causes a global refresh.
                    onEvent.invoke(LocationContract.Event.GlobalRefresh)                }
            }
            onEvent.invoke(LocationContract.Event.HideGlobalBanner)
        },
        livePaused
    )
}

/**
 * When recordsCount is omitted, the label shows "(0)" rather than dropping the count.
 */
@Composable
fun CustomView(customViewData: CustomViewTextUiState, showBottomSheet: () -> Unit, recordsCount: Int = 0) {

    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(start = 8.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content lambda's `it` is the loading state being animated to, not a live read.
            // During a cross-fade, the outgoing and incoming cards each render their own text and
            // colour.
            AnimatedContent(targetState = customViewData.isCustomViewRecordsLoading, label = "") {
                OutlinedCard(
                    onClick = { showBottomSheet.invoke() },
                    modifier = Modifier
                        .height(36.dp)
                        .padding(start = 8.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.inverseSurface),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                ) {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 0.dp).widthIn(100.dp, 190.dp)
                            .height(36.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The count is shown only once loading ends. For example, selectedCVText
                        // "All Devices" with recordsCount 12 shows "All Devices (12)".
                        val selectedText = if (it) "Loading...."
                        else customViewData.selectedCVText + " ($recordsCount)"
                        // A weight with fill = false lets the label shrink inside the 100–190dp
                        // row, so long names ellipsize on one line instead of squeezing out the
                        // spacer.
                        Text(
                            modifier = Modifier.weight(1f, fill = false),
                            text = selectedText,
                            color = if(it)  md_theme_light_secondary else MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = MaterialTheme.typography.titleMedium
                        )
                        // This keeps an 8dp gap between the text and the row's end padding.
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
            }
        }
    }
}
