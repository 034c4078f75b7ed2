/*
 * Looks up the company logo row for a workspace and returns the whole row, or null when that
 * workspace has none cached.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.CompanyLogosTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
public abstract class CompanyLogosDao : BaseDao<CompanyLogosTable>() {

    @Query("SELECT * FROM company_logos WHERE workspace_id = :workspaceId")
    abstract fun getCompanyLogoFileName(workspaceId: String): CompanyLogosTable?
}
