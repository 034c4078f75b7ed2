/*
 * Performs HTTP requests over HttpURLConnection for the framework's API calls: form-encoded POSTs
 * that return text or a parsed XML document, JSON-body calls with any method, multipart file
 * uploads, file downloads and image fetches. Most requests follow the same path: set up the socket
 * factory if needed, open the connection, let ZOHOCreator intercept it, apply defaultHeaders,
 * caller headers and an OAuth Authorization header, write any body, then read the status and body
 * through getEntityFromConnection. Text replies are joined line by line, written to the access log
 * through ZCAPI, and passed to the common API error parsers, which may throw. Low-level failures
 * become ZCException with localized messages and numeric codes, and connections are disconnected
 * in finally blocks.
 */
package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.net.HttpURLConnection
import kotlin.io.forEachLine
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.utils.JSONParserKt.onUserInputThreadCount
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.JSONParserKt.parseCommonAPIErrorResponseAndThrowException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import com.zoho.creator.framework.utils.XMLParserKt
import java.io.StringReader
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import android.util.Base64InputStream
import java.util.Collections
import kotlin.math.min
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.OutputStream
import java.net.URI
import java.net.URLDecoder
import java.util.HashMap

/**
 * Holds only constants, and each request keeps its connection, buffers and status in local
 * variables, so calls share no per-request state through this object.
 */
object NetworkUtil {

    private const val LOG_TAG = "Network Util"

    /**
     * HTTP method names that callers can use; the public ones match the method strings passed to
     * postUrlHttpMethod.
     */
    const val LABEL_GET = "GET"
    const val LABEL_POST = "POST"
    const val LABEL_OPTIONS = "OPTIONS"
    const val LABEL_DELETE = "DELETE"
    private const val LABEL_HEAD = "HEAD"
    private const val LABEL_PUT = "PUT"
    private const val LABEL_PATCH = "PATCH"

    /**
     * Wraps the reply of a connection that has already been sent. If both the input stream and the
     * error stream are unavailable, the original IOException propagates. The content length is -1
     * when the server sent none. The stream is not closed here, so callers must close the reader
     * they build on it.
     */
    internal fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity {
        val basicHttpEntity = BasicHttpEntity()
        // Error responses expose their body through the error stream
        val inputStream: InputStream = try {
            connection.inputStream
        } catch (exe: IOException) {
            connection.errorStream ?: throw exe
        }
        basicHttpEntity.setContent(inputStream)
        basicHttpEntity.setContentLength(connection.contentLength.toLong())
        basicHttpEntity.setContentEncoding(connection.contentEncoding)
        basicHttpEntity.setContentType(connection.contentType)
        return basicHttpEntity
    }

    @Throws(ZCException::class)
    suspend fun postURL(urlPair: URLPair, isPublicComponent: Boolean = false): String {
        return postURL(urlPair.url, urlPair.nvPair, urlPair.headers, isPublicComponent)
    }

