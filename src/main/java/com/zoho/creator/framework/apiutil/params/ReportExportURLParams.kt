/*
 * Immutable pair of a list of selected record ids and a file-type string.
 */
package com.zoho.creator.framework.apiutil.params

class ReportExportURLParams(
    val selectedRecordsId: List<String>,
    val fileType: String
)
