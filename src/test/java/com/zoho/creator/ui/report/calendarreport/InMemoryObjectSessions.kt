/*
 * Keeps object sessions in an in-memory map so the report view models can store and look them up
 * without a database. storeObjectSession builds an ObjectSessionModel from the
 * NewObjectSessionInfo under a new key and returns that key. The getters, isObjectSessionAvailable
 * and removeObjectSession all read or change that same map. Saved-state updates, cache removal and
 * every referrer call are accepted and change nothing, so referrers never decide which sessions
 * stay.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

/** In-memory object sessions for the report view models (the app keeps them in its database). */
class InMemoryObjectSessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
    /**
     * Maps session id to model in insertion order; it is the only state an instance holds, and
     * each instance starts empty.
     */
    val objects = LinkedHashMap<String, ObjectSessionModel>()
    override fun storeObjectSession(info: NewObjectSessionInfo): String {
        // ids never repeat within the JVM, so a session cached by an earlier test is never taken for a new one
        val id = "OBJ" + nextId.incrementAndGet()
        objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
        return id
    }
    override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
    /**
     * Gives null both for an unknown id and for a session stored without a parent.
     */
    override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
    override fun updateSavedState(objectSessionId: String, savedState: String?) {}
    override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
    override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
    override fun removeObjectSessionFromCache(objectSessionId: String) {}
    override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
    override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
    override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
    override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
    override fun removeUnReferencedObjects() {}

    companion object {
        /**
         * Lives in the companion, so every instance shares it: the first id handed out in the JVM
         * is OBJ1 and the next is OBJ2, even when the second comes from a fresh
         * InMemoryObjectSessions.
         */
        private val nextId = java.util.concurrent.atomic.AtomicInteger()
    }
}
