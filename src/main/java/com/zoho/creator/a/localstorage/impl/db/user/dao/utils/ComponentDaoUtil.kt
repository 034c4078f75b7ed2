/*
 * Writes lists of component models into the component tables of one database, one model at a time
 * and in list order. For each model the base component row is written first, as a full or minimal
 * row. After it comes either a creator row with its optional form info or a design row. One
 * function upserts and the other does plain inserts.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.utils

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCCreatorComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCDesignComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCFormComponentInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel

internal object ComponentDaoUtil {
    /**
     * This is the same walk as insertComponentList, but every write goes through the DAOs'
     * insertOrUpdate methods.
     */
    fun insertOrUpdateComponentList(database: ZCDatabase, modelList: List<ComponentTableInfoModel>){
        val componentDao = database.componentDao()
        val creatorComponentDao = database.creatorComponentDao()
        val designComponentDao = database.designComponentDao()
        val formComponentInfoDao = database.formComponentInfoDao()

        for(model in modelList){
            val component = model.component
            val partialComponent = model.compTableMinimal
            val creatorComponent = model.creatorComponent
            val formComponentInfo = model.formComponentInfo
            val designComponent = model.designComponent

            // A full component takes precedence over compTableMinimal. A model with neither still
            // gets its creator or design row written.
            if(component!=null)
                componentDao.insertOrUpdate(component)
            else if(partialComponent!=null)
                componentDao.insertOrUpdateGeneric(partialComponent)

            // Creator and design rows are exclusive for each model, and only the creator row is
            // written when both are set. Form info is written only together with a creator row.
            if(creatorComponent!=null){
                creatorComponentDao.insertOrUpdate(creatorComponent)
                formComponentInfo?.let { formComponentInfoDao.insertOrUpdate(it) }
            }else if(designComponent!=null){
                designComponentDao.insertOrUpdate(designComponent)
            }
        }
    }

    /**
     * @param modelList - The components must already be sorted according to the dependency and for component table
     *                      and table dependent on component table
     */
    fun insertComponentList(database: ZCDatabase, modelList: List<ComponentTableInfoModel>){
        val componentDao = database.componentDao()
        val creatorComponentDao = database.creatorComponentDao()
        val designComponentDao = database.designComponentDao()
        val formComponentInfoDao = database.formComponentInfoDao()

        // Rows are written strictly in list order, so each component must come before the rows
        // that depend on it.
        for(model in modelList){
            val component = model.component
            val partialComponent = model.compTableMinimal
            val creatorComponent = model.creatorComponent
            val formComponentInfo = model.formComponentInfo
            val designComponent = model.designComponent

            // This is a plain insert, so the DAO's insert decides what happens to an existing row.
            if(component!=null)
                componentDao.insert(component)
            else if(partialComponent!=null)
                componentDao.insertGeneric(partialComponent)

            if(creatorComponent!=null){
                creatorComponentDao.insert(creatorComponent)
                formComponentInfo?.let { formComponentInfoDao.insert(it) }
            }else if(designComponent!=null){
                designComponentDao.insert(designComponent)
            }
        }
    }
}
