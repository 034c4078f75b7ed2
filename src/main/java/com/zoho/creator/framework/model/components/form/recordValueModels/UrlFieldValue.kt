/*
 * Holds a form URL field's value as three strings, compared and copied field by field; toString
 * yields only the url.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class UrlFieldValue(var url: String, var urlTitle: String, var urlLinkName: String) : FormFieldValue() {
    constructor() : this("", "", "")

    private constructor(urlValue: UrlFieldValue) : this(urlValue.url, urlValue.urlTitle, urlValue.urlLinkName)

    /**
     * Overload, not an override: it runs only when the argument is typed UrlFieldValue and
     * compares the same three fields.
     */
    fun equals(value: UrlFieldValue): Boolean {
        return url == value.url && urlTitle == value.urlTitle && urlLinkName==value.urlLinkName
    }

    override fun toString(): String {
        return url
    }

    /**
     * Returns a new instance with the same three strings.
     */
    fun clone(): UrlFieldValue {
        return UrlFieldValue(this)
    }

    companion object {

        const val TABLE_NAME = "url_field_values"
    }
}
