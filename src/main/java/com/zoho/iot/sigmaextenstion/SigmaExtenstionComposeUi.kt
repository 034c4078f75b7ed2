@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.sigmaextenstion

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.iot.IOTDelegate
import com.zoho.iot.common.DoubleBackToExit
import com.zoho.iot.composeui.commonui.UnsupportedViewComposable
import com.zoho.iot.composeui.commonui.UnsupportedViewContainer
import com.zoho.iot.networkutils.ktor.AppRoute

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TAG = "SigmaWidgetUi"

@Composable
fun SigmaExtensionComposeUi(
    sigmaExtensionDataId: String,
    title: String = "",
    isFromMenu: Boolean = true,
    isMobileCompact: Boolean,
    onDrawerOpen: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    val activity = LocalContext.current as? Activity

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontSize = 20.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                navigationIcon = {
                    if(isFromMenu) {
                        IconButton(onClick = onDrawerOpen) {
                            drawerIcon()
                        }
                    } else {
                        IconButton(onClick = onBack) {
                            backIcon()
                        }
                    }
                },
                actions = {
                    topBarActions()
                },
                windowInsets = WindowInsets(left = 0.dp),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainer,
                )
            )
        }

    ) { innerPaddingValues ->
        if(isMobileCompact) {
            // The WebView content is built only for compact mobile layouts. Other layouts show the
            // unsupported page.
            SigmaWebViewContentUi(sigmaExtensionDataId, modifier = Modifier.padding(innerPaddingValues))
        } else {
            UnsupportedViewComposable(
                modifier = Modifier.padding(innerPaddingValues),
                container = UnsupportedViewContainer.Page
            )
        }
    }
}

