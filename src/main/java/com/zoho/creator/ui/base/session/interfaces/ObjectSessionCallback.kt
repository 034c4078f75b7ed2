/*
 * Listener told the id of each newly created object session.
 */
package com.zoho.creator.ui.base.session.interfaces

interface ObjectSessionCallback {
    fun onObjectSessionCreated(objectSessionId: String)
}
