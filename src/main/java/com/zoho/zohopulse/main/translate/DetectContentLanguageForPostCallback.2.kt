package com.zoho.zohopulse.main.translate

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the language detection of a post's content; it reports the detected code
 * to languageCallBack tagged with streamId.
 */
class DetectContentLanguageForPostCallback(private val context: Context, private val languageCallBack: DetectLanguageCallBack, private val streamId: String, private val content: TranslateContent) :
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
                // toString() on a null code yields the text "null", so a missing body, language
                // object or code all fall through to the check below.
                val responseLanguage = response.body()?.language?.languageCode.toString()
                // A failure result does not stop this step, so the code is still passed on if the
                // server sent one.
                if (responseLanguage != "null") {
                    languageCallBack.onLanguageDetected(responseLanguage,streamId)
                    return
                }
                return
            }
            // Only a non-2xx response reaches here; it is logged to analytics and the callback is
            // not invoked.
            content.sendErrorToAnalytics("detectContentLanguage", response.message())
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onFailure(call: Call<TranslateModel>, t: Throwable) {
        try {
            content.sendErrorToAnalytics("detectContentLanguage", t.message)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
