/*
 * Maps a CameraX video Quality to an aspect ratio, either as an H or V tagged string or as an
 * index. SD gives 4:3 or 0, while UHD, FHD and HD give 16:9 or 1. Any other quality throws
 * UnsupportedOperationException.
 */
package com.zoho.creator.ui.camera.extensions

import androidx.camera.video.Quality

fun Quality.getAspectRatioString(quality: Quality, portraitMode: Boolean): String {
    val ratio: Pair<Int, Int> = if (arrayOf(Quality.UHD, Quality.FHD, Quality.HD).contains(quality)) {
        16 to 9
    } else if (quality == Quality.SD) {
        4 to 3
    } else {
        throw UnsupportedOperationException()
    }
    // Portrait swaps the terms: HD gives "H,16:9" in landscape and "V,9:16" in portrait.
    return if (!portraitMode) {
        "H," + ratio.first + ":" + ratio.second
    } else "V," + ratio.second + ":" + ratio.first
}


fun Quality.getAspectRatio(quality: Quality): Int {
    // Currently only 2 aspect ratios are available, 0 and 1
    if(quality.equals(Quality.SD)) {
        return 0
    }
    else if(arrayOf(Quality.UHD, Quality.FHD, Quality.HD).contains(quality)){
        return 1
    }
    else {
        throw UnsupportedOperationException()
    }
}
