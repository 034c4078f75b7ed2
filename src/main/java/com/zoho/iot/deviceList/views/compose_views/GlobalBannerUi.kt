/*
 * Stateless Compose building blocks for banners, a snackbar, a toast and a selection action bar,
 * each drawn from the values and callbacks its caller passes in. The three banners share one
 * tinted row layout: a message of up to three lines on the left and trailing actions that only
 * forward taps to caller lambdas. CustomSnackBar renders whatever message the given
 * SnackbarHostState is showing and picks colors and icon from two flags. ZIotToast remembers the
 * last visible state so its exit animation still has content. SelectionActionToast appears and
 * disappears based only on selectedCount.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.globalBanner
import com.zoho.iot.deviceList.views.ui.theme.globalBannerBg
import com.zoho.iot.deviceList.views.ui.theme.globalBannerDark
import com.zoho.iot.deviceList.views.ui.theme.globalBannerDarkBg
import com.zoho.iot.deviceList.views.ui.theme.globalBannerDarkMode2
import com.zoho.iot.deviceList.views.ui.theme.globalBannerDarkMode2Bg
import com.zoho.iot.deviceList.views.ui.theme.globalBannerMode
import com.zoho.iot.deviceList.views.ui.theme.globalBannerModeBg
import com.zoho.iot.deviceList.views.ui.theme.success
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi

/**
 * Shows the message with a "Refresh" text action. A tap first calls hideBanner, then exactly one
 * refresh callback, chosen by comparing moduleApiName with the string forms of
 * GlobalBannerNotificationApi.trees and custom_domains. Any other value, including an empty
 * string, falls through to refresh().
 */
@Composable
fun GlobalBannerUi(
    message: String,
    moduleApiName: String,
    refreshTree: () -> Unit,
    refreshWorkSpace: () -> Unit,
    hideBanner: () -> Unit,
    refresh: () -> Unit,
) {

    // The bottom padding is applied before background, so the 8dp gap below the banner stays
    // untinted. The 24/12dp padding applied after it sits inside the tinted area. The tint is
    // inversePrimary at 40% alpha.
    Row(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.inversePrimary.copy(.4f))
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weights 1f against the Refresh label's 0.2f, the message gets about 1/1.2 ≈ 83% of
        // the row width. Anything beyond three lines is cut with an ellipsis.
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = "Refresh",
            modifier = Modifier
                .weight(0.2f)
                .clickable {
                    // hideBanner runs on every tap, before the branch, so the banner is dismissed
                    // whichever refresh path is taken.
                    hideBanner()
                    // The match is exact, case-sensitive string equality. For example, "trees"
                    // picks refreshTree only if that is what trees.toString() returns.
                    if (moduleApiName == GlobalBannerNotificationApi.trees.toString()) {
                        refreshTree()
                    } else if (moduleApiName == GlobalBannerNotificationApi.custom_domains.toString()) {
                        refreshWorkSpace()
                    } else {
                        refresh()
                    }
                },
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}


/**
 * Same tinted layout as GlobalBannerUi, with an action labelled buttonName and a close icon.
 * Tapping the action calls only onClick and does not close the banner. Closing is left to the
 * caller through onClose.
 */
@Composable
fun ReportExportBannerUi(
    message: String,
    buttonName: String,
    onClick: () -> Unit,
    onClose: () -> Unit
) {
    Row(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.inversePrimary.copy(.4f))
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.bodyMedium
        )
        // Weighted 0.5f against the message's 1f, this trailing group gets one third of the width.
        // Arrangement.End pushes the action and the icon to the right edge.
        Row(
            modifier = Modifier
                .weight(0.5f)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // wrapContentWidth keeps the label at its natural width, so the clickable area covers
            // just the text and not the whole trailing group.
            Text(
                text = buttonName,
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable { onClick() },
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.width(14.dp)) // Add spacing between clickable text and close icon
            // IconButton supplies the touch target around the 20dp close icon. The lambda only
            // forwards to onClose.
            IconButton(onClick = { onClose() }) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

/**
 * Variant of ReportExportBannerUi with no action text, only the message and a close icon that
 * calls onClose.
 */
@Composable
fun ReportExportBannerUiWithoutButton(
    message: String,
    onClose: () -> Unit
) {
    Row(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.inversePrimary.copy(.4f))
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.bodyMedium
        )
        // Weighted 0.05f against the message's 1f, this row is nominally given about 1/21 of the
        // width, so nearly all of the row goes to the message.
        Row(
            modifier = Modifier
                .weight(0.05f)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { onClose() }) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}


