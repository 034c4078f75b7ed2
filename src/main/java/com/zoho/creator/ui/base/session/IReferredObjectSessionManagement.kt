package com.zoho.creator.ui.base.session

import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

/**
 * T is the object type stored in a session and T1 is the session info wrapping it.
 */
interface IReferredObjectSessionManagement<T : Any,T1 : ObjectSessionInfo<T>> {

    /**
     * Creates an object with the provided info
     *
     * @param model Info about the object creation
     * @param obj Multiple types of object based on the requirement can be passed
     */
    fun createObjectSession(model: NewObjectSessionInfo, obj: T): T1

    /**
     * Null when the session has no parent object recorded.
     */
    fun getParentObjectIdForObjectSession(objectSessionId: String): String?

    fun getObjectSession(objectSessionId: String): T1?

    /**
     * Removes the ObjectSession that refers the corresponding referrerInfo
     *
     * @param objectSessionId corresponding object session
     */
    fun removeSession(objectSessionId: String)

    /**
     * Removes the ObjectSession from the cache
     *
     * @param objectSessionId corresponding object session
     */
    fun removeSessionFromCache(objectSessionId : String)

    /**
     * Updates Save State / Bundle state info for the given objectSessionId
     *
     * @param objectSessionId Session id for which the state needs to be saved
     * @param savedState Saved State that contains the previous state
     */
    fun updateSavedState(objectSessionId: String, savedState: String?)

    /**
     * Checks availability by session id alone; no object is loaded.
     */
    fun isObjectSessionAvailable(objectSessionId: String): Boolean
}
