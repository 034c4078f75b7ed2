/*
 * Immutable value pairing an upload's progress and status codes with a file id that defaults to
 * empty.
 */
package com.zoho.creator.framework.model.components.form

data class UploadStatus(val progress: Int, val status: Int, val fileId: String = "")