/**
 * Hosts snackbars from snackbarHostState inside a rounded, bordered frame with a Refresh button.
 * The two flags select one of four background/border pairs, and isLivePaused alone selects the
 * icon.
 */
@Composable
fun CustomSnackBar(
    snackbarHostState: SnackbarHostState,
    isDarkMode: Boolean = false,
    onRefresh: () -> Unit,
    isLivePaused: Boolean = false
    ) {
    // Keyed on both flags, so the color is recomputed whenever either changes. The mutable state
    // is never written afterwards. Example: isDarkMode = true, isLivePaused = false gives
    // globalBannerDarkBg.
    val bgColor =  remember(isDarkMode, isLivePaused){
        mutableStateOf( if (isDarkMode) {
            if(isLivePaused){
                globalBannerDarkMode2Bg
            }else{
                globalBannerDarkBg
            }
        } else {
            if(isLivePaused){
                globalBannerModeBg
            }else{
                globalBannerBg
            }
        })
    }

    // Same two-by-two choice as bgColor, but for the border. Example: isDarkMode = false,
    // isLivePaused = true gives globalBannerMode.
    val borderColor =  remember(isDarkMode, isLivePaused){
        mutableStateOf(if (isDarkMode) {
                if(isLivePaused){
                    globalBannerDarkMode2
                }else{
                    globalBannerDark
                }
        } else {
            if(isLivePaused){
                    globalBannerMode
            }else{
                globalBanner
            }
        })
    }

    // Keyed only on isLivePaused, because the icon does not depend on dark mode. Paused uses
    // R.drawable.icon; otherwise it uses global_banner_mark.
    val iconRes = remember(isLivePaused){mutableStateOf(if(isLivePaused){R.drawable.icon}else{R.drawable.global_banner_mark})}

    // The frame's border and background are set on the host's modifier, not on the Surface created
    // for each snackbar. They follow the 20dp horizontal padding, so they are inset from the
    // screen edges.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .border(1.dp, borderColor.value, RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .background(bgColor.value, RoundedCornerShape(12.dp))
    ) { data ->

        Surface(
            shape = RoundedCornerShape(12.dp),
            tonalElevation = 0.dp,
            shadowElevation = 6.dp,
        ) {
            // Top alignment keeps the icon level with the first line when the message wraps onto
            // several lines.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Color.Unspecified leaves the drawable's own colors untinted.
                Icon(
                    painter = painterResource(iconRes.value),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(20.dp))

                // The text is the message passed to showSnackbar on the host state. The snackbar's
                // action label and dismiss action are not rendered.
                Text(
                    text = data.visuals.message,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.width(16.dp))
                // The button only calls onRefresh and does not dismiss the current snackbar. Its
                // fixed 72dp width minus 2 × 12dp content padding leaves 48dp for the label.
                OutlinedButton(
                    onClick =  { onRefresh() },
                    modifier = Modifier
                        .width(72.dp)
                        .height(36.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                    ),
                    border = BorderStroke(
                        1.dp, MaterialTheme.colorScheme.outline
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                ) {
                    Text(
                        text = "Refresh",
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 12.sp,
                        color =  MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }

    }

}

/**
 * A reusable toast component for the ZIoT app.
 *
 * @param toastState The state of the toast.
 * @param modifier Modifier for this composable.
 *
 */

@Composable
fun ZIotToast(
    toastState: ZIotToastState,
    modifier: Modifier = Modifier
) {
    // Remembered without a key, this holds the last non-Hidden state across recompositions. When
    // Hidden arrives, the content still shows the previous message and colors while the exit
    // animation runs. Example: Success("Saved") then Hidden slides out a toast still reading
    // "Saved".
    val currentState = remember { mutableStateOf(toastState) }
    val isHidden = toastState is ZIotToastState.Hidden

    // Update the current state when a new toast is shown
    if (!isHidden) {
        // Only non-Hidden states are copied in, so currentState is Hidden only when the very first
        // state passed was Hidden.
        currentState.value = toastState
    }

    // Extract properties from the current state
    val current = currentState.value
    val isSuccess = current is ZIotToastState.Success
    val message = when (current) {
        is ZIotToastState.Success -> current.message
        is ZIotToastState.Error -> current.message
        // A when used as an expression must be exhaustive. This one compiles without else only if
        // Success, Error and Hidden cover ZIotToastState. The empty text appears only in the
        // first-state-Hidden case, when nothing is visible.
        ZIotToastState.Hidden -> ""
    }
    // toastColor fills the 48dp square behind the icon: success for Success, the theme's error
    // color for Error.
    val toastColor = if (isSuccess) success else MaterialTheme.colorScheme.error
    val contentColor = if (isSuccess) success else MaterialTheme.colorScheme.onErrorContainer

    // An offset of -it is the toast's full height upward, so it slides down into place on enter
    // and back up on exit.
    val enterTransition = slideInVertically(initialOffsetY = { -it }) + fadeIn()
    val exitTransition = slideOutVertically(targetOffsetY = { -it }) + fadeOut()

    AnimatedVisibility(
        visible = !isHidden,
        modifier = modifier,
        enter = enterTransition,
        exit = exitTransition
    ) {
        // In dark theme an outline border is added. Light theme has no border and relies on the
        // 6dp shadow.
        Surface(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceContainer,
            tonalElevation = 0.dp,
            shadowElevation = 6.dp,
            border = if (isSystemInDarkTheme()) BorderStroke(1.dp, MaterialTheme.colorScheme.outline) else null
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(toastColor),
                    contentAlignment = Alignment.Center
                ) {
                    // A check icon for success and a close cross for error, drawn white on
                    // toastColor.
                    Icon(
                        imageVector = if (isSuccess) Icons.Default.CheckCircle else Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                Text(
                    text = message,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Shows up to two action buttons while selectedCount > 0. The count is used only for visibility
 * and is never displayed. If both flags are false, the empty surface still appears when something
 * is selected.
 */
@Composable
fun SelectionActionToast(
    selectedCount: Int,
    showAssignUser: Boolean,
    assignUserLabel: String = "Assign User",
    showClearAlarm: Boolean,
    clearAlarmLabel: String = "Clear Alarm",
    onAssignUser: () -> Unit,
    onClearAlarm: () -> Unit,
    modifier: Modifier = Modifier
) {
    val visible = selectedCount > 0
    // A positive full-height offset makes this bar slide up from below on enter and back down on
    // exit, the opposite direction to ZIotToast.
    val enterTransition = slideInVertically(initialOffsetY = { it }) + fadeIn()
    val exitTransition = slideOutVertically(targetOffsetY = { it }) + fadeOut()

    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = enterTransition,
        exit = exitTransition
    ) {
        Surface(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 6.dp,
            border = if (isSystemInDarkTheme()) BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.outline
            ) else null
        ) {
            // Each visible button has weight 1f, so two buttons split the width equally and a lone
            // button takes the whole row.
            Row(
                modifier = Modifier
                    .padding(horizontal = 2.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {

                if (showAssignUser) {
                    // A transparent border over a primary container makes the outlined button look
                    // filled. Only this button gets the extra 12dp horizontal padding.
                    OutlinedButton(onClick = onAssignUser,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 12.dp, vertical = 0.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor =  MaterialTheme.colorScheme.primary,
                        ),
                        border = BorderStroke(
                        1.dp,
                        Color.Transparent
                    )) {
                        Text(
                            text = assignUserLabel,
                            color = Color.White,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }

                // Clear Alarm sits on inverseSurface with error-colored text and keeps the default
                // button shape.
                if (showClearAlarm) {
                    OutlinedButton(onClick = onClearAlarm,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = MaterialTheme.colorScheme.inverseSurface,
                        ),
                        border = BorderStroke(
                            1.dp,
                            Color.Transparent
                        )) {
                        Text(
                            text = clearAlarmLabel,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }
            }
        }
    }
}


/**
 * Has an empty body and emits nothing.
 */
@Composable
fun PreviewCustomView() {

}
