/*
 * Turns a JSON description of a report reached through lookup fields, and possibly a related data
 * block, back into a report, and builds such JSON from a current report. parseJsonForReport reads
 * the JSON into LoadedReportInfo. getReport then fetches each report in the lookup chain and
 * attaches it to the previous lookup column with setLookupView. getReportFromBaseReport and
 * getSubFieldFromBaseReport fetch nothing; they only follow views already attached, through
 * getLookupView. getJsonForLinkingField writes the recordId, relatedViewId and blockidentifier
 * keys that the parse functions read back.
 */
package com.zoho.creator.framework.businessusecase

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil

import org.json.JSONObject

object ZCReportBusinessUtil {
    suspend fun getReport(component: ZCComponent, loadedReportInfo: LoadedReportInfo?): ZCReport? {
        // The base report is always loaded first; a null result from the loader throws
        // NullPointerException through !!.
        var report = ZOHOCreatorReportUtil.getReport(true, component)!!
        // With no saved chain info, the freshly loaded base report is returned unchanged.
        loadedReportInfo ?: return report

        /*
        LoadedReportInfo comprise all the necessary info to retrieve same report instance
        LinkedReportLevelInfo contain info about each linked views
         */

        val linkedReportInfoList = loadedReportInfo.linkedReportInfoList
        // Holds the record the next lookup is opened from; after the walk it is the record on the
        // final report, and the related data block is fetched for it.
        var baseRecordId: String = loadedReportInfo.baseRecordId
        val destinationReportInfo = loadedReportInfo.destination
        // The chain is fetched only when a destination exists; levels without a destination are
        // ignored, and the base report is kept.
        if (destinationReportInfo != null) {
            var currentLookup = report.getColumn(loadedReportInfo.baseFieldLinkName!!)!!
            var currentSubform: ZCReport = report!!
            if (linkedReportInfoList != null) {
                for (levelInfo: LinkedReportLevelInfo in linkedReportInfoList) {
                    // For each level, the column gets the record it is opened from, and the linked
                    // report is fetched for that record and attached. The column named by
                    // linkingFieldLinkName becomes the next lookup. Example: base record "10" and
                    // a level with linkingRecordId "20" set 10 on the base column and 20 on the
                    // level's column.
                    currentLookup.baseLookupRecID = baseRecordId
                    currentSubform = ZOHOCreatorReportUtil.getReportForSubformRecord(
                        report.getZCApp(),
                        levelInfo.appLinkName,
                        levelInfo.viewLinkName,
                        -1,
                        levelInfo.linkingRecordId,
                        false,
                        true,
                        "",
                        report,
                        false,
                        "-1",
                        "",
                        currentLookup
                    )!!
                    currentLookup.setLookupView(currentSubform)
                    currentLookup =
                        currentSubform.getColumn(levelInfo.linkingFieldLinkName)!!
                    baseRecordId = levelInfo.linkingRecordId
                }
            }
            // The destination is fetched the same way, from the last lookup column reached.
            currentLookup.baseLookupRecID = baseRecordId
            currentSubform = ZOHOCreatorReportUtil.getReportForSubformRecord(
                report.getZCApp(),
                destinationReportInfo.appLinkName,
                destinationReportInfo.viewLinkName,
                -1,
                destinationReportInfo.recordId,
                false,
                true,
                "",
                report,
                false,
                "-1",
                "",
                currentLookup
            )!!
            currentLookup.setLookupView(currentSubform)
            baseRecordId = destinationReportInfo.recordId
            // The destination replaces the base report, so a related block below is searched on
            // it.
            report = currentSubform
        }
        val relatedBlockInfo = loadedReportInfo.relatedDatablockInfo
        if (relatedBlockInfo != null) {
            // Takes the first detail-view data block whose baseIdentifier matches; if none
            // matches, !! throws.
            val dataBlock = report.
            detailViewDatablocksList.firstOrNull { dataBlock ->
                dataBlock.baseIdentifier.equals(relatedBlockInfo.blockIdentifier)
            }!!
                // The result of the related-block fetch is returned in place of the report itself.
                return report.fetchRecordForRelatedDatablock(
                    dataBlock,
                    baseRecordId,
                    true
                )
        }
        return report
    }


    fun getRelatedReportFromBaseReport(
        baseReport: ZCReport,
        linkedViewJson: String?
    ): ZCReport? {
        return getReportFromBaseReport(baseReport, linkedViewJson)
    }

