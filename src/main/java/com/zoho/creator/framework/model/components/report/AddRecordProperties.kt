/*
 * Mutable holder of add-record options, with save-draft enabled by default.
 */
package com.zoho.creator.framework.model.components.report

class AddRecordProperties {
    var isSaveDraftEnabled = true
}
