/*
 * Handles the Retrofit reply to a language-detection request. On a successful HTTP response it
 * passes the detected language code and the stored id to DetectLanguageCallBack. HTTP errors and
 * transport failures go to TranslateContent.sendErrorToAnalytics, and a body whose result is
 * "failure" also has its error shown through APIErrorHandler.
 */
package com.zoho.zohopulse.main.translate

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetectContentLanguageForTownhallCallback(private val context: Context, private val languageCallBack: DetectLanguageCallBack, private val id: String?, private val content: TranslateContent) :
    Callback<TranslateModel> {

    override fun onResponse(call: Call<TranslateModel>, response: Response<TranslateModel>) {
        try {
            if (response.isSuccessful) {
                if (response.body()?.language?.result == "failure") {
                    val apiErrorHandler = APIErrorHandler(context)
                    apiErrorHandler.handleErrorAndShowMessage(
                        UtilityFunctions.convertModelJsonObject(response.body()?.language)
                    )
                }
                // A missing body or code becomes the string "null" through Kotlin's nullable
                // toString; the next check rejects it in any letter case, so no callback fires
                // without a code.
                val responseLanguage = response.body()?.language?.languageCode.toString()
                if (!responseLanguage.equals("null",true)) {
                    // A null id throws here, and the exception is only logged by the catch block.
                    languageCallBack.onLanguageDetected(responseLanguage,id!!)
                    return
                }
                return
            }
            content.sendErrorToAnalytics("detectContentLanguage", response.message())
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onFailure(call: Call<TranslateModel>, t: Throwable) {
        content.sendErrorToAnalytics("detectContentLanguage", t.message)
    }
}
