/*
 * Starts file downloads into the public Downloads directory, using either Android's system
 * DownloadManager or the PRDownloader library. Every downloadFile overload builds a Request
 * carrying a title, a description and headers, then hands it to downloadFile(urlString, request).
 * That method picks the path by asking CustomSocketFactory.isDomainHaveUnTrustedSSLCertificate
 * about the URL's host. One instance, bound to the application context, is shared through
 * getInstance. The returned Long is either the system download id or the PRDownloader request id,
 * and the two kinds of id are not interchangeable.
 */
package com.zoho.creator.ui.base

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.downloader.PRDownloader
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator

class DownloadManagerDelegate(val context: Context)
{
    companion object
    {
        // Created lazily and guarded by the companion object's monitor in getInstance.
        private var singleton: DownloadManagerDelegate? = null

        fun getInstance(context: Context): DownloadManagerDelegate
        {
            synchronized(this)
            {
                if (singleton == null)
                {
                    // Keeps the application context so the long-lived instance does not hold an
                    // Activity. Once the instance exists, the context passed to later calls is
                    // ignored.
                    singleton = DownloadManagerDelegate(context.applicationContext)
                }
                return singleton!!
            }
        }
    }

    /**
     * In the overloads here, title and fileName are always given the same value.
     */
    class Request(val title: String, val fileName: String)
    {
        var description : String? = null
        /**
         * Later puts with the same name overwrite earlier ones.
         */
        val headers = HashMap<String, String>()
    }

    private val downloadManager: DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun downloadFile(urlPair: URLPair, fileName: String, creatorAccessToken: String?) : Long
    {
        return downloadFile(urlPair.toURLString(), fileName, creatorAccessToken, urlPair.headers)
    }

    /**
     * Default headers are added only when a token is given. Caller headers are applied after them,
     * so for a duplicate name such as "Authorization" the caller's value wins.
     */
    fun downloadFile(urlString: String, fileName: String, creatorAccessToken: String?, headers: Map<String, String>?): Long
    {
        val request = Request(fileName, fileName)
        request.description = context.resources.getString(R.string.ui_label_appname)
        if (creatorAccessToken != null) {
            request.headers["Authorization"] = creatorAccessToken
            request.headers.putAll(NetworkUtil.defaultHeaders)
        }

        if (headers != null) {
            for((headerName,headerValue) in headers) {
                request.headers.put(headerName, headerValue)
            }
        }

        return downloadFile(urlString, request)
    }

    /**
     * Sends no authorization or default headers.
     */
    fun downloadFile(urlString: String, fileName: String): Long
    {
        val request = Request(fileName, fileName)
        request.description = context.resources.getString(R.string.ui_label_appname)
        return downloadFile(urlString, request)
    }

    fun downloadFile(urlString: String, request: Request): Long
    {
        val uri = Uri.parse(urlString)
        // uri.host!! throws a NullPointerException for a URL without a host, such as a relative
        // path.
        if (CustomSocketFactory.isDomainHaveUnTrustedSSLCertificate(uri.host!!))
        {
            return downloadUsingCustomDownloader(urlString, request)
        }
        else
        {
            return downloadUsingDefaultDownloadManager(uri, request)
        }
    }

    private fun downloadUsingDefaultDownloadManager(uri: Uri, request: Request): Long
    {
        val downloadManagerRequest = DownloadManager.Request(uri)
        for ((name, value) in request.headers)
        {
            downloadManagerRequest.addRequestHeader(name, value)
        }

        downloadManagerRequest.setTitle(request.title)
        downloadManagerRequest.setDescription(request.description)

        downloadManagerRequest.allowScanningByMediaScanner()

        // The system notification stays visible while downloading and after completion.
        downloadManagerRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        downloadManagerRequest.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            request.fileName
        )

        // The id returned by enqueue identifies this download in later DownloadManager queries or
        // removals.
        return downloadManager.enqueue(downloadManagerRequest)
    }

    private fun downloadUsingCustomDownloader(url: String, request: Request): Long
    {
        val downloadRequestBuilder = PRDownloader.download(
            url,
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
            request.fileName
        )

        downloadRequestBuilder.setUserAgent(ZOHOCreator.userAgentString)

        for ((name, value) in request.headers)
        {
            // User-Agent is already set above through setUserAgent.
            if (name == "User-Agent")
            {
                continue
            }

            downloadRequestBuilder.setHeader(name, value)
        }

        // start is called with no listener. Its Int id is widened to Long so both paths share one
        // return type.
        val requestId =  downloadRequestBuilder.build().start(null)
        // Only this path starts GenericFileDownloadService; the DownloadManager path relies on the
        // system notification set above.
        startDownloadNotificationService()
        return requestId.toLong()
    }

    private fun startDownloadNotificationService()
    {
        val serviceIntent = Intent(context, GenericFileDownloadService::class.java)
        context.startService(serviceIntent)
    }
}
