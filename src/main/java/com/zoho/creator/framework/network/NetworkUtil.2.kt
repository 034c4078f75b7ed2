package com.zoho.creator.framework.network

import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.onUserInputThreadCount
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.Reader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException

object NetworkUtil {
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
		var reader: BufferedReader?
		var dateInString = ""
		var urlConnection: HttpURLConnection? = null
		var statusCode = 0
		// Taken before any setup so the logged duration covers the whole request.
		val timeBeforeRequest = System.currentTimeMillis()
		try {
			ZOHOCreator.setCustomSocketFactoryIfRequired()
			urlConnection = URL(url).openConnection() as HttpURLConnection
			urlConnection.requestMethod = "POST"
			ZOHOCreator.interceptHttpConnectionObject(urlConnection)
			addDefaultHeaders(urlConnection)
			// addRequestProperty adds to values already set rather than replacing them.
			headers?.forEach { (headerName, headerValue) -> urlConnection.addRequestProperty(headerName, headerValue) }
			if (isPublicComponent.not()) {
				ZOHOCreator.getZCOAuthHelper()?.getAccessToken()?.let {
					// Runs after the caller's headers, so setRequestProperty replaces any
					// Authorization header passed in headers.
					urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $it")
				}
			}
			val postDataBuilder = StringBuffer()
			if (params != null) {
				for (i in 0 until params.size) {
					val entity = params[i]
					postDataBuilder.append(URLEncoder.encode(entity.name, "UTF-8")).append("=")
					if (entity.value != null) {
						postDataBuilder.append(URLEncoder.encode(entity.value, "UTF-8"))
					} else {
						postDataBuilder.append(entity.value)
					}

					// The separator goes only between pairs, so two params give "a=1&b=2" with no
					// trailing "&".
					if (i != params.size - 1) {
						postDataBuilder.append("&")
					}
				}
			}
			val bytes = postDataBuilder.toString().toByteArray(charset("UTF-8"))
			var dataOutStream: DataOutputStream? = null
			try {
				dataOutStream = DataOutputStream(urlConnection.getOutputStream())
				dataOutStream.write(bytes)
				dataOutStream.flush()
			} catch (e: IOException) {
				e.printStackTrace()
			} finally {
				try {
					dataOutStream?.close()
				} catch (e: IOException) {
					e.printStackTrace()
				}
			}
			urlConnection.connect()
			statusCode = urlConnection.responseCode
			// A 502 response body is never read and is reported as a service-down ZCException
			// instead.
			if (statusCode != HttpURLConnection.HTTP_BAD_GATEWAY) {
				val responseHeaderMap = urlConnection.headerFields
				for ((key, value) in responseHeaderMap) {
					// Header names are matched case-insensitively. The null key is skipped because
					// HttpURLConnection maps the status line under null.
					if (key != null && key.equals("Date", true)) {
						// Stays empty when the response has no Date header, and is still used in
						// error messages that way.
						dateInString = value.get(0)?.toString() ?: ""
						break
					}
				}
				reader = null
				try {
					val blicHttpEntity = getEntityFromConnection(urlConnection)
					val inStream = blicHttpEntity.content
					reader = BufferedReader(InputStreamReader(inStream))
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
			// ZCException, including the 502 one thrown above and any thrown by lambda, is
			// rethrown unchanged so the handlers below never rewrap it.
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
				// Runs on every path, including success and rethrown errors.
				urlConnection?.disconnect()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

}
