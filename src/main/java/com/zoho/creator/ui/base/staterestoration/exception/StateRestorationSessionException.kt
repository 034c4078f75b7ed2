/*
 * Open base for the session exceptions, so one catch handles any subclass, with or without a
 * message.
 */
package com.zoho.creator.ui.base.staterestoration.exception

open class StateRestorationSessionException : Exception {

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
