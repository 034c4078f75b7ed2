/*
 * Room access to object_session_references, a link table that records which referrer, given by a
 * type and an id, holds which object session. Referrers can be removed one at a time, in batches
 * or through an ObjectReferrerInfo, and single links can be unmapped. Other queries find object
 * sessions that no link points to and purge links whose object or app session row no longer
 * exists.
 */
package com.zoho.creator.a.localstorage.app.db.dao.objectsession

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionReferenceTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo

@Dao
abstract class ObjectSessionReferenceDao : BaseDao<ObjectSessionReferenceTable>() {

    @Query("Select id from object_sessions where id not in ( select obj_id from object_session_references )")
    abstract fun getAllUnReferencedObjectIds(): List<String>

    @Query("Delete from object_session_references where reference_id=:refId and reference_type=:refType")
    protected abstract fun removeReferrer(refType:Int, refId: String)


    @Query("Delete from object_session_references where reference_id in (:refIdList) and reference_type=:refType")
    abstract fun removeReferrer(refType:Int, refIdList: List<String>)


    @Query("Delete from object_session_references where obj_id=:objId and reference_id=:refId and reference_type=:refType")
    protected abstract fun unmapObjectId(objId: String,refType: Int,refId: String)

    /**
     * A link is deleted if either end is gone: its obj_id is missing from object_sessions or its
     * reference_id is missing from zc_app_sessions, whatever its reference_type.
     */
    @Query("Delete from object_session_references where obj_id not in ( select id from object_sessions ) or reference_id not in ( select id from zc_app_sessions )")
    abstract fun deleteAllUnReferencedObjects()

    @Query("Delete from object_session_references")
    abstract fun removeAllReferences()

    @Transaction
    fun unmapObjectId(objId: String,objRef: ObjectReferrerInfo){
         unmapObjectId(objId,objRef.type,objRef.referrerId)
    }

    @Transaction
    fun removeReferrer(objRef: ObjectReferrerInfo){
        removeReferrer(objRef.type,objRef.referrerId )
    }
}
