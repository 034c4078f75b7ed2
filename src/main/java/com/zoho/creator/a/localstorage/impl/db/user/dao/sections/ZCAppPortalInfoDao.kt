/*
 * Room access to portalInfoTable, reading or removing the portal info row of an app.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppPortalInfoTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCAppPortalInfoDao: BaseDao<ZCAppPortalInfoTable>() {

    /**
     * Null when the app has no portal row.
     */
    @Query("SELECT * FROM portalInfoTable WHERE appId = :appId")
    abstract fun getPortalInfo(appId: String): ZCAppPortalInfoTable?

    @Query("DELETE FROM portalInfoTable WHERE appId = :appId")
    abstract fun deletePortalInfo(appId: String)
}
