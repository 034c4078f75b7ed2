/*
 * Shows the screen for a signed-in user who has no workspace: a greeting with the user's name, a
 * card pointing them to a web browser to create an application, and links to help and feedback. A
 * logout icon opens a confirmation dialog. Confirming shows a progress dialog and starts the
 * logout, and its result either hands control to the caller or reports failure with a toast. Two
 * remembered flags decide which of the two dialogs is drawn, and they persist across
 * recompositions.
 */
package com.zoho.iot.main

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.components.ShowConfirmation
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_onSurface
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.notification.notificationui.intentToBrowser
import com.zoho.iot.settings.logout
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Takes the user info state only to read the display name. `onLogoutCallback` runs only after
 * `logout` reports success, so the caller can react to a finished sign-out.
 */
@Composable
fun NoWorkspaceScreen(userInfoMetaState: MainScreenContract.UserInfoUiState, onLogoutCallback: () -> Unit) {
    // Set true by the logout icon and cleared by either dialog button. While true, the
    // confirmation dialog is drawn above the screen.
    var showSignOutConfirmation = remember { mutableStateOf(false) }
    // True only between confirming sign-out and `logout` calling back, so the progress dialog
    // covers exactly the pending request.
    var showLogoutProgress = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Back press and outside taps are disabled, so the user cannot hide the progress dialog while
    // logout is running. Only the logout callbacks clear the flag.
    if (showLogoutProgress.value) {
        Dialog(
            onDismissRequest = {
                showLogoutProgress.value = false
            },
            DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            ShowLogoutProgress()
        }
    }
    if (showSignOutConfirmation.value) {
        // The order in `onContinue` matters. The confirmation is hidden before the progress flag
        // is set, so the two dialogs are never drawn together, and only then is `logout` started
        // with a success and a failure callback.
        ShowConfirmation(
            onDismiss = { showSignOutConfirmation.value = false },
            onContinue = {
                showSignOutConfirmation.value = false
                showLogoutProgress.value = true
                logout(
                    {
                        // Both flags are cleared before `onLogoutCallback`, so no dialog stays
                        // open if the caller keeps this screen composed.
                        showLogoutProgress.value = false
                        showSignOutConfirmation.value = false
                        onLogoutCallback()
                    },
                    {
                        // On failure only the progress dialog closes and a short toast appears.
                        // The confirmation stays hidden, so retrying needs another tap on the
                        // logout icon.
                        showLogoutProgress.value = false
                        Toast.makeText(context, "Logout Failed", Toast.LENGTH_SHORT).show()
                    }
                )
            },
            title = "Do you wish to sign out?",
            message = "Signing out will clear all cached data.",
            continueMsg = "Sign Out",
            cancelMsg = "Cancel"
        )
    }
    // The column fills the whole screen and is painted with a vertical gradient from white at the
    // top to blue at the bottom. The 48dp top padding moves the content down from the screen's top
    // edge.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.White, Color(0xFF0573F7)))
            )
            .padding(top = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // `Arrangement.End` pushes the only child, the logout button, to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {

            // The button is 36dp, and 12dp of that is end padding, which leaves 24dp for the icon.
            IconButton(
                onClick = { showSignOutConfirmation.value = true },
                modifier = Modifier
                    .size(36.dp)
                    .padding(end = 12.dp),
                content = {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_logout),
                        contentDescription = "Log out",
                        tint = Color(0xFF000000)
                    )
                }
            )
        }

        Spacer(modifier = Modifier.height(36.dp))
        Text(
            buildAnnotatedString {
                // The greeting is one annotated string. "Hey," uses the medium font and the name
                // uses the bold font, both 24sp, joined by a tab.
                withStyle(style = SpanStyle(color = md_theme_light_onSurface, fontSize = 24.sp, fontFamily = FontFamily(Font(R.font.roboto_medium)))) {
                    append("Hey,")
                }
                append("\t")
                withStyle(style = SpanStyle(color = md_theme_light_onSurface, fontSize = 24.sp, fontFamily = FontFamily(Font(R.font.roboto_bold)))) {
                    // The name is appended exactly as the state holds it, with no trimming or
                    // fallback text.
                    append(userInfoMetaState.uName)
                }
                // A single character written as a UTF-16 surrogate pair, so it takes two escape
                // units in the source.
                append("\uD83D\uDC4B")
            },
            modifier = Modifier.padding(12.dp),
            color = md_theme_light_onSurface,
            style = MaterialTheme.typography.displayLarge
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Only the top corners are rounded, by 35dp. The border uses the same shape so it follows
        // the card's outline. The horizontal border gradient runs faint, strong, faint across 0 to
        // 1000 px. On wider cards the default clamping keeps the faint end colour past 1000 px.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    2.dp,
                    Brush.horizontalGradient(
                        listOf(
                            Color(0x24005FDC),
                            Color(0xFF005FDC),
                            Color(0x24005FDC)
                        ),
                        startX = 0f,
                        endX = 1000f
                    ),
                    RoundedCornerShape(topStart = 35.dp, topEnd = 35.dp)
                ),
            shape = RoundedCornerShape(
                topStart = 35.dp,
                topEnd = 35.dp
            ), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFFFF))
        ) {
            // The two weighted children split this column's height 0.8 to 0.2. For example, 500dp
            // of height gives 400dp to the instructions and 100dp to the help row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.80f)
                        .padding(start = 18.dp)
                        .padding(top = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Together with the 12dp top padding above, this puts 24dp between the card
                    // edge and the heading.
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        "Create Application",
                        color = md_theme_light_onSurface,
                        style = MaterialTheme.typography.headlineLarge
                    )
                    Spacer(modifier = Modifier.height(24.dp))

                    // The description is empty, so accessibility services give this image no
                    // label.
                    Image(
                        painter = painterResource(R.drawable.empty),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 24.dp)
                    )

                    Spacer(modifier = Modifier.height(24.dp))
                    // The line breaks are written into the string, so the text wraps at these
                    // points whatever the screen width, as well as anywhere the width forces.
                    Text(
                        "Let's get started! Use a web browser to\n" +
                                "create and build your application to fit\n" +
                                "your needs.",
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                        color = md_theme_light_onSurface,
                        fontSize = 18.sp,
                        style = MaterialTheme.typography.displayLarge
                    )
                }
                // Children are centred horizontally. Content taller than the 20% share of height
                // is not given extra room.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.2f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "Need Help?",
                        color = md_theme_light_onSurface,
                        style = MaterialTheme.typography.displayLarge
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // `IntrinsicSize.Min` makes the row as tall as its tallest text, and the fixed
                    // 20dp divider is centred vertically between the two links.
                    Row(
                        modifier = Modifier.height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "View Resources",
                            modifier = Modifier
                                .noRippleClickable {
                                    // Opens the knowledge-base page through `intentToBrowser`,
                                    // passing the composition's context.
                                    intentToBrowser("https://help.example/portal/en/kb/iot", context)
                                }
                                .padding(horizontal = 16.dp),
                            color = md_theme_light_primary,
                            style = MaterialTheme.typography.displayLarge
                        )

                        // Vertical Divider
                        Box(
                            modifier = Modifier
                                .height(20.dp)
                                .width(1.dp)
                                .background(Color.Black.copy(alpha = 0.6f))
                        )

                        Text(
                            "Write to us           ",
                            modifier = Modifier
                                .noRippleClickable {
                                    // The cast requires `LocalContext` to be an Activity, because
                                    // the feedback screen is opened from an Activity.
                                    AppticsFeedback.openFeedback(context as Activity)
                                }
                                .padding(horizontal = 16.dp),
                            color = md_theme_light_primary,
                            style = MaterialTheme.typography.displayLarge
                        )

                    }
                }
            }
        }
    }
}

/**
 * IDE preview of the empty-state image alone, at 300×200dp with the same 24dp start padding used
 * on the screen.
 */
@Preview
@Composable
fun PreviewEmptyImage() {
    Image(
        painter = painterResource(R.drawable.empty),
        contentDescription = "",
        modifier = Modifier
            .size(width = 300.dp, height = 200.dp)
            .padding(start = 24.dp)
    )
}
