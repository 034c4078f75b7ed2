/*
 * Names numeric field-type codes, plus a few string keys for time periods, as compile-time
 * constants in a companion object, so each use inlines the value and reads as UITypes.NAME. Most
 * names reappear as entries of UITypesClass; COMMAND_STATUS, DATAPOINT_PARSING_STATUS,
 * SCHEDULED_REPORT_STATUS and the period keys do not. Several names share one number, so code that
 * branches on a number cannot tell those names apart, and where two such names are both branches
 * of a when, only the first one can match.
 */
package com.zoho.iot.utils

/**
 * No instance is ever needed, because every member is a const in the companion object.
 */
class UITypes {
    companion object {
        const val URL = 21

        const val USER_IMAGE = 601
        const val USER_STATUS = 602
        const val USER_LOCATION_RULE = 603
        const val USER_MODULE_RULE = 604
        const val FIRSTNAME = 27

        //select,multiselect
        const val SELECT = 2
        /**
         * Multiselect has two codes, 100 and 18, so a check that tests only one of them misses
         * fields carrying the other; MULTISELECTLOOKUP (444) is a separate code.
         */
        const val MULTISELECT = 100
        const val MULTISELECT1 = 18
        const val MULTISELECTLOOKUP = 444

        //input box, number input box etc
        const val INPUT = 55
        const val INPUT1 = 1
        const val INPUT2 = 11
        const val INPUT3 = 127
        const val INPUT4 = 37
        const val INPUT5 = 22
        /**
         * The value 111 is also AUTONUMBER, 52 is also INTEGER1 and 36 is also CURRENCY, so a
         * field typed 36 matches both NUMBERS2 and CURRENCY.
         */
        const val NUMBERS = 111
        const val NUMBERS1 = 52
        const val NUMBERS2 = 36
        const val NUMBERS3 = 77
        const val DECIMAL = 38
        const val NUMBERS4 = 32
        const val PHONE = 33
        const val PHONE1 = 35
        const val EMAIL = 25
        const val PERCENTAGE = 34
        const val EMAIL_RECIPIENTS = 189
        const val EMAIL_SUBJECT = 194

        //text area
        const val TEXTAREA = 3
        const val TEXTAREA1 = 110

        /**
         * CHECKBOX_CHECKED equals CHECKBOX (300) and CHECKBOX_UNCHECKED equals CHECKBOX1 (301), so
         * the checked state and the checkbox type are the same value.
         */
        const val CHECKBOX_CHECKED = 300
        const val CHECKBOX_UNCHECKED = 301
        const val CHECKBOX = 300
        const val CHECKBOX1 = 301

        //image
        const val IMAGE = 66

        const val HEXADECIMAL_INPUT = 262


        //miscellaneous
        const val DATE = 24
        const val DATETIME1 = 786
        const val DATETIME2 = 200
        const val DATETIME3 = 333
        const val DATETIME4 = 195
        const val TIME = 251
        /**
         * From here to FIVE_MINUTE the values are Strings rather than Int codes, so they cannot be
         * compared with a field-type number.
         */
        const val DAY = "day"
        const val WEEK = "week"
        const val MONTH = "month"
        const val ONE_HOUR = "one_hour"
        const val SIX_HOUR = "six_hour"
        const val TWELVE_HOUR = "twelve_hour"
        const val ONE_MINUTE = "one_minute"
        const val FIVE_MINUTE = "five_minute"

        const val AUTONUMBER = 111
        const val INTEGER = 46
        const val INTEGER1 = 52
        const val CURRENCY = 36
        const val CURRENCY1 = 39
        const val DATE1 = 202
        const val LAYOUT = 208
        const val TAG = 209
        const val PROFILE = 210

        const val LOOKUP = 113
        const val LOOKUP1 = 133
        const val LOOKUP2 = 6
        const val LOOKUP3 = 4
        const val LOOKUP4 = 9
        const val LOOKUP5 = 179
        const val LOOKUP6 = 261

        //Custom Icon
        const val ICON = 2004
        const val ME_ENTITY = 155
        const val STATUS = 157
        const val ALARM_CATEGORY = 158
        const val CONNECTION_STATUS = 159
        const val CONNECTION_STATUS1 = 160
        const val KINDICON = 161
        const val KINDICON1 = 653
        const val ME_MODULE = 162
        const val ALARM_CURRENT_STATE = 163
        const val ALARM_RULE = 164

        //audit logs
        const val USERACTIVITY = 165


        const val ALARM_STATE = 170
        const val ALARM_STATE1 = 171
        const val STATUS_UPDATE_TIME_STRING = 172
        const val DATAPOINT_FIELD = 176
        const val DATAPOINT_PARSING_STATUS = 659
        const val DEVICE_TYPE = 175

        const val GEOLOCATION = 183
        const val CERTIFICATE_STATUS = 184

        const val ALARM_RULE_WHEN = 169

        const val USERLOOKUP_SYSTEM = 8
        const val USERLOOKUP_SYSTEM1 = 20

        const val TOGGLE = 185

        const val PARSING_KEY = 187
        /**
         * ACTIVE and COMMAND_STATUS are both 188.
         */
        const val ACTIVE = 188
        const val COMMAND_STATUS=188

        const val SIMULATOR_MESSAGE_COUNT = 191
        const val SCHEDULED_KPI_DATAPOINT = 192
        const val SCHEDULED_KPI_DATAPOINT1 = 193

        const val BUSINESS_CARD_LOCATED_AT = 178

        const val PARENT_ENTITY = 181
        const val PARENT_ENTITY1 = 199
        /**
         * Toggle has two codes, 185 for TOGGLE and 606 for TOGGLE1.
         */
        const val TOGGLE1 = 606

        const val COMMAND_INPUT_TYPE = 750

        const val PROFILE_LIST = 2001
        const val ASSOCIATED_USERS = 2003
        const val CUSTION_FUNCTION_LANGUAGE = 2005
        const val WORK_ORDER_STATUS=259
        const val CUSTION_FUNCTION_CATEGORY = 2006
        const val CUSTION_FUNCTION_ASSOCIATED_PLACE = 2007
        const val CUSTION_FUNCTION_ICON = 2004

        const val PRIVATE_DATA_TYPE = 257

        const val PORTAL_STATUS = 860
        const val EXECUTION_STATUS=256
        const val KIND=650


        //dashboard types
        const val PROGRESS_BAR =855
        const val MV_SAVINGS =856
        const val AGGREGATION =851
        const val TARGET =854
        const val TIME_GROUPING =852

        //AuditLogs
        const val AUDIT_LOGS_PARENT_ENTITY = 2008
        const val SCHEDULED_REPORT_STATUS = 790

        const val PACKET_HANDLERS = 260
    }
}
