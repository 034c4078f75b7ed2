/*
 * Room access to componentTable, the components of each app section, plus component lookups on
 * allAppsSectionComponentTable. Minimal fetched models are written through the GenericDaoOperation
 * methods, which dispatch on runtime type and throw IllegalStateException for any other type.
 * Stale components are removed by comparing lastUpdatedTime with the refresh time. A component can
 * be moved to another section by changing its sectionId in place.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCComponentTable
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCFetchedComponentModel
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.a.localstorage.impl.db.utils.GenericDaoOperation

@Dao
abstract class ZCComponentDao: BaseDao<ZCComponentTable>(), GenericDaoOperation {

    /**
     * Returns the components of one section with no ORDER BY, so the order is whatever the
     * database yields.
     */
    @Query("SELECT * FROM componentTable where appId = :appId and sectionId = :sectionId")
    abstract fun getComponents(appId: String, sectionId: String): List<ZCComponentTable>?

    @Query("SELECT EXISTS(SELECT 1 From componentTable a Where a.appId=:appId AND a.compDispName LIKE '%' || :searchStr || '%')")
    abstract fun isComponentAvailableInAppUsingSearchStr(appId: String, searchStr: String) : Boolean

    /**
     * Rows are sorted by display name, and the three flag columns are the literal 0 for every
     * model.
     */
    @Query("Select a.compId,a.compAppId,a.compLinkName,a.compDispName,a.compType,0 as isBuildCompEntry,0 as justAdded,0 as isDownloadAvailable From componentTable a Where a.appId=:appId AND a.sectionId=:sectionId ORDER BY a.compDispName")
    abstract fun getComponentsWithInfo(appId: String,sectionId: String): List<ComponentTableInfoModel>

    /**
     * Reads allAppsSectionComponentTable, not componentTable, so it finds a component by id across
     * every app. Null when the id is absent.
     */
    @Query("Select a.compId,a.compAppId,a.compLinkName,a.compDispName,a.compType,0 as isBuildCompEntry,0 as justAdded,0 as isDownloadAvailable From allAppsSectionComponentTable a Where a.compId=:compId")
    abstract fun getComponent(compId: String): ComponentTableInfoModel?

    @Query("Select a.compId,a.compAppId,a.compLinkName,a.compDispName,a.compType,0 as isBuildCompEntry,0 as justAdded,0 as isDownloadAvailable FROM allAppsSectionComponentTable a WHERE a.compAppId = :appId AND a.compLinkName = :compLinkName")
    abstract fun getComponentUsingLinkName(
        appId: String,
        compLinkName: String
    ): ComponentTableInfoModel?

    @Insert
    abstract fun insertMinimal(table: ZCFetchedComponentModel): Long

    /**
     * Room finds the row to update by primary key; an object with no matching row changes nothing
     * and is not inserted.
     */
    @Update
    abstract fun updateMinimal(table: ZCFetchedComponentModel)

    /**
     * The list form works the same way as the single update, with each element matched to its row
     * by primary key.
     */
    @Update
    abstract fun updateMinimal(tableList: List<ZCFetchedComponentModel>)

    /**
     * Keeps the row if its lastUpdatedTime equals the given time. For example, time 500 leaves a
     * row stamped 500 and deletes one stamped 400.
     */
    @Query("DELETE FROM componentTable WHERE compId = :compId AND lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun deleteComponent(compId: String, lastRowUpdatedTime: Long)

    /**
     * Removes every component of the app, whatever its refresh time.
     */
    @Query("DELETE FROM componentTable WHERE appId = :appId")
    abstract fun deleteComponentUsingAppId(appId: String)

    /**
     * Returns the new row id; any type other than ZCFetchedComponentModel throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <TG> insertGeneric(obj: TG): Long {
        when(obj){
            is ZCFetchedComponentModel -> {
                return insertMinimal(obj)
            }
            else -> {
                throw IllegalStateException("Unknown object")
            }
        }
    }

    /**
     * Passes a ZCFetchedComponentModel to the single-row update and throws for any other type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <TG> updateGeneric(obj: TG) {
        when(obj){
            is ZCFetchedComponentModel -> {
                updateMinimal(obj)
            }
            else -> {
                throw IllegalStateException("Unknown object")
            }
        }

    }

    /**
     * An empty list returns before objList[0] is read. The first element's type picks the branch,
     * and the whole list is then cast to that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <TG> updateAllGeneric(objList: List<TG>) {
        if (objList.isEmpty()) {
            return
        }
        when(objList[0]){
            is ZCFetchedComponentModel -> {
                updateMinimal(objList as List<ZCFetchedComponentModel>)
            }
            else -> {
                throw IllegalStateException("Unknown object")
            }
        }
    }

    /**
     * A null sectionId stores NULL, which detaches the component from any section.
     */
    @Query("Update componentTable set sectionId = :sectionId where compId=:compId")
    abstract fun updateSectionId(compId: String, sectionId: String?)
}
