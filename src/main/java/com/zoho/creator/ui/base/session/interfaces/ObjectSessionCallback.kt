package com.zoho.creator.ui.base.session.interfaces

/**
 * Notified with the id once a new session exists.
 */
internal interface ObjectSessionCallback {
    fun onObjectSessionCreated(objectSessionId: String)
}
