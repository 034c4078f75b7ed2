/*
 * Lists the kinds of report action, each with a numeric code and, for some, a page-action string.
 * The companion builds one lookup map per key, so a code or a string turns into a constant, with
 * UNKNOWN as the fallback. Static checks then group the types for offline use, permission checks,
 * views and calendar bulk or footer actions. toString gives a readable label for each code.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * actionType is the key for getActionType(Int) and toString; pageActionString is the key for
 * getActionType(String), and an empty value means the type has no string form.
 */
enum class ZCActionType private constructor(private val actionType: Int, private val pageActionString: String) {

    CUSTOM_ACTION(0, ""),
    ADD(1, ""),
    EDIT(2, ""),
    DELETE(3, ""),
    DUPLICATE(4, ""),

    SEARCH(5, ""),
    FILTER(6, ""),
    GROUP_BY(7, ""),
    DOWNLOAD(8, ""),
    EXPORT(9, ""),
    PRINT(10, "Print"),
    COPY(11, "Copy"),
    RECORD_SUMMARY(12, ""),
    BULK_EDIT(13, ""),
    IMPORT(14, ""),
    DOWNLOAD_RECORD_AS_PDF(15, ""),
    PHOTO_FIELD(16, ""),
    SWITCH(17, ""),
    SEND_MESSAGE_TO(18, "SendMessageTo"),
    SEND_MAIL_TO(19, "SendMailTo"),
    MAKE_A_PHONE_CALL(20, "MakePhoneCall"),
    LOCATED_ON_A_MAP(21, "LocateOnMap"),
    ADD_TO_CONTACT(22, "SaveAsContact"),
    CREATE_EVENT(23, "SaveAsEvent"),
    LOOK_UP_FIELD1(24, ""),
    LOOK_UP_FIELD2(25, ""),
    SUBFORM_REPORT(26, ""),
    REPORT(27, ""),
    SHOW_NATIVE_SHARE_WIDGET(28, "Share"),
    SEND_AS_MAIL(29, "Email"),
    SEND_AS_MESSAGE(30, "Message"),
    SHARE_ON_WHATSAPP(31, "Whatsapp"),
    OPEN_URL_IN_BROWSER(32, "OpenURL"),
    NOTIFY(33, ""),
    SIGNATURE(34, ""),
    SORT(35, ""),
    OPEN_RECORD(36, "OpenRecord"),
    CUSTOM_FUNCTION(37, ""),
    SAVE_OFFLINE(38, ""),
    REMOVE_OFFLINE(39, ""),
    GO_OFFLINE(40, ""),
    GO_ONLINE(41, ""),
    ENABLE_PUSH_NOTIFICATION(42, ""),
    DISABLE_PUSH_NOTIFICATION(43, ""),
    EXPORT_WHOLE_REPORT(44, ""),
    EXPORT_SELECTED_RECORD(45, ""),
    NAVIGATE_TO(46, "OpenScreen"),
    SEND_AS_LINK(47, "SendAsLink"),
    /**
     * This string contains a space, so a lookup matches only the exact text "Custom filter", with
     * the same spacing and case.
     */
    CUSTOM_FILTER(48, "Custom filter"),
    APPROVE(49, "Approve"),
    REJECT(50, "Reject"),
    SHOW_HIDE_COLUMN(51, ""),
    BLUEPRINT_TRANSITION(52, ""),
    /**
     * Code -1 is the fallback of both lookups. Because it is declared last, it also ends up
     * holding the empty-string key in pageActionTypeMap.
     */
    UNKNOWN(-1, "");

