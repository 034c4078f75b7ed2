/*
 * Routes java.net http connections through one shared OkHttpClient, so every request method, PATCH
 * included, reaches the server. install registers a URLStreamHandlerFactory once. For "http" the
 * factory returns a Handler, and each Handler opens a Connection. A Connection buffers what is
 * written to its output stream and sends the whole request on the first call that needs the
 * response. Other protocols get null from the factory and keep the JVM's own handlers.
 */
package com.zoho.creator.ui.report.kanban

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler

/**
 * On a device HttpURLConnection is OkHttp's, which sends PATCH (the kanban drop's record update);
 * the JVM's refuses it. Installed once, plain-http URLs go through OkHttp as on a device.
 */
object OkHttpUrlConnections {

    /**
     * Read and set only inside the synchronized install, so concurrent callers register at most
     * once for each loaded copy of this object.
     */
    private var installed = false
    private val client = OkHttpClient()

    @Synchronized
    fun install() {
        if (installed) return
        // the JVM takes one factory: a test class in another Robolectric sandbox may have installed its copy already
        runCatching { URL.setURLStreamHandlerFactory { protocol -> if (protocol == "http") Handler() else null } }
        installed = true
    }

    private class Handler : URLStreamHandler() {
        override fun openConnection(url: URL) = Connection(url)
        override fun getDefaultPort() = 80
    }

    private class Connection(url: URL) : HttpURLConnection(url) {
        private val body = ByteArrayOutputStream()
        private var response: Response? = null

        override fun setRequestMethod(method: String) {
            // Assigns the field directly and skips HttpURLConnection's own method check, which
            // rejects PATCH.
            this.method = method
        }

        override fun getOutputStream(): OutputStream = body

        override fun connect() {
            execute()
        }

        /**
         * Runs the request on the first call and returns that same Response on every later call.
         * GET and HEAD are sent without a body. Any other method sends the buffered bytes, which
         * are empty if nothing was written, typed by the Content-Type header when one is set.
         */
        private fun execute(): Response {
            response?.let { return it }
            val builder = Request.Builder().url(url)
            requestProperties.forEach { (name, values) -> values.forEach { builder.addHeader(name, it) } }
            val requestBody = if (method == "GET" || method == "HEAD") null else body.toByteArray().toRequestBody(getRequestProperty("Content-Type")?.toMediaTypeOrNull())
            builder.method(method, requestBody)
            connected = true
            return client.newCall(builder.build()).execute().also { response = it }
        }

        override fun getResponseCode() = execute().code
        override fun getResponseMessage() = execute().message
        override fun getInputStream(): InputStream {
            val response = execute()
            // Status 400 or above throws, as the JVM connection does; callers then read the body
            // through getErrorStream.
            if (response.code >= 400) throw IOException("HTTP " + response.code)
            return response.body!!.byteStream()
        }
        override fun getErrorStream(): InputStream? = execute().let { if (it.code >= 400) it.body?.byteStream() else null }
        override fun getHeaderFields(): Map<String, List<String>> = execute().headers.toMultimap()
        override fun getHeaderField(name: String?): String? = name?.let { execute().header(it) }
        /**
         * Closes the response only if a request was actually sent.
         */
        override fun disconnect() { response?.close() }
        override fun usingProxy() = false
    }
}
