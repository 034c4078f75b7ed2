/*
 * Reads a URL-style query string and applies its sort, group, filter and search settings to a
 * ZCReport. parseQueryString splits the string into an ordered, URL-decoded map. It sends sortBy,
 * groupBy and filterVal to their own parsers and every other key to parseSearchCriteria, which may
 * read a partner key from the same map to pair a field's value with its _op operator. Each parser
 * changes the report in place: sort and group replace the report's column lists, filters mark
 * values selected, and search sets a ZCCondition on a column. Keys only take effect when getColumn
 * or the report's filter lists can resolve the link name.
 */
package com.zoho.creator.framework.utils.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException

class ReportQueryStringParser {


    // Method to parse query string and apply sort, filter, group and search criteria to ZCReport
    fun parseQueryString(zcReport: ZCReport, criteriaString: String) {
        // Parse query parameters
        val queryParams = parseQueryParams(criteriaString)

        if (queryParams.isNotEmpty()) {
            // Keys are visited in the order they first appear, so a field and its _op key both
            // reach parseSearchCriteria; once the first of the pair has set the column's
            // condition, the second returns early there.
            val entries = queryParams.entries
            // Iterate through parsed parameters and apply them to the report
            for ((key, value) in entries) {

                if (key == "sortBy") {
                    parseSortByParams(zcReport, value)
                    continue
                }
                if (key == "filterVal") {
                    parseFilters(zcReport, value)
                    continue
                }
                if (key == "groupBy") {
                    parseGroupByParams(zcReport, value)
                    continue
                }
                parseSearchCriteria(zcReport, key, value, queryParams)
            }
        }
    }