    /**
     * Collects the whole reply into one string through the lambda-based overload, then logs it and
     * checks it for errors. forEachLine drops line terminators, so a body of "a\nb" comes back as
     * "ab".
     */
    @Throws(ZCException::class)
    suspend fun postURL(
        url: String,
        params: List<BasicNameValuePair>?,
        headers: Map<String, String>? = null,
        isPublicComponent: Boolean = false
    ): String {
        val stringBuilder = StringBuilder()
        var urlConnResponse: NetworkResponseModel? = null
        // The lambda runs only on the success path of the inner call, after the status and Date
        // header have been read and before the reader is closed.
        postURL(url, params, headers = headers, isPublicComponent) { responseReader: Reader, urlConnResponseHeaderModel: NetworkResponseModel ->
            urlConnResponse = urlConnResponseHeaderModel
            responseReader.forEachLine { line: String ->
                stringBuilder.append(line)
            }
        }

        // The inner call returns normally only after it has invoked the lambda, so urlConnResponse
        // is set by this point.
        val urlResponseTime = urlConnResponse!!.responseObtainedTime ?: " Not Set "
        val urlResponseCode = urlConnResponse!!.statusCode
        try {
            val responseString = stringBuilder.toString()
            // Every reply is written to the access log before it is checked, including one that
            // will turn out to be an API error.
            val userAccessedInfoStringToWrite = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(url, params), stringBuilder, urlResponseTime, urlResponseCode)
            ZCAPI.writeUserAccessedInfoInFile(userAccessedInfoStringToWrite)
            // An empty body skips the error check and is returned as an empty string.
            if (responseString.isNotEmpty()) {
                JSONParserKt.parseCommonAPIErrorResponseAndThrowException(responseString)
            }
            return responseString
        } catch (zce: ZCException) {
            throw zce
        } catch (e: RuntimeException) {
            val message = ZOHOCreator.getURLStringForException(url, params) + "\n Exception Class:" + e.javaClass + "  Occured time " + urlResponseTime + " \n Status Code:" + urlResponseCode
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, message)
        }
    }
	/**
	 * Sends the params form-encoded as a POST request to url and hands the response reader
	 * to lambda. Failures are reported as ZCException.
	 */
	suspend fun postURL(
		url: String,
		params: List<BasicNameValuePair>?,
		headers: Map<String, String>?,
		isPublicComponent: Boolean,
		lambda: (reader: Reader, networkResponseModel: NetworkResponseModel) -> Unit
	) {
		// Set only once the connection yields a body. It is closed in the inner finally block, so
		// the lambda has to finish reading before it returns.
		var reader: BufferedReader?
		var dateInString = ""
		var urlConnection: HttpURLConnection? = null
		// Stays 0 if the failure happens before a response code is read, and that value then
		// appears in the code-13 and code-2 detail messages.
		var statusCode = 0
		// Used only to report how long a failed request took.
		val timeBeforeRequest = System.currentTimeMillis()
		try {
			ZOHOCreator.setCustomSocketFactoryIfRequired()
			urlConnection = URL(url).openConnection() as HttpURLConnection
			urlConnection.requestMethod = "POST"
			// The form-encoded params are written as the body below.
			urlConnection.doOutput = true
			// Interception runs before the default headers are set, so a default header replaces
			// any value of the same name set here. Caller headers are then appended with
			// addRequestProperty, so a name already present keeps both values.
			ZOHOCreator.interceptHttpConnectionObject(urlConnection)
			addDefaultHeaders(urlConnection)
			headers?.forEach { (headerName, headerValue) -> urlConnection.addRequestProperty(headerName, headerValue) }
			// Public components are sent without Authorization. Otherwise the header is added only
			// when a helper exists and returns a token.
			if (isPublicComponent.not()) {
				ZOHOCreator.getZCOAuthHelper()?.getAccessToken()?.let {
					urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $it")
				}
			}
			// Builds name=value pairs joined by '&', with each side URL-encoded in UTF-8. For [(a,
			// "1 2"), (b, null)] the body is "a=1+2&b=". A null or empty list gives an empty body,
			// which is still posted.
			val postDataBuilder = StringBuffer()
			if (params != null) {
				for (i in 0 until params.size) {
					val entity = params[i]
					postDataBuilder.append(URLEncoder.encode(entity.name, "UTF-8")).append("=")
					if (entity.value != null) {
						postDataBuilder.append(URLEncoder.encode(entity.value, "UTF-8"))
					} else {
						postDataBuilder.append(entity.value ?: "")
					}

					// This check leaves out the '&' after the last pair.
					if (i != params.size - 1) {
						postDataBuilder.append("&")
					}
				}
			}
			// URLEncoder output is pure ASCII, so the UTF-8 byte count equals the character count.
			val bytes = postDataBuilder.toString().toByteArray(charset("UTF-8"))
			var dataOutStream: DataOutputStream? = null
			try {
				// Opening the output stream starts the connection, so every request property must
				// already be set here. Setting one afterwards is rejected by HttpURLConnection.
				dataOutStream = DataOutputStream(urlConnection.getOutputStream())
				dataOutStream.write(bytes)
				dataOutStream.flush()
			} catch (e: IOException) {
				e.printStackTrace()
				throw e
			} finally {
				try {
					dataOutStream?.close()
				} catch (e: IOException) {
					e.printStackTrace()
				}
			}
			// connect does nothing once the output stream has opened the connection. responseCode
			// then waits for the reply.
			urlConnection.connect()
			statusCode = urlConnection.responseCode
			// A 502 becomes the service-down error without its body being read. Every other
			// status, error statuses included, is passed to the lambda.
			if (statusCode != HttpURLConnection.HTTP_BAD_GATEWAY) {
				val responseHeaderMap = urlConnection.headerFields
				// headerFields lists the status line under a null key, which is why the key is
				// checked for null. The Date name is matched case-insensitively and only its first
				// value is kept.
				for ((key, value) in responseHeaderMap) {
					if (key != null && key.equals("Date", true)) {
						dateInString = value.get(0)?.toString() ?: ""
						break
					}
				}
				reader = null
				try {
					val blicHttpEntity = getEntityFromConnection(urlConnection)
					val inStream = blicHttpEntity.content
					reader = BufferedReader(InputStreamReader(inStream))
					// Exceptions thrown by the lambda go through the catches below like any other
					// failure, so a RuntimeException from it becomes code 2.
					lambda(reader, NetworkResponseModel(statusCode, dateInString))
				} finally {
					try {
						reader?.close()
					} catch (e: IOException) {
						e.printStackTrace()
					}
				}
			} else {
				throw ZCException(ZOHOCreator.getResourceString().getString("service_down_msg"), HttpURLConnection.HTTP_BAD_GATEWAY)
			}
		} catch (e: ZCException) {
			throw e
		} catch (e: InterruptedIOException) {
			e.printStackTrace()
			throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 13, ZOHOCreator.getURLStringForException(url, params) + "\n Exception Class:" + e.javaClass + "  Occured time " + dateInString + " \n Status Code:" + statusCode)
		} catch (e: UnknownHostException) {
			e.printStackTrace()
			throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
		} catch (e: ConnectException) {
			e.printStackTrace()
			throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
		} catch (e: IOException) {
			e.printStackTrace()
			val totalTimeSpent = System.currentTimeMillis() - timeBeforeRequest
			val isEUDomain = url.contains(".zoho.eu/")
			ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n" + "Duration :" + totalTimeSpent + "\nisEUDomain :" + isEUDomain + " \nisCustomerPortal :" + (ZOHOCreator.getAppConfig() is PortalAppConfig) + "\nactiveThreadCount :" + Thread.activeCount() + "\nonUserInputThreadCount :" + onUserInputThreadCount, e)
			ZCAPI.writeLogMessage("PostURL", e.message ?: dateInString)
			throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
		} catch (e: RuntimeException) {
			e.printStackTrace()
			throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getURLStringForException(url, params) + "\n Exception Class:" + e.javaClass + "  Occured time " + dateInString + " \n Status Code:" + statusCode)
		} finally {
			try {
				// Runs on every path, after the reader has already been closed.
				urlConnection?.disconnect()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}


    /**
     * Sends a PATCH with a JSON body. Only the body text is returned; status and headers are
     * dropped.
     */
    @Throws(ZCException::class)
    suspend fun postURLUsingPatchMethod(urlPair: URLPair, apiName: String, requestBody: String?): String {
        return postUrlHttpMethod(urlPair, apiName, "PATCH", requestBody, false).response
    }

    /**
     * isFeedbackForm leaves out the Authorization header in postUrlHttpMethod.
     */
    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String?, isFeedbackForm: Boolean): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isFeedbackForm).response
    }

    // Sends the request body carried by the URL pair itself
    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, apiName: String): String {
        val requestBody = urlPair.requestBody
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, false).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String?): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, false).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String, requestBody: String?): String {
        return postUrlHttpMethod(urlPair, apiName, "DELETE", requestBody, false).response
    }

    // Sends the request body carried by the URL pair itself
    @Throws(ZCException::class)
    suspend fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String): String {
        val requestBody = urlPair.requestBody
        return postUrlHttpMethod(urlPair, apiName, "DELETE", requestBody, false).response
    }

    /**
     * isPublicApi leaves out the default headers and the Authorization header, and skips the
     * common error check.
     */
    @Throws(ZCException::class)
    suspend fun postURLUsingGETMethod(urlPair: URLPair, apiName: String, isPublicApi: Boolean = false): String {
        return postUrlHttpMethod(urlPair, apiName, "GET", null, false, isPublicApi = isPublicApi).response
    }

    @Throws(ZCException::class)
    suspend fun postURLUsingOPTIONSMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "OPTIONS", null, false).response
    }

    // Returns only the status code of the response
    @Throws(ZCException::class)
    suspend fun postURLUsingHEADMethod(urlPair: URLPair, apiName: String): Int {
        return postUrlHttpMethod(urlPair, apiName, "HEAD", null, false).statusCode
    }

    /**
     * Overload that adds no extra headers and sends Authorization for signed-in users.
     */
    @Throws(ZCException::class)
    suspend fun postUrlHttpMethod(urlPair: URLPair, apiName: String?, method: String, requestBody: String?, isFeedbackForm: Boolean): PostURLResponse {
        return postUrlHttpMethod(urlPair, apiName, method, requestBody, isFeedbackForm, null)
    }

    /**
     * Sends one request with the given method and optional JSON body, and returns the body, status
     * and response headers. Form-write APIs get special timeout and streaming settings before the
     * headers are applied. Statuses 500 and 502 are rejected before the body is read. Any other
     * reply is read, logged unless the apiName is PORTAL_URL, and error-checked unless the call is
     * public or a JS widget request.
     */
    @Throws(ZCException::class)
    suspend fun postUrlHttpMethod(
        urlPair: URLPair,
        apiName: String?,
        method: String,
        requestBody: String?,
        isFeedbackForm: Boolean,
        headers: HashMap<String, String>? = null,
        isPublicApi: Boolean = false
    ): PostURLResponse {
        var urlConnection: HttpURLConnection? = null
        // -1 means no response code has been read yet, and that value then appears in the timeout
        // detail message.
        var statusCode = -1
        var responseDate = ""
        var errorDate = ""
        try {
            val requestStartTime = System.currentTimeMillis()
            // requestBody is the only body sent. urlPair.requestBody is used only when an overload
            // passes it in.
            val urlString = ZCURL.getEncodedURLString(urlPair)
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val urlObject = URL(urlString)
            urlConnection = urlObject.openConnection() as HttpURLConnection
            urlConnection.requestMethod = method
            if (apiName != null) {
                // Form submit and update calls are sent without a read timeout
                when(apiName) {
                    "Bulk Edit Update Form", "Submit Form", "Update Form" -> {
                        // A read timeout of 0 means the call waits for the reply without limit.
                        urlConnection.readTimeout = 0
                        if (requestBody != null) {
                            val bytes = requestBody.toByteArray(Charsets.UTF_8)
                            // Fixed-length mode streams the body without buffering it in full. The
                            // length is the UTF-8 byte count, where "é" counts as 2, and it must
                            // equal what is written below, which uses the same encoding.
                            urlConnection.setFixedLengthStreamingMode(bytes.size)
                        }
                    }
                }
            }
            ZOHOCreator.interceptHttpConnectionObject(urlConnection)
            // Public API calls send none of the default headers.
            if (!isPublicApi) {
                addDefaultHeaders(urlConnection)
            }
            // Caller headers are appended, so a name already set by the defaults ends up with two
            // values.
            if (headers != null) {
                for ((key, value) in headers) {
                    urlConnection.addRequestProperty(key, value)
                }
            }
            val urlPairHeaders = urlPair.headers
            if (urlPairHeaders != null) {
                for ((key, value) in urlPairHeaders) {
                    // AGENT-TYPE from the pair replaces the default value instead of being added
                    // beside it.
                    if(key == "AGENT-TYPE") {
                        urlConnection.setRequestProperty(key, value)
                    }else {
                        urlConnection.addRequestProperty(key, value)
                    }
                }
            }
            // The helper is dereferenced with !!, so a missing helper raises a RuntimeException,
            // which the catch below turns into code 2.
            if (!isFeedbackForm && !isPublicApi) {
                if (ZOHOCreator.getZCOAuthHelper()!!.isUserSignedIn()) {
                    val at = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                    at?.let {
                        urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + at)
                    }
                }
            }
            responseDate = ""
            if (requestBody != null) {
                // doOutput is set only when there is a body, so GET, HEAD and OPTIONS calls
                // without one send no body.
                urlConnection.doOutput = true
                // Set after the caller headers, so it replaces any Content-Type they supplied.
                urlConnection.setRequestProperty("Content-Type", "application/json")
                var postParams: DataOutputStream? = null
                try {
                    postParams = DataOutputStream(urlConnection.outputStream)
                    postParams.write(requestBody.toByteArray(Charsets.UTF_8))
                    postParams.flush()
                } catch (e: IOException) {
                    throw e
                } finally {
                    try {
                        postParams?.close()
                    } catch (e: IOException) {
                    }
                }
            }
            urlConnection.connect()
            statusCode = urlConnection.responseCode
            // Only 500 and 502 stop here. Other error statuses go on, and their body is read from
            // the error stream and checked below.
            if (statusCode == 500) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 500)
            }else if (statusCode == 502) {
                throw ZCException(ZOHOCreator.getResourceString().getString("service_down_msg"), 502)
            }
            for ((key) in urlConnection.headerFields) {
                val responseHeaderNameIgnoreCase = key ?: continue
                if (responseHeaderNameIgnoreCase.equals("Date", true)) {
                    // Looks the value up again by the matched key and keeps only the first value.
                    // A missing value gives an empty string.
                    responseDate = urlConnection.headerFields[responseHeaderNameIgnoreCase]?.get(0) ?: ""
                    break
                }
            }
            val responseStringBuilder = StringBuilder()
            val entity = getEntityFromConnection(urlConnection)
            val html = entity.content
            val binaryInputStreamReader = BufferedReader(InputStreamReader(html))
            try {
                // Lines are joined without separators, so line breaks in the body are dropped.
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
            // For the CRM V2 Lookup call, an empty 204 reply becomes "{}" so the caller receives a
            // JSON object to parse.
            if(statusCode == 204 && apiName != null) {
                if(apiName == "CRM V2 Lookup") {
                    if(responseString.isEmpty()) {
                        responseString = "{}"
                    }
                }
            }
            // Every call except PORTAL_URL is written to the access log, including calls with a
            // null apiName. The raw body is logged, not the "{}" substitute.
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
            // The common error check can throw ZCException. It is skipped for public APIs and for
            // the JS widget request API, whose bodies are returned as they arrived.
            if(!isPublicApi) {
                if(apiName != "Js widget request api") {
                    parseCommonAPIErrorResponseAndThrowException(responseString)
                }
            }
            // headerFields is read here, before the finally block disconnects.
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
            if(e.cause is ZCCertificateException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 15).apply { initCause(e) }
            } else if(e.cause is CertificateException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 15)
            } else {
                throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
            }
        } catch (e: IOException) {
            // Only URLs on the EU domain are written to the log and reported to analytics, but
            // every IOException that reaches here still becomes the network error with code 1.
            e.printStackTrace()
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
            // This detail message carries the Date value but no status code.
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) + "\n Exception Class:" + e.javaClass + "  Occured time " + responseDate)
        } finally {
            try {
                urlConnection?.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }




    /**
     * Posts form-encoded params like postURL, but parses the reply as an XML DOM and checks it
     * with the XML error parser. The raw text is kept in stringResponce so that a parse failure
     * can be matched against the portal-down message.
     */
    suspend fun postURLXML(
            url: String,
            params: List<BasicNameValuePair>?,
            isFeedbackForm: Boolean
    ): Document {

        // Used only for the duration reported on failures.
        val startTime = System.currentTimeMillis()
        var statusCode = 0
        var connection: HttpURLConnection? = null
        var strDate = ""
        var stringResponce:String = ""

        try {
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val requestUrl = URL(url)
            connection = requestUrl.openConnection() as HttpURLConnection
            connection!!.requestMethod = "POST"

            ZOHOCreator.interceptHttpConnectionObject(connection)
            addDefaultHeaders(connection)
            // Feedback-form requests go without Authorization. Otherwise a null token also leaves
            // the header out.
            if (!isFeedbackForm) {
                val authToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                if (authToken != null) {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $authToken")
                }
            }

            // Same encoding as postURL: URL-encoded pairs joined by '&', where a null value gives
            // "name=".
            val data = StringBuffer()
            if (params != null) {
                for (i in params.indices) {
                    data.append(URLEncoder.encode(params[i].name, "UTF-8"))
                    data.append("=")
                    if (params[i].value != null) {
                        data.append(URLEncoder.encode(params[i].value, "UTF-8"))
                    } else {
                        data.append(params[i].value ?: "")
                    }
                    if (i != params.size - 1) {
                        data.append("&")
                    }
                }
            }

            val myData = data.toString().toByteArray(Charset.forName("UTF-8"))
            var outputStream: DataOutputStream? = null
            try {
                outputStream = DataOutputStream(connection!!.getOutputStream())
                outputStream!!.write(myData)
                outputStream!!.flush()
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream!!.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }


            connection!!.connect()
            statusCode = connection!!.responseCode
            // Only 502 is rejected early. Other error statuses are read from the error stream and
            // parsed like any other reply.
            if (statusCode == 502) {
                throw ZCException(
                        ZOHOCreator!!.getResourceString()!!.getString("service_down_msg"),
                        502)
            }
            val headers = connection!!.headerFields
            for (entry in headers.entries) {
                // The status line appears under a null key and is skipped.
                val key = entry.key ?: continue
                val value = entry.value
                if (key.equals("Date", ignoreCase = true)) {
                    strDate = value[0]?:""
                    break
                }
            }

            val builder = StringBuilder()
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(getEntityFromConnection(connection!!)!!.content))

                reader!!.forEachLine { line ->
                    builder.append(line)
                }
            } finally {
                try {
                    reader?.close()
                    connection!!.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Assigned to the outer variable so the SAXException branch can inspect the raw reply.
            stringResponce = builder.toString()

            // Logged before parsing, so replies that are not valid XML are logged too.
            val   userAccessedInfoStrToWrite = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator!!.getURLStringForException(url, params), builder, strDate, statusCode)

            ZCAPI.writeUserAccessedInfoInFile(userAccessedInfoStrToWrite)

            val DocFac = DocumentBuilderFactory.newInstance()
            val DocBuild = DocFac.newDocumentBuilder()
            // External entities in the response are never fetched.
            DocBuild.setEntityResolver { _, _ -> InputSource(StringReader("")) }


            // A reply that is not well-formed XML throws SAXException, which is handled below.
            val doc = DocBuild.parse(InputSource(StringReader(stringResponce)))

            // May throw ZCException for an error document. It passes through the first catch
            // unchanged.
            XMLParserKt.parseCommonAPIErrorResponseAndThrowException(doc)
            return doc


        } catch (e: ZCException) {
            throw e
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("no_network_connection_msg"),
                    1)
        } catch (e: ConnectException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("no_network_connection_msg"),
                    1)
        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    13, ZOHOCreator!!.getURLStringForException(url, params)
                    + "\n Exception Class:" + e!!.javaClass + "  Occured time " + strDate + " \n Status Code:" + statusCode)
        } catch (e: IOException) {
            e.printStackTrace()

            val endTime = System.currentTimeMillis()
            var strContent = ""
            strContent += "Duration :" + (endTime - startTime) + "\n"
            strContent += "isEUDomain :" + url.contains(".zoho.eu/")+ " \n"
            strContent += "isCustomerPortal :" + (ZOHOCreator.getAppConfig() is PortalAppConfig) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n" + strContent, e)
            ZCAPI.writeLogMessage("PostURL", e.message ?: "")
            // Only this branch sets isIOException on the thrown error.
            val exception = ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("network_error"),
                    1)
            exception.isIOException = true
            throw exception
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    2, ZOHOCreator!!.getURLStringForException(url, params)
                    + "\n Exception Class:" + e.javaClass + "  Occured time " + strDate + " \n Status Code:" + statusCode
            )

        } catch (e: SAXException) {
            e.printStackTrace()


            // If the unparsable reply contains the portal-down message, that message is stored in
            // ZOHOCreator.messageString and thrown with code 12. Otherwise the parse failure
            // becomes code 2 with detail text.
            if (stringResponce!!.contains(ZOHOCreator!!.portalDownMsg)) {
                ZOHOCreator!!.messageString = ZOHOCreator!!.portalDownMsg
                throw ZCException(ZOHOCreator!!.portalDownMsg, 12)
            }
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    2, ZOHOCreator!!.getURLStringForException(url, params)
                    + "\n Exception Class:" + e.javaClass + "  Occured time " + strDate + " \n Status Code:" + statusCode
            )


        } catch (e: java.lang.Exception) {
            // Any other failure is reported to analytics with its duration and domain flags,
            // written to the log, and becomes code 2 without detail text.
            e.printStackTrace()
            val endTime = System.currentTimeMillis()
            var strContent = ""
            strContent += "Duration :" + (endTime - startTime) + "\n"
            strContent += "isEUDomain :" + url.contains(".zoho.eu/")+ " \n"
            strContent += "isCustomerPortal :" + (ZOHOCreator.getAppConfig() is PortalAppConfig) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL BaseException :\n" + strContent, e)
            ZCAPI.writeLogMessage("PostURL", e.message ?: "")

            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    2)

        } finally {
            try {
                if (connection != null) {
                    connection!!.disconnect()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
    }

 /**
  * Sends inputStream as a single multipart/form-data part named "file" and returns the body,
  * status and headers. The stream is consumed and closed here whether the call succeeds or fails,
  * so callers must not reuse it.
  */
 @Throws(ZCException::class)
    suspend fun uploadFile(
        urlPair: URLPair,
        inputStream: InputStream,
        fileName: String
    ): PostURLResponse {
        val startTime = System.currentTimeMillis()

        var dos: DataOutputStream? = null
        var connection: HttpURLConnection? = null
        // The body is "--*****" and CRLF, the Content-Disposition line, a blank line, the file
        // bytes, then CRLF and "--*****--" to close it.
        val boundary = "*****"
        val crlf = "\r\n"
        val twoHyphens = "--"

        try {

            val urlstr = ZCURL.getEncodedURLString(urlPair)

            ZOHOCreator.setCustomSocketFactoryIfRequired()

            val url = URL(urlstr)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"


            ZOHOCreator.interceptHttpConnectionObject(connection)
            addDefaultHeaders(connection)

            val reqHeaders = urlPair.headers

            if (reqHeaders != null) {
                for ((key, value) in reqHeaders) {
                    if (key == "AGENT-TYPE") {
                        connection.setRequestProperty(key, value)
                    } else {
                        connection.addRequestProperty(key, value)
                    }
                }
            }


            connection.setRequestProperty("Connection", "keep-alive")
            connection.setRequestProperty("ENCTYPE" , "multipart/form-data")
            // Set after the pair's headers, so these replace any Connection or Content-Type given
            // there.
            connection.setRequestProperty(
                "Content-Type", "multipart/form-data; boundary=$boundary"
            )


            // There is no public or feedback variant here: the token is read with !!, so the call
            // cannot go ahead without one.
            connection.setRequestProperty(
                "Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()?.getAccessToken()!!
            )
            // Opening the output stream sends the headers, so no request property can change after
            // this point.
            dos = DataOutputStream(connection.outputStream)

            dos.write((twoHyphens + boundary + crlf).toByteArray())

            // The extension runs from the last dot to the end, dot included, so "a.b.pdf" gives
            // ".pdf". A name with no dot has an empty extension.
            val fileExtension = if (fileName.lastIndexOf(".") >= 0) fileName.substring(fileName.lastIndexOf(".")) else ""
            // Cuts the base name so the name and extension together fit in 154 characters.
            // "report.pdf" keeps "report"; a 200-character name ending in ".pdf" keeps 150 base
            // characters, for 154 in all.
            val validFileName = fileName.substring(0, min(fileName.length - fileExtension.length, 154 - fileExtension.length))

            dos.write(
                ("Content-Disposition: form-data; name=\"file\";filename=\""
                        + validFileName
                        + fileExtension + "\"" + crlf).toByteArray()
            )
            dos.write((crlf).toByteArray())

            // A Base64InputStream is copied through an 8192-byte buffer that several reads fill
            // before each write.
            if (inputStream is Base64InputStream) {
                try {
                    val buf = ByteArray(8192)
                    var len = inputStream.read(buf)
                    while (len > 0) {
                        dos.write(buf, 0, len)
                        // Refill the buffer until less than 1536 bytes of room remain
                        var start = 0
                        while (8192 - start >= 6 * 256) {
                            len = inputStream.read(buf, start, 8192 - start)
                            if (len <= 0) {
                                break
                            }
                            start += len
                        }
                        // The next write covers everything gathered. Two reads of 4096 bring start
                        // to 8192 and leave no room, so 8192 bytes go out. A first read of -1
                        // leaves start at 0, which ends the outer loop.
                        len = start
                    }
                } catch (e: OutOfMemoryError) {
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2)
                }
            } else {
                // Each chunk is at most 3072 bytes (6 * 512).
                var bufferSize = 6 * 512
                val buf = ByteArray(bufferSize)
                // Copying stops as soon as read returns 0 or -1.
                var n: Int = inputStream.read(buf, 0, bufferSize)
                while (n > 0) {
                    try {
                        try {
                            dos.write(buf, 0, n)
                        } catch (e: OutOfMemoryError) {
                            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2)
                        }
                        bufferSize = buf.size
                        n = inputStream.read(buf, 0, bufferSize)
                    } catch (e: Exception) {
                        throw e
                    }
                }
            }

            dos.write((crlf).toByteArray())
            dos.write((twoHyphens + boundary + twoHyphens + crlf).toByteArray())

            // Reading responseCode completes the request and waits for the reply.
            val responseCode = connection.responseCode
            val responseHeaderFields = connection.headerFields

            val errStream: InputStream?

            errStream = if (responseCode == 200) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            dos.flush()

            val responseBuilder = StringBuilder()
            var reader: BufferedReader? = null
            try {
                // Error statuses are read from the error stream, so the returned body holds the
                // server's error text.
                val entity = getEntityFromConnection(connection)
                reader = BufferedReader(InputStreamReader(entity.content))
                reader.forEachLine {
                    responseBuilder.append(it)
                }
            } finally {
                try {
                    reader?.close()
                    connection.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            dos.close()
            errStream?.close()

            var responseHeaders = responseHeaderFields
            // A null header map is replaced by an empty one, so the result never carries null
            // headers.
            if (responseHeaders == null) {
                responseHeaders = Collections.emptyMap()
            }
            return PostURLResponse(responseBuilder.toString(), responseCode, responseHeaders)
        } catch (e: UnknownHostException) {
            // Host-lookup and connect failures give the no-network error with code 1. Other I/O
            // failures are reported to analytics through the mobile interface, when there is one,
            // and give the network error.
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
        } catch (e: ConnectException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
        } catch (e: IOException) {
            val endTime = System.currentTimeMillis()
            // The value is in milliseconds.
            val durationSec = endTime - startTime
            val isEUDomain = urlPair.url.contains(".zoho.eu/")
            val isCustomerPortal = ZOHOCreator.getAppConfig() is PortalAppConfig
            val message = java.lang.StringBuilder().append("Duration :").append(durationSec).append("\n")
                .append("isEUDomain :").append(isEUDomain).append(" \n").append("isCustomerPortal :").append(isCustomerPortal)
                .append("\n").append("activeThreadCount :").append(Thread.activeCount()).toString()
            e.message?.let { ZCAPI.writeLogMessage("Post file", it) }
            ZOHOCreator.getMobileInterface()?.addJAnalyticsNonFatelException("Upload file exception$message", e);
            throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
        } finally {
            try {
                // The caller's stream is closed here even on success. Close failures are ignored.
                inputStream.close()
            } catch (e: IOException) {
                // no operation
            }

            try {
                if (dos != null) {
                    dos.close()
                }
            } catch (e: IOException) {
                //no operation
            }
            if (connection != null) {
                connection.disconnect()
            }
        }
    }


    fun getURLWithEncodedQuery(urlValue: String, decodeBeforeEncoding: Boolean): String {
        // Decoding first keeps already-escaped input from being escaped twice: "%20" becomes a
        // space and then "%20" again, rather than "%2520". A '+' is also decoded to a space and
        // comes out as "%20".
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
            val parsedUrl = URL(url)
            val protocol = parsedUrl.protocol
            // port is -1 when the URL has none, which URI treats as no port.
            URI(protocol, parsedUrl.userInfo, parsedUrl.host, parsedUrl.port, parsedUrl.path, parsedUrl.query, parsedUrl.ref).toASCIIString()!!
        } catch (e: Exception) {
            urlValue
        }
    }

    /**
     * Built fresh on every access, so callers can change the returned map without affecting later
     * requests. AGENT-VERSION is added only when configured, isIndividualApp only for code-signed
     * apps, one custom header only when the mobile interface supplies it, and the feature-test
     * headers only when they are enabled.
     */
    val defaultHeaders: HashMap<String, String>
        get() {
            val headerMap = HashMap<String, String>()
            headerMap.put("AGENT-TYPE", ZOHOCreator.getBuildConfiguration().agentType)
            ZOHOCreator.getBuildConfiguration().agentVersion?.let {
                headerMap.put("AGENT-VERSION", it)
            }
            headerMap.put("User-Agent", ZOHOCreator.userAgentString)
            // Missing device info is sent as an empty value rather than left out.
            headerMap.put("zc_device_info", ZOHOCreator.zcDeviceInfo ?: "")
            if (ZOHOCreator.isCodeSignedApp()) {
                headerMap.put("isIndividualApp", true.toString())
            }
            ZOHOCreator.getMobileInterface()?.getCustomRequestHeader()?.let {
                // Put after the fixed entries, so a custom header with the same name replaces one
                // of them.
                headerMap.put(it.first, it.second)
            }
            if (ZOHOCreator.isFeatureTestingHeadersEnabled()) {
                addFeatureHeadersForTesting(headerMap)
            }
            return headerMap
        }

    /**
     * Throws unless testing headers are enabled. defaultHeaders checks the same flag before
     * calling it.
     */
    private fun addFeatureHeadersForTesting(headerMap: HashMap<String, String>) {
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

    /**
     * The removal applies only to this fresh copy, so later reads of defaultHeaders still include
     * User-Agent.
     */
    fun getDefaultHeadersWithoutUserAgent(): HashMap<String, String> {
        val headers = defaultHeaders
        headers.remove("User-Agent")
        return headers
    }

    /**
     * setRequestProperty replaces any value of the same name already on the connection. Must be
     * called before the connection is opened for writing or reading.
     */
    fun addDefaultHeaders(urlConnection: HttpURLConnection) {
        for (entry in defaultHeaders.entries) {
            urlConnection.setRequestProperty(entry.key, entry.value)
        }
    }

    /**
     * Fetches and decodes an image without the socket factory, interception or default headers.
     * The URL is parsed outside the try, so a malformed URL throws to the caller. Any later
     * failure, including an error status, is logged and returns null, and BitmapFactory also
     * returns null for data it cannot decode.
     */
    suspend fun getImageFromUrl(urlString: String, isZohoRequest: Boolean): Bitmap? {
        var inputStream: InputStream? = null
        val url = URL(urlString)
        return try {
            val httpURLConnection = url.openConnection() as HttpURLConnection
            if (isZohoRequest) {
                val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
            }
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

    /**
     * Downloads with GET. A 200 body is copied straight into outputStream and the returned body is
     * empty. Any other status returns the error body as text with its code and leaves outputStream
     * untouched. outputStream is neither flushed nor closed here, so the caller owns it.
     */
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
            urlPair.headers?.let {
                for ((key, value) in it) {
                    // AGENT-TYPE replaces the default header; all other headers are appended.
                    if (key == "AGENT-TYPE") {
                        httpURLConnection.setRequestProperty(key, value)
                    } else {
                        httpURLConnection.addRequestProperty(key, value)
                    }
                }
            }
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive")
            val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
            httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
            // The listener gets the connection after every header is set and before responseCode
            // sends the request.
            listener?.onURLConnectionCreated(httpURLConnection)
            val responseCode = httpURLConnection.responseCode
            val headerFields = httpURLConnection.headerFields
            val stringBuilder = StringBuilder()
            if (responseCode == 200) {
                val inputStream = httpURLConnection.inputStream
                responseStream = inputStream
                // Copies in 12288-byte chunks until read returns -1.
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
                    val content = getEntityFromConnection(httpURLConnection).content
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
            // headerFields was read before any disconnect, and a null map becomes an empty one.
            return PostURLResponse(stringBuilder.toString(), responseCode, headerFields ?: emptyMap())
        } catch (e: Exception) {
            // Every IOException, which covers host and connect failures and timeouts, becomes the
            // no-network error with code 1. ZCException passes through, and anything else becomes
            // code 2.
            if (e is UnknownHostException || e is ConnectException || e is IOException) {
                val stringValue = ZOHOCreator.getResourceString().getString("no_network_connection_msg")
                throw ZCException(stringValue, 1)
            } else if (e is ZCException) {
                throw e
            } else {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(errorMessage, 2)
            }
        } finally {
            // Closes whichever stream was opened: the body stream on 200, or the error stream
            // otherwise.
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
     * The public-component flag defaults to false, so Authorization is sent when a token exists.
     */
    @Throws(ZCException::class)
    suspend fun postURL(urlPair: URLPair): String {
        return postURL(urlPair, false)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>?, headers: Map<String, String>?): String {
        return postURL(url, params, headers, false)
    }

    /**
     * Streams the reply to responseHandler. The reader is closed once the handler returns.
     */
    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>?, headers: Map<String, String>?, responseHandler: Function2<Reader, NetworkResponseModel, Unit>) {
        postURL(url, params, headers, false, responseHandler)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>?): String {
        return postURL(url, params, null, false)
    }

    @Throws(ZCException::class)
    suspend fun postURL(url: String, params: List<BasicNameValuePair>?, responseHandler: Function2<Reader, NetworkResponseModel, Unit>) {
        postURL(url, params, null, false, responseHandler)
    }

    /**
     * Non-feedback variant: Authorization is added when a token exists.
     */
    @Throws(ZCException::class)
    suspend fun postURLXML(url: String, params: List<BasicNameValuePair>?): Document? {
        return postURLXML(url, params, false)
    }
}