    /**
     * Matches on the numeric code, not on the constant name, so 28 and 31 both give "Share", and
     * 47 (SEND_AS_LINK) gives "Copy link".
     */
    override fun toString(): String {
        when (actionType) {
            0 -> return "Custom action"

            1 -> return "Add"

            2 -> return "Edit"

            3 -> return "Delete"

            4 -> return "Duplicate"

            5 -> return "Search"

            6 -> return "Filter"

            7 -> return "Group by"

            8 -> return "Downloads"

            9 -> return "Export"

            10 -> return "Print"

            12 -> return "Record summary"

            13 -> return "Bulk edit"

            14 -> return "Import"

            15 -> return "PDF"

            16 -> return "Photo field"

            17 -> return "Switch"

            18 -> return "Send message to"

            19 -> return "Send mail to"

            20 -> return "Make a phone call"

            21 -> return "Locate on a map"

            22 -> return "Add to contact"

            23 -> return "Create event"

            24 -> return "Look up field 1"

            25 -> return "Look up field 2"

            26 -> return "Subform report"

            27 -> return "Report"

            28 -> return "Share"

            29 -> return "Send as mail"

            31 -> return "Share"

            32 -> return "Open url in browser "

            33 -> return "Notify"

            34 -> return "Signature"

            35 -> return "Sort"

            36 -> return "Open record"

            37 -> return "Custom function"

            38 -> return "Save offline"

            39 -> return "Remove offline"

            40 -> return "Go offline"

            41 -> return "Go online"

            42 -> return "Enable push notification"

            43 -> return "Disable push notification"

            44 -> return "Export all records"

            45 -> return "Export selected records"

            46 -> return "Navigate to"

            47 -> return "Copy link"

            11 -> return "Copy"

            49 -> return "Approve"

            50 -> return "Reject"

            51 -> return "Show or hide column"

            -1 -> return "UNKNOWN"
        }

        // Reached by codes 30, 48 and 52 (SEND_AS_MESSAGE, CUSTOM_FILTER, BLUEPRINT_TRANSITION),
        // which have no branch above.
        return ""
    }

    companion object {

        private val actionTypeMap = HashMap<Int, ZCActionType>()
        /**
         * Many constants share the empty string, and each put overwrites the last one, so "" ends
         * up mapped to UNKNOWN.
         */
        private val pageActionTypeMap = HashMap<String, ZCActionType>()

        /**
         * Runs once, on first use of the companion; values() follows declaration order, which
         * decides which constant wins a shared key.
         */
        init {
            for (actionType in values()) {
                actionTypeMap[actionType.actionType] = actionType
                pageActionTypeMap[actionType.pageActionString] = actionType
            }
        }

        /**
         * For example, 10 gives PRINT, while 99 is absent from the map and gives UNKNOWN.
         */
        fun getActionType(actionType: Int): ZCActionType {
            return actionTypeMap.get(actionType) ?: UNKNOWN
        }

        fun getActionType(pageActionString: String): ZCActionType {
            val compareString = pageActionString
            // The empty-string check keeps "" from matching any of the constants that share it.
            // HashMap keys are case-sensitive, so "Print" gives PRINT but "print" gives UNKNOWN.
            if (pageActionTypeMap[pageActionString] != null && compareString.isNotEmpty()) {
                return pageActionTypeMap[pageActionString]!!
            }
            return UNKNOWN
        }

        /**
         * Returns true only for the twenty types listed. Every other type, including UNKNOWN,
         * gives false.
         */
        fun isOfflineAction(report: ZCReport, type: ZCActionType): Boolean {
            return type == SEND_MESSAGE_TO || type == SEND_MAIL_TO || type == MAKE_A_PHONE_CALL
                    || type == LOCATED_ON_A_MAP || type == ADD_TO_CONTACT || type == CREATE_EVENT ||
                    type == COPY || type == SHOW_NATIVE_SHARE_WIDGET || type == SEARCH ||
                    type == GROUP_BY || type == FILTER || type == SORT || type == RECORD_SUMMARY
                    || type == SEND_AS_MAIL || type == SEND_AS_MESSAGE || type == SHARE_ON_WHATSAPP ||
                    type == OPEN_URL_IN_BROWSER || type == REMOVE_OFFLINE || type == GO_ONLINE || type == SEND_AS_LINK
        }

        /**
         * True for seven types. Of the export types, only code 9 EXPORT counts, not
         * EXPORT_WHOLE_REPORT or EXPORT_SELECTED_RECORD.
         */
        fun isPermissionRequiredField(actionType: ZCActionType): Boolean {
            return actionType == EDIT || actionType == BULK_EDIT || actionType == DELETE || actionType == DUPLICATE
                    || actionType == ADD || actionType == EXPORT || actionType == PRINT
        }

        fun isAllowedActionInView(actionType: ZCActionType, isReportComponent: Boolean): Boolean {
            // The only type excluded is IMPORT; the result depends on actionType alone.
            return actionType != IMPORT
        }

        internal fun isAllowedCalendarBulkAction(actionType: ZCActionType): Boolean {
            // A deny-list of eight types, so any type not listed here, including UNKNOWN, passes.
            return actionType != IMPORT && actionType != PRINT && actionType != BULK_EDIT && actionType != EDIT && actionType != EXPORT && actionType != DELETE && actionType != DUPLICATE && actionType != CUSTOM_ACTION
        }

        fun isAllowedCalendarFooterAction(type: ZCActionType): Boolean {
            // An allow-list: SEARCH and FILTER are the only types that return true.
            return type == SEARCH || type == FILTER
        }
    }
}
