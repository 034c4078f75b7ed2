/*
 * Carries the outcome of a file preview request: a status code, the file size as a string and the
 * file ID, with equals, hashCode and copy generated by the data class.
 */
package com.zoho.creator.framework.model.components.report

import kotlin.annotation.AnnotationRetention

data class ZCFilePreviewInfo(
    @PreviewStatus
    val previewStatus:Int,
    val fileSize:String,
    val fileId:String

){
    /**
     * The status values match the HTTP status codes of the same meaning.
     */
    companion object{
        const val PREVIEW_STATUS_SUCCESS = 200
        const val PREVIEW_STATUS_FILE_CONVERSION_IN_PROGRESS = 202
        const val PREVIEW_STATUS_SIZE_LIMIT_EXCEEDED = 413
        const val PREVIEW_STATUS_FILE_NOT_AVAILABLE = 404
        const val PREVIEW_STATUS_GENERAL_EXCEPTION = 500
        const val PREVIEW_STATUS_NOT_SUPPORTED = 501
        /**
         * Source retention drops this annotation at compile time, so nothing checks previewStatus
         * against these constants at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class PreviewStatus

    }


}
