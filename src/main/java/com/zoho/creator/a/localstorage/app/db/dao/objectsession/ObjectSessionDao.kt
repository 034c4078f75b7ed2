/*
 * Room access to object_sessions. Each row stores object data with optional initial and saved
 * state, and may point to a parent row through parent_obj_session_id, so rows form chains. Lookups
 * fetch a row, its direct parent or the whole ancestor chain. removeAllObjectSessions first clears
 * every parent link and then deletes every row, with both steps in one transaction.
 */
package com.zoho.creator.a.localstorage.app.db.dao.objectsession

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ObjectSessionDao : BaseDao<ObjectSessionTable>() {

    @Query("SELECT * From object_sessions where id=:objSessionId")
    abstract fun getObjectInfo(objSessionId: String): ObjectSessionTable?

    @Query("SELECT * From object_sessions where id=(Select parent_obj_session_id from object_sessions where id=:objSessionId )")
    abstract fun getParentObjectInfo(objSessionId: String): ObjectSessionTable?

    @Query("SELECT parent_obj_session_id From object_sessions where id=:objSessionId")
    abstract fun getParentObjectId(objSessionId: String): String?

    @Query(
        "WITH RECURSIVE Ancestors(id, parent_obj_session_id) AS (" +
                "SELECT id, parent_obj_session_id FROM object_sessions WHERE id = :objSessionId " +
                "UNION ALL " +
                "SELECT o.id, o.parent_obj_session_id FROM object_sessions o JOIN Ancestors a ON o.id = a.parent_obj_session_id" +
                ") SELECT id FROM Ancestors"
    )
    /**
     * The recursive query starts at the given id and at each step adds the row whose id equals the
     * previous row's parent id. For a chain C to B to A, passing C yields C, B and A. An id with
     * no row yields an empty list.
     */
    abstract fun getHierarchicalObjectSessionIdsForObjectSessionId(objSessionId: String): List<String>?

    @Query("Delete from object_sessions where id=:objSessionId")
    abstract fun removeObjectSessions(objSessionId: String): Int

    @Query("Update object_sessions set saved_state = :state where id=:objSessionId")
    abstract fun updateSavedState(objSessionId: String, state: String?)

    @Query("SELECT EXISTS(SELECT 1 FROM object_sessions WHERE id=:objSessionId)")
    abstract fun isObjectAvailable(objSessionId: String): Boolean


    @Query("Update object_sessions set parent_obj_session_id=null")
    protected abstract fun unmapAllReferences()

    @Query("Delete from object_sessions")
    protected abstract fun removeAllObjectSessionsInternal()

    /**
     * Both statements share one transaction, so if the delete fails, the cleared parent links are
     * rolled back too.
     */
    @Transaction
    open fun removeAllObjectSessions() {
        unmapAllReferences()
        removeAllObjectSessionsInternal()
    }

}
