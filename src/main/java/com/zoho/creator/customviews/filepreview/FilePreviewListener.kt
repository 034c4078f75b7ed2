/*
 * Callbacks a file preview raises on error, while buffering, and on load completion.
 */
package com.zoho.creator.customviews.filepreview

interface FilePreviewListener {
    fun onError()
    fun onBuffering()
    fun onLoadCompleted()
}
