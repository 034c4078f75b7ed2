package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponent
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers of the offline store: the cache table of a report and the conversions between the
 * date and time texts of a report and the epoch milliseconds the offline tables keep.
 */
object ZCOfflineUtil {

    private const val TIME_FORMAT = "HH:mm:ss"

    /**
     * The name of the table (and cache file) that holds a report's cached records; empty when
     * no record store is set up or the report was never cached.
     */
    @JvmStatic
    fun getSavedViewTableNameForCache(zcComponent: ZCComponent): String {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return ""
        return recordDBHelper.getSavedViewTableNameForCache(zcComponent.appLinkName, zcComponent.appOwner, zcComponent.componentLinkName)
    }

    /**
     * Whether the cached copy of a report was saved with padding (blank rows kept for layout).
     */
    @JvmStatic
    fun isPaddingInCachedReport(zcComponent: ZCComponent): Boolean {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: return false
        val tableName = getSavedViewTableNameForCache(zcComponent)
        return tableName.isNotEmpty() && recordDBHelper.isPaddingInCachedReport(tableName)
    }

    /**
     * A report loads from its cache when the cache file exists; with checkPadding, a cache saved
     * with padding does not count.
     */
    @JvmStatic
    @JvmOverloads
    fun shouldLoadFromCache(zcComponent: ZCComponent, checkPadding: Boolean = false): Boolean {
        val tableName = getSavedViewTableNameForCache(zcComponent)
        if (tableName.isEmpty() || !File(ZCFileUtil.getUserPrivateDirectory(), "$tableName.json").exists()) {
            return false
        }
        return !checkPadding || !isPaddingInCachedReport(zcComponent)
    }

    private fun format(pattern: String, timeZone: String): SimpleDateFormat {
        val dateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        return dateFormat
    }

    /**
     * A date-time text of the report's format, read in the report's time zone; -1 when it does
     * not parse.
     */
    @JvmStatic
    fun convertDateTimeStringToLong(dateTimeString: String, dateFormat: String, timeZone: String): Long {
        val pattern = if (dateTimeString.trim().contains(' ')) "$dateFormat $TIME_FORMAT" else dateFormat
        return try {
            format(pattern, timeZone).parse(dateTimeString.trim())?.time ?: -1L
        } catch (e: ParseException) {
            -1L
        }
    }

    /**
     * A time of day ("HH:mm:ss") as milliseconds from the start of the day in the time zone.
     */
    @JvmStatic
    fun convertTimeStringToLong(timeString: String, timeZone: String): Long {
        return try {
            format(TIME_FORMAT, timeZone).parse(timeString.trim())?.time ?: -1L
        } catch (e: ParseException) {
            -1L
        }
    }

    @JvmStatic
    fun convertLongtoDateString(millis: String, dateFormat: String, timeZone: String): String {
        val time = millis.toLongOrNull() ?: return millis
        return format(dateFormat, timeZone).format(Date(time))
    }

    @JvmStatic
    fun convertLongTimetoDateString(millis: String, dateFormat: String, timeZone: String): String {
        val time = millis.toLongOrNull() ?: return millis
        return format("$dateFormat $TIME_FORMAT", timeZone).format(Date(time))
    }

    @JvmStatic
    fun convertLongToTimeString(millis: String, timeZone: String): String {
        val time = millis.toLongOrNull() ?: return millis
        return format(TIME_FORMAT, timeZone).format(Date(time))
    }
}
