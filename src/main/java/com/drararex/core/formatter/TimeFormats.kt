/*
 * Formats date-time values read as epoch milliseconds or as four-character years. When specifier
 * holds a date pattern, the value goes through that pattern; when specifier is empty, it goes
 * through ZDBDate at the current tickType. useUTC switches every parser and formatter between UTC
 * and the system zone.
 */
package com.drararex.core.formatter

import com.drararex.core.axis.DateTimeTickType
import com.drararex.core.scale.ZDataType
import com.drararex.core.utils.CustomSimpleDateFormat
import com.drararex.core.utils.ZDBDate

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

open class TimeFormats : Formats() {

    /**
     * Renamed on the JVM because the useUTC property setter already has the signature
     * setUseUTC(boolean).
     */
    @JvmName("setUseUTCFn") fun setUseUTC(value: Boolean) { useUTC = value }
    var useUTC: Boolean = false
        set(value) {
            // Zones are reapplied only on a real change, but zDBDate is told the flag every time.
            if (field != value) {
                field = value
                val timeZone = if (value) {
                    TimeZone.UTC
                } else {
                    TimeZone.currentSystemDefault()
                }
                this.timeZone = timeZone
                dateFormatter.setTimeZone(timeZone)
                yearParser.setTimeZone(timeZone)
            }
            zDBDate.useUTC = value
        }

    var tickType = DateTimeTickType.DAY
    var zDBDate = ZDBDate()
    val zdbDate: ZDBDate
        @JvmName("zdbDateGet") get() = zDBDate

    private var timeZone: TimeZone = TimeZone.currentSystemDefault()

    var specifier: String = ""
        set(value) {
            field = value
            // A new formatter starts without the current zone, so the zone is set on it again
            // here.
            dateFormatter = CustomSimpleDateFormat(specifier)
            dateFormatter.setTimeZone(timeZone)
        }

    private var dateFormatter = CustomSimpleDateFormat(specifier)

    private val yearParser = CustomSimpleDateFormat("yyyy")

    override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String {
        formatValueforNamedFunction(data, value, dataType, valueType)?.let {
            return it

        }
        // The check is on length only, so any four-character text, such as "1000", is parsed as a
        // year; text that cannot be parsed becomes epoch 0.
        if (value != null && value.toString() != "null" && value.toString().length == 4 /*data is year*/) {
            val time = yearParser.parse(value.toString()) ?: Instant.fromEpochMilliseconds(0L)
            return if (specifier != "") {
                super.formatValue(data, dateFormatter.format(time).toString(), dataType, valueType)
            } else {
                zDBDate.getTimeString(time.toEpochMilliseconds(), tickType.value)
            }
        } else {
            if (specifier != "") {
                // Tries whole milliseconds first, then a decimal truncated toward zero, so
                // "1.7E12" gives 1700000000000. Anything else, null included, gives epoch 0.
                val instant =
                    (value.toString().toLongOrNull() ?: value.toString().toDoubleOrNull()?.toLong() ?: 0L).let {
                        Instant.fromEpochMilliseconds(it)
                    }
                return super.formatValue(data, dateFormatter.format(instant).toString(), dataType, valueType)
            } else {
                val instant =
                    value.toString().toLongOrNull() ?: value.toString().toDoubleOrNull()?.toLong()?.let { it } ?: 0L
                return zDBDate.getTimeString(instant, tickType.value)
            }
        }
    }
}
