/*
 * Holds fixed text for comparison operators, date-range choices and a few other names. Some
 * entries are properties and some are functions, and each function returns the same literal on
 * every call.
 */
package com.zoho.iot.utils

class OperattorKey {
    companion object {
        /**
         * Written as functions, unlike most entries, so callers use isText() rather than isText.
         */
        fun isText() = "is"
        fun isNotText() = "isn't"
        val containText = "contains"
        val notContainText = "doesn't contain"
        val startWithText = "starts with"
        val endWithText = "ends with"
        /**
         * Upper-case form, separate from the lower-case equal at the end.
         */
        val equalCaps = "EQUAL"
        val equalSblText = "="
        val notEqualSblText = "!="
        val lessSblText = "<"
        val lessEqualSblText = "<="
        val greatSblText = ">"
        val greatEqualSblText = ">="
        val betweenText = "Between"
        val notBetweenText = "Not Between"
        fun isEmptyText() = "is empty"
        val notEmptyText = "is not empty"

        val message = "message"
        val dateTime = "date-time"
        val down = "down"
        val icTick = "ic_tick"

        fun isBefore() = "is before"
        fun isAfter() = "is after"
        val today = "Today"
        val tomorrow = "Tomorrow"
        val yesterday = "Yesterday"
        val currentMonth = "Current Month"
        val currentWeek = "Current Week"
        val onText = "on"

        val startingTomorrow = "Starting Tomorrow"
        val tillYesterday = "Till Yesterday"
        val equal = "equal"
    }
}
