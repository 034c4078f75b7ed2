/*
 * Declares, without implementing, the contract for a local store that is backed by an androidx
 * SupportSQLiteDatabase. The store covers offline setup and sync of applications and components,
 * downloaded report tables, offline form submissions and lookup choice tables. It also holds
 * notifications, accessed server URLs, app shortcuts and search or filter history. Most methods
 * locate rows by an app owner, an app link name and a component link name passed as separate
 * Strings. Two nested types carry data across the boundary: OfflineSetupQueryConstraints narrows
 * the offline-setup queries, and ShortcutTableInfo returns one stored shortcut.
 */
package com.zoho.creator.framework.interfaces

import android.content.ContentValues
import android.util.SparseArray

import androidx.sqlite.db.SupportSQLiteDatabase

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper

/**
 * Every member is abstract, so an implementer must supply all of them. The overloads of
 * uninstallApplication, readValueFromTable, createTable and getOfflinedComponentList are separate
 * members, and each one needs its own body.
 */
interface ZCRecordsDBHelper {

    /**
     * The return type is non-null, so an implementation must have a helper to hand back whenever
     * this is called.
     */
    fun getLocalDataSourceImplHelper():LocalDataSourceHelper
    /**
     * A freshly built constraints object holds 0 in both filters, which equals SETUP_TYPE_ALL and
     * REQUEST_SOURCE_ALL.
     */
    fun getJobInfoListForOfflineSyncing(constraints: OfflineSetupQueryConstraints): Collection<ZCApplication>
    /**
     * Uses the same constraints type as getJobInfoListForOfflineSyncing, so one configured object
     * can be passed to both calls.
     */
    fun isOfflineSetupIsPendingForAnyComponent(constraints: OfflineSetupQueryConstraints): Boolean
    /**
     * The setup type is a bare Int, so the signature does not restrict it to the SETUP_TYPE
     * constants declared in OfflineSetupQueryConstraints.
     */
    fun addToOfflineSetupTable(zcApp: ZCApplication, zcComp: ZCComponent, offlineSetupType:Int , isInitiatedByUser: Boolean)
    /**
     * Takes the link name before the owner and the component ID as a Long.
     * getComponentLastMetaModifiedTime takes the same ID as a String.
     */
    fun isComponentStoredInOffline(appLinkName: String, appOwner: String, compLinkName:String, compID: Long):Boolean
    /**
     * The owner comes before the link name here, the reverse of isComponentStoredInOffline. Both
     * are String, so swapping them still compiles.
     */
    fun getOfflineDbEntriesStats(appOwner:String , appLinkName:String, compLinkName:String):HashMap<String,Int>
    fun getTableNameForOfflineLookupTable(formLinkName: String,  zcField: ZCField, appLinkName: String, appOwnerName: String): String
    fun removeOfflineLookupTables(appLinkName: String, appOwnerName: String, formLinkName: String)
    /**
     * The equalsCondition flag switches the query mode. The table is named by the caller rather
     * than derived from a component.
     */
    fun getUnsyncedRecordsListIds(equalsCondition: Boolean, tableName: String): List<String>
    fun getOfflineEntriesRecIdList(tableName: String, isFailedEntries: Boolean): List<String>
    fun getBulkSubmitEntriesRecIdList(tableName: String, isFailedEntries: Boolean): List<String>
    /**
     * Unlike isComponentStoredInOffline, the component is identified here without an ID but with a
     * ZCEnvironment.
     */
    fun removeComponent(appOwner: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String )
    /**
     * Kotlin resolves to this overload when no ZCEnvironment is passed. The other
     * uninstallApplication takes the same two Strings plus the environment.
     */
    fun uninstallApplication(appLinkName: String, appOwner: String)
    fun uninstallApplication(appLinkName: String, appOwner: String, environment: ZCEnvironment)
    fun getComponentLastMetaModifiedTime(appLinkName: String, appOwner: String, compName: String, compID: String): Long
    fun updateComponentLastMetaModifiedTime(appLinkName: String, appOwner: String, compLinkName: String, compID: String, lastModifiedTime: Long)
    /**
     * Both filters are nullable. What a null owner or link name selects is left to the
     * implementation.
     */
    fun getOfflineApplicationListWithComponents(appOwnerName: String?, appLinkName: String?): List<ZCApplication>
    /**
     * The new status is a plain Int with no constants declared for it in this interface.
     */
    fun changeStatusOfOfflineSetupTable(zcApp: ZCApplication, zcComp: ZCComponent, newStatus: Int)
    fun getOfflineEntriesSpecificCompCountStats(): HashMap<String,Int>
    fun initializeOfflineSetupTableForSync(isSyncForOldEntries: Boolean)
    /**
     * Returns a map from a String key to component lists. The overload further down narrows the
     * same query by owner and app link name.
     */
    fun getOfflinedComponentList(isFailedEntries: Boolean): HashMap<String, List<ZCComponent>>
    /**
     * SparseArray keys are Ints, so the result is indexed by an Int rather than by a String key.
     */
    fun getOfflinedApplicationList(): SparseArray<String>
    fun getOfflinedApplicationSectionLinkNames(appLinkName: String, appOwner: String, isReturnViewLinkNamesWithFormLinkNames: Boolean): List<String>
    /**
     * The component is nullable, unlike in addToOfflineSetupTable and
     * changeStatusOfOfflineSetupTable.
     */
    fun removeFromOfflineSetupTable(zcApp: ZCApplication, zcComp: ZCComponent?)
    /**
     * The value comes before the column name. Both are String, so a swapped pair compiles
     * silently.
     */
    fun updateValuesInOfflineTable( formLinkName:String, updateValue:String, colName:String, recId:String )
    fun getStatusOfRecord(tableName: String, recId: String):Boolean
    fun getTableNameForLookUpField(zcForm: ZCForm,  zcField: ZCField):String
    fun createTableForLookupOfflineChoice(tableName: String, columnsString: String, hashTableName: String)
    fun createHashTableForOfflineFormLookupTables(tableName: String)
    fun insertIntoLookupOfflineChoice(tableName: String, values: List<String>)
    fun getListOfAvailableTableNamesForOfflineViews(tableName: String):List<String>
    fun getLookupOfflineChoiceCount( tableName: String ):Long
    /**
     * Takes its app identifiers as one positional String array rather than as named parameters.
     */
    fun getOfflinedFormsAllEntries(appDetailsArray: Array<String>): List<ZCComponent>
    fun getOfflinedZCApplicationList(isFailedEntries: Boolean):List<ZCApplication>
    fun getAllOfflineReportDetails(): HashMap<String, HashMap<String, String>>
    fun getOfflinedFormsList(): List<String>
    fun getLookupChoicesCount(appOwner: String, appLinkName: String, formLinkName: String, subformFieldLinkName: String, lookupFieldLinkName: String):Int
    fun getListOfAllTableNamesForDownloadedView( appLinkName: String, appOwner: String, viewLinkName: String): List<String>
    /**
     * The choice key is a Long. The result nests String-to-String maps under Int keys, the same
     * shape readValueFromOfflineLookup returns.
     */
    fun readValueFromLookUpTable(zcForm: ZCForm, zcField: ZCField, choiceKey: Long): HashMap<Int, HashMap<String, String>>
    fun readValueFromOfflineLookup(zcForm: ZCForm, zcField: ZCField, appLinkName: String, whereConditionString: String):HashMap<Int, HashMap<String, String>>
    /**
     * Receives the choices to insert or update as ZCChoice objects and the ones to delete as plain
     * Strings. The call also carries a sync time and two flags.
     */
    fun insertLookUpChoice(zcForm:ZCForm, zcField: ZCField, toInsertOrUpdateZCChoices: List<ZCChoice>, toDeleteZCChoices: List<String>,syncedTime: Long, canReconstructTable: Boolean, isThereIsUpdateRecord: Boolean)
    /**
     * Accepts any object, including null. The Boolean tells the implementation whether the payload
     * is an image.
     */
    fun saveImage(obj: Any?, name: String, isImage: Boolean)
    /**
     * The return is nullable, so callers must handle a null result for the given name.
     */
    fun getImageBitmap(name: String): ByteArray?
    fun readValueFromTable(zcComponent: ZCComponent, zcReport: ZCReport, columnName: List<String>, parentTableName: String):HashMap<String,HashMap<Int,String>>
    /**
     * The offset and limit are Int paging bounds. The overload below adds a ZCKanbanColumn to
     * narrow the read further.
     */
    fun readValueFromTable(zcReport: ZCReport, columnName: List<String>, parentTableName: String, viewTableName: String,offset:Int, limit:Int ):HashMap<String,HashMap<Int,String>>
    fun readValueFromTable(zcReport: ZCReport, columnName: List<String>, parentTableName: String, viewTableName: String,kanbanColumnToLoad:ZCKanbanColumn, offset:Int, limit:Int ):HashMap<String,HashMap<Int,String>>
    fun readValueFromTableBasedOnColumnValue(tableName: String, columnName: String, columnValue: String, columnToRead:String ):String
    /**
     * Values in the map may be null, so implementations must accept null column values.
     */
    fun insertValueIntoTableForOfflineSubmissions(tableName: String, valuesToInsert: HashMap<String, String?>,  recId: String)
    fun getFormDisabledFieldsInRecord(zcForm: ZCForm,isSubForm:Boolean, form: ZCForm?, recId: String ):String
    fun getFormHiddenFieldsInRecord(zcForm: ZCForm,isSubForm:Boolean, form: ZCForm?, recId: String ):String
    fun insertValuesIntoMultiSelectTable(tableName: String, valueToInsert: String,  recordId: String)
    fun readValuesFromOfflineSubmissionsTable(formLinkName: String):HashMap<String,String>
    fun getValueOfColumnFromViewDetails(columnName: String, uniqueTableName: String): String
    fun getRowsCount(viewLinkName: String): Int
    fun getTableColumns(viewLinkName: String): List<String>
    fun getRecIds(tableName: String, appLinkName: String, appOwner: String, compLinkName: String): List<String>
    fun getGivenTableEntriesCount(tableName: String, appLinkname: String, appOwner: String, compLinkName: String): Int
    fun getCurrentOfflineEntriesCount(): Int
    fun getOfflineAndBulkSubmitEntryCount(appLinkName: String, appOwner: String): Int
    fun getAllEntriesMadeOfflineCount(): Int
    fun getLastFetchedTime(viewLinkName: String):String
    fun getAllFailedEntriesCount(): Int
    fun updateValuesInOfflineViewsDetailTable(tableName: String, updateValue: String, colName: String, uniqueValue: String)
    fun createTableForOfflineSubmissions(zcForm: ZCForm,  isSubForm: Boolean, subForm: ZCForm)
    fun setOneDownloadRequestTime(tableName: String, oneDownloadRequestTime:Long)
    fun isTableAvailable(viewLinkName: String): Boolean
    fun isRowAvailable(tableName: String, value: String): Boolean
    /**
     * Returns an Int, not the Boolean of isRowAvailable. The extra flag distinguishes an app-level
     * sync check.
     */
    fun isRowAvailableCheckForSyncing(tableName: String, value: String, isAppSyncing: Boolean): Int
    fun getIsUserViewingOfflineView(tableName: String): Boolean
    fun setIsDownloadCompletionViewedByUserInViewTable(tableName: String, isDownloadCompletionViewedByUser: Boolean)
    fun getDBStorageSize():Long
    fun readValueFromTableWithRecId(viewLinkName: String, recID: String):HashMap<String,String>
    fun getOfflineUnsyncedEntriesCount():Int
    fun insertNewNotificationInTable(rfid: String)
    fun getAllUnreadNotificationList(): List<String>
    fun clearUnreadNotificationList()
    fun getUnReadNotificationCount(): Int
    fun deleteNotificationFromTable(rfid: String)
    fun removeFromAccessedServerUrlList(serverUrl: String)
    fun addToAccessedServerURLs(serverUrl: String)
    fun getAllAccessedServerUrls(): HashSet<String>
    /**
     * Hands out the raw database handle, so callers can run statements that bypass every other
     * method here.
     */
    fun getWritableDatabase(): SupportSQLiteDatabase
    fun getFavoriteComponentsList(): ArrayList<ZCComponent>
    /**
     * Ten of the twelve parameters are Strings, so a misplaced positional argument still compiles.
     * Named arguments avoid that.
     */
    fun insertValueIntoOfflineTable(compLinkName: String, recId: String, action: String, errorMes: String, compDispName: String,
                                    type: Int, relatedReportLinkName:String, appOwner:String, appLinkName: String, compId:String, appDispName: String, syncStatus:String)
    fun addColumn(viewLinkName: String, column: ZCColumn)
    fun dropColumn(columnName: String, viewLinkName: String)
    fun dropTable(viewLinkName: String)
    fun deleteEntriesFromTableWithCondition(colName: String, colValue: String, tableName: String)
    fun getAppLinkNames(appOwner: String): List<String>
    fun getAppShortcutIdList(appOwner: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String): List<String>

