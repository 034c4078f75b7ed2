/*
 * Tells whether a response's Content-Type marks it as HTML or XHTML, ignoring case; a missing
 * header counts as neither.
 */
@file:JvmName("IOTTokenInterceptorKt")

package com.zoho.iot.networkutils

import okhttp3.Response

fun isHtmlResponse(resp: Response): Boolean {
    val ct = resp.headers["Content-Type"].orEmpty().lowercase()
    return ct.contains("text/html") || ct.contains("application/xhtml")
}
