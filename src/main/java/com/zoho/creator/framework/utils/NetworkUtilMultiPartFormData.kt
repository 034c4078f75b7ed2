/*
 * Sends a POST request whose body is multipart/form-data, built from an ordered list of text
 * fields and file streams, and returns the response body, status code and headers.
 * postUrlUsingMultiPartFormData opens and configures the HttpURLConnection, then passes each part
 * to writeMultiPartDataInOutputStream. That method sends text parts to the text writer and file
 * parts to the file writer, which copies content through one of two buffered loops. Every part
 * uses the same fixed boundary, so the Content-Type header, each part's opening delimiter and the
 * closing delimiter must stay in step. Unknown-host and connect failures become ZCException with
 * the no-network message; any other IOException becomes ZCException with the network-error
 * message, both with code 1.
 */
package com.zoho.creator.framework.utils

import android.util.Base64InputStream

import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Collections

object NetworkUtilMultiPartFormData {

    private const val READ_TIMEOUT = 120000 // 2 minutes
    /**
     * Caps each read in writeInputStreamToOutputStream at 3072 bytes.
     */
    private const val MAX_BUFFER_SIZE = 3 * 1024 // 3 KB
    private const val TWO_HYPHENS = "--"
    private const val BOUNDARY = "*****"
    private const val LINK_END = "\r\n"
    /**
     * Opening delimiter written before every part; its boundary must match the one declared in the
     * Content-Type header.
     */
    private const val MULTI_PART_START = TWO_HYPHENS + BOUNDARY + LINK_END
    /**
     * Closing delimiter with trailing hyphens, written once after the last part.
     */
    private const val MULTI_PART_END = TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINK_END
    private const val HEADER_KEY__CONNECTION = "Connection"
    private const val HEADER_KEY__CONTENT_TYPE = "Content-Type"
    private const val HEADER_KEY__ENC_TYPE = "ENCTYPE"
    private const val HEADER_KEY__AUTHORIZATION = "Authorization"
    private const val HEADER_VALUE__AUTHORIZATION__PREFIX = "Zoho-oauthtoken "
    private const val CONNECTION_KEEP_ALIVE = "keep-alive"
    private const val CONTENT_TYPE__MULTI_PART_FORM_DATA = "multipart/form-data"

    /**
     * Only TextMultiPart and AbstractFileMultiPart subtypes are accepted when writing; any other
     * implementation makes writeMultiPartDataInOutputStream throw IllegalArgumentException.
     */
    interface MultiPart

    class TextMultiPart(val key: String, val value: String) : MultiPart

    /**
     * The stream returned by getInputStream is closed by writeMultiPartFileInOutputStream after it
     * has been copied.
     */
    abstract class AbstractFileMultiPart(val fileName: String) : MultiPart {
        @Throws(FileNotFoundException::class)
        abstract fun getInputStream(): InputStream
    }

    /**
     * Opens filePath on every call; a missing file raises FileNotFoundException, which is an
     * IOException, so the upload reports it as a network error.
     */
    class FileMultiPartImpl(fileName: String, val filePath: String) : AbstractFileMultiPart(fileName) {

        @Throws(FileNotFoundException::class)
        override fun getInputStream(): InputStream {
            return FileInputStream(filePath)
        }

    }

