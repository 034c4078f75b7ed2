/*
 * Receives the single VideoResult that answers a pending video request.
 */
package com.zoho.creator.ui.form.video.base

interface VideoResultCallBack {
    fun onVideoActivityResult(videoResult: VideoResult)
}
