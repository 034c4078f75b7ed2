/*
 * Pushes fiscal year, week, UTC and tick settings into the axis, data label and threshold formats,
 * each only when it is a TimeFormats and, for the date settings, only when its zdbDate is present.
 * The inherited getters fall back to format, which init sets to a TimeFormats, so an unassigned
 * slot receives the setting on that shared object. Settings reach only the format objects in place
 * at call time. The tooltip format is not updated here.
 */
package com.drararex.core.formatter

import com.drararex.core.axis.DateTimeTickType
import com.drararex.core.utils.ZDBFiscalYearFormat
import com.drararex.core.utils.ZDBWeekMode
import com.drararex.core.utils.ZDBWeekdays

open class DateTimeFormatter : Formatter() {
    /**
     * Only records the flag; unlike useUTC(Boolean), it does not push the value into the formats.
     * The JVM name avoids a clash with the property's generated setter.
     */
    @JvmName("setUseUTCFn") fun setUseUTC(value: Boolean) { useUTC = value }
    var useUTC: Boolean = false
        private set
    var useAutoTick:Boolean = false

    init {
        // Gives the fallback getters a TimeFormats to return, so the setters below have a target
        // before any slot is assigned.
        this.format = TimeFormats()
    }

    /*
     * Property forms of the setters below; each remembers the value last given.
     */
    var fiscalYearPrefix: String = ""
        @JvmName("fiscalYearPrefixGet") get
        /**
         * Stores the value, then forwards it; the JVM names keep these accessors from clashing
         * with the setter functions of the same name. Reading returns the last value set here, not
         * what the formats currently hold.
         */
        @JvmName("fiscalYearPrefixSet") set(value) { field = value; setFiscalYearPrefix(value) }
    var startMonth: Int = 0
        @JvmName("startMonthGet") get
        @JvmName("startMonthSet") set(value) { field = value; setStartMonth(value) }
    var fiscalYearFormat: ZDBFiscalYearFormat? = null
        @JvmName("fiscalYearFormatGet") get
        /**
         * A null is remembered but not forwarded, so the formats keep their previous fiscal year
         * format.
         */
        @JvmName("fiscalYearFormatSet") set(value) { field = value; if (value != null) setFiscalYearFormat(value) }
    var startWeekDay: ZDBWeekdays = ZDBWeekdays.Sunday
        @JvmName("startWeekDayGet") get
        @JvmName("startWeekDaySet") set(value) { field = value; setStartWeekDay(value) }
    var weekMode: ZDBWeekMode = ZDBWeekMode.ISO8601
        @JvmName("weekModeGet") get
        @JvmName("weekModeSet") set(value) { field = value; setWeekMode(value) }


    /**
     * Example: if only axisFormat was assigned its own TimeFormats, both that object and the
     * default one get the prefix, and the default is reached through both the data label and
     * threshold fallbacks, so it is written twice with the same value.
     */
    fun setFiscalYearPrefix(prefix: String) {
        // Formats of other types are skipped, as are TimeFormats with no zdbDate.
        if (this.axisFormat is TimeFormats) {
            (this.axisFormat as TimeFormats?)!!.zdbDate?.fiscalYearPrefix = prefix
        }
        if (this.dataLabelsFormat is TimeFormats) {
            (this.dataLabelsFormat as TimeFormats?)!!.zdbDate?.fiscalYearPrefix = prefix
        }
        if (this.thresholdformat is TimeFormats) {
            (this.thresholdformat as TimeFormats?)!!.zdbDate?.fiscalYearPrefix = prefix
        }
    }

    fun setStartMonth(startMonth: Int) {
        if (this.axisFormat is TimeFormats) {
            (this.axisFormat as TimeFormats?)!!.zdbDate?.fiscalMonth = startMonth
        }
        if (this.dataLabelsFormat is TimeFormats) {
            (this.dataLabelsFormat as TimeFormats?)!!.zdbDate?.fiscalMonth = startMonth
        }
        if (this.thresholdformat is TimeFormats) {
            (this.thresholdformat as TimeFormats?)!!.zdbDate?.fiscalMonth = startMonth
        }
    }

    fun setFiscalYearFormat(fiscalYearFormat: ZDBFiscalYearFormat) {
        if (this.axisFormat is TimeFormats) {
            (this.axisFormat as TimeFormats?)!!.zdbDate?.fiscalYearFormat = fiscalYearFormat
        }
        if (this.dataLabelsFormat is TimeFormats) {
            (this.dataLabelsFormat as TimeFormats?)!!.zdbDate?.fiscalYearFormat = fiscalYearFormat
        }
        if (this.thresholdformat is TimeFormats) {
            (this.thresholdformat as TimeFormats?)!!.zdbDate?.fiscalYearFormat = fiscalYearFormat
        }
    }

    fun setStartWeekDay(startWeekDay: ZDBWeekdays) {
        if (this.axisFormat is TimeFormats) {
            (this.axisFormat as TimeFormats?)!!.zdbDate?.weekStartDay = startWeekDay
        }
        if (this.dataLabelsFormat is TimeFormats) {
            (this.dataLabelsFormat as TimeFormats?)!!.zdbDate?.weekStartDay = startWeekDay
        }
        if (this.thresholdformat is TimeFormats) {
            (this.thresholdformat as TimeFormats?)!!.zdbDate?.weekStartDay = startWeekDay
        }
    }

    fun setWeekMode(weekMode: ZDBWeekMode) {
        if (this.axisFormat is TimeFormats) {
            (this.axisFormat as TimeFormats?)!!.zdbDate?.weekMode = weekMode
        }
        if (this.dataLabelsFormat is TimeFormats) {
            (this.dataLabelsFormat as TimeFormats?)!!.zdbDate?.weekMode = weekMode
        }
        if (this.thresholdformat is TimeFormats) {
            (this.thresholdformat as TimeFormats?)!!.zdbDate?.weekMode = weekMode
        }
    }

    /**
     * Records the flag and sets it on each slot that is a TimeFormats; unlike the date setters, it
     * does not depend on zdbDate.
     */
    fun useUTC(useUTC: Boolean) {
        this.useUTC = useUTC
        if (this.axisFormat is TimeFormats) {
            (this.axisFormat as TimeFormats?)!!.useUTC = useUTC
        }
        if (this.dataLabelsFormat is TimeFormats) {
            (this.dataLabelsFormat as TimeFormats?)!!.useUTC = useUTC
        }
        if (this.thresholdformat is TimeFormats) {
            (this.thresholdformat as TimeFormats?)!!.useUTC = useUTC
        }
    }

    var inputFormat: String = ""

    /**
     * Assigns through the property setter below, so the tick type is forwarded too.
     */
    @JvmName("setTickTypeFn") fun setTickType(value: DateTimeTickType) { tickType = value }
    var tickType: DateTimeTickType = DateTimeTickType.DAY
        set(tickType) {
            // The field is stored before forwarding, so the getter reflects the new type even when
            // no slot is a TimeFormats.
            field = tickType
            if (this.axisFormat is TimeFormats) {
                (this.axisFormat as TimeFormats?)!!.tickType = tickType
            }
            if (this.dataLabelsFormat is TimeFormats) {
                (this.dataLabelsFormat as TimeFormats?)!!.tickType = tickType
            }
            if (this.thresholdformat is TimeFormats) {
                (this.thresholdformat as TimeFormats?)!!.tickType = tickType
            }
        }
}
