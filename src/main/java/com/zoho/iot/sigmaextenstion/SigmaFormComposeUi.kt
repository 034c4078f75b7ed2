/*
 * Shows a form page in a WebView under an optional top bar, driven by SigmaFormViewModel's state
 * and effects. SigmaFormComposeUi sends a load event for the form id and collects uiState for the
 * title, the form URL and the load state. It passes the WebView's page start, finish and error
 * callbacks back to the view model as events. SigmaFormWebViewContentUi sets up the WebView, opens
 * the URL through openWebSessionUrl once the view exists, and handles file uploads, camera capture
 * and media permission requests through activity-result launchers. Remembered fields link those
 * launchers: each is set before a launch and cleared in the matching result handler.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.sigmaextenstion

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Tag for logs from the WebView client and the token callback; SigmaFormComposeUi logs under its
 * own literal tag instead.
 */
private const val TAG = "SigmaFormUi"

/**
 * The title parameter is only a fallback, shown while the view model's state title is empty. The
 * viewModel parameter defaults to a Hilt instance, so a caller may pass its own.
 */
@Composable
fun SigmaFormComposeUi(
    sigmaFormId: String,
    title: String = "",
    queryParams: String = "",
    showTopBar: Boolean = true,
    isFromMenu: Boolean = false,
    onDrawerOpen: () -> Unit = {},
    onBack: () -> Unit = {},
    viewModel: SigmaFormViewModel = hiltViewModel()
) {
    // Collected as Compose state, so each new uiState value recomposes the title, the WebView slot
    // and the load-state overlay.
    val state by viewModel.uiState.collectAsState()

    // Initialize view model data
    LaunchedEffect(sigmaFormId) {
        // Keyed on sigmaFormId, so the load event is sent on the first composition and again when
        // the id changes, but not on ordinary recompositions.
        viewModel.setEvent(SigmaFormContract.Event.LoadSigmaForm(sigmaFormId))
    }

    // Handle UI effects
    LaunchedEffect(Unit) {
        // Keyed on Unit, so one collector runs for the whole life of this composable; NavigateBack
        // is routed to the caller's onBack.
        viewModel.uiEffect.collect { effect ->
            when (effect) {
                is SigmaFormContract.Effect.NavigateBack -> onBack()
                is SigmaFormContract.Effect.ShowError -> {
                }
            }
        }
    }

    Scaffold(
        topBar = {
            if (showTopBar) {
                // WindowInsets(0.dp) means the bar adds no inset padding of its own.
                TopAppBar(
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surfaceContainer
                    ),
                    title = {
                        Text(
                            text = state.title.ifEmpty { title },
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleLarge.copy(
                                fontSize = 20.sp
                            )
                        )
                    },
                    navigationIcon = {
                        if (isFromMenu) {
                            // Only one of the two callbacks is reachable on a given screen:
                            // onDrawerOpen when opened from the menu, onBack otherwise.
                            IconButton(onClick = onDrawerOpen) {
                                Icon(
                                    imageVector = Icons.Default.Menu,
                                    contentDescription = "Open drawer"
                                )
                            }
                        } else {
                            IconButton(onClick = onBack) {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                    contentDescription = "Back"
                                )
                            }
                        }
                    },
                    windowInsets = WindowInsets(0.dp)
                )
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Only render WebView when form URL is ready
            if (state.formUrl.isNotEmpty()) {
                // This runs on every recomposition while formUrl is non-empty, so the same URL can
                // be logged many times.
                Log.e("SigmaFormComposeUi", "Form URL: ${state.formUrl}")
                // The WebView stays in the composition whatever the load state is, and the when
                // block below draws the spinner, the unsupported message or the error text over it
                // in the same Box.
                SigmaFormWebViewContentUi(
                    formUrl = state.formUrl,
                    onPageStarted = {
                        viewModel.setEvent(SigmaFormContract.Event.OnPageStarted)
                    },
                    onPageFinished = {
                        viewModel.setEvent(SigmaFormContract.Event.OnPageFinished)
                    },
                    onPageError = { error ->
                        viewModel.setEvent(SigmaFormContract.Event.OnPageError(error))
                    },
                    modifier = Modifier.fillMaxWidth().fillMaxHeight()
                )
            }

            // loadState is captured in a val so the Error branch can read message through a smart
            // cast; any other state draws nothing extra.
            when (val loadState = state.loadState) {

                is SigmaFormContract.SigmaFormLoadState.FetchingDetails,
                is SigmaFormContract.SigmaFormLoadState.Loading -> {
                    // FetchingDetails and Loading share one centered spinner, drawn on top of the
                    // WebView, which may already be showing a page.
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                is SigmaFormContract.SigmaFormLoadState.Unsupported -> {
                    // Fills the whole Box and sits above the WebView slot.
                    UnsupportedViewComposable(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 4.dp),
                        title = "Mobile view isn't available",
                        message = "This Sigma page is available only in web view.",
                        container = UnsupportedViewContainer.Page
                    )
                }

                is SigmaFormContract.SigmaFormLoadState.Error -> {
                    Log.e("SigmaFormComposeUi", "Error loading form: ${loadState.message}")
                    Box(modifier = Modifier.fillMaxSize()) {
                        // An empty message falls back to the generic text, so Error("") still
                        // shows a readable sentence.
                        Text(
                            text = loadState.message.ifEmpty { "Something went wrong. Please try again." },
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(16.dp),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium
                        )

                        // Retry only sends an event; what reloads afterwards comes from the state
                        // the view model emits next.
                        TextButton(
                            onClick = { viewModel.setEvent(SigmaFormContract.Event.Retry) },
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(16.dp)
                        ) {
                            Text("Retry")
                        }
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * Inner WebView content for loading a form URL with IAM authentication
 */
@Composable
private fun SigmaFormWebViewContentUi(
    formUrl: String,
    onPageStarted: () -> Unit,
    onPageFinished: () -> Unit,
    onPageError: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // This context serves the permission checks, the external files directory and the FileProvider
    // lookup in the callbacks below.
    val context = LocalContext.current

    // Gives the Accompanist WebView its state for formUrl; the authenticated open happens
    // separately through openWebSessionUrl in onCreated.
    val webViewState = rememberWebViewState(url = formUrl)

    // Keeps track of the current WebView instance
    var currentWebView: WebView? by remember { mutableStateOf(null) }

    // State for file chooser
    var mFilePathCallback by remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // Holds the FileProvider URI the camera writes into; the chooser result falls back to it when
    // the returned intent has no data URI, which is how a photo taken with EXTRA_OUTPUT comes
    // back.
    var mCameraPhotoPath by remember { mutableStateOf<Uri?>(null) }

    // One launcher for every picker: bare camera capture, the content chooser, or a chooser that
    // also offers camera apps. Its handler answers the pending WebView callback once and clears
    // both the callback and the photo URI.
    val fileChooserLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val callback = mFilePathCallback
        if (callback != null) {
            // Only RESULT_OK can yield a URI; a cancel or any other code answers null, which
            // releases the page's file input.
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // Example: a gallery pick returns data.data, which wins; a photo capture with
                // EXTRA_OUTPUT usually returns no data URI, so mCameraPhotoPath is used instead.
                val uri = data?.data ?: mCameraPhotoPath

                if (uri != null) {
                    callback.onReceiveValue(arrayOf(uri))
                } else {
                    callback.onReceiveValue(null)
                }
            } else {
                callback.onReceiveValue(null)
            }

            // Cleared after answering, so a later result or a new chooser cannot reuse a callback
            // that was already answered.
            mFilePathCallback = null
            mCameraPhotoPath = null
        }
    }

    // Pending camera intent launcher
    var pendingCameraIntent by remember { mutableStateOf<Intent?>(null) }
    // Asks for CAMERA before any intent that includes camera capture; the intent waiting on the
    // answer sits in pendingCameraIntent.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val intent = pendingCameraIntent
        // pendingCameraIntent may hold a bare capture intent or a whole chooser with camera
        // extras. If permission is denied, a chooser is launched without the camera extras; for a
        // bare capture the WebView callback gets null, so the page's file input is cancelled
        // rather than left hanging.
        if (isGranted && intent != null) {
            fileChooserLauncher.launch(intent)
        } else if (intent != null && intent.action == Intent.ACTION_CHOOSER) {
            // Removing EXTRA_INITIAL_INTENTS drops the camera choices, and clearing the photo URI
            // stops a later result from falling back to a photo that was never taken.
            intent.removeExtra(Intent.EXTRA_INITIAL_INTENTS)
            mCameraPhotoPath = null
            fileChooserLauncher.launch(intent)
        } else {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
        }
        // Cleared in every branch, so a later permission result cannot relaunch an old intent.
        pendingCameraIntent = null
    }

    // WebView client
    val client = object : AccompanistWebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Keep all URLs inside WebView
            return false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // super runs first so the Accompanist state stays in step, and the view model hears of
            // the page afterwards.
            onPageStarted()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            // Flushes cookies to persistent storage after each finished page, so session cookies
            // set during the load are written out.
            CookieManager.getInstance().flush()
            onPageFinished()
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // A missing error or description becomes the generic text.
            val errorText = error?.description?.toString() ?: "Failed to load form"
            Log.e(TAG, "WebView error: $errorText")
            // Failures of subresources such as images or scripts are only logged; only a
            // main-frame failure reaches onPageError.
            if (request?.isForMainFrame == true) {
                onPageError(errorText)
            }
        }
    }

    // Permission request
    var pendingPermissionRequest: PermissionRequest? by remember { mutableStateOf(null) }

    val webPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val granted = permissions.isNotEmpty() && permissions.values.all { it }
        val req = pendingPermissionRequest
        if (req != null) {
            // On grant, every resource the page asked for is granted, not a subset.
            if (granted) req.grant(req.resources) else req.deny()
            pendingPermissionRequest = null
        }
    }

    // WebChromeClient
    val chromeClient = object : WebChromeClient() {
        // Permission handling for camera/audio
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (request == null) return

            // Only pages on the form's own host may use camera, microphone or other protected
            // resources.
            if (request.origin?.host != Uri.parse(formUrl).host) {
                request.deny()
                return
            }

            val resources = request.resources
            val neededAndroidPerms = mutableListOf<String>()

            // Maps each web resource to its Android runtime permission. Example: a request for
            // video and audio capture needs CAMERA and RECORD_AUDIO, while any other resource type
            // adds nothing.
            for (r in resources) {
                when (r) {
                    PermissionRequest.RESOURCE_VIDEO_CAPTURE ->
                        neededAndroidPerms += Manifest.permission.CAMERA

                    PermissionRequest.RESOURCE_AUDIO_CAPTURE ->
                        neededAndroidPerms += Manifest.permission.RECORD_AUDIO
                }
            }

            // Resources other than camera and microphone are denied.
            if (neededAndroidPerms.isEmpty()) {
                // Deny non-media resources
                request.deny()
                return
            }

            // If the app already holds every mapped permission, no dialog is shown and the request
            // is granted at once.
            val allGranted = neededAndroidPerms.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }

            if (allGranted) {
                request.grant(request.resources)
            } else if (pendingPermissionRequest != null) {
                // A request is already waiting for the system dialog; this one is denied so the
                // first still gets its answer.
                request.deny()
            } else {
                // Kept until webPermissionLauncher returns, so only one web request waits at a
                // time.
                pendingPermissionRequest = request
                webPermissionLauncher.launch(neededAndroidPerms.toTypedArray())
            }
        }

        // File chooser handling
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // A new chooser that opens while another is still pending answers the old callback
            // with null first, because each callback must get exactly one answer.
            if (mFilePathCallback != null) {
                mFilePathCallback?.onReceiveValue(null)
            }
            mFilePathCallback = filePathCallback

            // With no params there are no accept types, and all() on an empty array is true, so
            // both camera intents are offered, just as for accept="".
            val acceptTypes = fileChooserParams?.acceptTypes ?: arrayOf()
            val isCaptureEnabled = fileChooserParams?.isCaptureEnabled == true

            val isImage = acceptTypes.any { it.startsWith("image/") }
            val isVideo = acceptTypes.any { it.startsWith("video/") }

            val cameraIntents = mutableListOf<Intent>()

            // Camera Photo Intent
            if (isImage || acceptTypes.all { it.isBlank() }) {
                try {
                    // The timestamped prefix plus createTempFile's own random suffix keeps each
                    // capture file distinct.
                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                    val imageFileName = "IMG_${timeStamp}_"
                    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
                    
                    // The authority must match a FileProvider the app declares; on a mismatch
                    // getUriForFile throws, the catch below logs it, and no photo intent is added.
                    mCameraPhotoPath = FileProvider.getUriForFile(
                        context,
                        "com.zoho.iot.fileprovider",
                        imageFile
                    )
                    
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPhotoPath)
                    cameraIntents.add(takePictureIntent)
                } catch (ex: Exception) {
                    Log.e(TAG, "Failed to create camera intent", ex)
                }
            }

            // Camera Video Intent
            if (isVideo || acceptTypes.all { it.isBlank() }) {
                // Video capture gets no EXTRA_OUTPUT, so its URI can only come from the returned
                // data.
                val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                cameraIntents.add(takeVideoIntent)
            }

            // If capture is explicitly enabled, we just launch the first compatible camera intent
            if (isCaptureEnabled && cameraIntents.isNotEmpty()) {
                // When both intents were built, the photo intent comes first, so it wins over
                // video.
                val intentToLaunch = cameraIntents.first()
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    fileChooserLauncher.launch(intentToLaunch)
                } else {
                    // Launch waits for the CAMERA answer; since this is a bare capture intent, a
                    // denial ends in permissionLauncher's null-answer branch.
                    pendingCameraIntent = intentToLaunch
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }
                // Returning true tells the WebView the app has taken the callback and will answer
                // it.
                return true
            }

            // Get content (Files/Gallery) Intent
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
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
            contentSelectionIntent.type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
            if (mimeTypes.size > 1 && "*/*" !in mimeTypes) {
                contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            }

            // The chooser wraps the content intent; any camera intents are attached beside it as
            // extra initial choices.
            var chooserParentIntent = Intent.createChooser(contentSelectionIntent, "Select")

            if (cameraIntents.isNotEmpty()) {
                // Both branches attach the camera intents; they differ only in whether the launch
                // waits for the CAMERA permission.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    chooserParentIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        cameraIntents.toTypedArray()
                    )
                } else {
                    // Use permission launcher to launch chooser with camera intents
                    chooserParentIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        cameraIntents.toTypedArray()
                    )
                    // The chooser already carries the camera intents. After permission is granted
                    // it launches as one unit from permissionLauncher. If permission is denied, it
                    // launches without them.
                    pendingCameraIntent = chooserParentIntent
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                    return true
                }
            }

            // Reached when there is no camera intent or when CAMERA is already held.
            fileChooserLauncher.launch(chooserParentIntent)
            return true
        }
    }

    // Handle back button
    var showDoubleBackToExit by rememberSaveable { mutableStateOf(false) }
    
    // Set after a back press that found no WebView history left.
    if (showDoubleBackToExit) {
        DoubleBackToExit()
    }

    // Always enabled, so system back is handled here first: it walks the WebView history and sets
    // the flag only at the first page.
    BackHandler(enabled = true) {
        val webView = currentWebView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            // Going back in history resets the flag, so reaching the start of history again needs
            // a fresh press before the exit prompt shows.
            showDoubleBackToExit = false
        } else {
            // Second back press will exit
            showDoubleBackToExit = true
        }
    }

    WebView(
        state = webViewState,
        modifier = modifier,
        onCreated = { createdWebView ->
            currentWebView = createdWebView
            
            // Set custom WebChromeClient for file upload support
            createdWebView.webChromeClient = chromeClient
            
            createdWebView.settings.apply {
                // JavaScript and DOM storage are on for the form page; mixed content is blocked,
                // so an HTTPS page cannot load HTTP subresources.
                javaScriptEnabled = true
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                
                // Enable media and file access
                mediaPlaybackRequiresUserGesture = false
                allowFileAccess = true
                allowContentAccess = true

                // Zoom support
                setSupportZoom(true)
                // Pinch zoom works through the built-in controls, while the on-screen zoom buttons
                // stay hidden.
                builtInZoomControls = true
                displayZoomControls = false

                // The wide viewport honors the page's viewport width, and overview mode zooms out
                // so the page fits the screen.
                loadWithOverviewMode = true
                useWideViewPort = true
            }

            // Cookies / Cross-Domain
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Third-party cookies are accepted for this WebView, so cookies from other domains
                // the form loads can be stored.
                setAcceptThirdPartyCookies(createdWebView, true)
            }

            // Open URL by IAM
            val callback = object : IAMTokenCallback() {
                // Only a failed token fetch is acted on; it is reported through onPageError, the
                // same path a main-frame load failure takes.
                override fun onTokenFetchInitiated() {
                    // no-op
                }

                override fun onTokenFetchComplete(iamToken: IAMToken?) {
                }

                override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
                    Log.e(TAG, "IAM Token Fetch Failed: $errorCode")
                    // The failure callback may run off the main thread, so post moves the error
                    // report onto the WebView's UI thread.
                    createdWebView.post { onPageError("Failed to load form") }
                }
            }

            IOTDelegate.iAmOauthSdk.openWebSessionUrl(
                /* url = */ formUrl,
                /* user = */ IOTDelegate.iAmOauthSdk.currentUser!!,
                /* iamTokenCallBack = */ callback,
                /* webView = */ createdWebView
            )
        },
        client = client
    )
}
