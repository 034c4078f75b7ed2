/*
 * Room type converters that store Date values as epoch-millisecond Long columns and ZCEnvironment
 * values as strings, with the environment encoding done by RecordsDBHelper.DBConstants in both
 * directions.
 */
package com.zoho.creator.a.localstorage.impl.db.utils.converters

import androidx.room.TypeConverter
import com.zoho.creator.a.RecordsDBHelper
import com.zoho.creator.framework.model.ZCEnvironment
import java.util.Date

class CommonConverters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        // A null column stays null rather than becoming a Date, and a null Date likewise maps to a
        // null column.
        return value?.run { Date(this) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun zcEnvironmentToString(env: ZCEnvironment): String {
        return RecordsDBHelper.DBConstants.convertEnvironmentToString(env)
    }

    @TypeConverter
    fun stringToZCEnvironment(value: String): ZCEnvironment {
        return RecordsDBHelper.DBConstants.convertStringToEnvironment(value)
    }
}
