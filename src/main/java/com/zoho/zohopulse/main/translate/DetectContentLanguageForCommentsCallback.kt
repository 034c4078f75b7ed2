/*
 * Receives the detected language of one comment and tells languageCallBack whether that comment
 * needs translating. A failure result shows the server error and stops. Otherwise, a non-empty
 * code leads to onLanguageDetected and a null or empty code leads to onTranslationNotNeeded, both
 * keyed by the comment's id.
 */
package com.zoho.zohopulse.main.translate

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.CommentsModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetectContentLanguageForCommentsCallback(private val context: Context,
                                      private val languageCallBack: DetectLanguageCallBack,
                                      private val commentsModel: CommentsModel,
                                      private val owner: TranslateContent,

) : Callback<TranslateModel> {

    override fun onResponse(call: Call<TranslateModel>, response: Response<TranslateModel>) {
        try {
            if (response.isSuccessful) {
                // Returning here means neither languageCallBack method is called for this comment.
                if (response.body()?.language?.result == "failure") {
                    val errorHandler = APIErrorHandler(context)
                    errorHandler.handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.language))
                    return
                }
                val code = response.body()?.language?.languageCode
                if (code.isNullOrEmpty().not()) {
                    // The code is already known to be non-null, so this only drops a code that is
                    // literally the text null. Such a code triggers neither callback.
                    if (response.body()?.language?.languageCode.toString() != "null") {
                        languageCallBack.onLanguageDetected(response.body()?.language?.languageCode.toString(),commentsModel.id!!)
                    }
                } else {

                    // commentsModel.id must be non-null; a null id throws, and the catch block
                    // only logs it.
                    languageCallBack.onTranslationNotNeeded(commentsModel.id!!)
                }
            } else {

                owner.sendErrorToAnalytics("detectContentLanguage", response.message())
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * A failed call is only reported to analytics; the comment gets no callback.
     */
    override fun onFailure(call: Call<TranslateModel>, t: Throwable) {
        owner.sendErrorToAnalytics("detectContentLanguage", t.message)

    }
}
