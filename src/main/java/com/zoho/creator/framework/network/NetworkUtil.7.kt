package com.zoho.creator.framework.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import org.w3c.dom.Document
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.Reader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.UnknownHostException
import java.util.HashMap

// Network helpers: file downloads, image loading, default request headers and POST overloads.
object NetworkUtil {

    /**
     * With decodeBeforeEncoding, the input is decoded first so existing escapes are not escaped
     * twice. For example, "a%20b" decodes to "a b" and is re-encoded as "a%20b", not "a%2520b".
     * Any failure returns urlValue exactly as given.
     */
    fun getURLWithEncodedQuery(urlValue: String, decodeBeforeEncoding: Boolean): String {
        val url = if (decodeBeforeEncoding) {
            try {
                URLDecoder.decode(urlValue, "UTF-8")
            } catch (e: Exception) {
                urlValue
            }
        } else {
            urlValue
        }
        return try {
            val url2 = URL(url)
            val protocol = url2.protocol
            // The multi-argument URI constructor escapes illegal characters in each part, and
            // toASCIIString also escapes non-ASCII ones. A port of -1 from URL means none was
            // given, and URI treats it the same way.
            URI(protocol, url2.userInfo, url2.host, url2.port, url2.path, url2.query, url2.ref).toASCIIString()!!
        } catch (e: Exception) {
            urlValue
        }
    }

    /**
     * A new map is built on every read, so callers may change the result without affecting one
     * another.
     */
    val defaultHeaders: HashMap<String, String>
        get() {
            val hashMap = HashMap<String, String>()
            hashMap.put("AGENT-TYPE", ZOHOCreator.getBuildConfiguration().getAgentType())
            ZOHOCreator.getBuildConfiguration().getAgentVersion()?.let {
                hashMap.put("AGENT-VERSION", it)
            }
            hashMap.put("User-Agent", ZOHOCreator.getUserAgentString())
            hashMap.put("zc_device_info", ZOHOCreator.getZcDeviceInfo())
            ZOHOCreator.isCodeSignedApp()
            hashMap.put("isIndividualApp", true.toString())
            // These headers are added after the fixed ones, so a matching key replaces the earlier
            // value.
            ZOHOCreator.getMobileInterface()?.getCustomRequestHeader()?.let {
                hashMap.put(it.first, it.second)
            }
            if (ZOHOCreator.isFeatureTestingHeadersEnabled()) {
                addFeatureHeadersForTesting(hashMap)
            }
            return hashMap
        }

    private fun addFeatureHeadersForTesting(headerMap: HashMap<String, String>) {
        // This guard means the method can only run while testing headers are enabled. Otherwise it
        // throws.
        if (!ZOHOCreator.isFeatureTestingHeadersEnabled()) {
            throw IllegalStateException("It should not be called under normal circumstance")
        }
        headerMap["EXTERNAL_LINK_FIELD_FEATURE"] = "true"
        headerMap["INTEGRATION_CURSOR_FEATURE"] = "true"
        headerMap["CUSTOM_APP_LOGO_FEATURE"] = "true"
        headerMap["MULTI_FILE_UPLOAD_FEATURE"] = "true"
        headerMap["USER_FIELD_SEARCH_RESTRICTION"] = "true"
        headerMap["MOBILE_CONNECTIONS_ENHANCEMENT"] = "true"
        headerMap["LINK_FIELD_COMP_TYPE_CHANGES"] = "true"
    }

    fun getDefaultHeadersWithoutUserAgent(): HashMap<String, String> {
        val headers = defaultHeaders
        // This removal touches only this caller's copy, because defaultHeaders builds a fresh map.
        headers.remove("User-Agent")
        return headers
    }

    fun addDefaultHeaders(urlConnection: HttpURLConnection) {
        for (entry in defaultHeaders.entries) {
            urlConnection.setRequestProperty(entry.key, entry.value)
        }
    }