    fun insertAppShortcutId(shortcutId: String, appOwner: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String, componentName: String)
    /**
     * Takes no arguments, unlike removeAppShorcutId below, which removes a single ID.
     */
    fun removeAppShorcutIds()
    /**
     * The return type is non-null, so the signature gives no way to report an unknown shortcut ID
     * through the result.
     */
    fun getAppShortcutInfo(shortcutId: String): ShortcutTableInfo
    fun removeAppShorcutId(shortcutId: String)
    fun isDownloadCompletedForView(viewTableName: String, checkForIsOfflineSupported: Boolean): Boolean
    fun insertDownloadedReportDetailsForOfflineUnsupportedCase(reportDetails: HashMap<String, String>)
    /**
     * Returns a String built from the table name, report and application.
     */
    fun insertViewDetails(tableName: String, zcComp: ZCReport, zcApp: ZCApplication): String

    fun deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(formLinkName: String, recId: String)

    fun insertViewCacheDetails(tableName: String, zcComp: ZCReport, appName: String)

    fun deleteOldEntry(map: HashMap<String, String>)
    fun setIsUserViewingOfflineView(tableName: String, isUserViewingOfflineView: Boolean)
    fun deleteEntriesFromOfflineTable()
    fun removeSubformTablesIfExists(appLinkName: String, appOwnerName: String, baseFormLinkName: String)
    fun deleteTablesFromDB(): Boolean
    fun computeTotalNoOfMediaFilesForDownload(viewTableName: String, columnList: List<ZCColumn>): Int
    fun isAllTablesDeleted(): Boolean
    fun updateColumnInViewDetailsTable(tableName: String, columnName: String, columnValue: String)
    fun getRecordID(viewLinkName: String, rowNumber: Int): String
    fun getDownloadedReportDetails(tableName: String): HashMap<String, String>
    /**
     * Returns an Int count from the delete.
     */
    fun deleteRow(tableName: String, compName: String):Int
    fun getBulkSubmitEntriesCount(zcForm: ZCForm, syncStatus: String):Int
    fun getTableEntriesCountForForm(zcForm: ZCForm): Int

