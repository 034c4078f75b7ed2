/*
 * Keeps the links between referrers and object sessions in the app database, each row tying one
 * object session ID to a referrer's type and ID. Adding and removing referrers only changes these
 * links. removeUnReferencedObjects then has the DAO delete the objects it reports as unreferenced
 * and reports their IDs through ObjectSessionCallbackHandler.
 */
package com.zoho.creator.a.objectsession

import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionReferenceDao
import com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionReferenceTable
import com.zoho.creator.ui.base.session.ObjectSessionCallbackHandler
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo

class ObjectSessionReferrerDbImpl(private val database : ZCAppDatabase) :
    ObjectSessionReferrerDbHelper {

    private val referrerDao : ObjectSessionReferenceDao

    init {
        referrerDao = database.objectSessionReferenceDao()
    }

    override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {
        referrerDao.insert(ObjectSessionReferenceTable(
            0,
            objectSessionId,
            referenceInfo.type,
            referenceInfo.referrerId
        ))
    }

    override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {
        // Removes only the mapping between this referrer and the object session
        referrerDao.unmapObjectId(objectSessionId, referenceInfo)
    }

    override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {
        referrerDao.removeReferrer(referenceInfo)
    }

    /**
     * Bulk form of removeReferrer: one DAO call drops the links of every listed referrer ID of a
     * single type.
     */
    override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {
        referrerDao.removeReferrer(referrerType, referrerIds)
    }

    override fun removeUnReferencedObjects() {
        // The IDs are read before the delete so listeners can be told which sessions went away;
        // the read and the delete are two separate DAO calls.
        val references = referrerDao.getAllUnReferencedObjectIds()
        referrerDao.deleteAllUnReferencedObjects()
        ObjectSessionCallbackHandler.notifyObjectIdDeleted(references)
    }
}
