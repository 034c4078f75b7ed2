/*
 * Enum constants for time ranges, where name returns each spelling exactly, such as
 * lessthanorEquals30days.
 */
package com.zoho.iot.dataExplorer.data.local

enum class AggregatedTimePeriodApiNames {

    lasthour,
    last24hours,
    today,
    yesterday,
    thisweek,
    lastweek,
    last7days,
    last30days,
    thismonth,
    lastmonth,
    thisyear,
    lastyear,
    lessthanorEquals30days,
    greaterThan30days

}
