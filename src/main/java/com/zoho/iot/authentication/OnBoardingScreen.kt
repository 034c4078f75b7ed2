/*
 * Shows the first-run carousel of a login screen: a horizontal pager of five feature pages, dot
 * indicators under it, and a Get Started button that starts login. Three composables build this
 * screen in different ways. OnboardingScreen1 picks raw animation files by a stored or system
 * theme, OnboardingScreen uses static drawables, and OnboardingScreenView takes its pages and
 * pager state from its caller. Each keeps a flag that shows NoInternetDialog when the device has
 * no network. On the button or on a successful retry, each writes the login user preference and
 * clears IOTDelegate.dynamicHostURL, then sends LoginContract.Event.Login through onAction, so the
 * event is sent after those writes.
 */
package com.zoho.iot.authentication

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.utils.IOTUtils

/**
 * Builds the carousel with looping Lottie animations chosen to match the app theme. The pages list
 * is rebuilt on each recomposition, and the pager, the indicators and the button all read its
 * size, so the page count stays in step with the list. activity is passed unchanged into the Login
 * event.
 */
@Composable
fun OnboardingScreen1(onAction: (LoginContract.Event) -> Unit, activity: LoginActivity) {

    // Kept so the click lambdas below can check the network, because those lambdas run outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    val configuration = LocalConfiguration.current

    val screenWidth = configuration.screenWidthDp

    // Drives NoInternetDialog. remember keeps it only across recompositions, so it starts at false
    // again whenever this composable is composed anew.
    var isShowInternetDialog by remember { mutableStateOf(false) }

    // Read straight from preferences during composition and not observed, so a newly stored theme
    // shows only when something else makes this screen recompose. An unset key yields the default
    // given here.
    val appTheme = Prefs.getString("app_theme", "")

    // Chooses one of two animation sets. Both sets have the same five texts in the same order, and
    // only the raw resource differs (dark_screen_N versus screen_N). For example, a stored dark
    // key picks dark_screen_1 to dark_screen_5 whatever the system setting, while a value that
    // matches neither key defers to the system theme.
    val pages = when {
        appTheme == AppThemeKeys.dark.toString() -> {
            listOf(
                OnboardingPage(
                    R.raw.dark_screen_1,
                    "Real-Time Dashboard",
                    "Better Analysis",
                    "Visualise your business from a single console by building a dashboard with Zoho IoT."
                ),
                OnboardingPage(
                    R.raw.dark_screen_2,
                    "Stay Alert with",
                    "Smart Alarms",
                    "Get notified in real-time through alerts for critical events."
                ),
                OnboardingPage(
                    R.raw.dark_screen_3,
                    "Automate with",
                    "Commands",
                    "Send instant commands to your IoT devices for real-time actions."
                ),
                OnboardingPage(
                    R.raw.dark_screen_4,
                    "Asset Tracking with",
                    "Live Maps",
                    "Track your fleets, assets, and devices from multiple locations under one view."
                ),
                OnboardingPage(
                    R.raw.dark_screen_5,
                    "Analyse Historical Data",
                    "& Build Reports",
                    "Choose your desired time range and get instant access to all your reports."
                )
            )
        }
        // A stored light key forces the light set even when the system is in dark mode.
        appTheme == AppThemeKeys.light.toString() -> {
            listOf(
                OnboardingPage(
                    R.raw.screen_1,
                    "Real-Time Dashboard",
                    "Better Analysis",
                    "Visualise your business from a single console by building a dashboard with Zoho IoT."
                ),
                OnboardingPage(
                    R.raw.screen_2,
                    "Stay Alert with",
                    "Smart Alarms",
                    "Get notified in real-time through alerts for critical events."
                ),
                OnboardingPage(
                    R.raw.screen_3,
                    "Automate with",
                    "Commands",
                    "Send instant commands to your IoT devices for real-time actions."
                ),
                OnboardingPage(
                    R.raw.screen_4,
                    "Asset Tracking with",
                    "Live Maps",
                    "Track your fleets, assets, and devices from multiple locations under one view."
                ),
                OnboardingPage(
                    R.raw.screen_5,
                    "Analyse Historical Data",
                    "& Build Reports",
                    "Choose your desired time range and get instant access to all your reports."
                )
            )
        }
        else -> {
            // With no matching stored theme, the system dark mode setting decides between the two
            // sets.
            if (isSystemInDarkTheme()) {
                listOf(
                    OnboardingPage(
                        R.raw.dark_screen_1,
                        "Real-Time Dashboard",
                        "Better Analysis",
                        "Visualise your business from a single console by building a dashboard with Zoho IoT."
                    ),
                    OnboardingPage(
                        R.raw.dark_screen_2,
                        "Stay Alert with",
                        "Smart Alarms",
                        "Get notified in real-time through alerts for critical events."
                    ),
                    OnboardingPage(
                        R.raw.dark_screen_3,
                        "Automate with",
                        "Commands",
                        "Send instant commands to your IoT devices for real-time actions."
                    ),
                    OnboardingPage(
                        R.raw.dark_screen_4,
                        "Asset Tracking with",
                        "Live Maps",
                        "Track your fleets, assets, and devices from multiple locations under one view."
                    ),
                    OnboardingPage(
                        R.raw.dark_screen_5,
                        "Analyse Historical Data",
                        "& Build Reports",
                        "Choose your desired time range and get instant access to all your reports."
                    )
                )
            } else {
                listOf(
                    OnboardingPage(
                        R.raw.screen_1,
                        "Real-Time Dashboard",
                        "Better Analysis",
                        "Visualise your business from a single console by building a dashboard with Zoho IoT."
                    ),
                    OnboardingPage(
                        R.raw.screen_2,
                        "Stay Alert with",
                        "Smart Alarms",
                        "Get notified in real-time through alerts for critical events."
                    ),
                    OnboardingPage(
                        R.raw.screen_3,
                        "Automate with",
                        "Commands",
                        "Send instant commands to your IoT devices for real-time actions."
                    ),
                    OnboardingPage(
                        R.raw.screen_4,
                        "Asset Tracking with",
                        "Live Maps",
                        "Track your fleets, assets, and devices from multiple locations under one view."
                    ),
                    OnboardingPage(
                        R.raw.screen_5,
                        "Analyse Historical Data",
                        "& Build Reports",
                        "Choose your desired time range and get instant access to all your reports."
                    )
                )
            }
        }
    }

    // AlertDialog opens in its own window, so it appears over the carousel even though it is
    // composed before the main Column.
    if (isShowInternetDialog) {
        NoInternetDialog(
            onRetry = {
                if (IOTUtils.isNetworkAvailable(context)) {
                    // The flag is cleared first, so the dialog is gone on the next recomposition.
                    // The same steps as the Get Started button then run.
                    isShowInternetDialog = false
                    Prefs.putString("loginuser", "admin")
                    IOTDelegate.dynamicHostURL = ""
                    onAction(LoginContract.Event.Login(activity))
                } else {
                    // The flag is already true here, so the dialog simply stays open and the user
                    // can press Retry again.
                    isShowInternetDialog = true
                }
            },
            onDismiss = {
                isShowInternetDialog = false
            }
        )
    }

    // pageCount is a lambda, so the pager reads pages.size when it needs it. With the lists above,
    // the count is 5.
    val pagerState = rememberPagerState(pageCount = { pages.size })

    // Padding by the system bar insets keeps the content clear of the status and navigation bars.
    // Only the pager (weight 0.8) and the bottom spacer (0.05) are weighted. The indicator row and
    // the button are therefore measured first, and the leftover height is split 0.8 : 0.05, so the
    // pager gets 0.8 / 0.85, about 94 percent of it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(WindowInsets.systemBars.asPaddingValues()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Zero contentPadding and zero pageSpacing make each page fill the full width, with no gap
        // and no part of its neighbours showing.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .weight(0.8f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal =0.dp),
            pageSpacing = 0.dp, // Space between pages
        ) { page ->
            val onboardingPage = pages[page]
            // Weights inside a page are 0.8 for the animation, 0.05 for the spacer and 0.2 for the
            // text, 1.05 in all. The animation gets about 76 percent of the page height, the
            // spacer about 5 percent and the text block about 19 percent.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Loaded per page from the raw resource. The composition is null until loading
                // finishes, and LottieAnimation draws nothing until then.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(onboardingPage.imageRes))
                // Loops without end at one and a half times normal speed. FillWidth scales the
                // animation to the page width and keeps its aspect ratio.
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.8f), // Adjust the weight to control the height
                    speed = 1.5f,
                    iterations = LottieConstants.IterateForever,
                    contentScale = ContentScale.FillWidth
                )
                Spacer(modifier = Modifier.weight(0.05f)) // Adjust spacer height
                // Title
                Column(
                    modifier = Modifier
                        .weight(0.2f), // Adjust the weight to control the height,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The title is drawn in bold Roboto and a fixed accent color, the same color
                    // the Get Started button uses.
                    val text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFFD50000),
                                fontSize = 24.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_bold)) // Set the font family
                            )
                        ) {
                            append(onboardingPage.title)
                        }
                        // Only the first page's title runs on into its subtitle, so the word for
                        // is added in the normal text color. Page 0 reads Real-Time Dashboard for,
                        // then Better Analysis on the next line.
                        if(page == 0){
                            append(" ")
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 24.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_bold)) // Set the font family
                                )
                            ) {
                                append("for")
                            }
                        }
                    }
                    // The span styles set the font and color, while this style adds centering and
                    // a 50.sp line height that leaves extra room around the 24.sp title.
                    Text(
                        text = text,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 50.sp
                        )
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // Subtitle
                    Text(
                        text = onboardingPage.subtitle,
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center
                        ),
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Description
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                    ) {
                        // maxLines = 2 cuts longer descriptions after two lines. This matters on
                        // narrow screens, where the 24 dp box padding and 16 dp text padding on
                        // both sides take 80 dp of width.
                        Text(
                            text = onboardingPage.description,
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            maxLines = 2,
                            style = MaterialTheme.typography.labelMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp
                            )
                        )
                    }
                }
            }
        }

        // Pager indicators
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // One dot per page: the current page's dot is dark gray and the rest are light gray.
            // Each dot is 8 dp with 4 dp padding, so five dots take 5 x 16 = 80 dp across.
            repeat(pages.size) { iteration ->
                val color = if (pagerState.currentPage == iteration) Color.DarkGray else Color.LightGray
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(8.dp)
                        .background(color, shape = CircleShape)
                )
            }
        }

        // Login Button
        Button(
            onClick = {
                if (IOTUtils.isNetworkAvailable(context)) {
                    // The user preference and the host are written before the event, so they are
                    // already set when Login is sent.
                    Prefs.putString("loginuser", "admin")
                    IOTDelegate.dynamicHostURL = ""
                    onAction(LoginContract.Event.Login(activity))
                }
                else{
                    // With no network, nothing is sent. The dialog offers a retry that repeats
                    // this check.
                    isShowInternetDialog = true
                }
            },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 10.dp)
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFD50000)
            ),
        ) {
            Text("Get Started")
        }

        // This weighted spacer takes the 0.05 share of the leftover height and lifts the button
        // off the bottom edge.
        Spacer(modifier = Modifier.weight(0.05f)) // Adjust spacer height
    }

}

