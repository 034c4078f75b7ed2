/*
 * Comparator strings for date and time conditions: plain operator names, plus escaped placeholder
 * tokens kept as literal text for relative periods.
 */
package com.zoho.iot.custommodule.layoutrule

object DATETIMECOMPARATOR {
    /**
     * IS holds the same "equal" as NUMBERCOMPARATOR.EQUAL, and ISBEFORE and ISAFTER reuse
     * less_than and greater_than.
     */
    const val IS = "equal"
    const val BETWEEN = "between"
    const val NOTBETWEEN = "not_between"
    const val ISBEFORE = "less_than"
    const val ISAFTER = "greater_than"
    const val AGEORDUE = "\${AGE}"
    const val TILLYESTERDAY = "\${YESTERDAYMINUS}"
    const val STARTINGTOMORROW = "\${TOMORROWPLUS}"
    const val ISNT = "isn't"
    const val TODAY = "\${TODAY}"
    const val YESTERDAY = "\${YESTERDAY}"
    const val TOMORROW = "\${TOMORROW}"
    const val LASTWEEK = "\${LASTWEEK}"
    const val CURRENTWEEK = "\${THISWEEK}"
    const val NEXTWEEK = ""
    const val LASTMONTH = "\${LASTMONTH}"
    const val CURRENTMONTH = "\${THISMONTH}"
    const val NEXTMONTH = ""
}
