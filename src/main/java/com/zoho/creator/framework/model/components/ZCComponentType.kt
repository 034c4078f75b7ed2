package com.zoho.creator.framework.model.components

/**
 * The kinds of component an application holds. [typeConstant] is the string form that parcels
 * and the report type constants (see ZCReportType) use; [typeCode] is the numeric "type" of the
 * component in the server's section list and [reportTypeCode] the "report_type" (view_type)
 * that tells the kinds of report (type 2) apart.
 */
enum class ZCComponentType(val typeConstant: String, val typeCode: Int, val reportTypeCode: Int) {
    FORM("form", 1, -1),
    REPORT("view", 2, 1),
    CALENDAR("calendar", 2, 2),
    SUMMARY("summary", 2, 3),
    GRID("grid", 2, 4),
    SPREADSHEET("spreadsheet", 2, 5),
    RECORD_SUMMARY("record", 2, 6),
    PIVOT_CHART("pivotchart", 2, 7),
    PIVOT_TABLE("pivottable", 2, 8),
    MAP("map", 2, 9),
    KANBAN("kanban", 2, 10),
    TIMELINE("timeline", 2, 11),
    PAGE("page", 3, -1),
    ZML_PAGE("zmlpage", 4, -1),
    APPROVALS_PENDING("zc_pending", 5, -1),
    APPROVALS_COMPLETED("zc_completed", 6, -1),
    SETTINGS("settings", 7, -1),
    CONNECTIONS("connections", 8, -1),
    GLOBAL_SEARCH("globalsearch", 9, -1),
    LANGUAGES("languages", 10, -1),
    UNKNOWN("unknown", -1, -1);

    companion object {

        /**
         * Reads the string form written by typeConstant (or the enum name). Approval sections
         * send their components with link names, which name the approval lists.
         */
        @JvmStatic
        fun getComponentType(typeConstant: String): ZCComponentType {
            for (type in values()) {
                if (type.typeConstant.equals(typeConstant, true) || type.name.equals(typeConstant, true)) {
                    return type
                }
            }
            return when (typeConstant.lowercase()) {
                "pending", "approvals_pending", "zc_pending" -> APPROVALS_PENDING
                "completed", "approvals_completed", "zc_completed" -> APPROVALS_COMPLETED
                else -> UNKNOWN
            }
        }

        @JvmStatic
        fun getComponentType(type: Int, reportType: Int): ZCComponentType {
            for (componentType in values()) {
                if (componentType.typeCode == type && (type != 2 || componentType.reportTypeCode == reportType)) {
                    return componentType
                }
            }
            return if (type == 2) REPORT else UNKNOWN
        }
    }
}
