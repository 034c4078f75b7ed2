/*
 * Extends the audio contract with a nullable view for showing video.
 */
package com.zoho.creator.customviews.filepreview.media

import android.view.View

interface VideoPlayerHelper:AudioPlayerHelper {
    val videoView:View?
}
