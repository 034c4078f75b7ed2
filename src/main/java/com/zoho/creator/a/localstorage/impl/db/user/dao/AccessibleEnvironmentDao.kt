/*
 * Lists the rows stored in the AccessibleEnvironment table for one application id; an app with no
 * rows gives an empty list.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
public abstract class AccessibleEnvironmentDao: BaseDao<AccessibleEnvironmentsTable>() {

    @Query("select * from AccessibleEnvironment where appId = :appId")
    abstract fun getAccessibleEnvironments(appId: Long): List<AccessibleEnvironmentsTable>
}
