/*
 * Pairs each operator key with its label text, per field type, so a caller can show the label
 * while keeping the key it stands for, or find the key for a chosen label. The first value of each
 * Pair is the key and the second the label; labels mostly come from OperattorKey and are evaluated
 * once, when the companion is first used. For BOOLEAN, CHECKBOX, LOOKUP, NUMBER, NUMBER_NOBET,
 * SELECT, STRING, TAG, TIME and USER_LOOKUP, the labels run in the same order as the matching
 * array in Comparator.
 */
package com.zoho.iot.utils

// Per field type: pairs of operator key and its display label.
class ComparatorPair {
    companion object {
        /**
         * The backslash escapes the dollar sign, so a key such as "\${EMPTY}" is literal text with
         * a dollar sign and braces, not a template filled from a variable. These keys stand apart
         * from the plain snake_case ones such as "equal".
         */
        val BOOLEAN =
         arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        val CHECKBOX =
            arrayOf(Pair("equal",OperattorKey.isText()) , Pair("not_equal",OperattorKey.isNotText()))



        /**
         * DATE has 15 pairs: equal, three comparisons (less_than, greater_than, between), nine
         * relative-period keys and the two emptiness keys. The labels for "\${LASTMONTH}" and
         * "\${LASTWEEK}" are fixed texts rather than OperattorKey values.
         */
        val DATE =
           arrayOf(Pair("equal",OperattorKey.onText), Pair("less_than",OperattorKey.isBefore()), Pair("greater_than",OperattorKey.isAfter()),
                Pair("between",OperattorKey.betweenText),
                Pair("\${TODAY}",OperattorKey.today),
                Pair("\${TOMORROW}",OperattorKey.tomorrow),Pair("\${TOMORROWPLUS}",OperattorKey.startingTomorrow),
                Pair("\${YESTERDAY}",OperattorKey.yesterday),Pair("\${YESTERDAYMINUS}",OperattorKey.tillYesterday),
                Pair("\${LASTMONTH}","lastmonth"),Pair("\${THISMONTH}",OperattorKey.currentMonth),
                Pair("\${LASTWEEK}","lastweek"),Pair("\${THISWEEK}",OperattorKey.currentWeek),
                 Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        /**
         * DATETIME is DATE without equal, TOMORROWPLUS and YESTERDAYMINUS, which leaves 12 pairs.
         */
        val DATETIME =
            arrayOf(Pair("less_than",OperattorKey.isBefore()), Pair("greater_than",OperattorKey.isAfter()),
                Pair("between",OperattorKey.betweenText),
                Pair("\${TODAY}",OperattorKey.today),
                Pair("\${TOMORROW}",OperattorKey.tomorrow),
                Pair("\${YESTERDAY}",OperattorKey.yesterday),
                Pair("\${LASTMONTH}","lastmonth"),Pair("\${THISMONTH}",OperattorKey.currentMonth),
                Pair("\${LASTWEEK}","lastweek"),Pair("\${THISWEEK}",OperattorKey.currentWeek),
                Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        val LOOKUP =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("contains",OperattorKey.containText),Pair( "not_contains",OperattorKey.notContainText),
                Pair("starts_with",OperattorKey.startWithText), Pair("end_with",OperattorKey.endWithText))

        val MULTISELECT =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        /**
         * The eight keys here are distinct, so looking up a key by the first value of each pair
         * finds exactly one label.
         */
        val NUMBER = arrayOf(Pair("equal",OperattorKey.equalSblText), Pair("not_equal",OperattorKey.notEqualSblText), Pair("less_than",OperattorKey.lessSblText),
            Pair("less_equal",OperattorKey.lessEqualSblText), Pair("greater_than",OperattorKey.greatSblText), Pair("greater_equal",OperattorKey.greatEqualSblText),
            Pair("between",OperattorKey.betweenText), Pair("not_between",OperattorKey.notBetweenText))

        /**
         * These are the same first six pairs as NUMBER, without between and not_between.
         */
        val NUMBER_NOBET = arrayOf(Pair("equal",OperattorKey.equalSblText), Pair("not_equal",OperattorKey.notEqualSblText), Pair("less_than",OperattorKey.lessSblText),
            Pair("less_equal",OperattorKey.lessEqualSblText), Pair("greater_than",OperattorKey.greatSblText), Pair("greater_equal",OperattorKey.greatEqualSblText))

        val SELECT =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        /**
         * STRING is the six LOOKUP pairs followed by the two emptiness keys.
         */
        val STRING =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("contains",OperattorKey.containText), Pair("not_contains",OperattorKey.notContainText),
                Pair("starts_with",OperattorKey.startWithText), Pair("end_with",OperattorKey.endWithText),
                Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        val TAG =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        /**
         * TIME reuses the less_than and greater_than keys from NUMBER with the same symbol labels.
         * It adds equal, not_equal, between and the two emptiness keys.
         */
        val TIME =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()), Pair("less_than",OperattorKey.lessSblText), Pair("greater_than",OperattorKey.greatSblText), Pair("between",OperattorKey.betweenText), Pair("\${EMPTY}",OperattorKey.isEmptyText()), Pair("\${NOTEMPTY}",OperattorKey.notEmptyText))

        val USER_LOOKUP =
            arrayOf(Pair("equal",OperattorKey.isText()), Pair("not_equal",OperattorKey.isNotText()))
    }
}
