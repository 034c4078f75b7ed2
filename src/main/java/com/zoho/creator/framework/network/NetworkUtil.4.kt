package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parseCommonAPIErrorResponseAndThrowException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException

object NetworkUtil {

    @Throws(ZCException::class)
    suspend fun postUrlHttpMethod(
        urlPair: URLPair,
        apiName: String?,
        method: String,
        requestBody: String?,
        isFeedbackForm: Boolean,
        headers: HashMap<String, String>?,
        isPublicApi: Boolean
    ): PostURLResponse {
        var urlConnection: HttpURLConnection? = null
        var statusCode = -1
        var responseDate = ""
        var errorDate = ""
        try {
            val requestStartTime = System.currentTimeMillis()
            val urlString = ZCURL.getEncodedURLString(urlPair)
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val urlObject = URL(urlString)
            urlConnection = urlObject.openConnection() as HttpURLConnection
            urlConnection.requestMethod = method
            if (apiName != null) {
                // Form submit and update calls are sent without a read timeout
                when(apiName) {
                    "Bulk Edit Update Form", "Submit Form", "Update Form" -> {
                        urlConnection.readTimeout = 0
                        if (requestBody != null) {
                            val bytes = requestBody.toByteArray(Charsets.UTF_8)
                            // The length is the UTF-8 byte count, matching what is written below;
                            // a character count would be wrong for multi-byte text. For example,
                            // "é" is one character but two bytes.
                            urlConnection.setFixedLengthStreamingMode(bytes.size)
                        }
                    }
                }
            }
            ZOHOCreator.interceptHttpConnectionObject(urlConnection)
            if (!isPublicApi) {
                addDefaultHeaders(urlConnection)
            }
            if (headers != null) {
                for ((key, value) in headers) {
                    urlConnection.addRequestProperty(key, value)
                }
            }
            val urlPairHeaders = urlPair.headers
            if (urlPairHeaders != null) {
                for ((key, value) in urlPairHeaders) {
                    // AGENT-TYPE replaces any value set earlier by the default headers or the
                    // caller's map. All other headers are added, so the same name can be sent more
                    // than once.
                    if(key == "AGENT-TYPE") {
                        urlConnection.setRequestProperty(key, value)
                    }else {
                        urlConnection.addRequestProperty(key, value)
                    }
                }
            }
            if (!isFeedbackForm && !isPublicApi) {
                if (ZOHOCreator.getZCOAuthHelper()!!.isUserSignedIn()) {
                    val at = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                    at?.let {
                        // This runs after the custom headers, so it replaces any Authorization the
                        // caller passed in.
                        urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + at)
                    }
                }
            }
            responseDate = ""
            if (requestBody != null) {
                urlConnection.doOutput = true
                // This replaces any Content-Type set earlier. Bodies are always sent as JSON.
                urlConnection.setRequestProperty("Content-Type", "application/json")
                var postParams: DataOutputStream? = null
                try {
                    postParams = DataOutputStream(urlConnection.outputStream)
                    postParams.write(requestBody.toByteArray(Charsets.UTF_8))
                    postParams.flush()
                } catch (e: IOException) {
                    // do nothing
                } finally {
                    try {
                        postParams?.close()
                    } catch (e: IOException) {
                    }
                }
            }
            urlConnection.connect()
            statusCode = urlConnection.responseCode
            if (statusCode == 500) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 500)
            }else if (statusCode == 502) {
                throw ZCException(ZOHOCreator.getResourceString().getString("service_down_msg"), 502)
            }
            // Header names are matched ignoring case, and null keys are skipped. Only the first
            // Date value is kept. It is used in the access log and in exception messages.
            for ((key) in urlConnection.headerFields) {
                val responseHeaderNameIgnoreCase = key ?: continue
                if (responseHeaderNameIgnoreCase.equals("Date", true)) {
                    responseDate = urlConnection.headerFields[responseHeaderNameIgnoreCase]?.get(0) ?: ""
                    break
                }
            }
            val responseStringBuilder = StringBuilder()
            val entity = getEntityFromConnection(urlConnection)
            val html = entity.content
            val binaryInputStreamReader = BufferedReader(InputStreamReader(html))
            try {
                // forEachLine drops line terminators, so multi-line bodies are joined without
                // newlines.
                binaryInputStreamReader.forEachLine { line ->
                    responseStringBuilder.append(line)
                }
            } finally {
                try {
                    binaryInputStreamReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            var responseString = responseStringBuilder.toString()
            // An empty 204 body for "CRM V2 Lookup" becomes "{}", so later parsing gets a JSON
            // object instead of an empty string.
            if(statusCode == 204 && apiName != null) {
                if(apiName == "CRM V2 Lookup") {
                    if(responseString.isEmpty()) {
                        responseString = "{}"
                    }
                }
            }
            // Every call is written to the access log except "PORTAL_URL".
            if(apiName == null || apiName != "PORTAL_URL") {
                val wholeURL = ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair)
                ZCAPI.writeUserAccessedInfoInFile(
                    ZCAPI.getUserAccessedInfoStringToWrite(
                        wholeURL,
                        responseStringBuilder,
                        responseDate,
                        statusCode
                    )
                )
            }
            // This may throw on an API error body. Public APIs and "Js widget request api" skip
            // the check and get the raw body.
            if(!isPublicApi) {
                if(apiName != "Js widget request api") {
                    parseCommonAPIErrorResponseAndThrowException(responseString)
                }
            }
            return PostURLResponse(responseString, statusCode, urlConnection.headerFields)
        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 13, ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) + "\n Exception Class:" + e.javaClass + "  Occured time " + responseDate + " \n Status Code:" + statusCode)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
        } catch (e: ConnectException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
        }catch (e: ZCCertificateException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 15).apply { initCause(e) }
        } catch (e: SSLException) {
            e.printStackTrace()
            // Only a ZCCertificateException cause is attached to the thrown error. Both
            // certificate causes map to code 15, and any other SSL failure maps to code 1.
            if(e.cause is ZCCertificateException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 15).apply { initCause(e) }
            } else if(e.cause is CertificateException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 15)
            } else {
                throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Only URLs containing ".zoho.eu/" are logged and reported to analytics.
            if(urlPair.url.contains(".zoho.eu/")) {
                ZCAPI.writeLogMessage(
                    "PostURL Get method",
                    e.message ?: errorDate
                )
                ZOHOCreator.addJAnalyticsNonFatelException("Post URL Get method", e)
            }
            throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) + "\n Exception Class:" + e.javaClass + "  Occured time " + responseDate)
        } finally {
            try {
                // This also runs after the return, but the response headers have already been
                // copied into PostURLResponse.
                urlConnection?.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



}
