/*
 * Task that carries a list of info values plus an optional header message. The no-argument
 * constructor starts with an empty list, and the header stays null until it is set.
 */
package com.zoho.creator.framework.model.workflow

class InfoTask : Task {
    private var headerMessage: String? = null
    private var infoValues: List<String>

    constructor() {
        this.infoValues = ArrayList()
    }

    constructor(infoValues: List<String>) {
        this.infoValues = infoValues
    }

    fun getInfoValues(): List<String> {
        return infoValues
    }

    fun setInfoValues(infoValues: List<String>) {
        this.infoValues = infoValues
    }

    fun getHeaderMessage(): String? {
        return headerMessage
    }

    fun setHeaderMessage(headerMessage: String?) {
        this.headerMessage = headerMessage
    }
}
