/*
 * Points at a field, with a subfield name and row number that default to empty and -1.
 */
package com.zoho.creator.framework.model.components.form

class FocusField(val zcField: ZCField) {

    var subfieldName: String = ""
    var rowNo: Int = -1
}
