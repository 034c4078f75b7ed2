/*
 * Reads the current and previous logo file names stored for an application id; each method returns
 * null when no logo row exists for that id.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCApplicationLogosTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
public abstract class ZCAppLogoDao : BaseDao<ZCApplicationLogosTable>() {

    @Transaction
    @Query("SELECT logoFileName FROM ZCAppLogosTable WHERE applicationId = :appId")
    public abstract fun getLogoFileName(appId: String): String?

    @Transaction
    @Query("SELECT oldLogoFileName FROM ZCappLogosTable WHERE applicationid =  :appId")
    public abstract fun getOldLogoFileName(appId: String): String?
}
