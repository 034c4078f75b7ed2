/*
 * Bridge object whose annotated methods the WebView page's JavaScript calls to open an image
 * viewer, signal that loading has finished, or start a file download. Image payloads arrive as
 * JSON strings. getPostUsingString maps the current image URL to its index in the image array, so
 * the viewer opens on that image. The context must be an Activity, because the methods cast it to
 * one.
 */
package com.zoho.zohopulse.commonUtils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils.isEmpty
import android.webkit.JavascriptInterface

import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.DownloadManagerFile

import org.json.JSONArray
import org.json.JSONObject

class DashboardJavascriptInterface(private val context: Context, private val onProgressCompleted: (() -> Unit)? = null) {


    @JavascriptInterface
    fun loadImg(imgobj: String) {
        // Payloads that do not start with '{' are ignored, and malformed JSON is logged.
        if (imgobj.startsWith("{")) {
            try {
                val jsonObject = JSONObject(imgobj)
                val src = jsonObject.optString("currentImgUrl", "")
                val imgarray = jsonObject.optJSONArray("imgArray")
                if (imgarray != null && imgarray.length() > 0) {

                    AttachmentUtils(context as Activity).imageViewer(imgarray, getPostUsingString(src, imgarray), null, false, false, false, null)
                }
            } catch (e: Exception) {
                printStackTrack(e)
            }

        }
    }

    @JavascriptInterface
    fun onloadCompleted(isLoadCompleted: String) {
        // JavaScript calls arrive off the UI thread, so the callback is posted to it; only the
        // exact string true triggers it.
        if (isLoadCompleted == "true") {
            (context as Activity).runOnUiThread{
                onProgressCompleted?.invoke()
            }
        }
    }

    @JavascriptInterface
    fun getDownloadURL(downloadURL: String) {
        if (!isEmpty(downloadURL)) {
            val uri: Uri? = Uri.parse(downloadURL)
            // the file id is taken from the fileId query parameter of the download URL
            if (uri != null) {
                val fileId: String? = uri.getQueryParameter("fileId")
                // Without a fileId query parameter no download starts.
                if (fileId != null) {
                    DownloadManagerFile().downloadFile(downloadURL, context, fileId)
                }
            }

        }

    }


    /**
     * Matching ignores case. For example, a url equal to the second entry's src returns 1, and no
     * match returns 0, which is the first image.
     */
    fun getPostUsingString(url: String, arrayList: JSONArray): Int {
        val itemcount = arrayList.length()
        for (i in 0 until itemcount) {
            try {
                val src = arrayList.getJSONObject(i).optString("src")
                if (url.equals(src, ignoreCase = true)) {
                    return i
                }
            } catch (e: Exception) {
                printStackTrack(e)
            }

        }
        return 0
    }
}
