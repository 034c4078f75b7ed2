/*
 * Persists object sessions through the app database's object-session DAO for the UI layer's helper
 * interface. New sessions take their ID from the database's sequence generator under the
 * "object_sessions" key and are then inserted. Reads copy the stored row into an
 * ObjectSessionModel. A removal that deletes at least one row is announced through
 * ObjectSessionCallbackHandler so listeners can drop that ID.
 */
package com.zoho.creator.a.objectsession

import com.zoho.creator.a.localstorage.app.db.AppSequenceIDGenerator
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionDao
import com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionTable
import com.zoho.creator.ui.base.session.ObjectSessionCallbackHandler
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

class ObjectSessionDbImpl(private val database : ZCAppDatabase) :
    ObjectSessionDbHelper {

    private val objectSessionDao : ObjectSessionDao

    init {
        objectSessionDao = database.objectSessionDao()
    }

    private fun getAppSequenceIDGenerator() : AppSequenceIDGenerator {
        // The !! throws NullPointerException if the database exposes no generator, and every
        // insert depends on it.
        return database.appSequenceIDGenerator!!
    }

    override fun isObjectSessionAvailable(objectSessionId: String): Boolean {
        return objectSessionDao.isObjectAvailable(objectSessionId)
    }

    override fun storeObjectSession(info: NewObjectSessionInfo): String {
        // The ID comes from the named sequence rather than the table, and it is returned so
        // callers can refer to the new session.
        val id = getAppSequenceIDGenerator().incrementAndGetNextId("object_sessions")
        objectSessionDao.insertOrFail(ObjectSessionTable(
            id,
            info.parentObjectSessionId,
            info.objData,
            info.initialData,
            info.savedData))
        return id
    }

    override fun getObjectSession(objectSessionId: String): ObjectSessionModel? {
        // Returns null when no row matches; otherwise the row's columns are copied into the model
        // in constructor order.
        val objInfo = objectSessionDao.getObjectInfo(objectSessionId) ?: return null
        return ObjectSessionModel(
            objInfo.id,
            objInfo.parent_obj_session_id,
            objInfo.obj_data,
            objInfo.initial_state,
            objInfo.saved_state
        )
    }

    override fun getParentObjectIdForObjectSession(objectSessionId: String): String? {
        return objectSessionDao.getParentObjectId(objectSessionId)//Nullable
    }

    override fun updateSavedState(objectSessionId: String, savedState: String?) {
        objectSessionDao.updateSavedState(objectSessionId,savedState)
    }

    override fun removeObjectSession(objectSessionId: String) {
        val count = objectSessionDao.removeObjectSessions(objectSessionId)
        // Listeners are notified only when a row was actually deleted, so removing an unknown ID
        // notifies no one.
        if(count > 0) {
            ObjectSessionCallbackHandler.notifyObjectIdDeleted(objectSessionId)
        }
    }

    override fun removeObjectSessionFromCache(objectSessionId: String) {

    }
}
