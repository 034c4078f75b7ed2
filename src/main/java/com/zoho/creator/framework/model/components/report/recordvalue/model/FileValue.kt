package com.zoho.creator.framework.model.components.report.recordvalue.model

/**
 * Represents a single file entry of a file-type field value.
 *
 * @property filePath        Path of the file.
 * @property fileName        Name of the file.
 * @property relatedRecordID ID of the record the file belongs to, or `null` if not known.
 */
class FileValue(val filePath: String, val fileName: String, val relatedRecordID: String?)