    suspend fun getImageFromUrl(urlString: String, isZohoRequest: Boolean): Bitmap? {
        var inputStream: InputStream? = null
        // The URL is parsed outside the try, so a malformed string throws instead of returning
        // null.
        val url = URL(urlString)
        return try {
            val httpURLConnection = url.openConnection() as HttpURLConnection
            if (isZohoRequest) {
                // If there is no OAuth helper, the resulting exception is caught below and null is
                // returned.
                val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
            }
            // This throws for error responses, and decodeStream gives null for bytes it cannot
            // decode. In both cases the result is null.
            inputStream = httpURLConnection.inputStream
            BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            Log.e("Network Util", "Exception in getting image ::: ${e.message}")
            null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                // Failure to close the stream is ignored.
            }
        }
    }

    suspend fun downloadFile(urlPair: URLPair, outputStream: OutputStream, listener: URLConnectionListener?): PostURLResponse {
        var responseStream: InputStream? = null
        var httpURLConnection: HttpURLConnection? = null
        try {
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val encodedURLString = ZCURL.getEncodedURLString(urlPair)
            val url = URL(encodedURLString)
            httpURLConnection = url.openConnection() as HttpURLConnection
            ZOHOCreator.interceptHttpConnectionObject(httpURLConnection)
            httpURLConnection.useCaches = false
            httpURLConnection.requestMethod = "GET"
            addDefaultHeaders(httpURLConnection)
            urlPair.getHeaders()?.let {
                for ((key, value) in it) {
                    // AGENT-TYPE replaces the default header; all other headers are appended.
                    if (key == "AGENT-TYPE") {
                        httpURLConnection.setRequestProperty(key, value)
                    } else {
                        httpURLConnection.addRequestProperty(key, value)
                    }
                }
            }
            // These are set after the caller's headers, so they replace any caller value for
            // Connection or Authorization.
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive")
            val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
            httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
            // The listener runs before responseCode connects, so it can still change the request.
            listener?.onURLConnectionCreated(httpURLConnection)
            val responseCode = httpURLConnection.responseCode
            val headerFields = httpURLConnection.headerFields
            val stringBuilder = StringBuilder()
            // Only exactly 200 copies the body to outputStream. Any other code, including other
            // 2xx, takes the error branch and leaves outputStream untouched.
            if (responseCode == 200) {
                val inputStream = httpURLConnection.inputStream
                responseStream = inputStream
                // This is a 12 KiB copy buffer. outputStream is never flushed or closed here; the
                // caller owns it.
                val bArr = ByteArray(12288)
                while (true) {
                    val read = inputStream.read(bArr)
                    if (read != -1) {
                        outputStream.write(bArr, 0, read)
                    } else {
                        break
                    }
                }
            } else {
                responseStream = httpURLConnection.errorStream
                // Read the error body so it can be returned in the response.
                var bufferedReader: BufferedReader? = null
                try {
                    val content = getEntityFromConnection(httpURLConnection).getContent()
                    bufferedReader = BufferedReader(InputStreamReader(content))
                    bufferedReader.forEachLine { stringBuilder.append(it) }
                } finally {
                    try {
                        bufferedReader?.close()
                        httpURLConnection.disconnect()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // For 200 the text is empty. Otherwise it holds the error body with its line breaks
            // dropped by forEachLine.
            return PostURLResponse(stringBuilder.toString(), responseCode, headerFields ?: emptyMap())
        } catch (e: Exception) {
            // IOException covers the other two types. Any I/O failure becomes the no-network
            // message with code 1.
            if (e is UnknownHostException || e is ConnectException || e is IOException) {
                val stringValue = ZOHOCreator.getResourceString().getString("no_network_connection_msg")
                throw ZCException(stringValue, 1)
            } else if (e is ZCException) {
                throw e
            } else {
                val stringValue2 = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(stringValue2, 2)
            }
        } finally {
            // This runs on every path, including rethrows, so the stream is closed and the
            // connection released.
            if (responseStream != null) {
                try {
                    responseStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            httpURLConnection?.disconnect()
        }
    }

    /**
     * These overloads pass false for the trailing Boolean and null for omitted headers.
     */
    @Throws(ZCException::class)
    suspend fun postURL(urlPair: URLPair): String {
        return postURL(urlPair, false)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>, headers: Map<String, String>?): String {
        return postURL(url, params, headers, false)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>, headers: Map<String, String>?, responseHandler: Function2<Reader, NetworkResponseModel, Unit>) {
        postURL(url, params, headers, false, responseHandler)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>): String {
        return postURL(url, params, null, false)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>, responseHandler: Function2<Reader, NetworkResponseModel, Unit>) {
        postURL(url, params, null, false, responseHandler)
    }

    @Throws(ZCException::class)
    suspend fun postURLXML(url: String, params: List<BasicNameValuePair>): Document? {
        return postURLXML(url, params, false)
    }
}
