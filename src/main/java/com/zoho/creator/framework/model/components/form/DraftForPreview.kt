/*
 * Holds a draft's ID, modified date and insertion-ordered display values, which toString prints
 * together.
 */
package com.zoho.creator.framework.model.components.form

class DraftForPreview {

    var draftID: Long = -1
    var modifiedDate: String = ""
    var displayValues: LinkedHashMap<String, String> = LinkedHashMap()
    override fun toString(): String {
        return "$draftID  $modifiedDate $displayValues"
    }

}
