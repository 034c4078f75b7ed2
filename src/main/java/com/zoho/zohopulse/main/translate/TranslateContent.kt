/*
 * Asks the server which language a post, article, comment or townhall item is in, fetches its
 * translation, and builds the inline translate row that shows the result under that item. The
 * translateViewAdding variants inflate the row, restore any translation already stored on the
 * item, and wire the translate and close buttons. A translate click disables the button and shows
 * the progress bar, then goes through translateContent, translateContentForComment or
 * translateContentForTownhall. Those reach the article/blog endpoint or the general endpoint and
 * enqueue a callback class that receives the row's views and this instance. Each request places
 * the item id in the post, comment or article parameter, chosen from the item's viewType and type.
 * The one ApiInterface and the lazily made ConnectContentBuilder are shared by every call on an
 * instance.
 */
package com.zoho.zohopulse.main.translate

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.ConnectStreamModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject

class TranslateContent {

    /**
     * Made on first use by either translateViewAdding overload and then reused for every later row
     * built by this instance, so each translated body is rendered by the same builder.
     */
    var connectContentBuilder: ConnectContentBuilder? = null
    /**
     * Built once when the instance is constructed; every detection and translation request on this
     * instance goes through this proxy. The non-null assertion throws at construction if create
     * yields null.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)!!

    /**
     * Runs only when canTranslate is false or absent, so items already known to be translatable
     * send no request. It reports nothing when skipped, offline or given an empty id;
     * languageCallBack is only reached through the enqueued callback.
     */
    fun detectContentLanguageForPost(
        context : Context,
        itemObject: JSONObject,
        languageCallBack: DetectLanguageCallBack
    ){
        if(!itemObject.optBoolean("canTranslate",false)) {
            // Falls back to streamId and then to the empty string, so an object that carries only
            // streamId still gets detected.
            val id = itemObject.optString("id", itemObject.optString("streamId",""))
            val type = itemObject.optString("type")
            // viewType 16 or 17 marks a comment; optInt gives 0 when the key is missing, so such
            // objects count as non-comments.
            val isComment = (itemObject.optInt("viewType") == 16
                    || itemObject.optInt("viewType") == 17)
            // Connectivity is checked against the application context rather than the context
            // parameter, which only travels on to the callback.
            if(NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext) && !StringUtils.isEmpty(id))
                // Example: viewType 5 with type "BLOG" sends the id in the first (post) slot and
                // null in the other two. Type "ARTICLE" with a non-comment viewType sends it only
                // in the third slot.
                apiInterface.detectContentLanguage(AppController.getInstance().getCurrentScopeId(),
                    if (!isComment && type != "ARTICLE") id else null,
                    if(isComment) id else null,
                    if(type.equals("ARTICLE")) id else null
                ).enqueue(DetectContentLanguageForPostCallback(context,languageCallBack,id,this))
        }
    }

    /**
     * Overload for callers that already hold the id, type and comment flag. Unlike the JSON
     * version, it does not look at canTranslate, and it checks connectivity with the given
     * context.
     */
    fun detectContentLanguageForPost(
        context: Context,
        streamId: String,
        type: String,
        isComment: Boolean,
        languageCallBack: DetectLanguageCallBack
    ) {
        if (NetworkUtil.isInternetavailable(context) && !StringUtils.isEmpty(streamId)) {
            apiInterface.detectContentLanguage(
                AppController.getInstance().getCurrentScopeId(),
                if (!isComment && type != "ARTICLE") streamId else null,
                if (isComment) streamId else null,
                if (type.equals("ARTICLE")) streamId else null
            ).enqueue(DetectContentLanguageForPostCallback(context, languageCallBack, streamId, this))
        }
    }

    /**
     * Townhall items never use the article slot. A null model, or one whose canTranslate is true,
     * sends no request.
     */
    fun detectContentLanguageForTownhall(
        context : Context,
        connectStreamModel : ConnectStreamModel?,
        languageCallBack: DetectLanguageCallBack
    ){
        if(connectStreamModel != null){
            if (connectStreamModel.canTranslate == null || connectStreamModel.canTranslate == false) {
               val streamId= connectStreamModel.streamId
                // A non-empty commentType is what marks the townhall item as a comment; an empty
                // or null one sends the streamId as a post.
                val isComment = connectStreamModel.commentType != null && !StringUtils.isEmpty(connectStreamModel.commentType)
                if(NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext) && !StringUtils.isEmpty(streamId))
                    apiInterface.detectContentLanguage(AppController.getInstance().getCurrentScopeId(),
                        if (!isComment) streamId else null,
                        if(isComment) streamId else null,
                        null
                    ).enqueue(DetectContentLanguageForTownhallCallback(context,languageCallBack,streamId,this))
            }
        }
    }

    /**
     * Reports an API failure to analytics; any exception thrown by the reporting call is logged
     * and not passed on, so the caller keeps running.
     */
    fun sendErrorToAnalytics(apiName: String?, errorMessage: String?) {
        try {
            JanalyticsUtil.trackAPIErrorWithAnalytics(apiName, errorMessage)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Comment models always send their id in the comment slot; an empty id or no connection sends
     * nothing.
     */
    fun detectContentLanguageForCommentsModel(
        context : Context,
        commentsModel: CommentsModel,
        languageCallBack: DetectLanguageCallBack
    ){
        if(NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext) && !StringUtils.isEmpty(commentsModel.id))
            apiInterface.detectContentLanguage(AppController.getInstance().getCurrentScopeId(),
                null,
                commentsModel.id,
                null
            ).enqueue(DetectContentLanguageForCommentsCallback(context,languageCallBack,commentsModel,this))
    }

    /**
     * Entry point for JSON-backed items once the translate button has been disabled and the
     * progress bar shown. A non-comment BLOG or ARTICLE goes to the article endpoint; everything
     * else, including a comment on a blog, goes to the general endpoint. pos is accepted but not
     * forwarded.
     */
    fun translateContent(
        context : Context,
        itemObj: JSONObject,
        languageCallBack: TranslateContentCallBack,
        pos: Int,
        translatedText: CustomTextView,
        translatedTitle: CustomTextView,
        translateBtn: CustomTextView,
        closeBtn: ImageView,
        Progress: ProgressBar,
        titleVerticleView : View
    ){
        try {
            // No streamId fallback here, unlike detection, so an object carrying only streamId
            // stops at the empty-id check below.
            val id= itemObj.optString("id", "")
            val type=itemObj.optString("type", "")
            val isComment = (itemObj.optInt("viewType") == 16
                    || itemObj.optInt("viewType") == 17)
            // An empty language code is passed through unchanged to the request.
            val langCode=itemObj.optString("translateLangCode", "")
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                // The early return re-enables the button and hides the progress bar shown by the
                // click listener.
                if(StringUtils.isEmpty(id)){
                    translateBtn.setEnabled(true)
                    Progress.visibility = View.GONE
                    return
                }
                // Example: type "BLOG" with viewType 0 takes the article branch; type "BLOG" with
                // viewType 16 counts as a comment and takes the general branch.
                if (!isComment && (type=="BLOG" || type=="ARTICLE")) {
                    articleBlogContentTranslate(
                        context,
                        type,
                        id,
                        isComment,
                        langCode,
                        translateBtn,
                        translatedText,
                        Progress,
                        closeBtn,
                        translatedTitle,
                        titleVerticleView,
                        languageCallBack
                    )
                } else {
                    commentAndPostContentTranslate(
                        context,
                        type,
                        id,
                        isComment,
                        langCode,
                        translateBtn,
                        translatedText,
                        Progress,
                        closeBtn,
                        translatedTitle,
                        titleVerticleView,
                        languageCallBack
                    )
                }
            } else {
                // Offline: the button is made clickable again and a toast is shown instead of a
                // request.
                translateBtn.setEnabled(true)
                CommonUtilUI.showToast(
                    AppController.getInstance().applicationContext.getString(
                        R.string.network_not_available
                    ))

            }
        } catch (e: Exception) {
            // Any exception while dispatching re-enables the button so the user can try again.
            translateBtn.setEnabled(true)
            PrintStackTrack.printStackTrack(e)

        }
    }

    /**
     * Variant for the single-stream TranslateContent model. It needs a non-null streamId, a
     * language code and a type, and always sends the item as a non-comment.
     */
    private fun translateContent(
        context: Context,
        translateContent: ConnectSingleStreamModel.TranslateContent,
        languageCallBack: TranslateContentCallBack,
        translatedText: CustomTextView,
        translatedTitle: CustomTextView,
        translateBtn: CustomTextView,
        closeBtn: ImageView,
        bar: ProgressBar,
        titleVerticleView : View
    ) {
        try {
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                translateContent.streamId?.let {
                    // A missing language code or type re-enables the button and hides the
                    // progress bar before returning.
                    if(translateContent.translateLangCode.isNullOrEmpty()) {
                        translateBtn.setEnabled(true)
                        bar.visibility = View.GONE
                        return
                    }

                    if(translateContent.type.isNullOrEmpty()) {
                        translateBtn.setEnabled(true)
                        bar.visibility = View.GONE
                        return
                    }
                    // Only the exact uppercase strings select the article endpoint; any other
                    // type, such as a post, uses the general endpoint.
                    if (translateContent.type== "BLOG" || translateContent.type== "ARTICLE") {
                        articleBlogContentTranslate(
                            context,
                            translateContent.type,
                            it,
                            false,
                            translateContent.translateLangCode,
                            translateBtn,
                            translatedText,
                            bar,
                            closeBtn,
                            translatedTitle,
                            titleVerticleView,
                            languageCallBack
                        )
                    } else {
                        commentAndPostContentTranslate(
                            context,
                            translateContent.type,
                            it,
                            false,
                            translateContent.translateLangCode,
                            translateBtn,
                            translatedText,
                            bar,
                            closeBtn,
                            translatedTitle,
                            titleVerticleView,
                            languageCallBack
                        )
                    }
                }?: run {
                    // A null streamId can't be translated, so the button is simply re-enabled; the
                    // progress bar is not changed on this path.
                    translateBtn.setEnabled(true)
                }
            } else {
                translateBtn.setEnabled(true)
                CommonUtilUI.showToast(
                    AppController.getInstance().applicationContext.getString(
                        R.string.network_not_available
                    ))

            }
        } catch (e: Exception) {
            translateBtn.setEnabled(true)
            PrintStackTrack.printStackTrack(e)

        }
    }

    /**
     * Builds the translate row for one item and puts it in place of whatever the container held.
     * Exactly one source drives the clicks: itemObj if present, else commentsModel when
     * isCommentAdapter is null or true, else connectStreamModel. Stored translation state is
     * restored only from itemObj.
     */
    fun translateViewAdding(
        view : ViewGroup?,
        context : Context,
        itemObj : JSONObject?,
        languageCallBack: TranslateContentCallBack,
        pos: Int,
        isCommentAdapter : Boolean? = false,
        commentsModel: CommentsModel? = null,
        connectStreamModel: ConnectStreamModel? = null
    ){
        try {
            // Clearing first means calling this again for a recycled container replaces the old
            // row instead of stacking a second one.
            view?.removeAllViews()
            val translateView: View =
                LayoutInflater.from(context).inflate(R.layout.translate_view_layout, null, false)
            val translateBtn: CustomTextView = translateView.findViewById(R.id.translate_txt)
            val translatedText: CustomTextView = translateView.findViewById(R.id.translated_text)
            val translatedTitle: CustomTextView = translateView.findViewById(R.id.translated_title)
            val closeBtn: ImageView = translateView.findViewById(R.id.translate_close)
            val bar:ProgressBar=translateView.findViewById(R.id.progress_bar)
            val parentLayout :ConstraintLayout=translateView.findViewById(R.id.translate_parent_layout)
            translateBtn.setText(context.getString(R.string.translate))
            val titleVerticleView = translateView.findViewById<View>(R.id.title_vertical_view)
            // Padding is removed for comment rows and for townhall items that are not questions.
            // isCommentAdapter defaults to false, which is non-null, so any non-null commentsModel
            // zeroes the padding. This differs from the click paths below, which need
            // isCommentAdapter to be null or true.
            if((isCommentAdapter != null && commentsModel!= null) || (connectStreamModel != null && (connectStreamModel.streamType == null || !connectStreamModel.streamType.equals("QUESTION",ignoreCase = true)))){
                parentLayout.setPaddingRelative(0,0,0,0)
            }

            // With a null itemObj these values are all null and isComment is false. No type
            // matches, so the close button ends up hidden and the row starts untranslated.
            val type = itemObj?.optString("type", "")
            val isTranslated=itemObj?.optBoolean("isTranslated",false)
            val translatedContent=itemObj?.optString("translatedContent", "")
            val translatedTitleText=itemObj?.optString("translatedTitle", "")
            val isComment = (itemObj?.optInt("viewType") == 16
                    || itemObj?.optInt("viewType") == 17)
            // Restored articles and blogs only get their close button state back; their translated
            // body and title are not rebuilt here.
            if (!isComment && ((type.equals("BLOG", ignoreCase = false) || type.equals(
                    "ARTICLE",
                    ignoreCase = false
                )))
            ) {
                if (type.equals("BLOG", ignoreCase = false) || type.equals(
                        "ARTICLE",
                        ignoreCase = false
                    )
                ) {
                    if (isTranslated == true) {
                        closeBtn.visibility = View.VISIBLE
                    } else {
                        closeBtn.visibility = View.GONE
                    }
                } else {
                    closeBtn.visibility = View.GONE
                }
            } else {
                // For posts and comments the stored translation is shown again. The close button
                // is visible only when stored content exists, because a stored title alone hides
                // it below.
                if (isTranslated == true) {
                    closeBtn.visibility = View.VISIBLE

                    if (!TextUtils.isEmpty(translatedContent)) {
                        translatedText.visibility = View.VISIBLE
                        if(connectContentBuilder == null)
                            connectContentBuilder = ConnectContentBuilder()
                        // translatedContent must hold a JSON array string. A malformed one throws,
                        // and the outer catch then skips addView, leaving the container empty
                        // since it was already cleared.
                        translatedText.setText(
                            connectContentBuilder!!.updateContent(
                                JSONArray(translatedContent), translatedText, 80, isComment,
                                context, null, "", null
                            ), TextView.BufferType.SPANNABLE
                        )
                        // Lets the links inside the built spannable respond to taps.
                        translatedText.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        translatedText.visibility = View.GONE
                        closeBtn.visibility = View.GONE

                    }
                    if (!TextUtils.isEmpty(translatedTitleText)) {
                        translatedTitle.visibility = View.VISIBLE
                        translatedTitle.text = translatedTitleText
                    } else {
                        translatedTitle.visibility = View.GONE
                    }
                } else {
                    closeBtn.visibility = View.GONE
                }
            }

            // The close button's visibility doubles as the row's state. When it shows, the
            // translate button closes the translation; otherwise it starts a request.
            translateBtn.setOnClickListener(View.OnClickListener {
                if (closeBtn.getVisibility() == View.VISIBLE) {
                    translatedText.visibility = View.GONE
                    translatedTitle.visibility = View.GONE
                    closeBtn.visibility = View.GONE
                    CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 8),1)
                    // Example: commentsModel passed with the default isCommentAdapter = false and
                    // no itemObj or connectStreamModel. No branch matches, so id stays "" and
                    // onCloseTranslate receives the empty string.
                    var id =""
                    if(itemObj != null){
                        id =   itemObj.optString("id", "")
                    }else if(commentsModel != null && (isCommentAdapter == null || isCommentAdapter == true)){
                        id = commentsModel.id.toString()
                    }else if(connectStreamModel != null){
                        id = connectStreamModel.streamId.toString()
                    }
                    // The caller learns which item was closed so it can clear its stored
                    // translation state.
                    languageCallBack.onCloseTranslate(id)
                    translateBtn.setText(context.getString(R.string.translate))

                } else {

                    // The connectivity check happens before the button is disabled, so an offline
                    // tap leaves the row usable and only shows a toast.
                    if (NetworkUtil.isInternetavailable(context)) {
                        // Disabling the button and showing the bar before the asynchronous request
                        // blocks double taps. The request paths re-enable the button on their
                        // early exits.
                        it.isEnabled = false
                        bar.visibility=View.VISIBLE
                        // If none of the three sources is set, no request is sent, yet the button
                        // stays disabled and the bar stays visible.
                        if(itemObj != null){
                            translateContent(context,itemObj,languageCallBack,pos,translatedText,translatedTitle,translateBtn,closeBtn,bar,titleVerticleView)
                        }else if(commentsModel != null && (isCommentAdapter == null || isCommentAdapter == true)){
                            translateContentForComment(context,commentsModel,languageCallBack,pos,translatedText,translatedTitle,translateBtn,closeBtn,bar,titleVerticleView)
                        }else if(connectStreamModel != null){
                            translateContentForTownhall(context,connectStreamModel,languageCallBack,pos,translatedText,translatedTitle,translateBtn,closeBtn,bar,titleVerticleView)
                        }
                    } else {
                        CommonUtilUI.showToast(
                            AppController.getInstance().applicationContext.getString(
                                R.string.network_not_available
                            )
                        )
                    }
                }
            });

            // Does the same work as the translate button's close branch, with the same id
            // precedence.
            closeBtn.setOnClickListener(View.OnClickListener {
                translatedText.visibility = View.GONE
                translatedTitle.visibility = View.GONE
                closeBtn.visibility = View.GONE
                CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 8),1)
                var id =""
                if(itemObj != null){
                    id =   itemObj.optString("id", "")
                }else if(commentsModel != null && (isCommentAdapter == null || isCommentAdapter == true)){
                    id = commentsModel.id.toString()
                }else if(connectStreamModel != null){
                    id = connectStreamModel.streamId.toString()
                }
                languageCallBack.onCloseTranslate(id)
                translateBtn.setText(context.getString(R.string.translate))

            });

            // Attached only after every view and listener is in place; an exception earlier leaves
            // the container empty.
            view?.addView(translateView)
        }catch (e: Exception){
            PrintStackTrack.printStackTrack(e)

        }

    }

    /**
     * Builds the same row from a TranslateContent model. It always treats the item as a
     * non-comment, leaves the padding untouched, and uses streamId or "" as the id reported on
     * close.
     */
    fun translateViewAdding(
        view : ViewGroup,
        context : Context,
        translateContent: ConnectSingleStreamModel.TranslateContent,
        languageCallBack: TranslateContentCallBack
    ){
        try {
            LoggerUtil.largeLogger("translateContent", translateContent.toString())
            view.removeAllViews()
            val translateView: View =
                LayoutInflater.from(context).inflate(R.layout.translate_view_layout, null, false)
            val translateBtn: CustomTextView = translateView.findViewById(R.id.translate_txt)
            val translatedText: CustomTextView = translateView.findViewById(R.id.translated_text)
            val translatedTitle: CustomTextView = translateView.findViewById(R.id.translated_title)
            val closeBtn: ImageView = translateView.findViewById(R.id.translate_close)
            val bar:ProgressBar=translateView.findViewById(R.id.progress_bar)
            val parentLayout :ConstraintLayout=translateView.findViewById(R.id.translate_parent_layout)
            translateBtn.setText(context.getString(R.string.translate))
            val titleVerticleView = translateView.findViewById<View>(R.id.title_vertical_view)
            LoggerUtil.largeLogger("trrr", translateContent.type +"---"+translateContent.translatedContent+"---")


            // The non-article case comes first here. Posts rebuild their stored body and title;
            // articles and blogs below only restore the close button.
            if (!(translateContent.type.equals("BLOG",ignoreCase = false) || translateContent.type.equals(
                    "ARTICLE",
                    ignoreCase = false
                ))
            ) {
                if (translateContent.isTranslated == true) {
                    closeBtn.visibility = View.VISIBLE

                    if (translateContent.translatedContent.isNotNullorEmpty()) {
                        translatedText.visibility = View.VISIBLE
                        if(connectContentBuilder == null)
                            connectContentBuilder = ConnectContentBuilder()
                        // As in the JSON version, content that is not a JSON array throws, and the
                        // catch then leaves the container without a row.
                        translatedText.setText(
                            connectContentBuilder!!.updateContent(
                                JSONArray(translateContent.translatedContent), translatedText, 80, false,
                                context, null, "", null
                            ), TextView.BufferType.SPANNABLE
                        )
                        translatedText.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        translatedText.visibility = View.GONE
                        closeBtn.visibility = View.GONE

                    }
                    // A stored title is shown whenever it is non-empty, even when the body is
                    // empty and the close button has been hidden.
                    if (!TextUtils.isEmpty(translateContent.translatedTitle)) {
                        translatedTitle.visibility = View.VISIBLE
                        translatedTitle.text = translateContent.translatedTitle
                    } else {
                        translatedTitle.visibility = View.GONE
                    }
                } else {
                    closeBtn.visibility = View.GONE
                }
            } else {
                if (translateContent.type.equals("BLOG", ignoreCase = false) || translateContent.type.equals(
                        "ARTICLE",
                        ignoreCase = false
                    )
                ) {
                    if (translateContent.isTranslated == true) {
                        closeBtn.visibility = View.VISIBLE
                    } else {
                        closeBtn.visibility = View.GONE
                    }
                } else {
                    closeBtn.visibility = View.GONE
                }
            }

            // Same toggle as the JSON version: a visible close button means this tap closes;
            // otherwise the request goes to the private translateContent overload.
            translateBtn.setOnClickListener(View.OnClickListener {
                if (closeBtn.getVisibility() == View.VISIBLE) {
                    translatedText.visibility = View.GONE
                    translatedTitle.visibility = View.GONE
                    closeBtn.visibility = View.GONE
                    CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 8),1)
                    var id =""
                    // A null or empty streamId reports "" to onCloseTranslate.
                    if(translateContent.streamId.isNotNullorEmpty())
                        id = translateContent.streamId!!
                    languageCallBack.onCloseTranslate(id)
                    translateBtn.setText(context.getString(R.string.translate))

                } else {
                    if (NetworkUtil.isInternetavailable(context)) {
                        // Disabled before the request; the private overload re-enables it when
                        // streamId, language code or type is missing.
                        it.isEnabled = false
                        bar.visibility=View.VISIBLE
                        translateContent(context,translateContent,languageCallBack,translatedText,translatedTitle,translateBtn,closeBtn,bar,titleVerticleView)
                    } else {
                        CommonUtilUI.showToast(
                            AppController.getInstance().applicationContext.getString(
                                R.string.network_not_available
                            )
                        )
                    }
                }
            });

            // Mirrors the translate button's close branch.
            closeBtn.setOnClickListener(View.OnClickListener {
                translatedText.visibility = View.GONE
                translatedTitle.visibility = View.GONE
                closeBtn.visibility = View.GONE
                CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 8),1)
                var id =""
                if(translateContent.streamId.isNotNullorEmpty())
                    id = translateContent.streamId!!
                languageCallBack.onCloseTranslate(id)
                translateBtn.setText(context.getString(R.string.translate))

            });

        // Added at the end so the container only holds a fully wired row.
        view.addView(translateView)
        LoggerUtil.largeLogger("translateContent_chk", view.childCount.toString()+"---")

        }catch (e: Exception){
            PrintStackTrack.printStackTrack(e)

        }

    }

    /**
     * Translate row for a best answer, using its own layout and view ids. It restores no stored
     * translation and sets no visibility on the close button, so the first tap's branch depends on
     * the layout's default. The click paths use the same source precedence as translateViewAdding.
     */
    fun translateBestAnsViewAdding(
        view: ViewGroup?,
        context: Context,
        itemObj: JSONObject?,
        languageCallBack: TranslateContentCallBack,
        pos: Int,
        isCommentAdapter: Boolean? = false,
        commentsModel: CommentsModel? = null,
        connectStreamModel: ConnectStreamModel? = null
    ) {
        try {
            view?.removeAllViews()
            val translateView: View =
                LayoutInflater.from(context).inflate(R.layout.translate_best_ans_view_layout, null, false)
            val translateBtn: CustomTextView = translateView.findViewById(R.id.best_ans_translate_txt)
            val translatedText: CustomTextView = translateView.findViewById(R.id.best_ans_translated_text)
            val translatedTitle: CustomTextView = translateView.findViewById(R.id.best_ans_translated_title)
            val closeBtn: ImageView = translateView.findViewById(R.id.best_ans_translate_close)
            val bar: ProgressBar = translateView.findViewById(R.id.best_ans_progress_bar)
            val parentLayout: ConstraintLayout = translateView.findViewById(R.id.best_ans_translate_parent_layout)
            translateBtn.setText(context.getString(R.string.translate))
            val titleVerticleView = translateView.findViewById<View>(R.id.best_ans_title_vertical_view)

            // Same padding rule as the regular row: a non-null commentsModel with any non-null
            // isCommentAdapter, or a townhall item that is not a question.
            if ((isCommentAdapter != null && commentsModel != null) || (connectStreamModel != null && (connectStreamModel.streamType == null || !connectStreamModel.streamType.equals("QUESTION", ignoreCase = true)))) {
                parentLayout.setPaddingRelative(0, 0, 0, 0)
            }

            translateBtn.setOnClickListener(View.OnClickListener {
                if (closeBtn.getVisibility() == View.VISIBLE) {
                    translatedText.visibility = View.GONE
                    translatedTitle.visibility = View.GONE
                    closeBtn.visibility = View.GONE
                    CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 8), 1)
                    var id = ""
                    // The close id follows the same precedence as the translate branch: itemObj
                    // first, then comment, then townhall.
                    if (itemObj != null) {
                        id = itemObj.optString("id", "")
                    } else if (commentsModel != null && (isCommentAdapter == null || isCommentAdapter == true)) {
                        id = commentsModel.id.toString()
                    } else if (connectStreamModel != null) {
                        id = connectStreamModel.streamId.toString()
                    }
                    languageCallBack.onCloseTranslate(id)
                    translateBtn.setText(context.getString(R.string.translate))

                } else {

                    // Offline taps only show a toast; the button stays enabled and the bar hidden.
                    if (NetworkUtil.isInternetavailable(context)) {
                        it.isEnabled = false
                        bar.visibility = View.VISIBLE

                        // With no matching source, nothing is sent while the button stays disabled
                        // and the bar visible.
                        if (itemObj != null) {
                            translateContent(context, itemObj, languageCallBack, pos, translatedText, translatedTitle, translateBtn, closeBtn, bar, titleVerticleView)
                        } else if (commentsModel != null && (isCommentAdapter == null || isCommentAdapter == true)) {
                            translateContentForComment(context, commentsModel, languageCallBack, pos, translatedText, translatedTitle, translateBtn, closeBtn, bar, titleVerticleView)
                        } else if (connectStreamModel != null) {
                            translateContentForTownhall(context, connectStreamModel, languageCallBack, pos, translatedText, translatedTitle, translateBtn, closeBtn, bar, titleVerticleView)
                        }

                    } else {
                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
                    }
                }
            })

            // Hides the translation and reports the item id with the same precedence as the
            // translate branch.
            closeBtn.setOnClickListener(View.OnClickListener {
                translatedText.visibility = View.GONE
                translatedTitle.visibility = View.GONE
                closeBtn.visibility = View.GONE
                CommonUtilUI.setPadding(translateBtn, Utils.int2dp(context, 8), 1)
                var id = ""
                if (itemObj != null) {
                    id = itemObj.optString("id", "")
                } else if (commentsModel != null && (isCommentAdapter == null || isCommentAdapter == true)) {
                    id = commentsModel.id.toString()
                } else if (connectStreamModel != null) {
                    id = connectStreamModel.streamId.toString()
                }
                languageCallBack.onCloseTranslate(id)
                translateBtn.setText(context.getString(R.string.translate))

            });

            // Attached last; any exception during setup leaves the container empty.
            view?.addView(translateView)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Sends the article/blog translation request. Every caller passes isComment as false, so
     * "BLOG" lands in the post slot and "ARTICLE" in the article slot. The enqueued callback also
     * receives the type to tell the two apart.
     */
    private fun articleBlogContentTranslate(
        context : Context,
        type: String,
        id: String,
        isComment: Boolean,
        langCode: String,
        translateBtn: CustomTextView,
        translatedText: CustomTextView,
        bar: ProgressBar,
        closeBtn: ImageView,
        translatedTitle: CustomTextView,
        titleVerticleView : View,
        languageCallBack: TranslateContentCallBack) {

        try {
            // Example: type "ARTICLE", id "a1" gives null, null, "a1" plus the language code; type
            // "BLOG" gives "a1", null, null.
            apiInterface.translateArticleContent(
                AppController.getInstance().getCurrentScopeId(),
                if (!isComment && type != "ARTICLE") id else null,
                if (isComment) id else null,
                if (type == "ARTICLE") id else null,
                langCode
            ).enqueue(
                ArticleBlogContentTranslateCallback(
                    translateBtn,
                    bar,
                    closeBtn,
                    context,
                    translatedTitle,
                    titleVerticleView,
                    translatedText,
                    type,
                    this,
                    isComment,
                    languageCallBack,
                    id
                ))

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)

        }

    }



    /**
     * General translation request for posts and comments. A comment always fills the comment slot;
     * a non-comment that is not an ARTICLE fills the post slot.
     */
    fun commentAndPostContentTranslate(
        context: Context,
        type: String,
        id: String,
        isComment: Boolean,
        langCode: String,
        translateBtn: CustomTextView,
        translatedText: CustomTextView,
        Progress: ProgressBar,
        closeBtn: ImageView,
        translatedTitle: CustomTextView,
        titleVerticleView: View,
        languageCallBack: TranslateContentCallBack) {

        try {
            // Example: isComment true with type "BLOG" sends null, id, null. Type "ARTICLE" would
            // also fill the third slot, whatever the comment flag.
            apiInterface.translateContent(
                AppController.getInstance().getCurrentScopeId(),
                if (!isComment && type != "ARTICLE") id else null,
                if (isComment) id else null,
                if (type == "ARTICLE") id else null,
                langCode
            ).enqueue(
                CommentAndPostContentTranslateCallback(
                    translateBtn,
                    Progress,
                    closeBtn,
                    context,
                    translatedTitle,
                    titleVerticleView,
                    translatedText,
                    this,
                    isComment,
                    languageCallBack,
                    id
                ))

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)

        }

    }


    /**
     * Comment models always go to the general endpoint with their id in the comment slot and their
     * own translateLangCode; nothing here checks connectivity or an empty id.
     */
    fun translateContentForComment(
        context : Context,
        commentsModel: CommentsModel,
        languageCallBack: TranslateContentCallBack,
        pos: Int,
        translatedText: CustomTextView,
        translatedTitle: CustomTextView,
        translateBtn: CustomTextView,
        closeBtn: ImageView,
        Progress: ProgressBar,
        titleVerticleView : View
    ){
        try {
            // The model itself is passed to the callback, so the response can be tied back to this
            // comment.
            apiInterface.translateContent(AppController.getInstance().getCurrentScopeId(),
                null,
                commentsModel.id,
                null,
                commentsModel.translateLangCode
            ).enqueue(
                TranslateContentForCommentCallback(
                    translateBtn,
                    Progress,
                    closeBtn,
                    context,
                    translatedTitle,
                    titleVerticleView,
                    translatedText,
                    this,
                    languageCallBack,
                    commentsModel
                )
            )
        }catch (e : Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Townhall items go to the general endpoint. An empty commentType sends the streamId as a
     * post, a non-empty one sends it as a comment, and the article slot is always null.
     */
    private fun translateContentForTownhall(
        context : Context,
        connectStreamModel: ConnectStreamModel?,
        languageCallBack: TranslateContentCallBack,
        pos: Int,
        translatedText: CustomTextView,
        translatedTitle: CustomTextView,
        translateBtn: CustomTextView,
        closeBtn: ImageView,
        bar: ProgressBar,
        titleVerticleView : View
    ){
        try {
            // A null model makes both id slots and the language code null, and the request is
            // still enqueued.
            apiInterface.translateContent(AppController.getInstance().getCurrentScopeId(),
                if(StringUtils.isEmpty(connectStreamModel?.commentType) && connectStreamModel != null) connectStreamModel.streamId else null,
                if(!StringUtils.isEmpty(connectStreamModel?.commentType) && connectStreamModel != null) connectStreamModel.streamId else null,
                null,
                connectStreamModel?.translateLangCode
            ).enqueue(
                TranslateContentForTownhallCallback(
                    translateBtn,
                    bar,
                    closeBtn,
                    context,
                    translatedTitle,
                    titleVerticleView,
                    translatedText,
                    this,
                    languageCallBack,
                    connectStreamModel
                )
            )
        }catch (e : Exception){
            // Exceptions while building or enqueuing the request are only logged here.
            PrintStackTrack.printStackTrack(e)
        }
    }


}
