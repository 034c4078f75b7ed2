package com.zoho.creator.framework.model.components.report.recordvalue.model

/**
 * Represents the value of a field that holds multiple files.
 *
 * @property fileValueList   List of the files held by this field.
 */
class MultiFileValueModel(val fileValueList: List<FileValue>)