/**
 * Builds the same carousel as OnboardingScreen1, but with static drawable images and no theme
 * choice, so the same pictures appear in light and dark mode. Dialog state, indicators and the
 * button's login steps match OnboardingScreen1.
 */
@Composable
fun OnboardingScreen(onAction: (LoginContract.Event) -> Unit, activity: LoginActivity) {

    val context = LocalContext.current

    val configuration = LocalConfiguration.current

    val screenWidth = configuration.screenWidthDp

    var isShowInternetDialog by remember { mutableStateOf(false) }

    // Each page here holds a drawable id rather than the raw ids of OnboardingScreen1, because
    // painterResource below loads it as an image.
    val pages = listOf(
        OnboardingPage(
            R.drawable.screen_1,
            "Real-Time Dashboard",
            "Better Analysis",
            "Visualise your business from a single console by building a dashboard with Zoho IoT."
        ),
        OnboardingPage(
            R.drawable.screen_2,
            "Stay Alert with",
            "Smart Alarms",
            "Get notified in real-time through alerts for critical events."
        ),
        OnboardingPage(
            R.drawable.screen_3,
            "Automate with",
            "Commands",
            "Send instant commands to your IoT devices for real-time actions."
        ),
        OnboardingPage(
            R.drawable.screen_4,
            "Asset Tracking with",
            "Live Maps",
            "Track your fleets, assets, and devices from multiple locations under one view."
        ),
        OnboardingPage(
            R.drawable.screen_5,
            "Analyse Historical Data",
            "& Build Reports",
            "Choose your desired time range and get instant access to all your reports."
        )
    )

    // Same retry flow as in OnboardingScreen1. On success the dialog closes and login starts;
    // otherwise it stays open.
    if (isShowInternetDialog) {
        NoInternetDialog(
            onRetry = {
                if (IOTUtils.isNetworkAvailable(context)) {
                    isShowInternetDialog = false
                    Prefs.putString("loginuser", "admin")
                    IOTDelegate.dynamicHostURL = ""
                    onAction(LoginContract.Event.Login(activity))
                } else {
                    isShowInternetDialog = true
                }
            },
            onDismiss = {
                isShowInternetDialog = false
            }
        )
    }

    val pagerState = rememberPagerState(pageCount = { pages.size })

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(WindowInsets.systemBars.asPaddingValues()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Unlike OnboardingScreen1, no contentPadding or pageSpacing is set, so the pager uses its
        // defaults.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .weight(0.8f)
                .fillMaxWidth(),
        ) { page ->
            val onboardingPage = pages[page]
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A static image takes the place of the animation. contentDescription is null, so
                // accessibility services skip it.
                Image(
                    painter = painterResource(id = onboardingPage.imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.8f),
                    contentScale = ContentScale.FillWidth
                )

                // Same 0.8 / 0.05 / 0.2 split as in OnboardingScreen1, so the image takes about 76
                // percent of the page height.
                Spacer(modifier = Modifier.weight(0.05f)) // Adjust spacer height
                // Title
                Column(
                    modifier = Modifier
                        .weight(0.2f), // Adjust the weight to control the height,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFFD50000),
                                fontSize = 24.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_bold)) // Set the font family
                            )
                        ) {
                            append(onboardingPage.title)
                        }
                        // Page 0 again adds for after the title, because only that title runs on
                        // into its subtitle.
                        if(page == 0){
                            append(" ") // Add a space between the two parts
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 24.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_bold)) // Set the font family
                                )
                            ) {
                                append("for")
                            }
                        }
                    }
                    Text(
                        text = text,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 50.sp
                        )
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // Subtitle
                    Text(
                        text = onboardingPage.subtitle,
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center
                        ),
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Description
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                    ) {
                        // Capped at two lines, as in OnboardingScreen1.
                        Text(
                            text = onboardingPage.description,
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            maxLines = 2,
                            style = MaterialTheme.typography.labelMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp
                            )
                        )
                    }
                }
            }
        }

        // Pager indicators
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // All dots are 8 dp here; only OnboardingScreenView enlarges the current one.
            repeat(pages.size) { iteration ->
                val color = if (pagerState.currentPage == iteration) Color.DarkGray else Color.LightGray
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(8.dp)
                        .background(color, shape = CircleShape)
                )
            }
        }

        // Login Button
        Button(
            onClick = {
                if (IOTUtils.isNetworkAvailable(context)) {
                    // Same order as the other variants: preference, then host, then the Login
                    // event.
                    Prefs.putString("loginuser", "admin")
                    IOTDelegate.dynamicHostURL = ""
                    onAction(LoginContract.Event.Login(activity))
                }
                else{
                    isShowInternetDialog = true
                }
            },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 10.dp)
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFD50000)
            ),
        ) {
            Text("Get Started")
        }

        // Same bottom spacer share as in OnboardingScreen1.
        Spacer(modifier = Modifier.weight(0.05f)) // Adjust spacer height
    }

}

