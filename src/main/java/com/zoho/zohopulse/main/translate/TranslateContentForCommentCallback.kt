/*
 * Applies the Retrofit reply to a translate request for a comment to that comment's views.
 * onResponse first restores the translate button, progress bar and close button. On success it
 * then either shows the API error for a "failure" result, or fills the title and text views from
 * the translated body and reports the result to TranslateContentCallBack with the comment's id.
 * HTTP errors hide the translated views and go to analytics through TranslateContent, while
 * transport failures show a toast. Any exception inside onResponse is logged after the button is
 * re-enabled and the progress bar hidden.
 */
package com.zoho.zohopulse.main.translate

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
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
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TranslateContentForCommentCallback(
    private val translateBtn: CustomTextView,
    private val progress: ProgressBar,
    private val closeBtn: ImageView,
    private val context: Context,
    private val translatedTitle: CustomTextView,
    private val titleVerticleView: View,
    private val translatedText: CustomTextView,
    private val content: TranslateContent,
    private val languageCallBack: TranslateContentCallBack,
    private val commentsModel: CommentsModel?
) : Callback<TranslateContentModel> {

    override fun onResponse(
        call: Call<TranslateContentModel>,
        response: Response<TranslateContentModel>
    ) {
        // These steps run before the success check, so every response, an error one included,
        // leaves the button enabled and the close button visible.
        try {
            translateBtn.isEnabled = true
            progress.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 3), 1)
            if (response.isSuccessful) {
                // The API can report failure inside an HTTP success reply; its message is shown
                // and no views are filled.
                if (response.body()?.translateContent?.result == "failure") {
                    val apiErrorHandler = APIErrorHandler(context)
                    apiErrorHandler.handleErrorAndShowMessage(
                        UtilityFunctions.convertModelJsonObject(response.body()?.translateContent)
                    )
                    return
                }

                // Gson serialises a null contentArray, or a missing body, as the string "null",
                // which the content check below rejects.
                var mainContent = Gson().toJson(response.body()?.translateContent?.contentArray)
                var translatedTitleValue = response.body()?.translateContent?.title

                // An empty title and the literal string "null" both count as no title.
                if (!TextUtils.isEmpty(translatedTitleValue) && translatedTitleValue != "null") {
                    translatedTitle.visibility = View.VISIBLE
                    translatedTitle.text = translatedTitleValue
                    titleVerticleView.visibility = View.VISIBLE
                    val llp = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    llp.setMargins(
                        0,
                        0,
                        Utils.int2dp(context, 16),
                        0
                    )
                    // Assigning the params back makes the view lay out again with the new margins;
                    // with a title the text gets a top margin of 0.
                    translatedText.layoutParams = llp
                } else {
                    val llp = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    // Without a title the text gets a 12 dp top margin instead of 0, with the same
                    // 16 dp right margin.
                    llp.setMargins(
                        0,
                        Utils.int2dp(context, 12),
                        Utils.int2dp(context, 16),
                        0
                    )
                    translatedText.layoutParams = llp
                    translatedTitle.visibility = View.GONE
                    titleVerticleView.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(mainContent) && mainContent != "null") {
                    translatedText.visibility = View.VISIBLE
                    translateBtn.setText(context.getString(R.string.translated))
                    // The builder is created once and kept on TranslateContent, so later
                    // translations reuse it.
                    if (content.connectContentBuilder == null) {
                        content.connectContentBuilder = ConnectContentBuilder()
                    }
                    translatedText.setText(
                        content.connectContentBuilder!!.updateContent(
                            JSONArray(mainContent),
                            translatedText,
                            80,
                            true,
                            context,
                            null,
                            "",
                            null
                        ), TextView.BufferType.SPANNABLE
                    )
                }
                // Lets links in the spannable text respond to taps.
                translatedText.movementMethod = LinkMovementMethod.getInstance()
                // This runs even when the content check failed, so the listener may receive the
                // string "null". A null commentsModel or id throws here and lands in the catch
                // block.
                languageCallBack.onLanguageContentTranslated(
                    mainContent,translatedTitleValue,commentsModel?.id!!
                )
                return
            } else {
                translatedTitle.visibility = View.GONE
                translatedText.visibility = View.GONE
                content.sendErrorToAnalytics("translateContent", response.message()) }
        } catch (e: Exception) {
            translateBtn.isEnabled = true
            progress.visibility = View.GONE
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * On a transport failure the close button and translated views are left unchanged.
     */
    override fun onFailure(call: Call<TranslateContentModel>, t: Throwable) {
        progress.visibility = View.GONE
        translateBtn.isEnabled = true
        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
        content.sendErrorToAnalytics("translateContent", t.message)
    }
}
