package com.zoho.iot.deviceList.repository

import com.zoho.iot.dataExplorer.data.Datapoint
import com.zoho.iot.dataExplorer.data.Measure
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.dataExplorer.data.local.AggregatedTimePeriodApiNames
import com.zoho.iot.dataExplorer.data.local.GroupByMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.AggregationPeriod
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.utils.UiTypeSet

/**
 * Builds one menu entry per datapoint, in input order. The api name is used for both of the first
 * two fields, and the entry's interval options come from getAggregatedTimePeriod. An empty input
 * gives an empty list.
 */
private fun getAggregatedPeriods(period: List<Datapoint>): List<GroupPeriodDropDownMenu?> {
    val list = mutableListOf<GroupPeriodDropDownMenu?>()
    period.forEach {
        list.add(
            GroupPeriodDropDownMenu(
                it.api_name,
                it.api_name,
                it.label,
                getAggregatedTimePeriod(it.api_name)
            )
        )
    }
    // Entries are never null here even though the element type is nullable.
    return list
}

/**
 * Returns the aggregation functions that apply to a field and data type pair. For example,
 * ("datapoint", "Numeric") gives AVG, SUM, MIN, LAST_VALUE, FIRST_VALUE and MAX, while ("field",
 * "String") gives only LAST_VALUE and FIRST_VALUE.
 */
fun getGroupBy(fieldType: String, dataType: String): List<GroupByMeta> {
    val list = mutableListOf<GroupByMeta>()
    val GroupByMetaList = listOf(
        GroupByMeta(
            name = "avg", apiName = "AVG",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
        GroupByMeta(
            name = "sum", apiName = "SUM",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
        GroupByMeta(
            name = "min", apiName = "MIN",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
        GroupByMeta(
            name = "last_value", apiName = "LAST_VALUE",
            supportedFieldTYpe = listOf(
                "datapoint", "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric", "String")
        ),
        GroupByMeta(
            name = "first_value", apiName = "FIRST_VALUE",
            supportedFieldTYpe = listOf(
                "datapoint", "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric", "String")
        ),
        GroupByMeta(
            name = "max", apiName = "MAX",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
    )
    // Candidates are kept in declaration order, so the first match (AVG for numeric data,
    // LAST_VALUE for string data) is the one callers take as the default via group[0]. Reordering
    // the list changes that default.
    for (i in GroupByMetaList) {
        // Both conditions must hold, and matching is exact and case-sensitive. For example,
        // "numeric" or "Datapoint" matches nothing and yields an empty list.
        if (dataType in i.supportedDataType && fieldType in i.supportedFieldTYpe) {
            list.add(i)
        }
    }
    return list
}

/**
 * Maps a time range api name to its default interval and the intervals offered for it. Each entry
 * is an interval key paired with its short label, and the default is always one of the listed
 * keys. Longer ranges drop the finest intervals, so the number of buckets stays bounded. For
 * example, last hour offers 1M to 30M, and this year offers Day, Week and Month.
 */
fun getAggregatedTimePeriod(apiName: String): AggregationPeriod {
    return when (apiName) {
        // Matching is on the enum constant's toString(), so apiName must equal that text exactly.
        AggregatedTimePeriodApiNames.lasthour.toString() ->
            AggregationPeriod(
                "one_minute",
                "one_minute",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M"
                )
            )
        AggregatedTimePeriodApiNames.last24hours.toString() ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )

        AggregatedTimePeriodApiNames.today.toString() ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )

        AggregatedTimePeriodApiNames.yesterday.toString() ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )

        // These three week-long ranges share one option set, which starts at fifteen minutes and
        // defaults to a daily interval.
        AggregatedTimePeriodApiNames.thisweek.toString(),
        AggregatedTimePeriodApiNames.lastweek.toString(),
        AggregatedTimePeriodApiNames.last7days.toString() ->
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day"
                )
            )

        AggregatedTimePeriodApiNames.last30days.toString() ->
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day",
                    "week" to "Week"
                )
            )

        // The month ranges start at one hour rather than fifteen minutes and default to a daily
        // interval.
        AggregatedTimePeriodApiNames.thismonth.toString(),
        AggregatedTimePeriodApiNames.lastmonth.toString() -> {
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day",
                    "week" to "Week"
                )
            )
        }

        // The year ranges keep only Day, Week and Month, and default to monthly.
        AggregatedTimePeriodApiNames.thisyear.toString(),
        AggregatedTimePeriodApiNames.lastyear.toString() ->
            AggregationPeriod(
                "month",
                "month",
                mapOf(
                    "day" to "Day",
                    "week" to "Week",
                    "month" to "Month"
                )
            )

        AggregatedTimePeriodApiNames.last30days.toString() ->
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day",
                    "week" to "Week",
                    "month" to "Month"
                )
            )

        AggregatedTimePeriodApiNames.greaterThan30days.toString() ->
            AggregationPeriod(
                "month",
                "month",
                mapOf(
                    "day" to "Day",
                    "week" to "Week",
                    "month" to "Month"
                )
            )

        else ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )
    }
}

/**
 * Both branches return the same "hour" default and the same four options, so the result does not
 * depend on apiName.
 */
