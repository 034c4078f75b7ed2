/*
 * Keeps a map report's records in memory and loads them with a single location query built from
 * the report's latitude, longitude, map radius and distance unit. reloadRecords runs that query
 * through getReloadRecords and appends the result with addRecords. getRecords(latitude, longitude)
 * then picks the loaded records that sit exactly at one point. There is no paging here:
 * isLastReached is only stored, returned and reset by internalObjectCacheClear.
 */
package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.MapReportQuery
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

class ZCMapReport : ZCReport {

    /**
     * The loaded records; reloadRecords appends to this list, and internalObjectCacheClear and
     * clearRecords empty it.
     */
    val records = ArrayList<ZCRecord>()

    var isLastReached = false

    constructor(
        zcApp: ZCApplication,
        componentType: ZCComponentType,
        componentName: String,
        componentLinkName: String,
    ) : super(zcApp, componentType, componentName, componentLinkName)

    constructor(
        zcApp: ZCApplication,
        componentType: ZCComponentType,
        componentName: String,
        componentLinkName: String,
        queryString: String,
    ) : super(zcApp, componentType, componentName, componentLinkName, queryString)

    fun isGetRecInSpecificLocOFMap(): Boolean {
        return isGetRecInSpecificLocOFMap
    }

    fun setRecInSpecificLocOFMap(getRecInSpecificLocOFMap: Boolean) {
        isGetRecInSpecificLocOFMap = getRecInSpecificLocOFMap
    }

    /**
     * The flag is only stored and returned through the two accessors above; nothing in this class
     * reads it otherwise.
     */
    private var isGetRecInSpecificLocOFMap = false

    fun getRecords(latitude: Double, longitude: Double): List<ZCRecord> {
        return getRecordsForLocation(records, latitude, longitude)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override suspend fun getReloadRecords(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        zcComponent: ZCComponent,
    ): ReportDataParsedModel {
        // Each call builds the query from the report's current location values, so changing them
        // before reloading changes the area fetched.
        val query = MapReportQuery(latitude, longitude, mapRadius, distanceUnit)
        return ZOHOCreator.getDaggerAppComponent().getReportRepository()
            .getRecords(zcComponent, this, query, isNetworkAvailable, isFromCached)
    }

    suspend override fun reloadRecords(
        isNetworkAvailable: Boolean, isFromCached: Boolean,
        zcComponent: ZCComponent,
    ) {
        val parsedModel = getReloadRecords(isNetworkAvailable, isFromCached, zcComponent)
        // The results are appended to any records already held, so clearing them beforehand is
        // left to internalObjectCacheClear or clearRecords.
        addRecords(parsedModel)
    }

    override fun internalObjectCacheClear() {
        super.internalObjectCacheClear()
        // Records and the last-reached flag are reset after the superclass clears its own state.
        records.clear()
        isLastReached = false
    }

    override fun getRecord(recordId: String): ZCRecord? {
        return getRecordFromList(records, recordId)
    }

    override fun removeRecord(recordId: String) {
        removeRecordFromList(records, recordId)
    }

    override fun getAllRecords(): List<ZCRecord> {
        return records
    }

    override fun clearRecords() {
        records.clear()
    }

    override fun isLastReachedForReport(): Boolean {
        return isLastReached
    }

    override fun setIsLastReachedForReport(isLastReached: Boolean) {
        this.isLastReached = isLastReached
    }

    companion object {
        /**
         * Joins the two coordinates with an underscore, so 1.5 and 2.0 give "1.5_2.0".
         */
        private fun getKey(latitude: Double, longitude: Double): String {
            return latitude.toString() + "_" + longitude
        }

        private fun getRecordsForLocation(
            recordsList: List<ZCRecord>,
            latitude: Double,
            longitude: Double,
        ): List<ZCRecord> {
            val filteredRecordList = ArrayList<ZCRecord>()
            recordsList.forEach {
                // Coordinates must match by exact Double equality, so 12.5 does not match
                // 12.5000001. The result is a new list, which is empty when no record sits at the
                // point.
                if (it.latitude == latitude && it.longitude == longitude) {
                    filteredRecordList.add(it)
                }
            }
            return filteredRecordList
        }
    }
}
