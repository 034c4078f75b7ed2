/*
 * Applies the Retrofit reply to a translate request for the item described by ConnectStreamModel
 * to its views. Before checking the result, onResponse re-enables the translate button, hides the
 * progress bar and shows the close button. An HTTP success then either shows the API error for a
 * "failure" result, or fills the title and text views and passes the translation with the streamId
 * to TranslateContentCallBack. An HTTP error hides the translated views and reports to analytics
 * through TranslateContent. A transport failure shows a toast and reports the same way, and
 * exceptions are only logged.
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
import com.zoho.zohopulse.main.model.ConnectStreamModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TranslateContentForTownhallCallback(
    private val translateBtn: CustomTextView,
    private val progress: ProgressBar,
    private val closeBtn: ImageView,
    private val context: Context,
    private val translatedTitle: CustomTextView,
    private val titleVerticleView: View,
    private val translatedText: CustomTextView,
    private val content: TranslateContent,
    private val languageCallBack: TranslateContentCallBack,
    private val connectStreamModel: ConnectStreamModel?
) : Callback<TranslateContentModel> {

    override fun onResponse(
        call: Call<TranslateContentModel>,
        response: Response<TranslateContentModel>
    ) {
        // Because the button and progress steps come first, every reply restores them, whatever
        // branch follows.
        try {
            translateBtn.isEnabled = true
            progress.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 3), 1)
            if (response.isSuccessful) {
                // A "failure" result can arrive in an HTTP success reply; only the error message
                // is shown and the views keep their earlier state.
                if (response.body()?.translateContent?.result == "failure") {
                    val apiErrorHandler = APIErrorHandler(context)
                    apiErrorHandler.handleErrorAndShowMessage(
                        UtilityFunctions.convertModelJsonObject(response.body()?.translateContent)
                    )
                    return
                }

                // If contentArray or the body is null, Gson returns the string "null", so
                // mainContent is never empty for a missing array.
                var mainContent = Gson().toJson(response.body()?.translateContent?.contentArray)
                var translatedTitleValue = response.body()?.translateContent?.title

                // The literal string "null" is treated like an empty title.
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
                    // Reassigning layoutParams makes the view re-layout. With a title visible, the
                    // text sits directly under it with no top margin.
                    translatedText.layoutParams = llp
                } else {
                    val llp = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    // With no title the text gets a 12 dp top margin, plus the 16 dp right margin
                    // used in both branches.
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
                    // Lazily creates the builder on TranslateContent so it is shared by later
                    // translations of the same content.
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
                // Enables taps on links inside the spannable text.
                translatedText.movementMethod = LinkMovementMethod.getInstance()
                // The listener is called even when no content was shown, possibly with the string
                // "null". A null connectStreamModel or streamId throws here and is caught below.
                languageCallBack.onLanguageContentTranslated(
                    mainContent,translatedTitleValue,connectStreamModel?.streamId!!
                )
                return
            } else {
                // The title view is hidden along with the text on an error response.
                translatedTitle.visibility = View.GONE
                titleVerticleView.visibility = View.GONE
                translatedText.visibility = View.GONE
                content.sendErrorToAnalytics("translateContent", response.message()) }
        } catch (e: Exception) {
            translateBtn.isEnabled = true
            progress.visibility = View.GONE
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Transport failure: the close button stays hidden or shown as before, and the translated
     * views are not touched.
     */
    override fun onFailure(call: Call<TranslateContentModel>, t: Throwable) {
        progress.visibility = View.GONE
        translateBtn.isEnabled = true
        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
        content.sendErrorToAnalytics("translateContent", t.message)
    }
}
