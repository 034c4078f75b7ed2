/*
 * A WebChromeClient that hands file-chooser requests and camera, microphone and geolocation
 * prompts to a host-supplied helper, and shows popup windows by swapping a new WebView into the
 * current one's place in its parent. The file upload handler exists only when a helper is given.
 * Without a helper, file choosing is declined, and the host must pass its activity results to
 * onActivityResult for uploads to finish. Permission forwarding is gated by two flags that start
 * false. onCreateWindow remembers the displaced WebView in previousWindow, and onCloseWindow puts
 * it back.
 */
package com.zoho.creator.zml.android.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import java.io.File

class CustomWebChromeClient : WebChromeClient {

    interface WebChromeClientHelper {
        fun getFragmentInstance(): Fragment?
        fun getActivity(): Activity?
        fun getMediaCaptureFolderForWebView(): File?
        fun onFileChooserIntentStart(webChromeClient: WebChromeClient)
        fun onPermissionRequest(request: PermissionRequest?)
        fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?)
    }

    interface MultiWindowHelper {
        fun getWebViewForNewWindow(): WebView?
        fun onCloseWindow(webView: WebView)
    }

    private val chromeClientHelper: WebChromeClientHelper?
    var multiWindowHelper: MultiWindowHelper? = null

    private var fileUploadHandler: WebViewFileUploadHandler? = null
    var isCameraMicrophoneAccessAllowedInWebView = false
    var isGeoLocationAllowedInWebView = false

    constructor(chromeClientHelper: WebChromeClientHelper?) {
        this.chromeClientHelper = chromeClientHelper
        if (this.chromeClientHelper != null) {
            // The upload handler is built only when a helper is present, so every file-chooser
            // path below depends on this null check.
            fileUploadHandler = WebViewFileUploadHandler(this, this.chromeClientHelper!!)
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        if (fileUploadHandler != null) {
            fileUploadHandler!!.openFileChooser(webView, filePathCallback, fileChooserParams)
            return true
        }
        // Returning false tells WebView that no chooser was shown and the callback will not be
        // called.
        return false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The host activity or fragment must route its results here; false means there is no
        // handler or the handler did not consume the result.
        return fileUploadHandler != null && fileUploadHandler!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
        // The prompt reaches the helper only when geolocation is enabled on this client and a
        // helper exists.
        if (isGeoLocationAllowedInWebView && chromeClientHelper != null) chromeClientHelper!!.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        if (isCameraMicrophoneAccessAllowedInWebView && chromeClientHelper != null) {
            chromeClientHelper!!.onPermissionRequest(request)
        } else {
            // The base WebChromeClient denies the request by default, so camera and microphone
            // stay blocked unless the flag is set.
            super.onPermissionRequest(request)
        }
    }

    /**
     * Holds the single WebView that the current popup replaced; onCloseWindow restores it and then
     * clears it.
     */
    private var previousWindow: WebView? = null

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        if (resultMsg != null) {
            val newWebView = if (multiWindowHelper != null) multiWindowHelper!!.getWebViewForNewWindow() else null
            val parent = view.parent
            if (newWebView != null && parent is ViewGroup) {
                // Copies the layout params, keeping margins when present, so the popup gets the
                // same size and position as the view it replaces.
                val layoutParams = if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams(view.layoutParams as ViewGroup.MarginLayoutParams)
                } else {
                    ViewGroup.LayoutParams(view.layoutParams)
                }
                // Inserting at the original index keeps sibling order. The original is then
                // detached and paused but kept alive for onCloseWindow.
                parent.addView(newWebView, parent.indexOfChild(view), layoutParams)
                parent.removeView(view)
                view.onPause()
                previousWindow = view

                // The transport hands the new WebView back to the page that opened the window, and
                // sendToTarget completes that handoff.
                val transport = resultMsg.obj;
                if (transport is WebView.WebViewTransport) {
                    transport.setWebView(newWebView)
                }
                resultMsg.sendToTarget()
                return true
            }
        }
        // Reached when there is no message, the helper supplies no WebView, or the parent is not a
        // ViewGroup.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onCloseWindow(window: WebView) {
        val parent = window.getParent()
        if (parent is ViewGroup) {
            // Acts only when a displaced view is stored: it reinserts that view at the popup's
            // index, resumes it, destroys the popup and notifies the helper.
            if (previousWindow != null) {
                parent.addView(previousWindow, parent.indexOfChild(window))
                previousWindow?.onResume()
                parent.removeView(window)
                window.destroy()
                multiWindowHelper?.onCloseWindow(window)
                previousWindow = null
            }
        }
    }

}
