/*
 * Names the kinds of report, each carrying the string constant held in typeConstant. For example,
 * LIST carries "view" and RECORD_SUMMARY carries "record".
 */
package com.zoho.creator.framework.model.components.report

enum class ZCReportType(val typeConstant: String){
    LIST("view"),
    CALENDAR("calendar"),
    SUMMARY("summary"),
    GRID("grid"),
    SPREADSHEET("spreadsheet"),
    RECORD_SUMMARY("record"),
    PIVOT_CHART("pivotchart"),
    PIVOT_TABLE("pivottable"),
    MAP("map"),
    KANBAN("kanban"),

    TIMELINE("timeline");
}
