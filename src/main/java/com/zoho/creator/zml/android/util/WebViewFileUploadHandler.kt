package com.zoho.creator.zml.android.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Opens the system file chooser for a web page's file input and hands the picked files back to
 * the page.
 */
class WebViewFileUploadHandler(
    private val webChromeClient: WebChromeClient,
    private val chromeClientHelper: CustomWebChromeClient.WebChromeClientHelper
) {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun openFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ) {
        // A chooser still open is answered with nothing, so the page can ask again.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val intent = fileChooserParams.createIntent()
        chromeClientHelper.onFileChooserIntentStart(webChromeClient)
        try {
            val fragment = chromeClientHelper.getFragmentInstance()
            if (fragment != null) {
                fragment.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
            } else {
                val activity = chromeClientHelper.getActivity() ?: throw ActivityNotFoundException()
                activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
            }
        } catch (e: ActivityNotFoundException) {
            deliver(null)
        }
    }

    /**
     * Returns true when the result was for the file chooser.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return false
        }
        deliver(if (resultCode == Activity.RESULT_OK) WebChromeClient.FileChooserParams.parseResult(resultCode, data) else null)
        return true
    }

    private fun deliver(uris: Array<Uri>?) {
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    companion object {
        const val FILE_CHOOSER_REQUEST_CODE = 7001
    }
}
