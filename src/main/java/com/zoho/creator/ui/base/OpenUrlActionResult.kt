/*
 * Wraps the outcome of an open-URL action as one of three statuses.
 */
package com.zoho.creator.ui.base

class OpenUrlActionResult(val status : Status) {

    enum class Status {
        NOT_FOUND, URLS_EXECUTED_IN_IFRAME, SCHEDULED
    }
}
