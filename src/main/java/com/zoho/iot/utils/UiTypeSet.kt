/*
 * Holds named groups of integer UI type ids as public IntArray constants on a companion object, so
 * code can test a type id against a group by name. The groups overlap: one id can sit in several
 * arrays, and some arrays are unions or subsets of others. Examples are CHECKBOX over its checked
 * and unchecked halves, and ALL_STATUS_UI_SET over the status groups. Each array is built once, in
 * declaration order, when the companion is first initialized, and it is shared by every reader.
 */
package com.zoho.iot.utils

/** UI type ids grouped by the kind of field they describe. */
class UiTypeSet {

    /**
     * Each property is a val holding an IntArray, so the reference cannot be reassigned but any
     * element can, and every reader of that group would see the change.
     */
    companion object {

        /**
         * 21 also appears in INPUT, so a URL id counts as an input type too.
         */
        val URL = intArrayOf(
            21
        )

        /**
         * 27 is likewise also listed in INPUT.
         */
        val FIRSTNAME = intArrayOf(
            27
        )

        val PROFILE_LIST = intArrayOf(
            2001
        )

        /**
         * Superset of URL (21) and FIRSTNAME (27); the other seven ids appear in no other group
         * here.
         */
        val INPUT = intArrayOf(
            55,
            1,
            11,
            127,
            37,
            21,
            22,
            27,
            265
        )

        val PERCENTAGE = intArrayOf(
            34
        )

        /**
         * Overlaps three other groups: 111 is AUTONUMBER, 34 is PERCENTAGE and 36 is CURRENCY's
         * first id, while CURRENCY's 39 is not here.
         */
        val NUMBERS = intArrayOf(
            111,
            36,
            77,
            32,
            34
        )

        val DECIMAL = intArrayOf(
            38
        )

        val PHONE = intArrayOf(
            33,
            35
        )

        val EMAIL = intArrayOf(
            25
        )

        val TEXTAREA = intArrayOf(
            3,
            110
        )

        /**
         * Union of CHECKBOX_CHECKED (300) and CHECKBOX_UNCHECKED (301); those two single-id groups
         * split this one by state.
         */
        val CHECKBOX = intArrayOf(
            300,
            301
        )

        val CHECKBOX_CHECKED = intArrayOf(
            300
        )

        val CHECKBOX_UNCHECKED = intArrayOf(
            301
        )

        val SELECT = intArrayOf(
            2
        )

        val IMAGE = intArrayOf(
            66
        )

        val HEXADECIMAL_INPUT = intArrayOf(
            262
        )

        /**
         * 2004 is also CUSTION_FUNCTION_ICON, so the two groups cannot be told apart by id alone.
         */
        val ICON = intArrayOf(
            2004
        )

        val USER_IMAGE = intArrayOf(
            601
        )

        val STATUS = intArrayOf(
            157
        )

        val ALARM_CATEGORY = intArrayOf(
            158
        )

        val ALARM_RULE_WHEN = intArrayOf(
            169
        )

        val ALARM_RULE = intArrayOf(
            164
        )

        val ALARM_CURRENT_STATE = intArrayOf(
            163
        )

        /**
         * Only 170 of these two ids is listed in ALL_STATUS_UI_SET; 171 is not.
         */
        val ALARM_STATE = intArrayOf(
            170,
            171
        )

        val CONNECTION_STATUS = intArrayOf(
            159,
            160
        )

        val PACKET_HANDLERS = intArrayOf(
            751,
            752,
            753,
            754,
            755
        )

        val MESSAGE_FORMATTER = intArrayOf(
            260
        )

        val ME_MODULE = intArrayOf(
            162
        )

        val ME_ENTITY = intArrayOf(
            155
        )

        val PHERIPHERAL_PROTOCOL = intArrayOf(
            758
        )

        val DEVICE_CONNECTIVITY = intArrayOf(
            756
        )

        /**
         * Union of DEVICE_CONNECTIVITY (756) and PHERIPHERAL_PROTOCOL (758).
         */
        val CUSTOM_MULTISELECT = intArrayOf(
            756,
            758
        )

        /** multiselect */
        val MULTISELECT = intArrayOf(
            100,
            18
        )

        /** lookup */
        val LOOKUP = intArrayOf(
            113,
            133,
            6,
            4,
            9,
            179,
            261
        )

        val USERLOOKUP_SYSTEM = intArrayOf(
            8,
            20
        )

        /**
         * Superset of USERLOOKUP_SYSTEM: the same 8 and 20, plus 221.
         */
        val USERLOOKUP = intArrayOf(
            8,
            20,
            221
        )

        /** others */
        val MULTISELECTLOOKUP = intArrayOf(
            444
        )

        val LAYOUT = intArrayOf(
            208
        )

        val TAG = intArrayOf(
            209
        )

        val AUTONUMBER = intArrayOf(
            111
        )

        val USERACTIVITY = intArrayOf(
            165
        )

        val INTEGER =
            intArrayOf(
                46,
                52
            )

        val CURRENCY = intArrayOf(
            36,
            39
        )

        val KINDICON =
            intArrayOf(
                161,
                266,
                653
            )

        val DATAPOINT_FIELD =
            intArrayOf(
                176
            )

        val DEVICE_TYPE =
            intArrayOf(
                175
            )

        val BUSINESS_CARD_LOCATED_AT =
            intArrayOf(
                178
            )

        val PARSING_KEY =
            intArrayOf(
                187
            )

        val CERTIFICATE_STATUS =
            intArrayOf(
                184
            )

        val SIMULATOR_MESSAGE_COUNT =
            intArrayOf(
                191
            )

        val COMMAND_STATUS =
            intArrayOf(
                188
            )

        /**
         * 188 is also COMMAND_STATUS, so a command status id matches this group as well.
         */
        val TOGGLE =
            intArrayOf(
                 185,
                 188,
                 606
            )

        val GEOLOCATION =
            intArrayOf(
                183
            )

        val PROFILE =
            intArrayOf(
                210
            )

        val USER_LOCATION_RULE =
            intArrayOf(
                603
            )

        val USER_MODULE_RULE =
            intArrayOf(
                604
            )

        /**
         * Union of USER_LOCATION_RULE (603) and USER_MODULE_RULE (604).
         */
        val USER_RULES =
            intArrayOf(
                603,
                604
            )

        val USER_STATUS =
            intArrayOf(
                602
            )

        val RECIPIENTS =
            intArrayOf(
                189
            )

        val SCHEDULED_KPI_DATAPOINT =
            intArrayOf(
                192,
                193
            )


        val EMAIL_SUBJECT =
            intArrayOf(
                194
            )

        val PARENT_ENTITY =
            intArrayOf(
                181,
                199
            )

        val COMMAND_INPUT_TYPE =
            intArrayOf(
                750
            )

        val COMMAND_ADDITIONAL_FIELDS =
            intArrayOf(
                182
            )

        val ASSOCIATED_USERS =
            intArrayOf(
                2003
            )

        val EXECUTION_STATUS =
            intArrayOf(
                256
            )

        val CUSTION_FUNCTION_ICON =
            intArrayOf(
                2004
            )

        val CUSTION_FUNCTION_LANGUAGE =
            intArrayOf(
                2005
            )

        val CUSTION_FUNCTION_CATEGORY =
            intArrayOf(
                2006
            )

        val CUSTION_FUNCTION_ASSOCIATED_PLACE =
            intArrayOf(
                2007
            )

        val PRIVATE_DATA_TYPE =
            intArrayOf(
                257
            )

        val KIND =
            intArrayOf(
                650
            )

        val WORK_ORDER_STATUS =
            intArrayOf(
                259
            )


        val PROGRESS_BAR =
            intArrayOf(
                855
            )

        val MV_SAVINGS =
            intArrayOf(
                856
            )

        val TARGET =
            intArrayOf(
                854
            )

        val AGGREGATION =
            intArrayOf(
                851
            )

        val AUDIT_LOGS_PARENT_ENTITY =
            intArrayOf(
                2008
            )

        val PORTAL_STATUS =
            intArrayOf(
                860
            )

        val NON_MODULE_STATUS =
            intArrayOf(
                864,
                868
            )

        val WORKFLOWRULES_TRIGGER_TYPE =
            intArrayOf(
                866
            )

        val NOTIFICATION_PROFILE_ACTIONS =
            intArrayOf(
                2009
            )

        val CONFIGURED_ACTIONS =
            intArrayOf(
                780
            )

        val SCHEDULED_REPORT_STATUS =
            intArrayOf(
                790
            )

        val LOCALE_DETAILS =
            intArrayOf(
                607,
                608,
                609,
                610
            )

        val USER_GROUPS =
            intArrayOf(
                2010
            )

        val INTEG_CRM_FIELD =
            intArrayOf(
                900
            )

        val SIMPLE_MULTI_TOGGLE = intArrayOf(
            759
        )

        val MULTI_SELECT_MULTI_TOGGLE = intArrayOf(
            757,
        )

        /**
         * Union of MULTI_SELECT_MULTI_TOGGLE (757) and SIMPLE_MULTI_TOGGLE (759).
         */
        val MULTI_TOGGLE = intArrayOf(
            757,
            759
        )

        val DATAPOINT_LAST_VALUE = intArrayOf(
            657
        )

        val DATAPOINT_PARSING_STATUS = intArrayOf(
            659
        )

        val DATAPOINT_GROUP = intArrayOf(
            660
        )

        val TIME = intArrayOf(
            251
        )

        val DATE = intArrayOf(
            24,
            202
        )

        val DATETIME_WITH_SECONDS = intArrayOf(
            174,
            658
        )

        /**
         * Holds both DATETIME_WITH_SECONDS ids (174, 658) and three of TIMELINE's ids (195, 862,
         * 861), so those ids match this group as well.
         */
        val DATETIME = intArrayOf(
            786,
            200,
            333,
            749,
            195,
            862,
            861,
            174,
            658
        )

        val STATUS_UPDATE_TIME_STRING = intArrayOf(
            172
        )

        /**
         * Starts with STATUS_UPDATE_TIME_STRING's 172, which DATETIME does not include.
         */
        val TIMELINE = intArrayOf(
            172,
            195,
            862,
            861
        )

        val TIME_GROUPING = intArrayOf(
            852
        )

        /**
         * This is an alias, not a copy: PICKLIST and SELECT are the same array object, so a change
         * to one element shows in both.
         */
        val PICKLIST = SELECT

        /**
         * IntArray plus builds a new array, here [2, 100, 18], once at companion initialization.
         * This line must stay below SELECT and MULTISELECT, because reading them before their
         * initializers run yields null and fails. Later element changes to those two arrays do not
         * reach this copy.
         */
        val PICKER_LIST = PICKLIST + MULTISELECT

        /**
         * Gathers the ids of PORTAL_STATUS, CERTIFICATE_STATUS, NON_MODULE_STATUS,
         * WORK_ORDER_STATUS, EXECUTION_STATUS, USER_STATUS, CONNECTION_STATUS, STATUS,
         * ALARM_CURRENT_STATE, SCHEDULED_REPORT_STATUS, DATAPOINT_PARSING_STATUS and
         * COMMAND_STATUS, plus 170 from ALARM_STATE. The ids are written out by value, so an id
         * added to one of those groups is not picked up here.
         */
        val ALL_STATUS_UI_SET = intArrayOf(
            860,
            184,
            864,
            868,
            259,
            256,
            602,
            159,
            160,
            157,
            170,
            163,
            790,
            659,
            188
        )
    }
}
