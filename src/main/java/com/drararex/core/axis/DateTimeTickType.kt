/*
 * Lists date and time tick units, each constant carrying a fixed string in value.
 */
package com.drararex.core.axis

enum class DateTimeTickType(val value: String) {
    YEAR("YEAR"),
    QUARTER("ABSQUARTER"),
    MONTH("ABSMONTH"),
    WEEK("ABSWEEK"),
    DAY("ABSDAY"),
    HOUR("ABSHOUR"),
    MINUTE("ABSMINUTE"),
    SECOND("ABSSECOND"),
    DATE("DATE"),
    DATETIME("DATETIME")
}
