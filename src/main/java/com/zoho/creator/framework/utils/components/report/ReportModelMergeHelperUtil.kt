/*
 * Merges a newly parsed list-report page into the model already parsed, producing one model that
 * covers both. getMergedReportDataParsedModel rejects anything that is not a ZCListReport with two
 * Creator models, throwing ZCException with code 5 and a reason string. handleListReportModel also
 * requires normal records models on both sides. mergeNormalReportRecordsParsedModel appends the
 * new records and groups onto the current model's lists in place, joining the boundary group when
 * isHeaderValuesSame matches. The result takes sub-meta info, flags, cursor and total from the new
 * model but keeps the current model's data state.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.ReportParserUtil
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.SubMetaInfo

object ReportModelMergeHelperUtil {

    /**
     * The checks run in order: report type, then model types, then list-report type. The first
     * failure throws and all three use the same user-facing string.
     */
    fun getMergedReportDataParsedModel(
        report: ZCBaseReport,
        currentReportDataModel: ReportDataParsedModel, newReportDataModel: ReportDataParsedModel
    ): ReportDataParsedModel {
        if (report !is ZCReport) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,
                "Report passed is not a ZC Report in model merging"
            )
        }
        if (currentReportDataModel !is CreatorReportDataParsedModel || newReportDataModel !is CreatorReportDataParsedModel) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,
                "Model passed is not a CreatorReportDataParsedModel in model merging"
            )
        }

        // ZCListReport is the only report type with a merge path, and every other ZCReport throws.
        when (report) {
            is ZCListReport -> {
                return handleListReportModel(currentReportDataModel, newReportDataModel)
            }

            else -> {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    "Report passed is not a List Report in model merging"
                )
            }
        }
    }

    /**
     * Both records models must be NormalReportRecordsParsedModel before the casts below, so those
     * casts cannot fail.
     */
    @Throws(ZCException::class)
    private fun handleListReportModel(
        currentReportDataModel: CreatorReportDataParsedModel,
        newReportDataModel: CreatorReportDataParsedModel
    ): CreatorReportDataParsedModel {
        if (currentReportDataModel.recordsModel !is NormalReportRecordsParsedModel
            || newReportDataModel.recordsModel !is NormalReportRecordsParsedModel
        ) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,
                "Model passed is not a NormalReportRecordsParsedModel in model merging"
            )
        }
        val currentRecordsModel =
            currentReportDataModel.recordsModel as NormalReportRecordsParsedModel
        val newRecordsModel =
            newReportDataModel.recordsModel as NormalReportRecordsParsedModel
        val mergedRecordsModel =
            mergeNormalReportRecordsParsedModel(currentRecordsModel, newRecordsModel)
        // The merged sub-meta info is a new SubMetaInfo built only from the new model. When the
        // new model has none it stays null, and the current model's sub-meta info is not used.
        val newSubMetaInfo = newReportDataModel.subMetaInfo
        var subMetaInfo: SubMetaInfo? = null
        newSubMetaInfo?.let {
            subMetaInfo = SubMetaInfo(
                it.totalNoOfRecords, it.isGrouped,
                it.removedSearchColumnList
            )
        }
        // The data state comes from the current model, so the merged result keeps the request
        // state of the first load. The total comes from the new model.
        return CreatorReportDataParsedModel(
            subMetaInfo, mergedRecordsModel,
            currentReportDataModel.dataState, newReportDataModel.totalNoOfRecords
        )
    }

    /**
     * This mutates its inputs. The current model's record and group lists grow in place and may
     * lose their boundary group, and the returned model shares those same lists.
     */
    private fun mergeNormalReportRecordsParsedModel(
        currentRecordsModel: NormalReportRecordsParsedModel,
        newRecordsModel: NormalReportRecordsParsedModel
    ): NormalReportRecordsParsedModel {
        val currentRecords = currentRecordsModel.records
        val newRecords = newRecordsModel.records
        currentRecords.addAll(newRecords)

        val currentZCGroups = currentRecordsModel.zcGroups
        val newZCGroups = newRecordsModel.zcGroups
        // Joining is only tried when both sides have groups. Otherwise the new groups are appended
        // unchanged.
        if (currentZCGroups.isNotEmpty() && newZCGroups.isNotEmpty()) {
            val group1 = currentZCGroups[currentZCGroups.size - 1]
            val group2 = newZCGroups[0]
            // For example, if the last current group is ["A","B"] and the first new group is
            // ["A","B"], its records move into the current group and it is removed. With ["A","C"]
            // both groups are kept.
            if (isHeaderValuesSame(group1.groupHeaderValues, group2.groupHeaderValues)) {
                for (targetRecord in group2.getGroupRecords()) {
                    group1.addRecord(targetRecord)
                    ReportParserUtil.addRecordToGroupForCalendar(group1, targetRecord)
                }
                if (!group2.aggregateDataList.isNullOrEmpty()) {
                    group1.aggregateDataList = group2.aggregateDataList
                }

                newZCGroups.remove(group2)
            }
        }
        currentZCGroups.addAll(newZCGroups)
        // The grouping flags, the isLastReached flag and the cursor all come from the newer page,
        // so they describe where paging now stands.
        return NormalReportRecordsParsedModel(
            currentZCGroups,
            currentRecords,
            newRecordsModel.isGrouped,
            newRecordsModel.isEmptyGrouped,
            newRecordsModel.groupedListLinkNames,
            newRecordsModel.isLastReached,
            newRecordsModel.recordCursor
        )
    }

    /**
     * Compares the lists position by position and returns false on the first mismatch or on
     * different sizes. Two empty lists count as the same.
     */
    private fun isHeaderValuesSame(
        oldHeaderValues: List<String>,
        newHeaderValues: List<String>
    ): Boolean {
        return if (oldHeaderValues.size == newHeaderValues.size) {
            var isSame = true
            for (position in 0 until newHeaderValues.size) {
                if (oldHeaderValues[position] != newHeaderValues[position]) {
                    isSame = false
                    break
                }
            }
            isSame
        } else {
            false
        }
    }

}
