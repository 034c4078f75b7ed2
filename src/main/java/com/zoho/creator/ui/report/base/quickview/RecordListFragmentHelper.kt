/*
 * Lets a record list hold its container; its inset and refresh hooks default to no-ops.
 */
package com.zoho.creator.ui.report.base.quickview

interface RecordListFragmentHelper {
    var recordListFragmentContainer: RecordListFragmentContainer?

    fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {}

    fun requestRecordsUpdateInAdapter() {}
}
