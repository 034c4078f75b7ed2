/*
 * Wraps a list of Barcode entries in one object, keeping the list it was given.
 */
package com.zoho.creator.framework.model.general

class BarcodeList {
    val barcodeList: List<Barcode>
    constructor(barcodeList: List<Barcode>){
        this.barcodeList = barcodeList
    }
}