    /**
     * Splits on "&" and each piece at its first "=", so "a=b=c" gives a -> "b=c". Pieces with no
     * "=" are dropped, and a repeated name keeps its last value at the position where it first
     * appeared. Values are URL-decoded as UTF-8, so "+" becomes a space; a malformed percent
     * escape leaves that value raw.
     */
    private fun parseQueryParams(criteriaString: String): LinkedHashMap<String, String> {
        var queryParams = LinkedHashMap<String, String>()

        try {
            val paramsArray = criteriaString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (params in paramsArray) {
                val paramPair = params.indexOf("=")
                if (paramPair != -1) {
                    val name = params.substring(0, paramPair)
                    val value = params.substring(paramPair + 1)
                    val paramValue = try {
                        URLDecoder.decode(value, "UTF-8")
                    } catch (e: IllegalArgumentException) {
                        value
                    }
                    queryParams[name] = paramValue
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return queryParams
    }

    /**
     * A key is either a field link name whose value is the search text, or that name plus "_op"
     * whose value is an integer operator, and each form looks up its partner in queryParams. For
     * example, "Name=abc" with no "Name_op" gives operator -1, so the default operator for the
     * column's search type is used.
     */
    private fun parseSearchCriteria(
        zcReport: ZCReport,
        paramName: String,
        paramValue: String,
        queryParams: HashMap<String, String>
    ) {

        var fieldName = paramName
        var opFlag = false
        var condition: ZCCondition? = null

        // Check if "_op" suffix exists in the parameter name
        if (paramName.endsWith("_op")) {
            // Truncate the parameter name to remove "_op"
            fieldName = paramName.substring(0, paramName.lastIndexOf("_op"))
            opFlag = true
        }

        var column: ZCColumn? = zcReport.getColumn(fieldName)

        // A dotted name such as "Customer.Email" targets a subfield: the part before the first dot
        // must be a column with subfield search enabled, and the second part names its subcolumn;
        // any further parts are ignored.
        if (column == null && fieldName.contains(".")) {
            var lookupLinkName = fieldName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (lookupLinkName.size >= 2) {
                var fieldLinkName = lookupLinkName[0]
                var lookupField: ZCColumn? = zcReport.getColumn(fieldLinkName)
                if (lookupField != null && lookupField.isSubfieldSearchEnabled()) {
                    var subfieldLinkName = lookupLinkName[1]
                    column = lookupField.getSubColumn(subfieldLinkName)
                }
            }
        }

        // Skipping a column that already has a condition stops the second key of a field/_op pair,
        // or a later key for the same field, from replacing the condition.
        if (column == null || column.condition != null) {
            return
        }

        var operator: Int
        val value: String

        if (opFlag) {
            try {
                // A non-numeric operator drops the search for this field.
                operator = paramValue.toInt()

                // Get the value for the current parameter
                value = if (queryParams.containsKey(fieldName)) {
                    // An _op key can arrive without its value key; the search text is then empty.
                    queryParams[fieldName]!!
                } else {
                    ""
                }
            } catch (e: NumberFormatException) {
                return
            }
        } else {
            value = paramValue

            // Check if the map contains the operator for the current parameter
            val operatorKey = fieldName + "_op"

            operator = if (queryParams.containsKey(operatorKey)) {
                try {
                    val operatorValue = queryParams[operatorKey]
                    operatorValue!!.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    return
                }
            } else {
                -1
            }
        }

        if (operator == -1 || !ZOHOCreator.isValidOperator(column.searchFieldType!!, operator)) {
            // Fall back to the default search operator for the column's search field type; if there is none, return without adding the column's search
            val defaultSearchOperator =
                ZCCondition.Companion.getDefaultSearchOperatorForQueryString(column.searchFieldType!!, value)
            if (defaultSearchOperator == -1) {
                return
            }
            operator = defaultSearchOperator
        }

        // For multi-value operators, a bracketed list such as ["a","b"] gives both elements, which
        // are passed through decodeValueList.
        if (ZCCondition.isMultipleValueSupportedOperator(operator)) {
            val list = checkAndReturnValueAsList(value)
            val formattedCriteria = ZOHOCreator.decodeValueList(list.toMutableList())
            condition = ZCCondition(formattedCriteria, operator)
        } else if (58 == operator) {
            // Range operator: both bounds are given in one value separated by ";"
            val searchValue = checkAndReturnValueAsList(value).firstOrNull()?:""
            // Without a ";" no condition is built, so the null condition is what gets assigned to
            // the column below.
            if (searchValue.contains(";")) {
                // Splits at the first ";", so "10;20" gives bounds 10 and 20, each decoded.
                val index = searchValue.indexOf(";")
                var criteria1 = searchValue.substring(0, index)
                criteria1 = ZOHOCreator.decodeValue(criteria1)
                var criteria2 = searchValue.substring(index + 1, searchValue.length)
                criteria2 = ZOHOCreator.decodeValue(criteria2)
                condition = ZCCondition(criteria1, criteria2, operator)
            }
        } else {
            // Only the first list element is used; an empty value gives an empty search string.
            val searchValue = checkAndReturnValueAsList(value).firstOrNull()?:""
            condition = ZCCondition(searchValue, operator)
        }

        // The condition is built first, but a column in the removed-search list does not receive
        // it.
        if (zcReport.removedSearchColumnList != null && zcReport.removedSearchColumnList!!.contains(column)) {
            return
        }

        column.condition = condition
    }


    /**
     * Returns an empty list for "", the elements of a value wrapped in square brackets, or
     * otherwise the value itself as the only element.
     */
    private fun checkAndReturnValueAsList(value: String): List<String> {
        if (value.isEmpty()) {
            return ArrayList(0)
        }

        if (value.startsWith("[") && value.endsWith("]")) {
            return getValueAsList(value)
        } else {
            val list = ArrayList<String>()
            list.add(value)
            return list
        }
    }

    private fun getValueAsList(originalValue: String): List<String> {
        val list = ArrayList<String>()

        try {
            val array = JSONArray(originalValue)
            val length = array.length()
            for (i in 0..<length) {
                list.add(array.getString(i))
            }
        } catch (jsonException: JSONException) {
            // If the text is not a valid JSON array, partial results are discarded, the brackets
            // are stripped and the inside is split on every comma. Trailing empty pieces are
            // dropped, and one pair of surrounding double quotes is removed from each piece.
            // Pieces are not trimmed, so a quoted item that follows ", " keeps its quotes.
            list.clear()
            val value = originalValue.substring(1, originalValue.length - 1)
            val commaSeparatedValues = value.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            for (commaValue in commaSeparatedValues) {
                var finalValue = commaValue
                if (commaValue.startsWith("\"") && commaValue.endsWith("\"")) {
                    finalValue = commaValue.substring(1, commaValue.length - 1)
                }
                list.add(finalValue)
            }
        }
        return list
    }

    private fun parseFilters(zcReport: ZCReport, filterCriteria: String) {
        val filterParams = filterCriteria.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (filterParam in filterParams) {
            if (filterParam.isEmpty()) {
                continue
            }

            val filterValuePair = filterParam.split(":".toRegex(), limit = 2).toTypedArray()
            if (filterValuePair.size < 2) {
                continue
            }

            val filterLinkName = filterValuePair[0]
            val filterValues = filterValuePair[1]


            // The value is a numeric custom filter id; a non-numeric or unmatched id leaves the
            // selected custom filter unchanged.
            if (filterLinkName == "CustomFilter") {
                var selectedFilter: ZCCustomFilter? = null
                for (filter: ZCCustomFilter in zcReport.customFilters) {
                    val id: Long = filter.getId()
                    val numberFormat = filterValues.toLongOrNull()
                    if (numberFormat != null && id == numberFormat) {
                        selectedFilter = filter
                        break
                    }
                }
                if (selectedFilter != null) {
                    zcReport.setSelectedCustomFilter(selectedFilter)
                }
            } else {
                var selectedFilter: ZCFilter? = null
                for (filter in zcReport.getFilters()) {
                    if (filter.getFilterLinkName() == filterLinkName) {
                        selectedFilter = filter
                        break
                    }
                }

                if (selectedFilter != null) {
                    val publicVal = filterValues.split("@#zoho-comma#@")

                    val valueList = ArrayList<ZCFilterValue>()
                    for (value in publicVal) {
                        var isAvailable = false
                        // A value already in the filter's loaded list is marked selected in place.
                        for (filterValue: ZCFilterValue in selectedFilter.getValues()) {
                            if ((filterValue.getValue() == value)) {
                                isAvailable = true
                                filterValue.setSelected(true)
                                break
                            }
                        }

                        // A value that is not loaded becomes a new selected ZCFilterValue built
                        // with the raw text for both arguments, and is queued in the filter's
                        // not-loaded preselection list.
                        if (!isAvailable) {
                            val zcFilterValue = ZCFilterValue(value, value)
                            zcFilterValue.setSelected(true)
                            valueList.add(zcFilterValue)
                        }
                    }
                    if (!valueList.isEmpty()) {
                        selectedFilter.getPreselectedValuesNotLoaded().addAll(valueList)
                    }
                }
            }
        }
    }

    /**
     * Builds the group-by list from entries such as "Name:true;Date:false", in the order given.
     * toBoolean yields true only for "true" in any letter case, so any other text sets ascending
     * to false. Unknown link names and entries without ":" are skipped, and the resulting list,
     * even if empty, replaces the report's group-by columns.
     */
    private fun parseGroupByParams(zcReport: ZCReport, groupByCriteria: String) {
        val params = groupByCriteria.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val columns = ArrayList<ZCColumn>()

        for (param in params) {
            if (param.isEmpty()) {
                continue
            }

            val groupByValuePair = param.split(":".toRegex(), limit = 2).toTypedArray()
            if (groupByValuePair.size < 2) {
                continue
            }

            val linkName = groupByValuePair[0]
            val isSortOrderAscending = groupByValuePair[1].toBoolean()

            val column = zcReport.getColumn(linkName)
            column?.isSortOrderForGroupByAscending = isSortOrderAscending
            column?.let { columns.add(it) }
        }

        zcReport.groupByColumns = columns
    }

    /**
     * Uses the same format and rules as parseGroupByParams, but sets the sort-by ascending flag
     * and replaces the report's sort-by columns.
     */
    private fun parseSortByParams(zcReport: ZCReport, sortByCriteria: String) {
        val params = sortByCriteria.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val columns = ArrayList<ZCColumn>()

        for (param in params) {
            if (param.isEmpty()) {
                continue
            }

            val sortByValuePair = param.split(":".toRegex(), limit = 2).toTypedArray()
            if (sortByValuePair.size < 2) {
                continue
            }

            val linkName = sortByValuePair[0]
            val isSortOrderAscending = sortByValuePair[1].toBoolean()

            val column = zcReport.getColumn(linkName)
            column?.isSortOrderForSortByAscending = isSortOrderAscending
            column?.let { columns.add(it) }
        }

        zcReport.sortByColumns = columns
    }
}
