/*
 * Holds one barcode entry: its file path, the data it encodes, an optional related record ID, and
 * whether it is yet to be generated.
 */
package com.zoho.creator.framework.model.general

class Barcode {
    val filepath : String
    val isYetToGenerate : Boolean
    val relatedRecordID : String?
    val barcodeData: String

    constructor(isYetToGenerate : Boolean, filepath : String, relatedRecordID : String?, barcodeData : String) {
        this.isYetToGenerate = isYetToGenerate
        this.filepath = filepath
        this.relatedRecordID = relatedRecordID
        this.barcodeData = barcodeData

    }
}