fun getMapAggregatedTimePeriod(apiName: String): AggregationPeriod {
    return when (apiName) {
        AggregatedTimePeriodApiNames.lasthour.toString(),
        AggregatedTimePeriodApiNames.last24hours.toString(),
        AggregatedTimePeriodApiNames.today.toString(),
        AggregatedTimePeriodApiNames.yesterday.toString(),
        AggregatedTimePeriodApiNames.thisweek.toString(),
        AggregatedTimePeriodApiNames.lastweek.toString(),
        AggregatedTimePeriodApiNames.last7days.toString(),
        AggregatedTimePeriodApiNames.last30days.toString(),
        AggregatedTimePeriodApiNames.thismonth.toString(),
        AggregatedTimePeriodApiNames.lastmonth.toString(),
        AggregatedTimePeriodApiNames.thisyear.toString(),
        AggregatedTimePeriodApiNames.lastyear.toString(),
        AggregatedTimePeriodApiNames.last30days.toString(),
        AggregatedTimePeriodApiNames.greaterThan30days.toString(),
        -> {
            AggregationPeriod(
                "hour",
                "hour",
                mapOf(
                    "hour" to "Hourly",
                    "minute" to "Every Minute",
                    "five_minute" to "Five 5 Minute",
                    "none" to "None"
                )
            )
        }

        else ->
            AggregationPeriod(
                "hour",
                "hour",
                mapOf(
                    "hour" to "Hourly",
                    "minute" to "Every Minute",
                    "five_minute" to "Five 5 Minute",
                    "none" to "None"
                )
            )
    }
}


private fun getMeasures(
    measures: List<Measure>,
    isRefreshing: Boolean,
    dataPointListResponseState: RecordDetailContract.DataPointListResponseState?
): List<SelectableMeasure> {
    // The output has exactly one entry per input measure. Null info fields become "", 0 or false,
    // so SelectableMeasure never receives nulls from them.
    val list = mutableListOf<SelectableMeasure>()
    // Each measure needs at least one grouping: group[0] below throws IndexOutOfBoundsException
    // when getGroupBy returns an empty list. That happens when the type is not "datapoint",
    // "field" or "datapoint_definition", or when the data type group is neither "Numeric" nor
    // "String". A null data type group is passed as "", which matches nothing.
    measures.forEach { measure ->
        val group = getGroupBy(measure.type, measure.info.data_type_group ?: "")
        when {
            // Selection state is carried over only while refreshing and only when the previous
            // response succeeded; any other state, including null, rebuilds every measure
            // unselected.
            isRefreshing && dataPointListResponseState is RecordDetailContract.DataPointListResponseState.Success -> {
                // Measures are matched to the previous response by id. A measure with a null id
                // can still match an entry whose id is also null.
                val selectableMeasureInApi =
                    dataPointListResponseState.data.measure.find { it.id == measure.info.id }
                if (selectableMeasureInApi != null) {
                    list.add(
                        SelectableMeasure(
                            selectableMeasureInApi.isSelected,
                            measure.info.data_type_group ?: "",
                            measure.info.decimal_places ?: 0,
                            measure.info.icon ?: "",
                            measure.info.id ?: "",
                            measure.info.is_sortable == true,
                            measure.info.label ?: "",
                            measure.info.unit ?: "",
                            measure.type, "", group[0], group
                        )
                    )
                } else {
                    // A measure that is absent from the previous response is added unselected
                    // rather than dropped, so the output always has one entry per input measure,
                    // in input order.
                    list.add(
                        SelectableMeasure(
                            false,
                            measure.info.data_type_group ?: "",
                            measure.info.decimal_places ?: 0,
                            measure.info.icon ?: "",
                            measure.info.id ?: "",
                            measure.info.is_sortable == true,
                            measure.info.label ?: "",
                            measure.info.unit ?: "",
                            measure.type, "", group[0],
                            group
                        )
                    )
                }
            }

            else -> {
                list.add(
                    SelectableMeasure(
                        false,
                        measure.info.data_type_group ?: "",
                        measure.info.decimal_places ?: 0,
                        measure.info.icon ?: "",
                        measure.info.id ?: "",
                        measure.info.is_sortable == true,
                        measure.info.label ?: "",
                        measure.info.unit ?: "",
                        measure.type, "", group[0], group
                    )
                )
            }
        }
    }
    return list
}

/**
 * Returns true only for ui types that fall in one of the listed UiTypeSet ranges, and false for
 * everything else.
 */
fun parseAllowedValue(uiType: Int): Boolean {
    return when (uiType) {
        in UiTypeSet.STATUS,
        in UiTypeSet.LAYOUT,
        in UiTypeSet.PARENT_ENTITY,
        in UiTypeSet.KIND,
        in UiTypeSet.ALARM_CATEGORY,
        in UiTypeSet.PACKET_HANDLERS,
        in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY,
        in UiTypeSet.CUSTION_FUNCTION_CATEGORY,
        in UiTypeSet.CUSTION_FUNCTION_LANGUAGE,
        in UiTypeSet.PRIVATE_DATA_TYPE,
        in UiTypeSet.ME_MODULE,
        in UiTypeSet.PROFILE,
        in UiTypeSet.USER_RULES,
        in UiTypeSet.PROFILE_LIST,
        in UiTypeSet.MULTI_TOGGLE,
        in UiTypeSet.DATAPOINT_GROUP,
        in UiTypeSet.SCHEDULED_KPI_DATAPOINT,
        in UiTypeSet.CONNECTION_STATUS,
        in UiTypeSet.WORK_ORDER_STATUS,
        in UiTypeSet.NON_MODULE_STATUS,
        in UiTypeSet.LOCALE_DETAILS,
        in UiTypeSet.SELECT,
        in UiTypeSet.MULTISELECT,
        -> true

        else -> false
    }
}