    /**
     * Follows only reports already attached to lookup columns. It returns null when a column has
     * no attached view and throws when a named column is missing.
     */
    fun getReportFromBaseReport(
        baseReport: ZCReport,
        linkedViewJson: String?
    ): ZCReport? {

        var currentReport = baseReport

        if(linkedViewJson != null) {
            // Malformed JSON or a missing recordId throws. A null result means there was neither
            // linkedviewinfo nor relatedblockinfo, and the base report is then returned.
            val loadedReportInfo = parseJsonForReport(linkedViewJson)

            if(loadedReportInfo != null) {
                //Linked Report Logic
                var recordId = loadedReportInfo.baseRecordId
                // Related-only JSON has no base field name, so the chain is skipped, and
                // currentReport and recordId stay at the base.
                var currentLookupField = loadedReportInfo.baseFieldLinkName?.let { baseFieldLink ->
                    currentReport.getColumn(baseFieldLink)!!
                }

                if(currentLookupField != null) {
                    val linkedReportLevelInfo = loadedReportInfo.linkedReportInfoList

                    if (!linkedReportLevelInfo.isNullOrEmpty()) {
                        for (currentLevel: LinkedReportLevelInfo in linkedReportLevelInfo) {
                            // Each level moves to the report attached to the current column, and
                            // the record id moves with it.
                            val lookupReport = currentLookupField!!.getLookupView() ?: return null
                            currentReport = lookupReport
                            currentLookupField =
                                lookupReport.getColumn(currentLevel.linkingFieldLinkName)!!
                            recordId = currentLevel.linkingRecordId
                        }
                    }

                    val destinationInfo = loadedReportInfo.destination
                    //destination
                    if (destinationInfo != null) {
                        val lookupReport = currentLookupField!!.getLookupView() ?: return null
                        // The destination is adopted only if the attached report matches its app
                        // and view names and already holds the record. Otherwise the walk stays at
                        // the last level's report, with no error.
                        if (lookupReport.appLinkName.equals(destinationInfo.appLinkName) &&
                            lookupReport.componentLinkName.equals(destinationInfo.viewLinkName)
                        ) {
                            val lookupRecord =
                                lookupReport.getRecord(destinationInfo.recordId)
                            if (lookupRecord != null) {
                                currentReport = lookupReport
                                recordId = destinationInfo.recordId
                            }
                        }
                    }
                }

                //Related Report Logic
                val relatedInfo = loadedReportInfo.relatedDatablockInfo
                if (relatedInfo != null) {
                    // The related report is looked up by view id for the record reached, and may
                    // be null.
                    return currentReport.getRelatedReportForViewId(
                        relatedInfo.relatedViewId,
                        recordId
                    )
                }
            } else {
                return currentReport
            }
        } else {
            return currentReport
        }

        // Reached when chain info exists but there is no related block.
        return currentReport
    }

    /**
     * Mirrors the chain walk in getReportFromBaseReport but returns the column, not the report.
     * With no JSON, the field is looked up directly on the base report; with related block info,
     * it is looked up on the related report that getReportFromBaseReport returns.
     */
    fun getSubFieldFromBaseReport(
        baseReport: ZCReport,
        linkedViewJson: String?,
        previousLinkFieldName: String
    ): ZCColumn? {
        if (linkedViewJson == null) {
            return baseReport.getColumn(previousLinkFieldName)
        }

        // Invalid JSON throws; related-only or empty info that parses to null gives null here.
        val loadedReportInfo = parseJsonForReport(linkedViewJson) ?: return null

        if (loadedReportInfo.relatedDatablockInfo != null) {
            return getReportFromBaseReport(baseReport, linkedViewJson)?.getColumn(previousLinkFieldName)
        }
        // Unlike getReportFromBaseReport, a missing baseFieldLinkName throws here instead of
        // skipping the chain.
        var currentLookupField = baseReport.getColumn(loadedReportInfo.baseFieldLinkName!!)!!

        val linkedReportLevelInfo = loadedReportInfo.linkedReportInfoList
        if (!linkedReportLevelInfo.isNullOrEmpty()) {
            for (currentLevel: LinkedReportLevelInfo in linkedReportLevelInfo) {
                val lookupReport = currentLookupField.getLookupView() ?: return null
                currentLookupField = lookupReport.getColumn(currentLevel.linkingFieldLinkName)!!
            }
        }

        //destination
        val destinationInfo = loadedReportInfo.destination
        // Only with a destination is previousLinkFieldName looked up, on the destination's
        // attached report. Without one, the last level's linking column itself is returned.
        if (destinationInfo != null) {
            val lookupReport = currentLookupField.getLookupView() ?: return null
            currentLookupField =
                lookupReport.getColumn(previousLinkFieldName)!!
        }

        return currentLookupField
    }

    /**
     * Serialises where currentReport sits so that parseJsonForReport can rebuild it later from the
     * base report.
     */
    fun getJsonForLinkingField(currentReport: ZCReport, currentRecordId: String): String? {
        val baseReport = ZOHOCreator.getBaseReportFromCurrentReport(currentReport)

        val additionalParamsJson = ZOHOCreatorReportUtil.getNewAdditionalParamsForReport(
            currentReport,
            currentRecordId
        )

        // With no additional params, no JSON is produced.
        if (additionalParamsJson.length() == 0) {
            return null
        }
        // recordId prefers the base report's baseReportRecLinkId; only when that is null does it
        // fall back to currentRecordId.
        additionalParamsJson.put("recordId", baseReport.baseReportRecLinkId ?: currentRecordId)
        if (currentReport is ZCRelatedReport) {
            // org.json drops a key put with a null value, so a related report without a parent
            // data block gets neither key.
            additionalParamsJson.put("relatedViewId", currentReport.parentDataBlockObject?.viewID)
            additionalParamsJson.put("blockidentifier", currentReport.parentDataBlockObject?.identifier)
        }

        return additionalParamsJson.toString()
    }


