/*
 * Holds a mutable list of choices, a saturation flag and an options digest string.
 */
package com.zoho.creator.framework.model.components.form

class ChoiceListResponse {

    var isSaturated: Boolean = false
    var choices: MutableList<ZCChoice> = ArrayList()
    var optionsDigest: String = ""
}
