/*
 * Carries read-only metadata of a video file; toString lists every field, quoting the file name.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

/**
 * Not a data class, so equality is by identity.
 */
class VideoFileMetaInfo(val width:Int, val height:Int, val durationInMillis:Long, val frameRate:Int, val fileSize:Long, val originalFileName:String) {
    override fun toString(): String {
        return "VideoFileMetaInfo(width=$width, height=$height, durationInMillis=$durationInMillis, frameRate=$frameRate, fileSize=$fileSize, originalFileName='$originalFileName')"
    }
}
