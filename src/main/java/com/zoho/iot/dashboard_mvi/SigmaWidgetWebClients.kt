package com.zoho.iot.dashboard_mvi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.utils.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * The web clients of the dashboard's Sigma widget (SigmaWidgetUi's SigmaWebViewContent): page
 * loading state, camera/microphone requests of the page and its file inputs, as the Sigma
 * extension screen answers them.
 */

private const val SIGMA_TAG = "SigmaWidgetUi"

/** Loads the widget's extension page into its WebView. */
fun loadSigmaWebView(url: String, webView: WebView) {
    webView.loadUrl(url)
}

/** Releases the cached WebView of the tag when its widget leaves the composition. */
fun disposeSigmaWebView(webViewTag: String) {
    SigmaWebViewCache.remove(webViewTag)
}

/** Shows the spinner while a page loads and keeps the session cookies once it has loaded. */
fun sigmaWebViewClient(isLoading: MutableState<Boolean>): WebViewClient = object : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isLoading.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
        CookieManager.getInstance().flush()
    }
}

/**
 * Answers the page's camera/microphone requests through the runtime permissions, and its file
 * inputs through the system chooser, or the camera when the input asks for a capture.
 */
fun sigmaWebChromeClient(
    mediaPermissionsLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
    pendingPermissionRequest: MutableState<PermissionRequest?>,
    fileChooserLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    requestCameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    fileUploadCallback: MutableState<ValueCallback<Array<Uri>>?>,
    pendingCameraUri: MutableState<Uri?>,
    pendingCameraIntent: MutableState<Intent?>
): WebChromeClient = object : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return
        // Only pages on the app's own host may use camera, microphone or other protected resources.
        if (request.origin?.host != Uri.parse(AppRoute().APP_URL).host) {
            request.deny()
            return
        }
        val required = request.resources.mapNotNull { resource ->
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
        }
        // Resources other than camera and microphone are denied.
        if (required.isEmpty()) {
            request.deny()
            return
        }
        val missing = required.any {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing && pendingPermissionRequest.value != null) {
            // A request is already waiting for the system dialog; this one is denied so the first
            // still gets its answer.
            request.deny()
        } else if (missing) {
            pendingPermissionRequest.value = request
            mediaPermissionsLauncher.launch(required.toTypedArray())
        } else {
            request.grant(request.resources)
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        fileUploadCallback.value?.onReceiveValue(null)
        fileUploadCallback.value = filePathCallback
        val acceptTypes = fileChooserParams?.acceptTypes.orEmpty().filter { it.isNotEmpty() }
        val acceptsImages = acceptTypes.isEmpty() || acceptTypes.any { it.startsWith("image/") }
        if (fileChooserParams?.isCaptureEnabled == true && acceptsImages) {
            val cameraIntent = try {
                val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val file = File.createTempFile("IMG_${timeStamp}_", ".jpg", dir)
                val uri = FileProvider.getUriForFile(context, "com.zoho.iot.fileprovider", file)
                pendingCameraUri.value = uri
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            } catch (e: Exception) {
                Log.e(SIGMA_TAG, "camera intent: " + e.message)
                null
            }
            if (cameraIntent != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    fileChooserLauncher.launch(cameraIntent)
                } else {
                    pendingCameraIntent.value = cameraIntent
                    requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
                return true
            }
        }
        val chooser = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        return try {
            fileChooserLauncher.launch(chooser)
            true
        } catch (e: Exception) {
            Log.e(SIGMA_TAG, "file chooser: " + e.message)
            fileUploadCallback.value?.onReceiveValue(null)
            fileUploadCallback.value = null
            false
        }
    }
}
