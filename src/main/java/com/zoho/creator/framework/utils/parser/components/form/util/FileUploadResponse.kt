/*
 * Holds the outcome of one file upload: a response code plus the file's name, field, path, size
 * and type.
 */
package com.zoho.creator.framework.utils.parser.components.form.util

class FileUploadResponse(val responseCode: Int,val fileName: String,val fieldName: String,val filePath: String,val fileSize: Long,val fileType: String)
