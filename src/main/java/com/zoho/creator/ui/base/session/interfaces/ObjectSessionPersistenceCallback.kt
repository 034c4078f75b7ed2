/*
 * Listener notified when object ids are removed or all sessions cleared.
 */
package com.zoho.creator.ui.base.session.interfaces

interface ObjectSessionPersistenceCallback {
    fun onObjectIDsRemoved(objectIdList: List<String>)
    fun onObjectIDRemoved(objectId: String)
    fun onObjectSessionsCleared()
}
