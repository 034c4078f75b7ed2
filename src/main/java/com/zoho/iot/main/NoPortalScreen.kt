/*
 * Shows the screen for a signed-in user who has no application yet: a greeting, a prompt to create
 * the first app on the web, a Refresh action, a feedback link and a sign-out path. NoPortalScreen
 * owns the state and the dialogs and passes plain callbacks down to CreateFirstAppScreen, which
 * only draws and reports taps. Signing out runs in a fixed order: tapping the link opens a
 * confirmation, confirming swaps it for a progress dialog, and the logout result either hands
 * control to onLogoutCallback or shows a toast. Three remembered booleans connect these steps
 * across recompositions.
 */
package com.zoho.iot.main

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.components.ShowConfirmation
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.settings.logout
import kotlinx.coroutines.delay

/**
 * Renders the screen and runs the sign-out flow; refreshWorkspace and onBack are passed through
 * unchanged, and onLogoutCallback runs only after logout reports success.
 */
@Composable
fun NoPortalScreen(userInfoMetaState: MainScreenContract.UserInfoUiState, onLogoutCallback: () -> Unit, refreshWorkspace: () -> Unit, onBack: () -> Unit) {
    // Each flag is held with remember, so it survives recomposition but resets if the screen
    // leaves composition.
    var showLogoutConfirm by remember { mutableStateOf(false) }
    var showOverflowMenu by remember { mutableStateOf(false) }
    var showLogoutProgress by remember { mutableStateOf(false) }
    // Sends the system back press to onBack for as long as this screen is composed, so the caller
    // decides what back does here.
    BackHandler(onBack = onBack)

    val gradient = Brush.horizontalGradient(
        colors = listOf(Color(0x24005FDC), Color(0xFF005FDC), Color(0x24005FDC)),
        startX = 0f,
        endX = 1000f
    )

    // Read during composition so the Toast and feedback lambdas below can use it later, when they
    // run outside composition.
    val context = LocalContext.current
    val pages = listOf(
        NoPortalPagerMeta(
            title = "Energy Management",
            drawable = R.drawable.mask_group_1,
            description = "Track and Optimize Energy Usage\nin Real-Time"
        ),
        NoPortalPagerMeta(
            title = "Smart Buildings",
            drawable = R.drawable.green_building_1,
            description = "Real-Time Visibility\ninto Your Building's Operations"
        ),
        NoPortalPagerMeta(
            title = "Industrial IoT",
            drawable = R.drawable.factory_1,
            description = "Seamless Connectivity\nfor Smarter Manufacturing"
        )
    )

    // The page count lambda reads pages.size, which is 3 here.
    val pagerState = rememberPagerState(pageCount = { pages.size })

     // Progress dialog shown while logout runs; back press and outside taps are both turned off,
     // so in practice it closes only when a logout callback clears the flag.
     if(showLogoutProgress){
        Dialog(onDismissRequest = {showLogoutProgress = false}, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
            Box(modifier = Modifier){
                Box(modifier = Modifier.background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)).padding(horizontal = 20.dp, vertical = 12.dp)){
                    Row(verticalAlignment = Alignment.CenterVertically){
                        Text("Logging out...", Modifier.padding(start = 12.dp, end = 20.dp), style = MaterialTheme.typography.bodyLarge)
                        CircularProgressIndicator(Modifier.size(20.dp))
                    }
                }
            }
        }
    }

    // Auto-scroll logic
    LaunchedEffect(pagerState) {
        // The loop runs until the effect's coroutine is cancelled, which happens when this
        // composable leaves composition or pagerState changes; delay is where that cancellation
        // takes effect.
        while (true) {
            // Waits 5000 ms between page advances.
            delay(5000)
            // Wraps around with modulo: with 3 pages and currentPage 2, (2 + 1) % 3 = 0, so it
            // goes back to the first page.
            val next = (pagerState.currentPage + 1) % pages.size
            pagerState.animateScrollToPage(next)
        }
    }

    // The confirm handler clears the confirmation before setting the progress flag, so only one
    // dialog is visible at a time. On success it clears both flags and then calls
    // onLogoutCallback. On failure it hides the progress dialog and shows a short toast, and the
    // user stays on this screen.
    if (showLogoutConfirm) {
        ShowConfirmation(
            onBackPress = { showLogoutConfirm = false },
            onConfirmClick = {
                showLogoutConfirm = false
                showLogoutProgress = true
                logout(onLogoutSuccess = {
                    showLogoutProgress = false
                    showLogoutConfirm = false
                    onLogoutCallback()
                }, onLogoutFailureCallback = {
                    showLogoutProgress = false
                    Toast.makeText(context, "Logout Failed", Toast.LENGTH_SHORT).show()
                })
            },
            title = "Do you wish to sign out?",
            description = "Signing out will clear all cached data.",
            confirmTxt = "Sign Out",
            dismissTxt = "Cancel"
        )
    }

    // Dismissing the popup clears its flag. Its single item reuses the same confirmation flow as
    // the Sign out link.
    if(showOverflowMenu){
        OverflowMenu(content = {
            SettingsDropDownItem {
                showLogoutConfirm = true
            }
        }, showMenu = true, onDismissRequest = {showOverflowMenu = false})
    }

    // Applies only the top inset from paddingValues; the bottom padding is not used.
    Scaffold { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = paddingValues.calculateTopPadding())
        ) {
            // Connects the stateless content to this screen's state. Write to us first registers
            // the user's email with AppticsUser and then opens Apptics feedback on the hosting
            // Activity, so the feedback is tied to that email.
            CreateFirstAppScreen(
                userName = userInfoMetaState.uName,
                onRetry = refreshWorkspace,
                onWriteUs = {
                    AppticsUser.setUser(userInfoMetaState.uEmail)
                    AppticsFeedback.openFeedback(context as Activity)
                },
                onSignOut = { showLogoutConfirm = true }
            )
        }
    }
}