/**
 * Draws the carousel from pages and pagerState supplied by the caller, so the caller decides the
 * theme and owns the pager position. Heights are fractions of the screen height instead of layout
 * weights. activity must be a LoginActivity, because both login paths cast it and the cast throws
 * otherwise. isShowInternetDialog only seeds the dialog state; changes made here are not reported
 * back to the caller.
 */
@Composable
fun OnboardingScreenView(
    pages: List<OnboardingPage>,
    pagerState: PagerState,
    onAction: (LoginContract.Event) -> Unit,
    activity: Activity,
    context: Context,
    isShowInternetDialog: Boolean
) {

    val configuration = LocalConfiguration.current
    // The screen height in dp sets the pager and button heights below. For example, at 800 dp the
    // pager is 560 dp and the button is 48 dp.
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp

    // Keyed on the parameter, so the local state is reset whenever the caller passes a new value,
    // while taps here change only the local copy. For example, if the caller switches from false
    // to true, the dialog opens even if the user had dismissed it.
    var showInternetDialog by remember(isShowInternetDialog) { mutableStateOf(isShowInternetDialog) }

    if (showInternetDialog) {
        NoInternetDialog(
            onRetry = {
                if (IOTUtils.isNetworkAvailable(context)) {
                    // Runs only when the network is available. With no network, the tap changes
                    // nothing and the dialog stays open.
                    showInternetDialog = false
                    Prefs.putString("loginuser", "admin")
                    IOTDelegate.dynamicHostURL = ""
                    onAction(LoginContract.Event.Login(activity as LoginActivity))
                }
            },
            onDismiss = {
                showInternetDialog = false
            }
        )
    }

    // SpaceBetween spreads the pager, the indicator row and the button over the full height, with
    // any free space placed between them, since none of them is weighted.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(WindowInsets.systemBars.asPaddingValues()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // Fixed at 70 percent of the screen height rather than a weight, so the pager size does
        // not depend on the button or the dots.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(screenHeight * 0.7f),
            contentPadding = PaddingValues(0.dp),
            pageSpacing = 0.dp, // Space between pages
        ) { page ->
            val onboardingPage = pages[page]
            // Loaded once per page, outside the inner Column, and null until loading ends.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(onboardingPage.imageRes))
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.SpaceBetween
            ) {

                // Weight 1f gives the animation all the page height that the unweighted text
                // column below does not take.
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    speed = 1.5f,
                    iterations = LottieConstants.IterateForever,
                    contentScale = ContentScale.FillWidth
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFFD50000),
                                fontSize = 24.sp,
                                fontFamily = FontFamily(Font(R.font.roboto_bold))
                            )
                        ) {
                            append(onboardingPage.title)
                        }
                        if(page == 0){
                            append(" ")
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 24.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_bold))
                                )
                            ) {
                                append("for")
                            }
                        }
                    }
                    // No style is passed, so size, font and color come only from the spans.
                    // textAlign centers the title across the full width.
                    Text(
                        text = text,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    // The subtitle is 22.sp here, against 24.sp in the other variants.
                    Text(
                        text = onboardingPage.subtitle,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 22.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // No maxLines is set, so a long description wraps onto as many lines as it
                    // needs, which shrinks the animation above.
                    Text(
                        text = onboardingPage.description,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                            textAlign = TextAlign.Center,
                            lineHeight = 22.sp
                        )
                    )
                }
            }
        }

        // Pager indicators
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            repeat(pages.size) { iteration ->
                val color = if (pagerState.currentPage == iteration) Color.DarkGray else Color.LightGray
                // With 4 dp padding, the current dot takes 18 dp against 16 dp for the others, so
                // the row is 2 dp wider than five equal dots.
                val size = if (pagerState.currentPage == iteration) {
                    10.dp // Increased size for selected dot
                } else {
                    8.dp // Default size for unselected dots
                }
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(size)
                        .background(color, shape = CircleShape)
                )
            }
        }

        // Same login steps as the other variants; with no network, only the local dialog flag is
        // set. The button height is 6 percent of the screen height, for example 48 dp at 800 dp.
        Button(
            onClick = {
                if (IOTUtils.isNetworkAvailable(context)) {
                    Prefs.putString("loginuser", "admin")
                    IOTDelegate.dynamicHostURL = ""
                    onAction(LoginContract.Event.Login(activity as LoginActivity))
                }
                else{
                    showInternetDialog = true
                }
            },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 10.dp)
                .fillMaxWidth()
                .height(screenHeight * 0.06f),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFD50000)
            ),
        ) {
            Text("Get Started")
        }

    }
}

/**
 * Shows a Retry or Cancel prompt when there is no network. The icon, title and text slots are
 * empty lambdas, so the dialog shows only the two buttons. onDismiss runs for Cancel and for a tap
 * outside or a back press, while onRetry leaves closing the dialog to the caller.
 */
@Composable
fun NoInternetDialog(
    onRetry: () -> Unit,
    onDismiss: () -> Unit
) {
    // Use the theme's surface variant color for the background
    val dialogBackgroundColor = MaterialTheme.colorScheme.surfaceVariant

    // Rounded 16 dp corners and 8 dp tonal elevation set its look over the carousel.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onRetry) {
                // Runs the caller's onRetry, which decides whether the dialog closes.
                Text("Retry")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Runs the same onDismiss as a tap outside the dialog.
                Text("Cancel")
            }
        },
        icon = {

        },
        title = {

        },
        text = {

        },
        shape = RoundedCornerShape(16.dp),
        containerColor = dialogBackgroundColor,
        tonalElevation = 8.dp
    )
}
