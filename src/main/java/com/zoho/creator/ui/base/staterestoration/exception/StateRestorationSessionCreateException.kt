/*
 * Session exception subtype that must carry a message, optionally with the underlying cause.
 */
package com.zoho.creator.ui.base.staterestoration.exception

class StateRestorationSessionCreateException : StateRestorationSessionException {

    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
