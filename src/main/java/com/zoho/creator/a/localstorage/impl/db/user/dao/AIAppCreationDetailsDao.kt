/*
 * Stores records of apps created with AI. They are listed per workspace, and status changes and
 * deletion address them by appId.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.AIAppCreationDetailsTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
public abstract class AIAppCreationDetailsDao : BaseDao<AIAppCreationDetailsTable>() {

    @Query("SELECT * FROM AIAppCreationDetailsTable WHERE workspaceId = :workspaceId ORDER BY updatedAt DESC")
    abstract fun getAIAppCreationDetails(workspaceId: String): List<AIAppCreationDetailsTable>

    @Query("DELETE FROM AIAppCreationDetailsTable WHERE appId = :id")
    abstract fun deleteAIAppCreationDetails(id: Int)

    @Query("UPDATE AIAPpCreationDetailsTable SET status = :status WHERE appId = :id")
    abstract fun updateStatus(id: Int, status: Int)

    /**
     * Age-based cleanup with an inclusive bound, so a row created exactly at time is removed too.
     */
    @Query("DELETE FROM AIAPpCreationDetailsTable where createdAt <= :time")
    abstract fun deleteAIAppCreationDetailsCreatedBefore(time: Long)

    /**
     * Maps a SQLite row id, such as an insert returns, to that row's appId for use with the
     * id-based calls.
     */
    @Query("SELECT appId FROM AIAPpCreationDetailsTable WHERE _id = :rowId")
    abstract fun getUniqueIDUsingRowID(rowId: Long): Int
}