    /**
     * Parts are written in list order; an empty list sends a body holding only the closing
     * delimiter. IllegalArgumentException for an unsupported part type is not caught here and
     * passes straight to the caller.
     */
    @Throws(ZCException::class)
    suspend fun postUrlUsingMultiPartFormData(
        urlPair: URLPair,
        multiPartList: List<MultiPart>
    ): PostURLResponse {
        // Start time feeds the duration in the diagnostic log built for IOException failures.
        val startTime = System.currentTimeMillis()
        var conn: HttpURLConnection? = null
        var dos: DataOutputStream? = null
        try {
            val urlString = ZCURL.getEncodedURLString(urlPair)
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            conn =
                (URL(urlString).openConnection() as HttpURLConnection).also { connection ->
                    connection.apply {
                        doInput = true
                        doOutput = true
                        useCaches = false
                        requestMethod = "POST"
                        ZOHOCreator.interceptHttpConnectionObject(this)
                        NetworkUtil.addDefaultHeaders(this)
                        // Caller headers are added first, so the four setRequestProperty calls
                        // below replace any caller value for the same keys.
                        if (urlPair.headers != null) {
                            val headerMap = urlPair.headers
                            headerMap.forEach {
                                addRequestProperty(it.key, it.value)
                            }
                        }
                        setRequestProperty(HEADER_KEY__CONNECTION, CONNECTION_KEEP_ALIVE)
                        setRequestProperty(HEADER_KEY__ENC_TYPE, CONTENT_TYPE__MULTI_PART_FORM_DATA)
                        setRequestProperty(
                            HEADER_KEY__CONTENT_TYPE,
                            "$CONTENT_TYPE__MULTI_PART_FORM_DATA; boundary=$BOUNDARY"
                        )
                        setRequestProperty(
                            HEADER_KEY__AUTHORIZATION,
                            "$HEADER_VALUE__AUTHORIZATION__PREFIX${ZOHOCreator.getZCOAuthHelper()?.getAccessToken()!!}"
                        )
                    }
                }
            // Getting the output stream starts the request, so every header must already be set at
            // this point.
            dos = DataOutputStream(conn.outputStream)

            multiPartList.forEach {
                writeMultiPartDataInOutputStream(dos, it)
            }
            dos.write(MULTI_PART_END.toByteArray())

            dos.flush()
            // Reading the response code completes the exchange, which is why it follows the flush
            // of the full body.
            val responseCode = conn.responseCode
            // A null header map is replaced by an empty one, so PostURLResponse never receives
            // null headers.
            val responseHeaderMap = conn.headerFields ?: Collections.emptyMap()
            return PostURLResponse(
                getResponseFromConnection(conn),
                responseCode,
                responseHeaderMap
            )
        } catch (e: UnknownHostException) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("no_network_connection_msg"),
                1
            )
        } catch (ex: ConnectException) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("no_network_connection_msg"),
                1
            )
        } catch (e: IOException) {
            // Builds diagnostic text from the elapsed time, whether the URL contains the EU
            // domain, whether the app config is a portal config, and the active thread count.
            val currentTime = System.currentTimeMillis()
            val duration = currentTime - startTime
            var zcTechnicalLogMessage =
                "Duration :" + duration.toString() + "\nisEUDomain :" + urlPair.url.contains(".zoho.eu/") + " \nisCustomerPortal :" + (ZOHOCreator.appConfig is PortalAppConfig) + "\nactiveThreadCount :" + Thread.activeCount()
            if (e.message != null) {
                ZCAPI.writeLogMessage("Post file", e.message!!)
            }
            ZOHOCreator.getMobileInterface()?.addJAnalyticsNonFatelException(
                "Upload file exception$zcTechnicalLogMessage",
                e
            )
            throw ZCException(
                ZOHOCreator.resourceString.getString("network_error"),
                1
            )
        } finally {
            // Close errors are ignored so they cannot replace the returned response or the
            // ZCException being thrown; the connection is always disconnected.
            try {
                dos?.close()
            } catch (e: IOException) {

            }
            conn?.disconnect()
        }
    }

    private fun writeMultiPartDataInOutputStream(
        outputStream: DataOutputStream,
        multiPart: MultiPart
    ) {
        when (multiPart) {
            is TextMultiPart -> writeMultiPartTextDataInOutputStream(outputStream, multiPart)
            is AbstractFileMultiPart -> writeMultiPartFileInOutputStream(outputStream, multiPart)
            else -> throw IllegalArgumentException("Invalid MultiPart type")
        }
    }

    private fun writeMultiPartTextDataInOutputStream(
        outputStream: DataOutputStream,
        textMultiPart: TextMultiPart
    ) {
        outputStream.writeBytes(MULTI_PART_START)
        // Header lines go through writeBytes, which writes one byte per char, while the value is
        // written as UTF-8 bytes through toByteArray.
        outputStream.writeBytes("Content-Disposition: form-data; name=\"${textMultiPart.key}\"$LINK_END")
        outputStream.writeBytes(LINK_END)
        outputStream.write(textMultiPart.value.toByteArray())
        outputStream.writeBytes(LINK_END)
    }

    private fun writeMultiPartFileInOutputStream(
        outputStream: DataOutputStream,
        fileMultiPart: AbstractFileMultiPart
    ) {
        outputStream.write(MULTI_PART_START.toByteArray())
        val fileName = fileMultiPart.fileName
        // The name is cut so that it is at most 154 chars while keeping its extension. For
        // example, a 200-char name ending in ".jpg" gives min(196, 150) = 150 base chars plus
        // ".jpg", or 154 in total. "report.pdf" gives min(6, 150) = 6, so it is unchanged.
        val extensionIndex = fileName.lastIndexOf(".")
        val fileExtension = if (extensionIndex >= 0) fileName.substring(extensionIndex) else ""
        val maxFileNameLength = 154
        val finalFileNameLength = Math.min(
            fileName.length - fileExtension.length,
            maxFileNameLength - fileExtension.length
        )
        val finalFileName = "${fileName.substring(0, finalFileNameLength)}${fileExtension}"
        // The form field name is always "file"; the extra line break ends the part headers before
        // the content.
        outputStream.write(
            ("Content-Disposition: form-data; name=\"file\";filename=\"$finalFileName\"$LINK_END" + LINK_END).toByteArray()
        )

        val inputStream = fileMultiPart.getInputStream()
        inputStream.use {
            // A Base64InputStream goes through the refill loop, which groups its output into
            // larger writes; any other stream uses the available-sized copy.
            if (it is Base64InputStream) {
                writeBase64InputInputStreamToOutputStream(it, outputStream)
            } else {
                writeInputStreamToOutputStream(it, outputStream)
            }
        }
        outputStream.write(LINK_END.toByteArray())
    }

    private fun writeBase64InputInputStreamToOutputStream(
        inputStream: Base64InputStream,
        outputStream: DataOutputStream
    ) {
        // Each pass writes what the last fill produced, then refills the 8 KB buffer from the
        // start until fewer than 1536 bytes are free or a read returns nothing. For example, reads
        // of 4000 and 3000 give index 7000, leaving 1192 free, so 7000 bytes are written next. The
        // outer loop ends when a fill collects no bytes.
        val finalRequestBytes = ByteArray(8 * 1024)
        var delta: Int
        var index = inputStream.read(finalRequestBytes)
        while (index > 0) {
            outputStream.write(finalRequestBytes, 0, index)
            index = 0
            while (finalRequestBytes.size - index >= 1536) {// fill the buffer until less than 1.5 KB of space is left
                delta = inputStream.read(
                    finalRequestBytes,
                    index,
                    finalRequestBytes.size - index
                )
                if (delta <= 0) {
                    break
                }
                index += delta
            }
        }
    }

    private fun writeInputStreamToOutputStream(
        inputStream: InputStream,
        outputStream: DataOutputStream
    ) {
        // Each read asks for min(available, 3072) bytes. With 5000 bytes available, it reads 3072
        // and then 1928; the loop ends once read returns zero or -1.
        var bytesAvailable = inputStream.available()
        var bufferSize = Math.min(bytesAvailable, MAX_BUFFER_SIZE)
        val buffer = ByteArray(bufferSize)
        // read file and write it into form...
        var bytesRead = inputStream.read(buffer, 0, bufferSize)
        while (bytesRead > 0) {
            try {
                outputStream.write(
                    buffer, 0,
                    bytesRead
                )
            } catch (e: OutOfMemoryError) {
                // An OutOfMemoryError during the write is rethrown as IOException, so the caller
                // logs it and maps it to the network-error ZCException.
                throw IOException("Could not write file part", e)
            }
            bytesAvailable = inputStream.available()
            bufferSize = Math.min(
                bytesAvailable,
                MAX_BUFFER_SIZE
            )
            bytesRead = inputStream.read(buffer, 0, bufferSize)
        }
    }

    /**
     * forEachLine drops line terminators, so a multi-line response body is returned with its lines
     * joined together.
     */
    private fun getResponseFromConnection(conn: HttpURLConnection): String {
        val responseBuffer = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(
                InputStreamReader(
                    NetworkUtil.getEntityFromConnection(conn).content
                )
            )
            bufferedReader.forEachLine {
                responseBuffer.append(it)
            }
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return responseBuffer.toString()
    }
}
