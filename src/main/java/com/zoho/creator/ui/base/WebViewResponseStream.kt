package com.zoho.creator.ui.base

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Reads and skips pass straight through an 8192-byte buffer, while available() reports a fixed
 * answer instead of the buffer's state.
 */
class WebViewResponseStream(inputStream: InputStream, private val contentLength: Int) : BufferedInputStream(inputStream, 8192) {

     @Throws(IOException::class)
     override fun read(b: ByteArray?, off: Int, len: Int): Int {
        return super.read(b, off, len)
    }
     // Reports the declared content length rather than the buffered byte count
     override fun available(): Int {
        return getSizeInBytes()
    }
     private fun getSizeInBytes(): Int {
        return contentLength
    }
     // Consumes bytes through the buffer and reports the count actually skipped
     override fun skip(byteCount: Long): Long {
        return super.skip(byteCount)
    }


 }
