package com.zoho.creator.framework.network

import java.io.IOException
import java.net.URLConnection

/**
 * Lets a caller act on a connection once it is created; IOException may propagate.
 */
public interface URLConnectionListener {
    @Throws(IOException::class)
    public fun onURLConnectionCreated(connection: URLConnection)
}
