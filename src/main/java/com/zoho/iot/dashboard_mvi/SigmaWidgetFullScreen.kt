/*
 * Shows one Sigma web widget full screen, under a top bar with a back button and a rotate button.
 * The composable parses the passed query JSON and hands it, with the extension id, to
 * SigmaWebViewContent in the scaffold body. A saved tap counter drives the activity's requested
 * orientation through a launched effect. A disposable effect clears that request on exit. The
 * system back gesture and the toolbar arrow both call onBack.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SigmaWidgetFullScreen(
    extensionId: String,
    title: String,
    queryDataJson: String,
    onBack: () -> Unit
) {
    // System back presses go to the same onBack callback as the toolbar arrow, so both leave the
    // screen the same way.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // A context that is not an Activity gives null here, and then neither effect changes the
    // orientation.
    val activity = context as? Activity
    // rememberSaveable keeps the count across activity recreation, such as the one a rotation can
    // cause, so the toggle state outlives the change it triggers.
    val orientationToggleCount = rememberSaveable { mutableIntStateOf(0) }
    // An odd toggle count means landscape, an even one portrait; zero leaves the orientation untouched.
    LaunchedEffect(orientationToggleCount.intValue) {
        // Returning at the initial zero keeps the activity's existing orientation until the first
        // tap.
        if (orientationToggleCount.intValue <= 0) {
            return@LaunchedEffect
        }
        // Taps 1 and 3 request landscape and taps 2 and 4 request portrait, so each tap flips the
        // orientation.
        activity?.requestedOrientation = if (orientationToggleCount.intValue % 2 == 1) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    // Give orientation control back to the system when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // This follows the same parity rule as the effect, so a count of 0 counts as not landscape
    // even though no orientation was requested.
    val isLandscape = orientationToggleCount.intValue > 0 && orientationToggleCount.intValue % 2 == 1

    // An empty string and invalid JSON both give an empty JSONObject, so the web content always
    // gets an object.
    val queryData = if (queryDataJson.isNotEmpty()) {
        try {
            JSONObject(queryDataJson)
        } catch (e: Exception) {
            JSONObject()
        }
    } else {
        JSONObject()
    }
    val surfaceColor = MaterialTheme.colorScheme.surface

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions = {
                    IconButton(
                        onClick = {
                            orientationToggleCount.intValue += 1
                        }
                    ) {
                        // The content description names the orientation a tap will switch to,
                        // taken from isLandscape.
                        Icon(
                            imageVector = Icons.Default.ScreenRotation,
                            contentDescription = if (isLandscape) "Portrait" else "Landscape",
                            modifier = Modifier.size(24.dp),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                },
                windowInsets = WindowInsets(0.dp),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainer
                )
            )
        },
        containerColor = surfaceColor
    ) { paddingValues ->
        SigmaWebViewContent(
            extensionId = extensionId,
            queryData = queryData,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        )
    }
}
