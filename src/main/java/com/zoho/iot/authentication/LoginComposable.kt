/*
 * Builds the login screen in Compose and turns a LoginContract screen state into a dialog,
 * navigation and the content on screen. LoginComposable watches the incoming state along two
 * paths. A LaunchedEffect handles side effects: an Error opens a local error dialog and Success
 * calls navigateToMainScreen. An AnimatedContent crossfades between the loader and the login view.
 * The login view asks once for the notification permission on API 33+ and records the answer in
 * Prefs before drawing the onboarding content. User intents leave only as LoginContract.Event
 * values passed to onAction, including the Login event sent from the standalone LoginComposableV2
 * landing layout.
 */
package com.zoho.iot.authentication

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.common.DoubleBackToExit
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.settings.ErrorUponScreenComposable
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.Flow

/**
 * The state parameter feeds both the side-effect block and the animated content, so a single state
 * change can open the dialog, navigate, and swap the visible branch in the same pass.
 */
@SuppressLint("SuspiciousIndentation")
@OptIn(ExperimentalAnimationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun LoginComposable(
    state: LoginContract.LoginScreenUiState,
    uiEffect: Flow<LoginContract.Effect>,
    onAction: (LoginContract.Event) -> Unit,
    navigateToMainScreen: () -> Unit,
    activity: LoginActivity,
    onBack: () -> Unit
) {
    DoubleBackToExit()
    // Dialog visibility is held here rather than in the screen state, so dismissing it only flips
    // this flag and sends nothing back through onAction.
    var showLoginErrorDialog by remember {
        mutableStateOf(false)
    }
    // Starts as a pair of empty strings and is replaced on each Error state; both halves are
    // nullable, which is why the dialog call uses orEmpty().
    var loginError: Pair<String?, String?> by remember {
        mutableStateOf(Pair("", ""))
    }
    // Drawn outside AnimatedContent, so the dialog stays up over whichever branch is fading in or
    // out.
    if (showLoginErrorDialog) {
        ErrorUponScreenComposable(
            onDismiss = {
                showLoginErrorDialog = false
            },
            error = loginError.second.orEmpty(), title = loginError.first.orEmpty()
        )
    }


    // Keyed on state, so the block restarts whenever the state key changes and the when below
    // reacts to the new uiState.
    LaunchedEffect(state) {
        Log.e("loginUiState", "-- login state ${state.uiState}")
        when (state.uiState) {
            is LoginContract.LoginUiState.Success -> {
                // Cleared before navigating so a dialog left from an earlier error is not still
                // open when the main screen is shown.
                showLoginErrorDialog = false
                navigateToMainScreen()
            }

            // Idle and Loading need no side effect; the AnimatedContent below decides what is
            // drawn for them.
            LoginContract.LoginUiState.Idle -> {
            }

            LoginContract.LoginUiState.Loading -> {
            }

            is LoginContract.LoginUiState.Error -> {
                // Stored as (error, message); the dialog shows the error as its title and the
                // message as its text.
                loginError = Pair(
                    (state.uiState as LoginContract.LoginUiState.Error).error,
                    (state.uiState as LoginContract.LoginUiState.Error).message
                )
                // Set after loginError in the same effect, so the dialog's first draw already has
                // the new title and text.
                showLoginErrorDialog = true
            }
        }
    }
    // Crossfades over 3000 ms whenever the target state changes. The lambda's state shadows the
    // outer parameter, so each branch draws the state it was created for, including the outgoing
    // one while it fades.
    AnimatedContent(targetState = state, modifier = Modifier.fillMaxSize(), transitionSpec = {
        fadeIn(tween(3000)).togetherWith(fadeOut(tween(3000)))
    }, label = "") { state ->
        when (state.uiState) {
            is LoginContract.LoginUiState.Error -> {
                // On Error the login view stays on screen beneath the dialog rather than being
                // replaced.
                LoginViewCompose(
                    state, onAction, activity,onBack
                )
            }

            is LoginContract.LoginUiState.Success -> {
                // Nothing is drawn on Success; navigation happens in the LaunchedEffect above, so
                // this branch only logs.
                Log.e("presentLoginScreen", "---successLogin ${state.uiState}")
            }

            LoginContract.LoginUiState.Loading -> {
                LoaderComposable()
            }

            LoginContract.LoginUiState.Idle -> {
                LoginViewCompose(
                    state, onAction, activity,onBack
                )
            }
        }
    }
}

/**
 * Wraps the onboarding content with a one-time notification permission request and a back handler.
 */
@Composable
private fun LoginViewCompose(
    state: LoginContract.LoginScreenUiState,
    onAction: (LoginContract.Event) -> Unit,
    activity: LoginActivity,onBack: () -> Unit
) {
    // The context is read during composition so the local permission helper can capture it.
    val context= LocalContext.current

    //Helper function to check for notification permission
    fun isPermissionGranted(): Boolean {
        // Compares the self-permission result for POST_NOTIFICATIONS against PERMISSION_GRANTED;
        // the result is remembered once when this view first enters composition.
        return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

    }
    // State to track notification permission status
     val isNotificationPermissionGranted = remember { isPermissionGranted() }

    // Launcher for requesting notification permission
         val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted)
            // Records the answer under is_push_notification_enable: true on grant, false on
            // denial.
            Prefs.putBoolean("is_push_notification_enable",true)
        else
            Prefs.putBoolean("is_push_notification_enable",false)
        // Reads the flag back right after writing it, only to log the stored value.
        val isPNenabled= Prefs.getBoolean("is_push_notification_enable", false)
        Log.e("PNenabled", "-- login PNenabled ** $isPNenabled")
    }

    //Request notification permission
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the request runs once per entry into composition, and only on API 33
        // (TIRAMISU) or later, where posting notifications needs a runtime grant.
        if (!isNotificationPermissionGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    // With enabled set to false this callback is inactive, so onBack is not called from here and
    // back presses go to other enabled handlers on the dispatcher.
    BackHandler(false) { onBack() }
    // Receives the same onAction sink and activity, so events raised by the onboarding content
    // reach the caller unchanged.
    OnboardingScreen(onAction, activity)
}