    /**
     * Requires recordId. With linkedviewinfo, it reads the base field, the levels and a
     * destination; without it, only a related block, or it returns null.
     */
    fun parseJsonForReport(linkedViewJson: String): LoadedReportInfo? {
        val linkedViewJsonObj = JSONObject(linkedViewJson)

        if (!linkedViewJsonObj.has("recordId")) {
            throw IllegalStateException("Base Record Id not found")
        }

        val baseRecordId = linkedViewJsonObj.getString("recordId")

        if (linkedViewJsonObj.has("linkedviewinfo")) {
            val linkedViewInfoObjt =
                linkedViewJsonObj.getJSONObject("linkedviewinfo")
            val baseFieldLinkName = linkedViewInfoObjt.getString("basefieldlinkname")
            val linkLevelcount = linkedViewInfoObjt.getInt("linklevelcount")

            val linkedViewLevelInfoList =
                mutableListOf<LinkedReportLevelInfo>()

            // Level JSON indices run from 1 to linklevelcount minus 1. Example: a count of 3 reads
            // the _level_1 and _level_2 keys. A count of 0 or 1 gives an empty list, not null.
            if (linkLevelcount >= 2) {
                (2..linkLevelcount).forEach { currentLevel ->
                    linkedViewLevelInfoList.add(parseLinkedViewLevelInfo(linkedViewInfoObjt, currentLevel - 1))
                }
            }
            val relatedBlockInfo =
                parseRelatedBlockInfo(linkedViewJsonObj)
            // A destination is always required in this branch; missing dest keys make getString
            // throw JSONException.
            val destInfo = parseDestinationInfo(linkedViewInfoObjt)
            val loadedReportInfo = LoadedReportInfo(
                baseFieldLinkName,
                baseRecordId,
                linkedViewLevelInfoList,
                relatedBlockInfo,
                destInfo
            )
            return loadedReportInfo
        } else {
            val relatedBlockInfo =
                parseRelatedBlockInfo(linkedViewJsonObj) ?: return null
            val loadedReportInfo = LoadedReportInfo(
                null,
                baseRecordId,
                null,
                relatedBlockInfo,
                null
            )
            return loadedReportInfo
        }
    }

    private fun parseLinkedViewLevelInfo(
        linkedViewJsonObj: JSONObject,
        currentLevel: Int
    ): LinkedReportLevelInfo {
        // Every key carries the _level_N suffix; any missing key throws JSONException.
        val appLinkName = linkedViewJsonObj.getString("applinkname_level_$currentLevel")
        val viewLinkName = linkedViewJsonObj.getString("viewlinkname_level_$currentLevel")
        val linkingFieldLinkName =
            linkedViewJsonObj.getString("linkingfieldlinkname_level_$currentLevel")
        val linkedRecordId = linkedViewJsonObj.getString("linkedrecordid_level_$currentLevel")
        return LinkedReportLevelInfo(
            appLinkName,
            viewLinkName,
            linkingFieldLinkName,
            linkedRecordId
        )
    }

    private fun parseDestinationInfo(
        linkedViewJsonObj: JSONObject
    ): DestinationReportInfo {
        val destAppLinkName = linkedViewJsonObj.getString("destapplinkname")
        val destViewLinkName = linkedViewJsonObj.getString("destviewlinkname")
        val destRecordId = linkedViewJsonObj.getString("destrecordid")
        return DestinationReportInfo(
            destAppLinkName,
            destViewLinkName,
            destRecordId
        )
    }

    private fun parseRelatedBlockInfo(
        linkedViewJsonObj: JSONObject
    ): RelatedDatablockInfo? {
        if (!linkedViewJsonObj.has("relatedblockinfo")) {
            return null
        }

        // relatedViewId and blockidentifier come from the outer object, while relatedrecordid and
        // a second blockidentifier come from the nested one. getReport matches data blocks against
        // the nested blockIdentifier.
        val relatedViewId = linkedViewJsonObj.getString("relatedViewId")
        val relatedViewBlockId = linkedViewJsonObj.getString("blockidentifier")

        val relatedBlockObjt = linkedViewJsonObj.getJSONObject("relatedblockinfo")
        val relatedRecordId = relatedBlockObjt.getString("relatedrecordid")
        val blockIdentifier = relatedBlockObjt.getString("blockidentifier")
        val relatedBlockInfo =
            RelatedDatablockInfo(
                relatedRecordId,
                relatedViewBlockId,
                blockIdentifier,
                relatedViewId
            )
        return relatedBlockInfo
    }
}
