/*
 * Handles the server's reply to a translation request for an article, blog or other content, and
 * lays out the translated title and body on the views it was handed. A request elsewhere enqueues
 * a Retrofit call with this object, and then onResponse or onFailure runs. Each path first
 * restores the translate button and hides the progress bar. onResponse then chooses margins,
 * padding, backgrounds and visibility from two things: whether a title and content came back, and
 * the value of type. When content is present and nothing throws first, the raw content string,
 * title and id go to languageCallBack, while owner supplies the shared ConnectContentBuilder and
 * the analytics reporting.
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
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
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
 * All the views are passed in by the caller and are changed directly inside the callbacks. type is
 * compared only against the literals ARTICLE and BLOG, and id is only forwarded to
 * languageCallBack.
 */
class ArticleBlogContentTranslateCallback(private val translateBtn: CustomTextView,
                                          private val progress: ProgressBar,
                                          private val closeBtn: ImageView,
                                          private val context: Context,
                                          private val translatedTitle: CustomTextView,
                                          private val titleVerticleView: View,
                                          private val translatedText: CustomTextView,
                                          private val type: String,
                                          private val owner: TranslateContent,
                                          private val isComment: Boolean,
                                          private val languageCallBack: TranslateContentCallBack,
                                          private val id: String) : Callback<TranslateContentArticleModel> {

    /**
     * The loading state is cleared before the body is inspected, so the button can be tapped again
     * whatever happens next. The 3dp button padding set here may be set again by the title branch.
     */
    override fun onResponse(call: Call<TranslateContentArticleModel>, response: Response<TranslateContentArticleModel>) {
        try {
            translateBtn.setEnabled(true)
            progress.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 3), 1)
            if (response.isSuccessful) {
                // A body whose result is failure has its error shown, but processing does not stop
                // here, so any title and content in the same body are still read and can still be
                // displayed.
                if (response.body()?.translateContent?.result == "failure") {
                    val errorHandler = APIErrorHandler(context)
                    errorHandler.handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.translateContent))
                }
                var contentArray = response.body()?.translateContent?.content
                val title = response.body()?.translateContent?.title
                // A title counts as present only when it is non-null, non-empty and not the
                // literal text null. For example, a title of "null" takes the else branch and
                // hides the title row.
                if (TextUtils.isEmpty(title).not() && title != "null") {
                    translatedTitle.visibility = View.VISIBLE
                    translatedTitle.setText(title)
                    titleVerticleView.visibility = View.VISIBLE
                    // With a title shown, the body sits directly under it, so the top margin is 0
                    // and only the 16dp right margin remains.
                    val parms = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    parms.setMargins(0, 0, Utils.int2dp(context, 16), 0)
                    translatedText.layoutParams = parms
                    // For ARTICLE, the title is drawn on white with no divider and zero padding.
                    // BLOG and every other type get 16dp title padding, 12dp button padding, the
                    // divider and the translate_bg colour.
                    if (type == "ARTICLE") {
                        translatedTitle.background = CommonUtils.getDrawable(context,R.color.white)
                        titleVerticleView.visibility = View.GONE
                        CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 0), 0)
                        CommonUtilUI.setPadding(translatedTitle, Utils.int2dp(context, 0), 0)
                    } else {
                        CommonUtilUI.setPadding(translatedTitle, Utils.int2dp(context, 16), 0)
                        CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 12), 0)
                        titleVerticleView.visibility = View.VISIBLE
                        translatedTitle.background = CommonUtils.getDrawable(context,R.color.translate_bg)
                    }
                } else {
                    val parms = translatedText.layoutParams as ViewGroup.MarginLayoutParams
                    // Without a title, the body needs its own 12dp top gap and keeps the same 16dp
                    // right margin.
                    parms.setMargins(0, Utils.int2dp(context, 12), Utils.int2dp(context, 16), 0)
                    translatedText.layoutParams = parms
                    translatedTitle.visibility = View.GONE
                    titleVerticleView.visibility = View.GONE
                }
                // Content is tested the same way as the title. Empty, null or the text null hides
                // the body and skips languageCallBack.
                if (TextUtils.isEmpty(contentArray).not() && contentArray != "null") {
                    translatedText.visibility = View.VISIBLE
                    translateBtn.text = context.getString(R.string.translated)

                    // Articles and blogs never show translated body text here; only the button
                    // label changes. Their content reaches the caller only through
                    // languageCallBack.
                    if (type == "ARTICLE" || type == "BLOG") {
                        translatedText.visibility = View.GONE
                    } else {
                        // The builder is created lazily and stored on owner, so later callbacks
                        // sharing that owner reuse the same instance.
                        if (owner.connectContentBuilder == null) {
                            owner.connectContentBuilder = ConnectContentBuilder()
                        }
                        // The content must be a JSON array string. If JSONArray rejects it, the
                        // exception goes to the catch block and languageCallBack is not called.
                        // LinkMovementMethod makes the links in the spannable result respond to
                        // taps.
                        translatedText.setText(owner.connectContentBuilder!!.updateContent(JSONArray(contentArray), translatedText
                                , 80, isComment, context, null, "", null), TextView.BufferType.SPANNABLE)
                        translatedText.movementMethod = LinkMovementMethod.getInstance()
                    }

                    // contentArray cannot be null here because the emptiness check above passed.
                    // The caller receives the raw string, not the rendered text.
                    languageCallBack.onLanguageContentTranslated(contentArray!!, title, id)
                } else {
                    translatedText.visibility = View.GONE
                }
            } else {
                // An HTTP error status leaves the title and body views as they were, shows a
                // generic toast and reports the status message under the translateContent tag.
                translateBtn.setEnabled(true)
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                owner.sendErrorToAnalytics("translateContent", response.message())
            }
        } catch (e: Exception) {
            // An exception thrown while laying out views still restores the button and hides the
            // progress bar, so the screen does not stay in a loading state.
            translateBtn.setEnabled(true)
            progress.visibility = View.GONE
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * A network or conversion failure only restores the button and progress bar and reports the
     * message. closeBtn and the translated views are left unchanged.
     */
    override fun onFailure(call: Call<TranslateContentArticleModel>, t: Throwable) {
        progress.visibility = View.GONE
        translateBtn.setEnabled(true)
        owner.sendErrorToAnalytics("translateContent", t.message)
        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
    }
}
