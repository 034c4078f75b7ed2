/*
 * Wraps the stream-alarm endpoints of the Retrofit API so callers can add or remove an ALERT
 * reminder on a stream in the current scope. Both suspend methods fold every failure, whether an
 * unsuccessful HTTP status, a missing body or field, or a thrown exception, into a result model
 * whose result is "failure", so callers need no error handling of their own. The nested enums map
 * UI choices to the values sent: the notify type's name and the rule's minute count.
 */
package com.zoho.zohopulse.main.event

import androidx.annotation.StringRes
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.CreateStreamAlarmModel
import com.zoho.zohopulse.volley.CreateStreamAlarmParser
import com.zoho.zohopulse.volley.DeleteStreamAlarmParser
import com.zoho.zohopulse.volley.GeneralApiResponseParser

class EventPostRepository {

    /**
     * Created once per repository instance and shared by both requests.
     */
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    suspend fun addReminder(
        id: String,
        notifyType: NotifyType,
        year: Int?,
        month: Int?,
        day: Int?,
        hour: Int?,
        minute: Int?,
        ruleDiffMinute: RuleDiff?
    ): CreateStreamAlarmModel {
        return try {
            // A zero-based month of 11 goes out as 12; null date fields and a custom rule, whose
            // number is null, are passed on as null.
            val response = apiInterface.createStreamAlarm(
                scopeId = AppController.getInstance().currentScopeId,
                streamId = id,
                itemType = "ALERT",
                notifyType = notifyType.name,
                year = year,
                // month is sent one-based
                month = month?.plus(1),
                day = day,
                hour = hour,
                minute = minute,
                ruleDiffMinute = ruleDiffMinute?.number
            )

            // A null response and a non-2xx status both take the failure branch.
            if (response?.isSuccessful == true) {
                // A body without a createStreamAlarm value also falls back to the failure model.
                response.body()?.run { createStreamAlarm }
                    ?: CreateStreamAlarmModel(result = "failure", reason = "Something went wrong")
            } else {
                CreateStreamAlarmModel(result = "failure", reason = "Something went wrong")
            }

        } catch (e: Exception) {
            // Exceptions are logged, not rethrown, so the caller always gets a model back.
            PrintStackTrack.printStackTrack(e)
            CreateStreamAlarmModel(result = "failure", reason = "Something went wrong")
        }
    }

    suspend fun deleteReminder(id: String): GeneralApiResponseParser {
        return try {
            val response = apiInterface.deleteStreamAlarm(
                scopeId = AppController.getInstance().currentScopeId,
                streamId = id,
                itemType = "ALERT"
            )
            if (response?.isSuccessful == true) {
                response.body()?.run { deleteStreamAlarm }
                    ?: GeneralApiResponseParser(result = "failure", reason = "Something went wrong")
            } else {
                GeneralApiResponseParser(result = "failure", reason = "Something went wrong")
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            GeneralApiResponseParser(result = "failure", reason = "Something went wrong")
        }
    }

    enum class NotifyType(@StringRes val typeRes: Int, val type: Int) {
        EVERYONE(R.string.everyone_text, 0), SELF(R.string.only_me, 1), NONE(R.string.no_one, -1);

        companion object {
            /**
             * Null or any unknown code, such as 2, maps to NONE.
             */
            fun typeOf(type: Int?): NotifyType {
                return when (type) {
                    0 -> EVERYONE
                    1 -> SELF
                    else -> NONE
                }
            }
        }
    }

    enum class RuleDiff(@StringRes val diffRes: Int, val number: Int?) {
        diff1(R.string.minutes_0, 0),
        diff2(R.string.minutes_5, 5),
        diff3(R.string.minutes_15, 15),
        custom(R.string.custom, null);

        companion object {
            /**
             * Only 0, 5 and 15 match a preset; null or other values, such as 10, map to custom.
             */
            fun ruleOf(number: Int?): RuleDiff {
                return when (number) {
                    0 -> diff1
                    5 -> diff2
                    15 -> diff3
                    else -> custom
                }
            }
        }
    }
}
