/*
 * Holds one recurrence setting as a data object that Gson maps to and from JSON by the serialized
 * names, and that Android can pass between components as a Parcelable; parcelize writes only the
 * primary-constructor properties.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RepetitionModel(@Expose @SerializedName("repetitionStreamId") var repetitionStreamId: String?,
                           @Expose @SerializedName("repetitionType") var repetitionType: Int,
                           @Expose @SerializedName("repetitionStartTime") var repetitionStartTime: Long = 0,
                           @Expose @SerializedName("isNeverEndRepetition") var isNeverEndRepetition: Boolean = true,
                           @Expose @SerializedName("howOftenRepetition") var howOftenRepetition: Int,
                           @Expose @SerializedName("repetitionDaysOfWeek") var repetitionDaysOfWeek: ArrayList<String>?,
                           @Expose @SerializedName("repetitionDayOfMonth") var repetitionDayOfMonth: Int = 1,
                           @Expose @SerializedName("repetitionMonthOfYear") var repetitionMonthOfYear: Int = 1,
                           @Expose @SerializedName("repetitionEndTime") var repetitionEndTime: Long = 0,
                           @Expose @SerializedName("repetitionEndYear") var repetitionEndYear: Int = 0,
                           @Expose @SerializedName("repetitionEndMonth") var repetitionEndMonth: Int = 0,
                           @Expose @SerializedName("repetitionEndDate") var repetitionEndDate: Int = 0,
                           @Expose @SerializedName("repetitionWeekType") var repetitionWeekType: Int = -1,
                           @Expose @SerializedName("repetitionMessage") var repetitionMessage: String?): Parcelable{


    // Passes every argument explicitly, repeating the declared defaults; the three nullable values
    // start as null, repetitionType as 1 and howOftenRepetition as 0, since those five have no
    // defaults, giving callers an instance built without arguments.
    constructor(): this(null,1,0,true,0,null,1,1,0,0,0,0,-1,null)

}