@Composable
private fun SigmaWebViewContentUi(
    sigmaExtensionDataId: String,
    modifier: Modifier = Modifier
) {
    // The page URL is built from the data id as given, with no encoding. Characters like "/" or
    // "?" in the id change the path.
    val url = "${AppRoute().APP_URL}/headless-iot/extension/$sigmaExtensionDataId"
    val context = LocalContext.current
    // The state is remembered with the first URL. A new id alone does not reload the page.
    val state = rememberWebViewState(url = url)
    // Hold the ValueCallback from the WebChromeClient
    val fileUploadCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // Hold the Uri for camera capture
    val cameraImageUri = remember { mutableStateOf<Uri?>(null) }

    // Launcher for the file chooser / capture activities; delivers the result to the WebView callback.
    val fileChooserLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val callback = fileUploadCallback.value
        // This returns without acting when no WebView request is waiting, for example when the
        // permission launcher's denial path has already answered and cleared the callback.
        if (callback == null) {
            return@rememberLauncherForActivityResult
        }

        // Every path through this block calls onReceiveValue exactly once. The WebView needs that
        // answer before the page can open another chooser.
        if (result.resultCode == Activity.RESULT_OK) {
            // Check for data (from file picker or video)
            val resultDataUri =
                result.data?.data
            // Fallback to imageUri (from camera picture)
            val capturedImageUri = cameraImageUri.value

            when {
                resultDataUri != null -> {
                    // This path is taken when the user selects a file OR, frequently, when an
                    // application (like the default camera app) intercepts ACTION_IMAGE_CAPTURE
                    // and returns the result via data.data.
                    callback.onReceiveValue(arrayOf(resultDataUri))
                }

                // A camera app that writes to EXTRA_OUTPUT usually returns no data Uri, so the
                // pre-created FileProvider Uri is the only way to reach the captured photo.
                capturedImageUri != null -> {
                    // This is the standard return for a zero-intent ACTION_IMAGE_CAPTURE.
                    callback.onReceiveValue(arrayOf(capturedImageUri))
                }

                else -> {
                    // Neither data nor a pre-set URI was available.
                    callback.onReceiveValue(null)
                }
            }
        } else {
            callback.onReceiveValue(null)
        }

        // Clear the state after the file chooser has completed
        fileUploadCallback.value = null
        // Resetting both holders means a later video or file result cannot pick up a photo Uri
        // left over from an earlier request.
        cameraImageUri.value = null
    }

    // New state to store the intent that WebView wants to launch, waiting for permission
    val pendingFileIntent = remember { mutableStateOf<Intent?>(null) }

    // 1. Permission Launcher: Handles the result of the runtime permission request.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        // Listener is called *after* the user responds to the permission dialog.
        val intentToLaunch = pendingFileIntent.value

        // When the user denies the permission, a pending chooser is shown without the camera
        // option; a pending direct capture gets null.
        if (isGranted && intentToLaunch != null) {
            // Permission granted: Launch the pending file chooser intent.
            fileChooserLauncher.launch(intentToLaunch)
        } else if (intentToLaunch != null && intentToLaunch.action == Intent.ACTION_CHOOSER) {
            intentToLaunch.removeExtra(Intent.EXTRA_INITIAL_INTENTS)
            cameraImageUri.value = null
            fileChooserLauncher.launch(intentToLaunch)
        } else {
            // Permission denied or user cancelled: Notify WebView of failure (returning null)
            fileUploadCallback.value?.onReceiveValue(null)
            // Clearing the holder here stops the activity-result handler from answering the same
            // callback a second time.
            fileUploadCallback.value = null
        }

        // Clear the pending intent state
        pendingFileIntent.value = null
    }

    val client = object : AccompanistWebViewClient() {

        // ---------------------------------------------------------------------
        // 1. PAGE LIFECYCLE CALLBACKS
        // ---------------------------------------------------------------------

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)

            // Flush cookies to disk
            CookieManager.getInstance().flush()
        }

        // ---------------------------------------------------------------------
        // 2. NAVIGATION & REDIRECTION
        // ---------------------------------------------------------------------

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Return FALSE: Allow WebView to load the URL natively.
            return false
        }
    }
    // Holds the PermissionRequest from onPermissionRequest
    val pendingPermissionRequest = remember { mutableStateOf<android.webkit.PermissionRequest?>(null) }

    // Launcher for requesting permissions (Camera/Audio for getUserMedia)
    val permissionRequestLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResults: Map<String, Boolean> ->
        val allGranted = permissionsResults.isNotEmpty() && permissionsResults.values.all { it } // Check if all were granted
        val request = pendingPermissionRequest.value

        // The request should not be null if the launcher was called
        if (request != null) {
            // A partial grant counts as a denial: the whole WebView request is denied, not just
            // the refused resources.
            if (allGranted) {
                request.grant(request.resources)
            } else {
                request.deny()
            }
            pendingPermissionRequest.value = null
        }
    }

    // 2. WebChromeClient
    val chromeClient = object : AccompanistWebChromeClient() {

        // Logic for handling getUserMedia and similar requests
        override fun onPermissionRequest(request: android.webkit.PermissionRequest?) {
            if (request == null) return

            // Only pages on the extension's own host may use camera, microphone or other protected
            // resources.
            if (request.origin?.host != Uri.parse(url).host) {
                request.deny()
                return
            }

            val requiredPermissions = mutableListOf<String>()
            // Only video and audio capture map to Android runtime permissions. Any other resource
            // adds nothing here and is denied by the empty check below.
            request.resources.forEach { resource ->
                when (resource) {
                    android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE ->
                        requiredPermissions.add(Manifest.permission.CAMERA)
                    android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE ->
                        requiredPermissions.add(Manifest.permission.RECORD_AUDIO)
                }
            }

            // Resources other than camera and microphone are denied (e.g., only MIDI requested)
            if (requiredPermissions.isEmpty()) {
                request.deny()
                return
            }

            // Check current status and ask for necessary Android permissions
            val needsRequest = requiredPermissions.any { permission ->
                ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
            }

            if (needsRequest) {
                // The request is parked until the multi-permission result arrives. A second
                // onPermissionRequest before then is denied, so the first request still gets
                // its answer.
                if (pendingPermissionRequest.value != null) {
                    request.deny()
                    return
                }
                pendingPermissionRequest.value = request
                // The request asks for every mapped permission, including ones already granted.
                // The result is then judged as all-or-nothing.
                permissionRequestLauncher.launch(requiredPermissions.toTypedArray())
            } else {
                // Permissions already granted, grant the WebView request immediately
                request.grant(request.resources)
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // Check for and clear any previous callback that may not have returned yet.
            fileUploadCallback.value?.onReceiveValue(null)
            // Any earlier callback was just answered with null above, so at most one file request
            // is pending; it is replaced by the new one, which may itself be null.
            fileUploadCallback.value = filePathCallback

            val acceptTypes = fileChooserParams?.acceptTypes ?: emptyArray()
            val isCaptureEnabled = fileChooserParams?.isCaptureEnabled == true

            // Check if the HTML input attribute 'accept' specifies an image or video MIME type.
            val acceptsImages = acceptTypes.any { it.startsWith("image/") }
            val acceptsVideos = acceptTypes.any { it.startsWith("video/") }

            val captureIntents = mutableListOf<Intent>()

            // Prepare Capture Intents (Camera/Video) - Based on accept type or general capability
            if (acceptsImages || acceptTypes.all { it.isBlank() }) {
                // Prepare for image capture. The cameraImageUri will be internally generated here.
                try {
                    val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                    // The file is created before the camera starts, so a cancelled capture leaves
                    // an empty temp file behind. If the directory is unavailable, this throws and
                    // photo capture is skipped.
                    val file = File.createTempFile("IMG_${timeStamp}_", ".jpg", dir)
                    // The authority string must match the provider declared in the manifest,
                    // otherwise getUriForFile throws and no camera intent is added.
                    val newUri = FileProvider.getUriForFile(context, "com.zoho.iot.fileprovider", file)

                    // Store the URI so fileChooserLauncher can access it if the result is null
                    cameraImageUri.value = newUri

                    // Create Image Capture Intent
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                        putExtra(MediaStore.EXTRA_OUTPUT, newUri)
                        captureIntents.add(this)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to create camera intent", e)
                }
            }

            if (acceptsVideos || acceptTypes.all { it.isBlank() }) {
                // Create Video Capture Intent (zero-intent)
                Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply { captureIntents.add(this) }
            }

            // ----------------------------------------------------
            // DECISION POINT: Camera Only (Capture Enabled)
            // ----------------------------------------------------

            // If the 'capture' attribute is present (CAPTURE_MODE_DEFAULT) AND we have a camera intent, we bypass the chooser.
            if (isCaptureEnabled && captureIntents.isNotEmpty()) {

                // Use the first (and likely only) capture intent
                val intentToLaunch = captureIntents.first()

                // Check Permissions
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, launch camera activity directly
                    fileChooserLauncher.launch(intentToLaunch)
                } else {
                    // Permission needed: Store direct capture intent and request permission
                    pendingFileIntent.value = intentToLaunch
                    // A direct capture waits for the permission result. If permission is granted,
                    // the stored intent goes to fileChooserLauncher.
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }

                return true // We handled the intent launch
            }

            // ----------------------------------------------------
            // CHOOSER PATH: Camera/Video/File/Gallery Chooser Fallback
            // ----------------------------------------------------

            // 1. Create Content Selection Intent (File/Gallery) - This is the BASE for the chooser.
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // Every accept type is used; file extensions are mapped to MIME types, and several
                // types are passed together as EXTRA_MIME_TYPES.
                val mimeTypes = acceptTypes.flatMap { it.split(",") }
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .map {
                        if (it.startsWith(".")) {
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.substring(1).lowercase()) ?: "*/*"
                        } else {
                            it
                        }
                    }
                    .distinct()
                type = if (mimeTypes.size == 1) {
                    mimeTypes[0] // Use the specific type (e.g., "image/*")
                } else {
                    "*/*" // Fallback to all files
                }
                if (mimeTypes.size > 1 && "*/*" !in mimeTypes) {
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                }
            }

            // When captureIntents is empty, the chooser offers only the content picker and no
            // permission is requested.
            val chooserIntent = Intent.createChooser(contentSelectionIntent, "Select")

            // 2. Add Capture Intents to the Chooser (Only if not in a direct capture scenario)
            if (captureIntents.isNotEmpty()) {

                // 3. Check Permissions ONLY if we need to show the Camera option (multi-choice chooser)
                val isCameraPermissionGranted = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED

                if (!isCameraPermissionGranted) {
                    // Add capture intent so it APPEARS in the chooser's options.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents.toTypedArray())
                    // Request permission before launching the chooser
                    pendingFileIntent.value = chooserIntent
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                    // Returning true tells the WebView the request is being handled. The callback
                    // stays stored until the permission or activity result answers it.
                    return true
                }

                // If permission IS granted, add the capture intent to the chooser
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents.toTypedArray())
            }

            // 4. Launch the Chooser Intent
            fileChooserLauncher.launch(chooserIntent)

            // Returning true means this client owns the callback and must always invoke it, even
            // with null.
            return true
        }

    }

    // State to hold the WebView instance for handling back presses
    val webViewInstance = remember { mutableStateOf<WebView?>(null) }

    // State flag to track if we should show the exit message
    val showExitMessage = rememberSaveable { mutableStateOf(false) }

    // The flag is saveable, so the exit prompt survives a configuration change. The WebView
    // instance held above does not.
    if (showExitMessage.value) {
        DoubleBackToExit()
    }

    // Back presses never reach onBack while this page is shown. Leaving the page happens only
    // through DoubleBackToExit.
    BackHandler(enabled = true) {
        val webView = webViewInstance.value
        // Before onCreated runs, the instance is null, so back goes straight to the exit prompt.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            // Once the WebView moves back in its history, the exit prompt is hidden, so a later
            // back press at the first page starts the double-back sequence again.
            showExitMessage.value = false // Reset flag after successful WebView back navigation
        } else {
            // If WebView cannot go back, let the DoubleBackToExit composable manage exit logic
            showExitMessage.value = true
        }
    }

    WebView(
        state = state,
        modifier = modifier.fillMaxWidth().fillMaxHeight(),
        onCreated = { webView ->
            webViewInstance.value = webView

            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Mixed content is blocked, so HTTP resources are refused on the HTTPS page.
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
                // Media can start playing without a tap, which matters for camera and audio
                // streams started through getUserMedia.
                mediaPlaybackRequiresUserGesture = false
                allowFileAccess = true
                allowContentAccess = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
            }

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            val tokenCallback = object : IAMTokenCallback() {
                override fun onTokenFetchInitiated() {}
                override fun onTokenFetchComplete(iamToken: IAMToken?) {}
                override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes?) {
                    Log.e(TAG, "IAM Token Fetch Failed: $iamErrorCodes")
                }
            }

            IOTDelegate.iAmOauthSdk.openWebSessionUrl(
                url,
                IOTDelegate.iAmOauthSdk.currentUser!!,
                tokenCallback,
                webView
            )

        },
        client = client,
        chromeClient = chromeClient,
    )
}

// The top bar's menu and back icons and its (empty) actions.
private val drawerIcon = ComposableSingletonsSigmaExtenstionComposeUi.menuIcon
private val backIcon = ComposableSingletonsSigmaExtenstionComposeUi.backIcon
private val topBarActions = ComposableSingletonsSigmaExtenstionComposeUi.emptyTopBarActions
