/*
 * Fetches an image as a Bitmap, serving a locally stored copy when one exists and otherwise
 * downloading it over HttpURLConnection. An ImageClientHelper steers the work: whether the
 * response may be saved to a file, whether that file goes to internal storage, what size to decode
 * to, and whether the maximum resized bitmap is wanted. The main download call tries the stored
 * copy first, then opens an authorized connection, may write the body to storage and decode from
 * that file, and deletes the file again if decoding yields nothing. The flag-based overloads only
 * build a helper from booleans and delegate.
 */
package com.zoho.creator.ui.base.image

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.StorageUtil

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object ImageNetworkUtil {

        const val DEBUG:Boolean = false
        const val LOG_TAG = "Image Network Util"

        /**
         * Passes a null render size, so the decode size comes from the two flags alone.
         */
        fun downloadBitmapFromUrl(context: Context?, urlPair: URLPair?, downloadOrigImg:Boolean, fromRecSummary:Boolean, isFilesStoringAllowed:Boolean, storeImageInternallyIfExternalStorageNA:Boolean): Bitmap? {
            return downloadBitmapFromUrl(context,urlPair, downloadOrigImg, fromRecSummary, isFilesStoringAllowed, storeImageInternallyIfExternalStorageNA, null)
        }

        @Deprecated("Refract the caller and implement properly")
        fun downloadBitmapFromUrl(context: Context?, urlPair: URLPair?, downloadOrigImg:Boolean, fromRecSummary:Boolean, isFilesStoringAllowed:Boolean, storeImageInternallyIfExternalStorageNA:Boolean, renderSizeInPixels: Int? = null): Bitmap? {


            // Adapts the boolean flags into the ImageClientHelper that the main download path
            // reads.
            val clientHelper = object : ImageClientHelper {

                // Files are stored only when fetching original or summary images.
                override fun isFileStoringAllowed() = isFilesStoringAllowed && (downloadOrigImg || fromRecSummary)

                override fun isStoreImageInternally() = storeImageInternallyIfExternalStorageNA

                // An explicit positive render size wins; otherwise downloadOrigImg takes
                // precedence over fromRecSummary. For example, 300 gives 300, while a null size
                // gives IMAGE_SIZE_ORIGINAL for an original download, 600 for a summary image and
                // 900 for anything else.
                override fun getImageSizeToScaleInPixels(): Int {

                    return if (renderSizeInPixels != null && renderSizeInPixels > 0) {
                        renderSizeInPixels
                    } else {
                        when {
                            downloadOrigImg -> {
                                ImageClientHelper.IMAGE_SIZE_ORIGINAL
                            }
                            fromRecSummary -> {
                                600
                            }
                            else -> {
                                900
                            }
                        }
                    }

                }

                override fun shouldReturnMaxResizedBitmap() = !fromRecSummary

            }

            // A null urlPair throws here, before the try block in the delegate, so the caller
            // receives the exception instead of a null result.
            return downloadBitmapFromUrl(context,urlPair!!, clientHelper)

        }

        /**
         * IOException (including a malformed URL), OutOfMemoryError and ZCException are logged and
         * turned into null; every other throwable is rethrown. The connection is disconnected in
         * finally whether decoding succeeded or not.
         */
        fun downloadBitmapFromUrl(context: Context?, urlPair: URLPair, clientHelper: ImageClientHelper): Bitmap? {
            val urlString = ZCURL.getEncodedURLString(urlPair)
            var httpURLConnection: HttpURLConnection? = null
            try {
                // A stored copy is checked before any network work, so a hit opens no connection
                // at all.
                val bitmapFromCache = getBitmapFromCacheIfAvailable(context, URL(urlString), clientHelper)
                if (bitmapFromCache != null) {
                    return bitmapFromCache
                }
                httpURLConnection = getConnectionFromNetwork(urlPair)
                return processHttpConnectionInputStream(context, httpURLConnection, clientHelper)
            } catch (exception: Throwable) {
                if (exception is IOException || exception is OutOfMemoryError || exception is ZCException) {
                    Log.e(LOG_TAG, exception.toString())
                    return null
                } else {
                    throw exception
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection?.disconnect()
                }
            }
        }

        fun downloadBitmapFromUrlForForm(context: Context?, urlPair: URLPair, clientHelper: ImageClientHelper): Bitmap? {
            return downloadBitmapFromUrl(context, urlPair, clientHelper)
        }

        /**
         * Cache-only lookup that never touches the network; any throwable, including a bad URL, is
         * logged and yields null.
         */
        fun getBitmapFromCacheIfAvailable(context: Context?, urlPair: URLPair, clientHelper: ImageClientHelper): Bitmap? {
            val urlString = ZCURL.getEncodedURLString(urlPair)
            try {
                return getBitmapFromCacheIfAvailable(context, URL(urlString), clientHelper)
            } catch (exception: Throwable) {
                Log.e(LOG_TAG, exception.toString())
                return null
            }
        }

        /**
         * Returns null when there is no context or no stored file for this URL. The stream is
         * closed in finally even when decoding throws, and a close failure is only logged.
         */
        @Throws(FileNotFoundException::class)
        private fun getBitmapFromCacheIfAvailable(context: Context?, url: URL, clientHelper: ImageClientHelper):Bitmap? {
            if (context == null)
                return null
            var bitmap: Bitmap? = null
            var inputStream: InputStream? = null
            try {
                inputStream = StorageUtil.getSummaryImageFileInputStreamIfAvailable(context, url, clientHelper.isStoreImageInternally())
                if (inputStream == null) {
                    return null;
                } else {
                    bitmap = convertInputStreamToBitmap(inputStream, clientHelper)
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (exception: Exception) {
                        Log.e("", exception.toString())
                    }
                }
            }
            return bitmap
        }



        /**
         * The socket factory is set before the connection is opened. Default headers go on first
         * and the OAuth token follows, but only for the authorized domain. Custom headers from the
         * URLPair are applied last, so a custom header with the same name replaces the earlier
         * value.
         */
        @Throws(ZCException::class, IOException::class)
        private fun getConnectionFromNetwork(urlPair: URLPair): HttpURLConnection {
            val urlString = ZCURL.getEncodedURLString(urlPair)
            val url = URL(urlString)
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val httpURLConnection = url.openConnection() as HttpURLConnection
            // Turns off the HTTP cache so image freshness depends only on the file storage handled
            // here.
            httpURLConnection.useCaches = false
            NetworkUtil.addDefaultHeaders(httpURLConnection)
            if (ZOHOCreator.isSameAuthorizedDomain(url.authority)) {
                val zcoauthHelper = ZOHOCreator.getZCOAuthHelper()!!
                val oauthToken = zcoauthHelper.getAccessTokenSync()
                httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + oauthToken)
            }
            val customHeader = urlPair.headers
            if (customHeader != null && !customHeader.isEmpty()) {
                val entries = customHeader.entries
                for (entry in entries) {
                    httpURLConnection.setRequestProperty(entry.key, entry.value)
                }
            }
            httpURLConnection.connect()
            return httpURLConnection

        }

        /**
         * When storing is allowed and a context exists, the body is first written to storage and
         * decoded from the stored file; if that gives no stream, the raw connection stream is
         * decoded instead.
         */
        @Throws(IOException::class)
        private fun processHttpConnectionInputStream(context: Context?, httpURLConnection: HttpURLConnection, clientHelper: ImageClientHelper): Bitmap? {
            var bitmap: Bitmap? = null
            var inputStream: InputStream? = null
            try {
                if (context != null && clientHelper.isFileStoringAllowed()) {
                    inputStream = StorageUtil.storeSummaryImageFromInputStreamAndGetFileInputStream(context, httpURLConnection, clientHelper.isStoreImageInternally())
                }
                if (inputStream == null) {
                    inputStream = httpURLConnection.inputStream
                }
                if (inputStream != null)
                    bitmap = convertInputStreamToBitmap(inputStream, clientHelper)
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (exception: Exception) {
                        Log.e(LOG_TAG, exception.toString())
                    }

                }
                // A stored file whose decode failed is deleted, so a later cache lookup does not
                // return an image that cannot be decoded.
                if (bitmap == null && context != null && clientHelper.isFileStoringAllowed()) {
                    StorageUtil.deleteSummaryImageStoredFromInputStrean(context, httpURLConnection.url, clientHelper.isStoreImageInternally())
                }
            }
            return bitmap
        }

        /**
         * Both branches pass the same size, since the first runs only when the size already equals
         * IMAGE_SIZE_ORIGINAL; either way ImageUtil decodes with the helper's max-resized choice.
         */
        private fun convertInputStreamToBitmap(inputStream: InputStream, clientHelper: ImageClientHelper): Bitmap? {

                if (clientHelper.getImageSizeToScaleInPixels() == ImageClientHelper.IMAGE_SIZE_ORIGINAL) {

                    return ImageUtil.scaleAndDecodeBitmapForRendering(inputStream, ImageClientHelper.IMAGE_SIZE_ORIGINAL, clientHelper.shouldReturnMaxResizedBitmap())

                } else {

                    return ImageUtil.scaleAndDecodeBitmapForRendering(inputStream, clientHelper.getImageSizeToScaleInPixels(), clientHelper.shouldReturnMaxResizedBitmap())

                }

        }
}
