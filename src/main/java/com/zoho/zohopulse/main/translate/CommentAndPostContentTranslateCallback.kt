/*
 * Handles the server's reply to a comment or post translation request and renders the translated
 * title and content into the views it was given. The flow matches the article and blog callback,
 * with two differences: the content arrives as a structured array that Gson serialises back to a
 * JSON string, and every non-empty result is rendered with the owner's shared
 * ConnectContentBuilder. After rendering, the JSON string, title and id go to languageCallBack.
 * Failures end in a toast and an analytics report through owner.
 */
package com.zoho.zohopulse.main.translate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * There is no type parameter, so title styling never changes with the kind of content here.
 */
class CommentAndPostContentTranslateCallback(private val translateBtn: CustomTextView,
                                    private val progress: ProgressBar,
                                    private val closeBtn: ImageView,
                                    private val context: Context,
                                    private val translatedTitle: CustomTextView,
                                    private val titleVerticleView: View,
                                    private val translatedText: CustomTextView,
                                    private val owner: TranslateContent,
                                    private val isComment: Boolean,
                                    private val languageCallBack: TranslateContentCallBack,
                                    private val id: String,
) : Callback<TranslateContentModel> {

    /**
     * The loading state is cleared before the response is inspected, so the button is usable again
     * whether or not the later steps succeed.
     */
    override fun onResponse(call: Call<TranslateContentModel>, response: Response<TranslateContentModel>) {
        try {
            translateBtn.setEnabled(true)
            progress.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 3), 1)
            if (response.isSuccessful) {
                // A failure result only shows the server's error. Execution continues, and any
                // title or content in the same body is still used.
                if (response.body()?.translateContent?.result == "failure") {
                    val errorHandler = APIErrorHandler(context)
                    errorHandler.handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.translateContent))
                }
                // Gson turns a missing array into the text null, which is why the check below
                // compares against that string. An empty list serialises to [] and still counts as
                // content.
                val contentArray = Gson().toJson(response.body()?.translateContent?.contentArray)
                val title = response.body()?.translateContent?.title
                // Here only visibility and margins change with the title; padding and background
                // are left as they were.
                if (TextUtils.isEmpty(title).not() && title != "null") {
                    translatedTitle.visibility = View.VISIBLE
                    translatedTitle.setText(title)
                    titleVerticleView.visibility = View.VISIBLE
                    val parms = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    parms.setMargins(0, 0, Utils.int2dp(context, 16), 0)
                    translatedText.layoutParams = parms

                } else {
                    val parms = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    // With no title, the body needs its own 12dp top margin. The 16dp right margin
                    // is kept in both branches.
                    parms.setMargins(0, Utils.int2dp(context, 12), Utils.int2dp(context, 16), 0)
                    translatedText.layoutParams = parms
                    translatedTitle.visibility = View.GONE
                    titleVerticleView.visibility = View.GONE
                }
                if (TextUtils.isEmpty(contentArray).not() && contentArray != "null") {
                    translatedText.visibility = View.VISIBLE
                    translateBtn.text = context.getString(R.string.translated)
                    // The builder lives on owner and is created once, then reused for later
                    // responses that share the same owner.
                    if (owner.connectContentBuilder == null) {
                        owner.connectContentBuilder = ConnectContentBuilder()
                    }
                    // If the string is not a valid JSON array, JSONArray throws, the catch block
                    // runs and languageCallBack is skipped. This callback sets no movement method
                    // on translatedText.
                    translatedText.setText(owner.connectContentBuilder!!.updateContent(JSONArray(contentArray), translatedText
                            , 80, isComment, context, null, "", null), TextView.BufferType.SPANNABLE)
                    // The caller receives the serialised JSON string, not the rendered text.
                    languageCallBack.onLanguageContentTranslated(contentArray, title, id)


                } else {
                    translatedText.visibility = View.GONE
                }
            } else {
                // An unsuccessful HTTP status shows a generic toast and reports response.message()
                // to analytics without touching the content views.
                translateBtn.setEnabled(true)
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                owner.sendErrorToAnalytics("translateContent", response.message())
            }
        } catch (e: Exception) {
            // Exceptions during layout or rendering are only logged, after the button and progress
            // bar are restored.
            translateBtn.setEnabled(true)
            progress.visibility = View.GONE
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * A transport or parsing failure restores the button and progress bar but leaves closeBtn and
     * the translated views unchanged.
     */
    override fun onFailure(call: Call<TranslateContentModel>, t: Throwable) {
        progress.visibility = View.GONE
        translateBtn.setEnabled(true)
        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
        owner.sendErrorToAnalytics("translateContent", t.message)

    }
}
