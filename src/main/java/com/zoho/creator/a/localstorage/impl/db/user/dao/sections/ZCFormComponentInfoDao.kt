/*
 * Room DAO for ZCFormComponentInfoTable that adds no queries to what BaseDao provides.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCFormComponentInfoDao: BaseDao<ZCFormComponentInfoTable>()
