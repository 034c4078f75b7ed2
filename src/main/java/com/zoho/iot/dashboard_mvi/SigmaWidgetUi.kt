/*
 * Renders a dashboard card for a Sigma extension widget. SigmaWidgetUi builds a JSON context from
 * the widget's dashboard, instance, filter, widget and period fields, and picks a card color. It
 * then embeds a web view or shows a placeholder, depending on the mobile-support flag.
 * SigmaWebViewContent puts that context into a URL query parameter and reuses or creates a WebView
 * through SigmaWebViewCache, keyed by extension id and context hash. Three activity-result
 * launchers share mutable state holders with the chrome client, so file-chooser, camera-permission
 * and media-permission requests can be answered once the system UI returns a result.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.UnsupportedViewComposable
import com.zoho.iot.composeui.commonui.UnsupportedViewContainer
import com.zoho.iot.main.SigmaExtensionScreenRoute
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.networkutils.ktor.AppRoute
import kotlinx.coroutines.launch
import org.json.JSONObject

private const val TAG = "SigmaWidgetUi"

/**
 * Sigma widget UI component for dashboards
 */
@Composable
fun SigmaWidgetUi(sigmaWidgetData: SigmaWidgetDataClass) {
    // This flag decides both whether tapping the card navigates and whether the web view is
    // embedded or the placeholder is shown.
    val isMobileSupport = sigmaWidgetData.sigmaExtensionData.isMobileSupport
    // The context is rebuilt only when sigmaWidgetData changes by equality. Each section is added
    // only when its source string is non-empty, so a widget with all fields empty yields an empty
    // object, and SigmaWebViewContent then sends no query parameter.
    val sigmaContext = remember(sigmaWidgetData) {
        JSONObject().apply {
            // dashboard_obj
            if (sigmaWidgetData.sigmaData.dashBoardId.isNotEmpty()) {
                // The module is only attached inside dashboard_obj, so a module with an empty
                // dashboard id is dropped entirely.
                val dashboardObj = JSONObject()
                dashboardObj.put("id", sigmaWidgetData.sigmaData.dashBoardId)
                if (sigmaWidgetData.sigmaData.module.isNotEmpty()) {
                    dashboardObj.put("module", sigmaWidgetData.sigmaData.module)
                }
                put("dashboard_obj", dashboardObj)
            }
            // instance
            if (sigmaWidgetData.sigmaData.instanceId.isNotEmpty()) {
                // As with the dashboard, the instance name is only sent alongside a non-empty
                // instance id.
                val instanceObj = JSONObject()
                instanceObj.put("id", sigmaWidgetData.sigmaData.instanceId)
                if (sigmaWidgetData.sigmaData.instanceName.isNotEmpty()) {
                    instanceObj.put("name", sigmaWidgetData.sigmaData.instanceName)
                }
                put("instance", instanceObj)
            }
            // global_filter_criteria
            if (sigmaWidgetData.globalFilterData.isNotEmpty()) {
                // The filter string is parsed as JSON object text, and a malformed value throws
                // JSONException during composition.
                put("global_filter_criteria", JSONObject(sigmaWidgetData.globalFilterData))
            }
            // widget_obj
            if (sigmaWidgetData.id.isNotEmpty() || sigmaWidgetData.name.isNotEmpty()) {
                val widgetObj = JSONObject()
                // Either field alone is enough. For example, an empty id and the name "Temp" give
                // {"name":"Temp"}.
                if (sigmaWidgetData.id.isNotEmpty()) widgetObj.put("id", sigmaWidgetData.id)
                if (sigmaWidgetData.name.isNotEmpty()) widgetObj.put("name", sigmaWidgetData.name)
                put("widget_obj", widgetObj)
            }
            // global_period_filter
            if (sigmaWidgetData.sigmaData.globalPeriodKey.isNotEmpty()) {
                // The period key is parsed as JSON object text, just like the global filter, and
                // fails the same way on malformed input.
                put("global_period_filter", JSONObject(sigmaWidgetData.sigmaData.globalPeriodKey))
            }
        }
    }

    // With color transition enabled, the card color comes from the configured static color.
    // Otherwise it falls back to the theme's inverse surface.
    val currentTheme = if (sigmaWidgetData.advancedOptionDataClass.colorTransitionEnabled) {
        val themeColor = sigmaWidgetData.advancedOptionDataClass.colorConfig.staticColor
        getpickerTheme(themeColor)
    } else {
        MaterialTheme.colorScheme.inverseSurface
    }

    CommonCard(onClick = {
        if (isMobileSupport) {
            // If navController is null, the safe call makes the tap do nothing.
            IotNavControllerHolder.navController?.navigate(
                SigmaExtensionScreenRoute(
                    sigmaWidgetData.sigmaExtensionData.id,
                    sigmaWidgetData.name,
                    false,
                    isMobileSupport
                )
            )
        }
    }, containerColor = currentTheme) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
        ) {
            WidgetCommonHeader(sigmaWidgetData.name)
            Spacer(modifier = Modifier.height(8.dp))
            // The height is fixed at 200dp. The nested-scroll interop connection lets scrolling
            // inside the WebView cooperate with an enclosing Compose scroll container.
            if (isMobileSupport) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .nestedScroll(rememberNestedScrollInteropConnection())
                ) {
                    SigmaWebViewContent(
                        extensionId = sigmaWidgetData.sigmaExtensionData.id,
                        queryData = sigmaContext,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            } else {
                // The placeholder is taller (260dp) than the embedded web view area.
                UnsupportedViewComposable(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp),
                    primaryMessage = "Mobile view isn't available",
                    secondaryMessage = "This Sigma page is available only in web view.",
                    unsupportedViewContainer = UnsupportedViewContainer.Page,
                    iconSize = 90.dp
                )
            }
        }
    }
}

