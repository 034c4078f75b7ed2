/*
 * An IllegalStateException subtype thrown when an app or component lacks a usable ID. Each
 * constructor forwards its arguments to the matching superclass constructor.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker.exception

class LinkNameNotSupportedCaseInCustomScreenNameException: IllegalStateException{
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
