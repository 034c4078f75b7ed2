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

object NetworkUtil {

    private const val LOG_TAG = "Network Util"

    const val LABEL_GET = "GET"
    const val LABEL_POST = "POST"
    const val LABEL_OPTIONS = "OPTIONS"
    const val LABEL_DELETE = "DELETE"
    private const val LABEL_HEAD = "HEAD"
    private const val LABEL_PUT = "PUT"
    private const val LABEL_PATCH = "PATCH"

    internal fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity {
        val basicHttpEntity = BasicHttpEntity()
        // Error responses expose their body through the error stream
        val inputStream: InputStream = try {
            connection.inputStream
        } catch (exe: IOException) {
            connection.errorStream
        }
        basicHttpEntity.setContent(inputStream)
        basicHttpEntity.setContentLength(connection.contentLength)
        basicHttpEntity.setContentEncoding(connection.contentEncoding)
        basicHttpEntity.setContentType(connection.contentType)
        return basicHttpEntity
    }

    @Throws(ZCException::class)
    suspend fun postURL(urlPair: URLPair, isPublicComponent: Boolean = false): String {
        return postURL(urlPair.getUrl(), urlPair.getNvPair(), urlPair.getHeaders(), isPublicComponent)
    }

    @Throws(ZCException::class)
    suspend fun postURL(
        url: String,
        params: List<BasicNameValuePair>,
        headers: Map<String, String>? = null,
        isPublicComponent: Boolean = false
    ): String {
        val stringBuilder = StringBuilder()
        var urlConnResponse: NetworkResponseModel? = null
        postURL(url, params, headers = headers, isPublicComponent) { uConnRdr: Reader, urlConnResponseHeaderModel: NetworkResponseModel ->
            urlConnResponse = urlConnResponseHeaderModel
            // forEachLine drops line terminators, so lines are joined with no separator: a body
            // "{\n\"a\":1}" becomes "{\"a\":1}".
            uConnRdr.forEachLine { line: String ->
                stringBuilder.append(line)
            }
        }

        // This relies on the callback having run and set urlConnResponse; if it has not, the !!
        // throws.
        val urlResponseTime = urlConnResponse!!.getResponseObtainedTime() ?: " Not Set "
        val urlResponseCode = urlConnResponse!!.getStatusCode()
        try {
            val responseString = stringBuilder.toString()
            val userAccessedInfoStringToWrite = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(url, params), stringBuilder, urlResponseTime, urlResponseCode)
            // The access log is written before the error check, so failed API responses are
            // recorded as well.
            ZCAPI.writeUserAccessedInfoInFile(userAccessedInfoStringToWrite)
            // An empty body skips error parsing and is returned as "".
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
}