/**
 * Sends ClientLoginUrl with the portal URL only when IOTUtils reports a network; offline, nothing
 * is sent and the caller gets no feedback.
 */
private fun clientLoginUrl(
    context: Context,
    onAction: (LoginContract.Event) -> Unit,
    portalUrl: String
) {
    if (IOTUtils.isNetworkAvailable(context)) {
        onAction(LoginContract.Event.ClientLoginUrl(portalUrl))
    }
}

/**
 * Passes the activity inside the ClientLogin event so the handler has an activity to start the
 * login from.
 */
private fun clientLogin(onAction: (LoginContract.Event) -> Unit, activity: LoginActivity) {
    onAction(LoginContract.Event.ClientLogin(activity))
}

/**
 * Sends ResetLoginScreenState through the same onAction sink used by the rest of the screen.
 */
private fun resetLoginScreenState(onAction: (LoginContract.Event) -> Unit) {
    onAction(LoginContract.Event.ResetLoginScreenState)
}
/**
 * Static landing layout: a white column split by weight into a logo area (0.6) and a panel (0.4)
 * holding two headlines and a Next button.
 */
@SuppressLint("InvalidColorHexValue")
@Composable
fun LoginComposableV2(onAction: (LoginContract.Event) -> Unit, activity: LoginActivity){
    // Captured for the network check inside the button's click handler.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ){
        // SpaceAround only matters if the weighted children leave spare height; with weights 0.6
        // and 0.4 they share all of it.
        Column(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally ) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(0.6f),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment. CenterHorizontally){
                // Within the top area the logo animation takes 0.8 of the height and the beta
                // badge the remaining 0.2.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight().weight(.8f),
                    contentAlignment = Alignment.Center){
                    // The composition result's value stays null until the raw resource is parsed,
                    // so LottieAnimation draws nothing until then.
                    val result = rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.logo_animation))
                    LottieAnimation(modifier = Modifier.width(232.dp).height(112.dp).padding(bottom=12.dp),composition = result.value)
                }
                Box(modifier = Modifier
                    .fillMaxSize()
                    .weight(.2f),
                    contentAlignment = Alignment.Center){
                    // FillBounds stretches the badge to exactly 53 by 24 dp regardless of the
                    // drawable's own aspect ratio.
                    Image(modifier = Modifier.width(53.dp).height(24.dp), painter = painterResource(id = R.drawable.beta), contentDescription = "onboard Image", contentScale = ContentScale.FillBounds)
                }
            }
            // The lower panel gets its own background color, setting it apart from the white logo
            // area above.
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(0.4f)
                .background(Color(0xFFF3F7FF)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally){
                Text(modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = 30.dp),
                    text = "Connecting Industries with Infinite\n Possibilities\n",
                    maxLines = 2,
                    style = TextStyle(
                        color = Color(0xFF000000),
                        fontSize = 18.08.sp,
                        fontFamily = FontFamily(
                            Font(R.font.roboto_medium)
                        ),
                        textAlign = TextAlign.Center)
                )
                // fillMaxWidth with horizontal padding centers the subtitle across the panel,
                // while the title above only wraps its own width.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 20.dp),
                    text = "Harness the power of intelligent data to\nmake informed decisions effortlessly",
                    maxLines = 2,
                    style =TextStyle(
                        color = Color(0xFF000000),
                        fontSize = 14.sp,
                        fontFamily = FontFamily(
                            Font(R.font.roboto_medium)
                        ),
                        textAlign = TextAlign.Center))
                // The click does anything only when a network is available; offline it is silently
                // ignored.
                TextButton(onClick = {
                    if (IOTUtils.isNetworkAvailable(context)) {
                        // Stores admin as the login user and empties dynamicHostURL before sending
                        // Login, so the login flow starts from an empty host value.
                        Prefs.putString("loginuser", "admin")
                        IOTDelegate.dynamicHostURL = ""
                        IOTDelegate.dynamicHostURL = ""
                        // The activity travels inside the Login event, matching how ClientLogin
                        // carries it above.
                        onAction(LoginContract.Event.Login(activity))
                    }
                },
                    modifier = Modifier
                        .width(100.dp)
                        .padding(top = 20.dp, bottom = 10.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.textButtonColors(containerColor = md_theme_light_primary)) {
                    // The label sets only the font family; its color comes from the TextButton
                    // defaults.
                    Text(
                        text = "Next",
                        fontFamily = FontFamily(
                            Font(R.font.roboto_medium)
                        )
                    )
                }
            }
        }
    }

}

/**
 * The preview body is empty, so the preview renders nothing.
 */
@Preview
@Composable
fun PreviewLoginComposableV2(){
}