    fun getOfflineComponentForForm(zcComponent: ZCComponent): ZCComponent
    fun getOfflineComponentForReport(zcComponent: ZCComponent): ZCComponent
    fun getBulkSubmitCompFromOfflineTable(equalsCondition: Boolean, applinkName: String, appOwner: String, complinkName: String): HashMap<Int, HashMap<String, String>>
    fun getActionCompLinkNameFromOfflineTable(equalsCondition: Boolean): HashMap<Int, HashMap<String, String>>
    fun getOfflineRecordDetailsFromOfflineTable(equalsCondition: Boolean): HashMap<Int, HashMap<String, String>>
    fun deleteValueFromOfflineSubmissionsTable(formLinkName: String, recId: String, syncStatus: String)
    fun getOfflinedComponentList(isFailedEntries: Boolean, appOwner: String, applinkName: String): HashMap<String, List<ZCComponent>>
    fun insertTableNames(appLinkName: String, appOwner: String, compLinkName: String, tableName: String, appDispName: String, compDispName: String, compID: String, lastMetaFetchedTime: Long, isOfflineComponent: Boolean, lastSyncedTime: Long)
    /**
     * Takes a list of ContentValues, each describing a where-match on the named table.
     */
    fun deleteBulkValuesFromTable(tableName: String, whereContentValues: List<ContentValues>)
    /**
     * Each ContentValues in the list is one row to write into the named table.
     */
    fun insertBulkValuesIntoTableByReplace(tableName: String, contentValuesList: List<ContentValues>)
    fun updateComponentOfflineStoringInfo(appLinkName: String, appOwner: String, compLinkName: String, compID: String, isComponentStoredInOffline: Boolean)
    fun updateComponentIDInTable(tableName: String, appLinkName: String, appOwner: String, compLinkName: String, compID: String)
    fun getPendingGalleryAppsInstallationInfo(): List<ZCApplication>
    fun insertPendingGalleryAppInstallationInfo(taskId: String, appOwner: String, installationAppLinkName: String, appDispName: String, appThemeColor: Int, appIconText: String)
    fun removePendingGalleryAppsInstallationInfo(taskIdList: MutableList<String>)
    fun insertSearchFilterHistoryInTable(appLinkName: String, appOwnerName: String, compLinkName: String, searchCriteria: String, filterCriteria: String, timeZone: String)
    fun getSearchFilterHistoryInTable(appLinkName: String, appOwnerName: String, compLinkName: String): HashMap<Int, HashMap<String, String>>
    fun createTableForLookUpFieldChoices(appLinkName: String, appOwner: String, zcForm: ZCForm, zcField: ZCField)
    fun getTableNameForLookupHashTable(appLinkName: String, appOwnerName: String, formLinkName: String):String
    fun deleteAllLookUpFieldChoices(zcForm: ZCForm, zcField: ZCField)
    fun insertIntoAppTablesList(appLinkName: String, appOwner: String, tableName: String)
    /**
     * The action String is passed alongside the fetched time, and the method returns a String.
     */
    fun insertLastFetchedTime(zcComp: ZCComponent, lastFetchedTime: String, action: String): String
    fun getSavedViewTableName(appLinkName: String, appOwner: String, viewLinkName: String): String
    fun createTable(tableName: String, zcReport: ZCReport, zcColumns: List<ZCColumn>)
    fun createTable(zcReport: ZCReport, zcColumns: List<ZCColumn>)
    fun insertValuesIntoTable(viewLinkName: String, valuesToInsert: HashMap<String, String>?, recordId: String, action: String)
    fun isColumnAvailable(viewLinkName: String, columnName: String): Boolean
    fun updateFormLastSyncedTime(appLinkName: String, appOwner: String, compLinkName: String, tableName: String, lastSyncedTime: Long)
    fun getLookUpDataSyncedTime(zcForm: ZCForm, zcField: ZCField): Long
    fun isRecordIdAvailable(recordId: String, view: ZCReport):Boolean
    fun updateLookUpDataSyncedTime(zcForm: ZCForm, zcField: ZCField, lastSyncedTime: Long)
    fun getLookUpLastMetaModifiedTime(zcForm: ZCForm, zcField: ZCField): Long
    fun updateLookUpMetaModifiedTime(zcForm: ZCForm, zcField: ZCField, lastMetaModifiedTime: Long)
    fun getSavedViewTableNameForCache(appLinkName: String, appOwner: String, viewLinkName: String): String
    fun isPaddingInCachedReport(tableName: String): Boolean
    fun isOfflineComponentsAvailable(isOldOfflineEntryOnly: Boolean): Boolean
    fun getRecordIdsForView(zcReport: ZCReport): List<String>
    fun getOfflineStoredViews(): HashMap<String, HashMap<String,String>>
    fun getFileDownloadPausedViewTableNamesInfo(): List<HashMap<String,String>>

