/*
 * Immutable snapshot of one upload's progress, status flags and file size, defaulting to
 * zero/false.
 */
package com.zoho.creator.ui.form.field

data class UploadProgressState(
    val progress: Int = 0,
    val isUploading: Boolean = false,
    val isCompleted: Boolean = false,
    val hasError: Boolean = false,
    val fileSize: Long = 0L
)
