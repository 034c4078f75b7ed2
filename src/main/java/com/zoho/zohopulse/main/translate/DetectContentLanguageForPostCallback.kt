/*
 * Receives the detected language of a post and passes the code with the post's id to
 * languageCallBack. Unlike the comment version, a failure result does not stop processing, and
 * there is no path for translation not being needed.
 */
package com.zoho.zohopulse.main.translate

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetectContentLanguageForPostCallback(private val context: Context,
                                           private val languageCallBack: DetectLanguageCallBack,
                                           private val id: String,
                                           private val owner: TranslateContent): Callback<TranslateModel> {

    override fun onResponse(call: Call<TranslateModel>, response: Response<TranslateModel>) {
        try {
            if (response.isSuccessful) {
                if (response.body()?.language?.result == "failure") {
                    val errorHandler = APIErrorHandler(context)
                    errorHandler.handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.language))
                }

                // toString turns a null code into the text null, so a missing code, or that
                // literal text, is skipped. An empty code still reaches onLanguageDetected.
                if (response.body()?.language?.languageCode.toString() != "null") {
                    languageCallBack.onLanguageDetected(response.body()?.language?.languageCode.toString(),id)
                }
            } else {
               // An HTTP error is reported to analytics with response.message(), and no callback
               // fires.
               owner.sendErrorToAnalytics("detectContentLanguage",response.message())
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onFailure(call: Call<TranslateModel>, t: Throwable) {
        // Reporting is wrapped so that an exception from sendErrorToAnalytics is logged rather
        // than thrown.
        try {
           owner.sendErrorToAnalytics("detectContentLanguage",t.message)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