/**
 * Hosts one Sigma extension page in a WebView and bridges the page's file, camera and media
 * permission requests to activity-result launchers.
 */
@Composable
fun SigmaWebViewContent(
    extensionId: String,
    queryData: JSONObject,
    modifier: Modifier = Modifier
) {
    // This scope is tied to the composition and is used only to start loading a newly created
    // WebView.
    val scope = rememberCoroutineScope()

    // Construct URL with sigmaContext query parameter
    val baseUrl = "${AppRoute().APP_URL}/headless-iot/extension/$extensionId"
    // The whole context is percent-encoded into a single parameter. For example,
    // {"instance":{"id":"7"}} becomes one escaped string. An empty object leaves the bare base
    // URL.
    val sigmaContextParam = if (queryData.length() > 0) {
        val encodedContext = Uri.encode(queryData.toString())
        "?sigmaContext=$encodedContext"
    } else {
        ""
    }
    // The URL is only consumed when a new WebView is created. A reused cached view keeps whatever
    // page it already has.
    val url = "$baseUrl$sigmaContextParam"

    // Create a unique tag for this WebView instance to manage its lifecycle
    val webViewTag = remember(extensionId, queryData) {
        "${extensionId}_${queryData.toString().hashCode()}"
    }

    // Track loading state
    val isLoading = remember(webViewTag) { mutableStateOf(!SigmaWebViewCache.contains(webViewTag)) }

    // The page's pending chooser callback lives here. Each path below either answers it or clears
    // it, so one chooser request is not left without a result.
    val fileUploadCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // This is the fallback when the returned intent carries no data URI, as with a camera capture
    // written to a pre-supplied output URI.
    val pendingCameraUri = remember { mutableStateOf<Uri?>(null) }

    val fileChooserLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val callback = fileUploadCallback.value
        // A result that arrives with no pending chooser callback is ignored.
        if (callback == null) return@rememberLauncherForActivityResult

        if (result.resultCode == Activity.RESULT_OK) {
            // A URI returned in the intent wins over the pending camera URI. If neither exists,
            // the chooser is answered with null.
            val uri = result.data?.data ?: pendingCameraUri.value
            if (uri != null) {
                callback.onReceiveValue(arrayOf(uri))
            } else {
                callback.onReceiveValue(null)
            }
        } else {
            callback.onReceiveValue(null)
        }
        // Both holders are cleared so a later chooser request cannot pick up stale values.
        fileUploadCallback.value = null
        pendingCameraUri.value = null
    }

    // Hold a pending camera intent while we wait for CAMERA permission
    val pendingCameraIntent = remember { mutableStateOf<Intent?>(null) }
    // This launcher is fed by the chrome client when a camera intent needs runtime CAMERA
    // permission first.
    val requestCameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted && pendingCameraIntent.value != null) {
            // The camera intent goes through the same file-chooser launcher, so its result reuses
            // the URI handling above.
            fileChooserLauncher.launch(pendingCameraIntent.value!!)
        } else {
            // Permission denied or no pending intent - cancel file chooser
            fileUploadCallback.value?.onReceiveValue(null)
            // On denial, the pending chooser is cancelled with null so the page is not left
            // waiting.
            fileUploadCallback.value = null
        }
        // The stored intent is dropped whether permission was granted or not.
        pendingCameraIntent.value = null
    }

    // Hold pending WebView permission request while we request runtime permissions
    val pendingPermissionRequest = remember { mutableStateOf<PermissionRequest?>(null) }

    // This launcher answers WebView PermissionRequests that need Android runtime permissions
    // first.
    val mediaPermissionsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { resultsMap ->
        // resultsMap: Map<String (permission), Boolean (granted)>
        val allGranted = resultsMap.isNotEmpty() && resultsMap.values.all { it }

        // Respond to the pending PermissionRequest from WebView
        val req = pendingPermissionRequest.value
        if (req != null) {
            // On success, every resource the page originally asked for is granted. Otherwise the
            // whole request is denied.
            if (allGranted) req.grant(req.resources) else req.deny()
            pendingPermissionRequest.value = null
        }
    }

    // Cleanup WebView when this tag leaves the composition
    DisposableEffect(webViewTag) {
        // This runs when the tag changes as well as when the composable leaves, so the instance
        // for an outdated tag is handed to disposeSigmaWebView.
        onDispose {
            disposeSigmaWebView(webViewTag)
        }
    }

    // The spinner below is drawn in the same Box, so it overlays the web view while loading.
    Box(modifier = modifier.fillMaxWidth().fillMaxHeight()) {
        // Keyed by the tag so a changed extension id or context builds a WebView for the new URL.
        key(webViewTag) { AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            factory = { ctx ->
                // Try to get existing WebView from cache
                val cachedWebView = SigmaWebViewCache.get(webViewTag)
                if (cachedWebView != null) {
                    // Reuse existing WebView
                    cachedWebView.parent?.let {
                        (it as? ViewGroup)?.removeView(cachedWebView)
                    }
                    // Ensure proper layout parameters
                    cachedWebView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Just before this, the cached view is removed from any previous parent,
                    // because Android throws when a view that already has a parent is added
                    // elsewhere. The reused page is shown as is, so loading is cleared here
                    // instead of waiting on a web client.
                    cachedWebView.onResume()
                    isLoading.value = false
                    cachedWebView
                } else {
                    // Create new WebView
                    WebView(ctx).apply {
                        // Only newly created views get settings and clients. Cached views keep the
                        // configuration they were built with.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // JavaScript and DOM storage are on. Mixed HTTP content is always blocked,
                        // file-URL access is off, and content-provider access is on.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                        // Media may autoplay without a user gesture.
                        settings.mediaPlaybackRequiresUserGesture = false
                        settings.allowFileAccess = false
                        settings.allowContentAccess = true
                        // Pinch zoom works without on-screen zoom buttons. Wide viewport with
                        // overview mode fits the page to the 200dp area.
                        settings.setSupportZoom(true)
                        settings.builtInZoomControls = true
                        settings.displayZoomControls = false
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true

                        // CookieManager is process-wide, so accepting cookies here affects every
                        // WebView in the app. Third-party cookies are enabled only for this view.
                        CookieManager.getInstance().setAcceptCookie(true)
                        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

                        // The client receives the same isLoading holder that the spinner reads.
                        this.webViewClient = sigmaWebViewClient(isLoading)
                        // The chrome client is given every launcher and state holder above, which
                        // is how page-initiated chooser and permission requests reach the
                        // launchers.
                        this.webChromeClient = sigmaWebChromeClient(
                            mediaPermissionsLauncher = mediaPermissionsLauncher,
                            context = ctx,
                            pendingPermissionRequest = pendingPermissionRequest,
                            fileChooserLauncher = fileChooserLauncher,
                            requestCameraPermissionLauncher = requestCameraPermissionLauncher,
                            fileUploadCallback = fileUploadCallback,
                            pendingCameraUri = pendingCameraUri,
                            pendingCameraIntent = pendingCameraIntent
                        )

                        // Store in cache
                        SigmaWebViewCache.put(webViewTag, this)

                        // Load URL after setup
                        scope.launch {
                            // The view is cached before its load starts, and the load is launched
                            // on the composition scope rather than run inside the factory.
                            loadSigmaWebView(url, this@apply)
                        }
                    }
                }
            },
            update = { view ->
                view.requestLayout()
                view.invalidate()
            }
        ) }

        // Loading indicator
        if (isLoading.value) {
            // While loading, a full-size box centers the spinner over the web view. isLoading
            // starts true only when the tag is not already cached.
            Box(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
