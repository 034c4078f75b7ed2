package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ClientRequestQuery
import com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report.ReportRequestQuery
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorReportUtil {

    private suspend fun getReportRevamped(
        comp: ZCComponent?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        reportRequestQuery: ReportRequestQuery?
    ): ZCBaseReport {
        val report = ZOHOCreator.daggerAppComponent.getReportRepository()
            .getReport(comp, isNetworkAvailable, fetchFromCache, reportRequestQuery)
        // A null result from the repository is reported to callers as a ZCException with code 2
        // and a localized message.
        if (report == null) {
            val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 2, "ZC Report is null")
        }
        return report
    }

    @Deprecated("May be too costly")
    internal fun isCriteriaApplied(zcReport: ZCReport): Boolean {
        // Each check short-circuits, so the column and filter scans run only when no custom
        // filter, sort or group is present.
        return zcReport.getSelectedCustomFilter() != null || !zcReport.getSortByColumns().isNullOrEmpty()
                || !zcReport.getGroupByColumns().isNullOrEmpty() || run {
            for (column in zcReport.getColumns()) {
                if (column.condition != null) {
                    return@run true
                }
                // Columns without sub-columns are skipped rather than treated as having no
                // condition.
                for (subColumn in column.subColumns ?: continue) {
                    if (subColumn.condition != null) {
                        return@run true
                    }
                }
            }
            false
        } || run {
            for (filter in zcReport.getFilters()) {
                for (filterValue in filter.values) {
                    if (filterValue.isSelected) {
                        return@run true
                    }
                }
                // Preselected values that have not been loaded yet still count as an applied
                // filter.
                for (filterValue in filter.preselectedValuesNotLoaded) {
                    if (filterValue.isSelected) {
                        return@run true
                    }
                }
            }
            false
        }
    }

    /**
     * Only these four parameter names count as criteria; any other name is ignored.
     */
    private fun isCriteriaApplied(namevaluepairs: ArrayList<BasicNameValuePair>): Boolean {
        namevaluepairs.forEach {
            if (it.name == "searchCrit"
                || it.name == "sortBy"
                || it.name == "groupBy"
                || it.name == "filterVal"
            ) {
                return true
            }
        }
        return false
    }

    // Reads "key=value" and "key_op=operator" pairs from the component's query string
    // and sets them as conditions on the matching report columns.
    internal fun setQueryParamsToZCConditionIfAvailable(
        component: ZCComponent?,
        zcReport: ZCReport?
    ) {
        // Nothing is done when the component or its query string is missing or empty.
        val queryString = component?.queryString ?: return
        if (queryString.isEmpty()) {
            return
        }
        if (zcReport != null) {
            try {
                // Trailing empty segments from a final "&" are dropped; pairs without "=" are
                // skipped below.
                val queryStringArray = queryString.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
                for (query in queryStringArray) {
                    val index = query.indexOf("=")
                    if (index != -1) {
                        var key = query.substring(0, index)
                        val value = query.substring(index + 1)
                        var is_op_defined = false
                        if (key.endsWith("_op")) {
                            // Strips from the first "_op", so the key is cut at that point even if
                            // "_op" also appears earlier in the name.
                            key = key.substring(0, key.indexOf("_op"))
                            is_op_defined = true
                        }
                        var column: ZCColumn? = zcReport.getColumn(key)
                        if (column == null && key.contains(".")) {
                            val keyParts = key.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (keyParts.size >= 2) {
                                val parentColumn = zcReport.getColumn(keyParts[0])
                                // A dotted key such as "parent.child" only resolves to a
                                // sub-column when the parent column allows subfield search; extra
                                // dot segments beyond the second are ignored.
                                if (parentColumn != null && parentColumn.isSubfieldSearchEnabled) {
                                    column = parentColumn.getSubColumn(keyParts[1])
                                }
                            }
                        }
                        // A column that already carries a condition keeps it, so the first
                        // matching query pair wins and later pairs for the same column are
                        // skipped.
                        if (column != null && column.condition == null) {
                            var params: String
                            var _operator_id: Int = -1
                            if (is_op_defined) {
                                try {
                                    _operator_id = value.toInt()
                                } catch (nfe: NumberFormatException) {
                                    nfe.printStackTrace()
                                    continue
                                }
                                params = ""
                                for (param in queryStringArray) {
                                    // This matches by substring, so the last pair whose text
                                    // contains the key supplies the value, which can also be the
                                    // "_op" pair itself when no plain pair follows it.
                                    if (param.contains(key)) {
                                        params = param.substring(param.indexOf("=") + 1)
                                    }
                                }
                            } else {
                                params = value
                                // Without an explicit operator, the operator is taken from any
                                // "key_op" pair; a non-numeric operator value leaves the id at -1
                                // so the default is derived below.
                                for (param in queryStringArray) {
                                    val operator_suffix = key + "_op"
                                    if (param.contains(operator_suffix)) {
                                        val operator_value =
                                            param.substring(param.indexOf("=") + 1)
                                        try {
                                            _operator_id = operator_value.toInt()
                                        } catch (nfe: NumberFormatException) {
                                            nfe.printStackTrace()
                                        }
                                    }
                                }
                            }
                            val operator_id = _operator_id
                            // Fails with a NullPointerException if the column has no search field
                            // type, which the outer catch swallows.
                            val searchFieldType = column.searchFieldType!!
                            // An absent or invalid operator for the column's search type falls
                            // back to a default inferred from the value; if none can be inferred
                            // the pair is dropped.
                            if (operator_id == -1 || !ZOHOCreator.isValidOperator(searchFieldType, operator_id)) {
                                _operator_id = ZCCondition.getDefaultSearchOperatorForQueryString(
                                    searchFieldType,
                                    params
                                )
                                if (_operator_id == -1) {
                                    continue
                                }
                            }
                            val condition: ZCCondition?
                            if (ZCCondition.isMultipleValueSupportedOperator(_operator_id)) {
                                val value_list = ArrayList<String>()
                                // Bracketed values such as "[a,b]" become a list of two decoded
                                // values; anything else is treated as one value.
                                if (params.startsWith("[") && params.endsWith("]")) {
                                    params = params.substring(1, params.length - 1)
                                    val valueArray = params.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val valueList = listOf(*valueArray)
                                    val decodedValues = ZOHOCreator.decodeValueList(valueList)
                                    condition = ZCCondition(decodedValues, _operator_id)
                                } else {
                                    value_list.add(params)
                                    val decodedValues = ZOHOCreator.decodeValueList(value_list)
                                    condition = ZCCondition(decodedValues, _operator_id)
                                }
                            } else if (58 == _operator_id) {
                                var startvalue = ""
                                var endvalue = ""
                                if (params.contains(";")) {
                                    val index1 = params.indexOf(";")
                                    startvalue = params.substring(0, index1)
                                    startvalue = ZOHOCreator.decodeValue(startvalue)
                                    endvalue = params.substring(index1 + 1, params.length)
                                    endvalue = ZOHOCreator.decodeValue(endvalue)
                                    condition = ZCCondition(startvalue, endvalue, _operator_id)
                                } else {
                                    condition = null
                                }
                            } else {
                                // Any other operator is stored with an empty value.
                                condition = ZCCondition("", _operator_id)
                            }
                            column.condition = condition
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmOverloads
    @Throws(ZCException::class)
    suspend fun getRecords(
        zcReport: ZCReport,
        isNetworkAvailable: Boolean,
        comp: ZCComponent?,
        pageSize: Int,
        loadFromCacheIfAvailable: Boolean = false
    ): ReportDataParsedModel {
        val clientRequestQuery = ClientRequestQuery()
        // The page size travels to the repository inside the client request query.
        clientRequestQuery.pageSizeFromClient = pageSize
        val reportData = ZOHOCreator.daggerAppComponent.getReportRepository().getRecords(
            comp,
            zcReport,
            isNetworkAvailable,
            loadFromCacheIfAvailable,
            clientRequestQuery
        )
        // Extra offline record actions are added only when the report links to an offline form and
        // the network is unavailable.
        if (zcReport.getOfflineFormLinkName() != null && !isNetworkAvailable) {
            zcReport.addExtraRecordActionsForOffline()
        }
        return reportData
    }

    internal fun removeObjectFromViewJSONString(
        responseFromFile: String?,
        objectToBeRemoved: String
    ): String {
        try {
            val textRecordJSONObject = JSONObject(responseFromFile)
            textRecordJSONObject.remove(objectToBeRemoved)
            return textRecordJSONObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Invalid or null JSON input yields an empty string instead of an exception.
        return ""
    }
}