/**
 * A Popup anchored to the top-end corner and shifted by IntOffset(50, 54), which is measured in
 * pixels. Because it is focusable, back presses and outside taps go to onDismissRequest.
 */
@Composable
fun OverflowMenu(content: @Composable () -> Unit, showMenu: Boolean, onDismissRequest: () -> Unit) {
    Popup(
        alignment = Alignment.TopEnd,
        offset = IntOffset(50, 54),
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            focusable = true
        ),
        content = content
    )
}

/**
 * A one-row menu entry whose icon and label both use the theme's error color to mark sign-out as
 * destructive.
 */
@Composable
fun SettingsDropDownItem(onClick: () -> Unit){
    DropdownMenuItem(
        onClick = onClick,
        content = {
            Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically){
                Icon(
                    Icons.Default.Logout,
                    contentDescription = "Logout",
                    tint = MaterialTheme.colorScheme.error,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    "Sign Out",
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
    )
}

/**
 * A pill-shaped button that paints a caller-supplied brush; by default the brush is a blue linear
 * gradient that is darker at both ends.
 */
@Composable
fun GradientButton(
    text: String,
    gradient: Brush = Brush.linearGradient(
        colors = listOf(
            Color(0xFF0F73F7),
            Color(0xFF3A8FFF),
            Color(0xFF0F73F7)
        )
    ),
    onClick: () -> Unit
) {
    // The container is transparent and contentPadding is zero, so the gradient Row below fills the
    // whole 48dp-high button instead of sitting inside a solid background.
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(horizontal = 54.dp)
            .height(48.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // SpaceBetween puts the label at the start edge and the chevron badge at the end edge,
        // with 24dp of horizontal padding inside the gradient.
        Row(
            modifier = Modifier
                .background(gradient, RoundedCornerShape(12.dp))
                .fillMaxSize()
                .fillMaxHeight()
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text =text,
                color = Color.White,
                style = MaterialTheme.typography.displayMedium
            )
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .background(Color(0xFF0F73F7), RoundedCornerShape(25.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The chevron drawable is rotated 90 degrees and tinted with the surface color so
                // it contrasts with the blue circle behind it.
                Icon(painter = painterResource(R.drawable.cheveron), contentDescription = null, modifier = Modifier.rotate(90f).background(Color(0xFF0F73F7)), tint = MaterialTheme.colorScheme.surface)
            }
        }
    }
}



/**
 * Design-time preview on a Pixel 6 Pro frame, using a sample name and no-op callbacks.
 */
@Preview(showSystemUi = true, device = Devices.PIXEL_6_PRO)
@Composable
fun CheckScreen(){
    // The three lambdas are passed by position, in the order onRetry, onWriteUs, onSignOut.
    CreateFirstAppScreen(userName = "jordan", {}, {}, {})
}

/**
 * Stateless content: every tap goes to a callback, so the same layout works with no-op handlers in
 * the preview.
 */
@Composable
fun CreateFirstAppScreen(
    userName: String,
    onRetry: () -> Unit,
    onWriteUs: () -> Unit,
    onSignOut: () -> Unit
) {
    val linkColor = Color(0xFFD04040)
    val textPrimary = MaterialTheme.colorScheme.onSurface
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp, vertical = 24.dp)
    ) {
        // maxHeight is the height left after the 24dp padding, because the padding modifier comes
        // before the constraints reach this scope.
        val height = maxHeight
        // All vertical gaps derive from this value, so the layout scales with the screen. For
        // example, with an 800dp maxHeight, topSpacing is 56dp, the half gap is 28dp, the 0.8 gap
        // is 44.8dp and the 1.2 gap is 67.2dp.
        val topSpacing = height * 0.07f
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logout (Sign out) link aligned right within content width
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 34.dp),
                horizontalArrangement = Arrangement.End
            ) {
                // Only the text's own bounds respond to taps, not the whole row.
                Text(
                    text = "Sign out",
                    color = linkColor,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .clickable { onSignOut() }
                )
            }

            Spacer(Modifier.height(topSpacing))
            // Hero title
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Hey,",
                        color = textPrimary,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    // Shown in bold at a larger headline size than the greeting line above it; an
                    // empty name leaves this line blank.
                    Text(
                        text = userName,
                        color = textPrimary,
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
            Spacer(Modifier.height(topSpacing))
            // Fit scales the artwork to fit inside the 120dp square without cropping.
            Image(
                painter = painterResource(id = R.drawable.iot_whitebg),
                contentDescription = null,
                modifier = Modifier.size(120.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(topSpacing))
            Text(
                text = "Create your first App\nfrom Web Browser",
                color = Color(0xFFD04040),
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.Bold
                ),
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(topSpacing * 0.5f))

            // Drawn at 60% alpha of the primary text color to make it secondary to the title, with
            // a fixed 22sp line height for the multi-line paragraph.
            Text(
                text = "Application creation is only supported on the web app. Please open the web portal to create your first application. Once it\u2019s set up, you can return here to manage and monitor it.",
                style = MaterialTheme.typography.bodyMedium.copy(
                    lineHeight = 22.sp
                ),
                color = textPrimary.copy(alpha = 0.6f),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 8.dp)
            )

            Spacer(Modifier.height(topSpacing * 1.2f))


            // Takes 60% of the column's width and calls onRetry directly; the screen itself does
            // not change state when it is tapped.
            Button(
                onClick = onRetry,
                modifier = Modifier
                    .fillMaxWidth(0.6f)
                    .height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFD04040)
                )
            ) {
                Text(
                    text = "Refresh",
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium
                )
            }

            // Secondary link

            Spacer(Modifier.height(topSpacing * 0.8f))

            // The last item in the column; it uses the same link color as the Sign out text at the
            // top.
            Text(
                text = "Write to us",
                color = linkColor,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.Medium
                ),
                modifier = Modifier
                    .clickable { onWriteUs() }
            )
        }
    }
}
