/*
 * Holds a URL field's value as three parts (url, title and link name) and tracks changes against
 * what was loaded. initialize stores a value and clones it into previousValue. The value setter
 * and the per-part setters compare before writing and set isValueChanged, which runs
 * onValueChange. urlValueForSubmit renders the parts as an escaped HTML anchor, and the field's
 * title and link-name requirements choose which parts appear.
 */
package com.zoho.creator.framework.model.components.form.recordValue

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue

class UrlRecordValue(field: ZCField, value: UrlFieldValue?) : ZCRecordValueNew<UrlFieldValue>(field) {

    constructor(field: ZCField, url: String, urlTitle: String, urlLinkName: String) :
        this(field, UrlFieldValue(url, urlTitle, urlLinkName))

    override var value: UrlFieldValue? = value
        set(value) {
            if (isInitializing) {
                field = value
                previousValue = value?.clone()
                return
            }
            checkForValueChange(value)
            field = value
        }

    /**
     * The getter calls toString on a nullable value, so a null value gives the string "null"
     * rather than an empty one.
     */
    override var fieldValue: String = ""
        get() = value.toString()
        protected set

    var previousValue: UrlFieldValue? = value?.clone()

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    /**
     * Each part setter first creates an empty UrlFieldValue when there is none; outside
     * initialization that assignment flags a change through the value setter. It then edits the
     * held object in place without touching previousValue. These setters only ever set the flag to
     * true, so writing an equal part leaves it as it was.
     */
    var url: String
        get() = value?.url ?: ""
        set(value) {
            if (this.value == null) {
                this.value = UrlFieldValue()
            }
            if (this.value!!.url != value) {
                isValueChanged = true
            }
            this.value!!.url = value
        }

    var urlTitle: String
        get() = value?.urlTitle ?: ""
        set(value) {
            if (this.value == null) {
                this.value = UrlFieldValue()
            }
            if (this.value!!.urlTitle != value) {
                isValueChanged = true
            }
            this.value!!.urlTitle = value
        }

    var urlLinkName: String
        get() = value?.urlLinkName ?: ""
        set(value) {
            if (this.value == null) {
                this.value = UrlFieldValue()
            }
            if (this.value!!.urlLinkName != value) {
                isValueChanged = true
            }
            this.value!!.urlLinkName = value
        }

    override val newRecordValue: ZCRecordValueNew<*>
        get() {
            // Same copy rule as the text field: the new row gets a clone or an empty
            // UrlFieldValue, a fresh recordValueDBID, and the field's default disabled and hidden
            // state.
            val recordValue = UrlRecordValue(this.field, value?.clone() ?: UrlFieldValue())
            recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled()
            recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden()
            return recordValue
        }

    /**
     * When both values are null the flag stays as it is. A null on one side only raises it, and
     * with both present the result of equals decides, so an equal value can clear it.
     */
    private fun checkForValueChange(value: UrlFieldValue?) {
        if (this.value == null && value != null) {
            isValueChanged = true
        } else if (this.value != null && value == null) {
            isValueChanged = true
        } else if (this.value != null && value != null) {
            isValueChanged = !this.value!!.equals(value)
        }
    }

    /**
     * Builds an anchor tag whose title and link text follow which parts the field requires; empty
     * string when value is null or every relevant part is empty. For url a&b with only the title
     * required and title "x", gives <a href="a&amp;b" title="x" target="_blank">a&amp;b</a>.
     */
    val urlValueForSubmit: String
        get() {
            var urlString = ""
            if (value != null) {
                // The escaped copies go into the markup, while the emptiness checks below test the
                // raw parts; escaping never turns a non-empty part empty or the reverse.
                val url = escapeHtml(value!!.url)
                val urlTitle = escapeHtml(value!!.urlTitle)
                val urlLinkName = escapeHtml(value!!.urlLinkName)
                if (this.field.isUrlTitleReq() && this.field.isUrlLinkNameReq()) {
                    if (value!!.url.length > 0 || value!!.urlTitle.length > 0 || value!!.urlLinkName.length > 0) {
                        urlString = "<a href=\"" + url + "\" title=\"" + urlTitle + "\" target=\"_blank\">" + urlLinkName + "</a>"
                    }
                } else if (this.field.isUrlTitleReq()) {
                    if (value!!.url.length > 0 || value!!.urlTitle.length > 0) {
                        urlString = "<a href=\"" + url + "\" title=\"" + urlTitle + "\" target=\"_blank\">" + url + "</a>"
                    }
                } else if (this.field.isUrlLinkNameReq()) {
                    if (value!!.url.length > 0 || value!!.urlLinkName.length > 0) {
                        urlString = "<a href=\"" + url + "\" target=\"_blank\">" + urlLinkName + "</a>"
                    }
                } else if (value!!.url.length > 0) {
                    urlString = "<a href=\"" + url + "\" target=\"_blank\">" + url + "</a>"
                }
            }
            return urlString
        }

    /**
     * Escapes the five HTML-special characters so parts cannot break out of the attribute quotes
     * or the tag body; e.g. He said "hi" becomes He said &quot;hi&quot;.
     */
    private fun escapeHtml(text: String): String {
        val builder = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> builder.append("&amp;")
                '<' -> builder.append("&lt;")
                '>' -> builder.append("&gt;")
                '"' -> builder.append("&quot;")
                '\'' -> builder.append("&#39;")
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }
}