    /**
     * All fields are read-only vals. compDisplayName is the only nullable one, so readers must
     * handle its absence.
     */
    class ShortcutTableInfo(val shortcutId: String, val appOwner: String,  val appLinkName: String, val compLinkName:String , val compDisplayName: String?, val environment: ZCEnvironment)
    /**
     * Has no constructor parameters. Callers build one, then reassign the two var filters before
     * passing it to the offline-setup queries.
     */
    class OfflineSetupQueryConstraints{
        // Defaults to SETUP_TYPE_ALL (0). The field is a plain Int, so any value can be assigned.
        var setupTypeFilter: Int = SETUP_TYPE_ALL
        // Defaults to REQUEST_SOURCE_ALL (0). Like setupTypeFilter, it accepts any Int.
        var requestSourceFilter: Int = REQUEST_SOURCE_ALL

        companion object{
            //SetupType Filters
            const val SETUP_TYPE_ALL: Int = 0
            /**
             * The setup-type constants are the distinct values 0, 1 and 2.
             */
            const val SETUP_TYPE_DOWNLOAD: Int = 1
            const val SETUP_TYPE_SYNC: Int = 2

            ///RequestSource Filters
            const val REQUEST_SOURCE_ALL: Int = 0
            /**
             * The request-source constants reuse the numbers 0, 1 and 2. An Int from one group is
             * indistinguishable from one in the other, so mixing them up compiles.
             */
            const val REQUEST_SOURCE_INITIATED_BY_USER: Int = 1
            const val REQUEST_SOURCE_INITIATED_BY_DEVELOPER: Int = 2
        }
    }
}
