/*
 * Mutable holder for a file value: its object, name, annotated JSON and path, all empty by
 * default.
 */
package com.zoho.creator.framework.model.components.report

class FileRecordValue {
    var fileObject: Any? = null
    var fileName = ""
    var annotatedJson = ""
    var filePath = ""
}
