/*
 * Persistent store contract for object sessions: storing a new session returns its generated id,
 * and later calls look up, update saved state, check or remove by that id.
 */
package com.zoho.creator.ui.base.session.helper

import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

interface ObjectSessionDbHelper {
    fun storeObjectSession(info: NewObjectSessionInfo) : String
    fun getObjectSession(objectSessionId: String) : ObjectSessionModel?
    fun getParentObjectIdForObjectSession(objectSessionId: String) : String?
    fun updateSavedState(objectSessionId: String, savedState: String?)
    fun isObjectSessionAvailable(objectSessionId: String): Boolean
    fun removeObjectSession(objectSessionId: String)

    fun removeObjectSessionFromCache(objectSessionId: String)

}
