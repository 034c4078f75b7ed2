package com.zoho.creator.framework.network

import android.util.Base64InputStream
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Collections
import kotlin.io.forEachLine
import kotlin.math.min

// This file shows part of the NetworkUtil object. This part holds the multipart
// file upload routine, which posts a file with its headers and reads the response.
// Members used here, declared in other parts:
//   internal fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity
//   fun addDefaultHeaders(urlConnection: HttpURLConnection)
object NetworkUtil {
 @Throws(ZCException::class)
    suspend fun uploadFile(
        urlPair: URLPair,
        inputStream: InputStream,
        fileName: String
    ): PostURLResponse {
        val startTime = System.currentTimeMillis()

        var dos: DataOutputStream? = null
        var connection: HttpURLConnection? = null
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

            val reqHeaders = urlPair.getHeaders()

            if (reqHeaders != null) {
                for ((key, value) in reqHeaders) {
                    // AGENT-TYPE replaces any value already set, such as by addDefaultHeaders.
                    // Other keys are added, so repeated keys build up.
                    if (key == "AGENT-TYPE") {
                        connection.setRequestProperty(key, value)
                    } else {
                        connection.addRequestProperty(key, value)
                    }
                }
            }


            connection.setRequestProperty("Connection", "keep-alive")
            connection.setRequestProperty("ENCTYPE" , "multipart/form-data")
            // The boundary declared here must match the delimiters written into the body below.
            connection.setRequestProperty(
                "Content-Type", "multipart/form-data; boundary=$boundary"
            )


            // If the helper or its token is null, !! throws NullPointerException. That is not an
            // IOException, so it leaves this method unwrapped.
            connection.setRequestProperty(
                "Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()?.getAccessToken()!!
            )
            dos = DataOutputStream(connection.outputStream)

            dos.write((twoHyphens + boundary + crlf).toByteArray())

            // fileName must contain a dot. The extension runs from the last dot to the end, dot
            // included, so "a.b.pdf" gives ".pdf".
            val fileExtension = fileName.substring(fileName.lastIndexOf("."))
            // This caps base plus extension at 154 characters. "report.pdf" stays as it is. A
            // 200-character base with ".pdf" has its base cut to 150 characters.
            val validFileName = fileName.substring(0, min(fileName.length - fileExtension.length, 154 - fileExtension.length))

            dos.write(
                ("Content-Disposition: form-data; name=\"file\";filename=\""
                        + validFileName
                        + fileExtension + "\"" + crlf).toByteArray()
            )
            // This blank line ends the part headers; the file bytes follow.
            dos.write((crlf).toByteArray())

            if (inputStream is Base64InputStream) {
                try {
                    val buf = ByteArray(8192)
                    var len = inputStream.read(buf)
                    while (len > 0) {
                        dos.write(buf, 0, len)
                        // Refill the buffer until less than 1536 bytes of room remain
                        var start = 0
                        // A single read can return less than was asked for, so this keeps filling
                        // the buffer until fewer than 1536 bytes are free. For example, a first
                        // read of 5000 bytes leaves 3192 free, so it reads again.
                        while (8192 - start >= 6 * 256) {
                            len = inputStream.read(buf, start, 8192 - start)
                            if (len <= 0) {
                                break
                            }
                            start += len
                        }
                        // If nothing more was read, len becomes 0 and the outer loop ends.
                        len = start
                    }
                } catch (e: OutOfMemoryError) {
                }
            } else {
                // Each chunk is at most 3072 bytes (6 * 512) and follows what the stream reports
                // as available.
                var bufferSize = min(inputStream.available(), 6 * 512)
                val buf = ByteArray(bufferSize)
                var n: Int = inputStream.read(buf, 0, bufferSize)
                while (n > 0) {
                    try {
                        try {
                            dos.write(buf, 0, n)
                        } catch (e: OutOfMemoryError) {
                        }
                        bufferSize = min(inputStream.available(), 6 * 512)
                        n = inputStream.read(buf, 0, bufferSize)
                    } catch (e: Exception) {
                        break
                    }
                }
            }

            // The CRLF before the closing delimiter belongs to the delimiter, not to the file
            // content.
            dos.write((crlf).toByteArray())
            // The closing delimiter has a trailing "--", unlike the opening one.
            dos.write((twoHyphens + boundary + twoHyphens + crlf).toByteArray())

            // Reading the response code sends the request, so the body must be complete by this
            // point.
            val responseCode = connection.responseCode
            val rfields = connection.headerFields

            val errStream: InputStream?

            errStream = if (responseCode == 200) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            dos.flush()

            val bs = StringBuilder()
            var reader: BufferedReader? = null
            try {
                val entity = getEntityFromConnection(connection)
                reader = BufferedReader(InputStreamReader(entity.content))
                reader.forEachLine {
                    bs.append(it)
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

            var responseHeaders = rfields
            if (responseHeaders == null) {
                // This keeps PostURLResponse from getting a null header map.
                responseHeaders = Collections.emptyMap()
            }
            return PostURLResponse(bs.toString(), responseCode, responseHeaders)
        } catch (e: UnknownHostException) {
            // Both of these are IOExceptions. Their catches come first, so they report no network
            // instead of the generic error.
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
        } catch (e: ConnectException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("no_network_connection_msg"), 1)
        } catch (e: IOException) {
            val endTime = System.currentTimeMillis()
            // This value is in milliseconds, taken from currentTimeMillis.
            val durationSec = endTime - startTime
            val isEUDomain = urlPair.getUrl().contains(".zoho.eu/")
            val isCustomerPortal = ZOHOCreator.getAppConfig() is PortalAppConfig
            val message = java.lang.StringBuilder().append("Duration :").append(durationSec).append("\n")
                .append("isEUDomain :").append(isEUDomain).append(" \n").append("isCustomerPortal :").append(isCustomerPortal)
                .append("\n").append("activeThreadCount :").append(Thread.activeCount()).toString()
            e.message?.let { ZCAPI.writeLogMessage("Post file", it) }
            ZOHOCreator.getMobileInterface()?.addJAnalyticsNonFatelException("Upload file exception$message", e);
            throw ZCException(ZOHOCreator.getResourceString().getString("network_error"), 1)
        } finally {
            try {
                // The caller's stream is closed on every path, success or failure.
                inputStream.close()
            } catch (e1: IOException) {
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

}
