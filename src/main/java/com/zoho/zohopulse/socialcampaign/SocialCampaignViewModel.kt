/*
 * Holds the state of a social campaign post form as LiveData and plain fields: title, URL,
 * campaign content, description content, per-network toggles and must-read settings. Two
 * data-binding adapters connect the description web editor and the spannable text views to that
 * state. setValue seeds the state for create, update or draft mode, and focus and touch handlers
 * swap a read-only description text view for the rich-text web view and back. apiBundleParam turns
 * the state into a request Bundle, used by callAddStreamApi to post or update and by
 * saveOrUpdateDraft. saveDraft compares the state with the last-sent snapshot, so a draft call
 * goes out only on change; the first successful draft stores the returned id, and later saves take
 * the update path.
 */
package com.zoho.zohopulse.socialcampaign

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.audioRecord.models.AudioRecordListenerModel
import com.zoho.zohopulse.callback.DraftApiCallBack
import com.zoho.zohopulse.callback.OnApiCallCompletedListener
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.draft.SaveDraftCall
import com.zoho.zohopulse.main.model.SocialCampaignModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController

import java.net.URLEncoder
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Plain fields here hold mode flags and identifiers, while LiveData fields are the ones observed
 * by bound views.
 */
class SocialCampaignViewModel:ViewModel() {

    /**
     * Filled with a fresh model only on the create path of setValue; the update and draft paths
     * leave it as it was.
     */
    var socialCampaign = MutableLiveData<SocialCampaignModel>()
    var campaignUrl = MutableLiveData<String>()
    var campaignContent = MutableLiveData<String>()
    var title = MutableLiveData<String>()
    var draftStatusText = MutableLiveData<String>()
    var canShowDraft = MutableLiveData<Boolean>()
    /**
     * True once setValue runs in update mode. It switches the request to updateStream, requires
     * streamId and skips the group check.
     */
    var isUpdate = false
    /**
     * Set to true after the first draft save succeeds, or beforehand by the caller. It makes
     * setValue copy the passed values and makes apiBundleParam add publish or draft flags.
     */
    var isDraft = false
    /**
     * Gates the three mustRead* keys in apiBundleParam; the texts and colour below are sent only
     * when this is true.
     */
    var isMarkAsReadEnabled = false;
    var isLinkedInEnabled = MutableLiveData<Boolean>()
    var isTwitterEnabled = MutableLiveData<Boolean>()
    var isFacebookEnabled = MutableLiveData<Boolean>()
    var acknowledgeMessageTxt: String = ""
    var buttonTxt: String = ""
    var colorCode: String = ""
    /**
     * Empty until a stream exists. A non-empty value sends saveOrUpdateDraft to the update path
     * and is added to update and draft requests.
     */
    var streamId: String = ""
    /**
     * These four hold the values last sent as a draft. saveDraft compares against them, and
     * onFailure resets them to null so the next saveDraft resends.
     */
    private var tempDraftTitle: String?= null
    private var tempDraftContent: String?= null
    private var tempCampaignContent: String?= null
    private var tempCampaignUrl: String?= null
    var canMarkAsMustRead: Boolean = false


    /**
     * An empty string or "-1" means no group is chosen; a new post is refused in that state and
     * partitionID is left out of the bundle.
     */
    var partitionId: String = ""
    var partitionName: String = ""
    /**
     * Description content sent as streamContent, URL-encoded when apiBundleParam is asked to
     * encode. An empty value omits the key.
     */
    var descContentTyped: String = ""
    /**
     * Initial description content for the web editor; setDescEditor reads it from here rather than
     * from its bound array argument.
     */
    var descArrayVal = MutableLiveData<JSONArray>()
    var onAudioRecordReceived = MutableLiveData<AudioRecordListenerModel>()
    var socialCampViewCallback: SocialCampViewCallback? = null

    var isShareClicked = false;

    companion object{
        var isOneTimeLoaded = false
        @JvmStatic
        @BindingAdapter(requireAll = true, value = ["descEditor", "descArray"])
        fun setDescEditor(webViewEnterHandler: WebViewEnterHandler, socialCampaignVM: SocialCampaignViewModel?, descArray: JSONArray?) {
            val descEditor = webViewEnterHandler
            descEditor.isScrollbarFadingEnabled = true
            descEditor.setVerticalScrollBarEnabled(false)
            descEditor.setHorizontalScrollBarEnabled(false)
            // A new bridge is built on every call but is installed only when the view has none;
            // otherwise the existing one is used from here on.
            var editorJavascriptInterface = EditorJavascriptInterface()
            editorJavascriptInterface.isEditor = true
            if (descEditor.editorJavascriptInterface == null) {
                descEditor.editorJavascriptInterface = editorJavascriptInterface
            } else {
                editorJavascriptInterface = descEditor.editorJavascriptInterface
            }
            // The campaign's editor callback reaches the editor bridge through a reference.
            val editorJavascriptInterfaceRef = Ref.ObjectRef<EditorJavascriptInterface>()
            editorJavascriptInterfaceRef.element = editorJavascriptInterface
            var editorActionCallBack: EditorActionCallBack =
                SocialCampaignEditorCallBack(editorJavascriptInterfaceRef, socialCampaignVM, descEditor)
            descEditor.isClickable = true
            if (descEditor.editorActionCallBack == null) {
                descEditor.editorActionCallBack = editorActionCallBack
            } else {
                editorActionCallBack = descEditor.editorActionCallBack
            }

            // Assumes the editor sits three parents below a ConstraintLayout that contains
            // rich_text_menu_layout; the cast throws if the layout differs.
            val tempView = descEditor.parent.parent.parent
            var editorMenu = (tempView as ConstraintLayout).findViewById<View>(
                R.id.rich_text_menu_layout
            )
            if (descEditor.editorMenu == null) {
                descEditor.editorMenu = editorMenu
            } else {
                editorMenu = descEditor.editorMenu
            }
            // The editor content comes from the view model, not from the bound array
            val descArr = socialCampaignVM?.descArrayVal?.value
            // A null or empty stored array falls back to an empty JSONArray, so the editor always
            // receives a non-null array.
            var jsonArrFinal = JSONArray()
            if (descArr != null && descArr.length() > 0) {
                jsonArrFinal = descArr
            }
            editorJavascriptInterface.loadEditor(
                false,
                descEditor.context,
                "",
                descEditor.context.getString(R.string.social_camp_title_hint),
                "#" + CommonUtils.getHtmlColorCodeFromColor(
                    descEditor.context,
                    R.color.feed_time
                ).substring(3),
                jsonArrFinal,
                descEditor as WebView,
                false,
                false,
                true,
                true,
                "",
                "SOCIAL_CAMPAIGN",
                editorMenu,
                editorActionCallBack
            )
        }

        @JvmStatic
        @BindingAdapter(requireAll = false, value = ["spannableText", "canStrike", "canEdit"])
        fun setSpannableText(v: View, content: JSONArray?, canStrike: Boolean = false, canEdit: Boolean? = false) {
            if ((v is CustomEditText || v is CustomTextView) && content != null) {

                if (v is CustomEditText) {
                    // A trailing link gets a two-space text item appended to the passed array. The
                    // array now ends in plain text, so a repeat call adds nothing more.
                    if (content.length() > 0 && content.getJSONObject(content.length() - 1)
                            .has("linkUrl")
                    ) {
                        val insertSpace = JSONObject()
                        insertSpace.put("text", "  ")
                        content.put(insertSpace)
                    }

                    v.movementMethod = LinkMovementMethod.getInstance()
                    // The edit text passes -1 as the third argument to updateContent, while the
                    // text view branch below passes 50.
                    v.setText(
                        ConnectContentBuilder().updateContent(
                            content, v, -1, false,
                            v.context, v.context, "", null
                        ), TextView.BufferType.SPANNABLE
                    )
                } else if (v is CustomTextView) {

                    v.movementMethod = LinkMovementMethod.getInstance()
                    if (content.length() > 0 && content.getJSONObject(content.length() - 1)
                            .has("linkUrl")
                    ) {
                        val insertSpace = JSONObject()
                        insertSpace.put("text", "  ")
                        content.put(insertSpace)
                    }
                    v.setText(
                        ConnectContentBuilder().updateContent(
                            content, v, 50, false,
                            v.context, v.context, "", null
                        ), TextView.BufferType.SPANNABLE
                    )

                    // For the description text view, the sibling label shows the edit drawable
                    // only when content is non-empty and canEdit is true; otherwise its drawables
                    // are cleared.
                    if(v.id == R.id.task_desc_text_view_view && v.parent is ConstraintLayout){
                        val cl_constraint = v.parent as ConstraintLayout
                        val txt_edit = cl_constraint.findViewById<CustomTextView>(R.id.task_desc_label)
                        if (content.length() > 0 && canEdit != null && canEdit!!) {
                            txt_edit.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_tasknotes_edit,0)
                        }
                        else {
                            txt_edit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                }
            }
        }
    }

        /**
         * Seeds the form. Update mode and draft mode copy values from updateValue, but only update
         * mode sets isUpdate. Otherwise the form is reset to empty strings and an empty array with
         * all three networks on.
         */
        fun setValue(isUpdateMode: Boolean, updateValue: JSONObject?, content: JSONArray, title: String) {
            if (isUpdateMode) {
                this.isUpdate =  true
                this.setValue(updateValue, title, content)
            }
            else {
                if (isDraft){
                    this@SocialCampaignViewModel.setValue(updateValue, title, content)
                }else {
                        this@SocialCampaignViewModel.socialCampaign.value = SocialCampaignModel()
                        this@SocialCampaignViewModel.isLinkedInEnabled.value = true
                        this@SocialCampaignViewModel.isTwitterEnabled.value = true
                        this@SocialCampaignViewModel.isFacebookEnabled.value = true
                        this@SocialCampaignViewModel.isUpdate = false
                        this@SocialCampaignViewModel.campaignUrl.value = ""
                        this@SocialCampaignViewModel.campaignContent.value = ""
                        this@SocialCampaignViewModel.title.value = ""
                        this@SocialCampaignViewModel.descArrayVal.value = JSONArray()
                    }
            }
        }

    /**
     * Copies the network flags, URL and campaign content from the JSON, using false or "" for
     * absent keys. With a null object, all five LiveData values become null.
     */
    private fun setValue(jsonObject: JSONObject?, title: String, content: JSONArray) {
        this.isLinkedInEnabled.value  = jsonObject?.optBoolean("isLinkedInEnabled", false)
        this.isTwitterEnabled.value  = jsonObject?.optBoolean("isTwitterEnabled",false)
        this.isFacebookEnabled.value  = jsonObject?.optBoolean("isFacebookEnabled",false)
        this.campaignUrl.value  = jsonObject?.optString("campaignUrl","")
        this.campaignContent.value  = jsonObject?.optString("campaignContent","")
        this.title.value  = title
        this.descArrayVal.value  = content
    }


    /**
     * Swaps the read-only description text into the web editor: it clears the label drawable,
     * shows the editor and its underline, hides the text view and focuses the editor. It does this
     * only while the editor is GONE.
     */
    private fun onEditorClick(view: View?) {
        if (view != null && view.parent is ConstraintLayout) {
            val cl_constraint = view.parent as ConstraintLayout
            val web_view = cl_constraint.findViewById<WebViewEnterHandler>(R.id.task_desc_text_view)
            val txt_edit = cl_constraint.findViewById<CustomTextView>(R.id.task_desc_label)
            val view_line = cl_constraint.findViewById<View>(R.id.task_desc_view_line)
            val task_decs_textview = cl_constraint.findViewById<CustomTextView>(R.id.task_desc_text_view_view)

            if (web_view != null && web_view.visibility == GONE) {

                txt_edit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                web_view.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                task_decs_textview.visibility = GONE
                web_view.requestFocus()

                // The context must be a CreateSocialCampaign; the keyboard is shown only if that
                // screen has not recorded it as already open.
                if(!(view.context as CreateSocialCampaign).wasKeyBoardOpened) {
                    CommonUtilUI.showKeyboard(view.context as Activity, web_view)
                }
            }

        }
    }

    /**
     * Touch handler. Returning true consumes the event after opening the editor, and false lets
     * normal handling continue.
     */
    fun onNotesEditTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null && v.parent is ConstraintLayout) {
            // Tapping an empty description text view opens the editor at once; a non-empty one
            // falls through and returns false.
            if (v.id == R.id.task_desc_text_view_view && v is CustomTextView) {
                if (v.getText().length == 0) {
                    onEditorClick(v)
                    return true
                }
            }
            else {
                val location = IntArray(2)
                v?.getLocationOnScreen(location)
                // Any other view under a ConstraintLayout is treated as a CustomTextView whose end
                // drawable acts as an edit button.
                val editText: CustomTextView = v as CustomTextView
                if (editText.getCompoundDrawablesRelative()[2] != null) {
                    if (event != null) {
                        if (event.action == MotionEvent.ACTION_UP && editText.getCompoundDrawablesRelative()[2] != null) {
                            if (CommonUtils.isRTLLanguage()) {
                                // In RTL the end drawable sits on the left. The hit edge is screen
                                // x + end padding + drawable width + drawable padding + 10dp, and
                                // touches at or left of it count.
                                val leftEdgeOfRightDrawable = location[0] + editText.getPaddingEnd() + editText.getCompoundDrawablesRelative()[2].bounds
                                    .width() + editText.getCompoundDrawablePadding() + Utils.int2dp(
                                    editText.getContext(),
                                    10
                                )
                                if (event.rawX <= leftEdgeOfRightDrawable) {
                                    onEditorClick(v)
                                    return true
                                }
                            } else {
                                // LTR example: x=100, width=400, drawable 48, drawable padding 8,
                                // end padding 16 gives 100+400-48-8-16=428, so an ACTION_UP at
                                // rawX 428 or more opens the editor.
                                val rightEdgeOfRightDrawable = location[0] + editText.getWidth() - editText.getCompoundDrawablesRelative()
                                    .get(2).bounds
                                    .width() - editText.getCompoundDrawablePadding() - editText.getPaddingEnd()
                                if (event.rawX >= rightEdgeOfRightDrawable) {
                                    onEditorClick(v)
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * On focus loss, an EditText has its text re-parsed into link spans. The web editor hides its
     * menu, asks the bridge for content and title, and is swapped back for the read-only text
     * view.
     */
    fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (v is EditText) {
                updateTextToArray(v)
            } else if (v is WebViewEnterHandler) {
                val descEditor = v as WebViewEnterHandler
                if (descEditor.editorMenu != null) {
                    (descEditor.editorMenu as View).visibility = GONE
                }
                if (descEditor.editorJavascriptInterface != null) descEditor.editorJavascriptInterface.getContentAndTitle()


                if(descEditor.parent is ConstraintLayout){
                    val cl_constraint = descEditor.parent as ConstraintLayout
                    val txt_edit = cl_constraint.findViewById<CustomTextView>(R.id.task_desc_text_view_view)
                    val view_line = cl_constraint.findViewById<View>(R.id.task_desc_view_line)
                    txt_edit.visibility = View.VISIBLE
                    descEditor.visibility = GONE
                    view_line.visibility = GONE
                }
            }
        } else {
            // On focus gain, the web editor shows its menu, the description text view may open the
            // editor, and any other view hides the keyboard.
            if (v is WebViewEnterHandler) {
                val descEditor = v as WebViewEnterHandler
                if (descEditor.editorMenu != null) {
                    (descEditor.editorMenu as View).visibility = View.VISIBLE
                }
            } else if (v is CustomTextView && v.id == R.id.task_desc_text_view_view) {

                onRichTextEditor(v)
            }
            else{
                if (v != null) {
                    CommonUtilUI.hideKeyboard(v.context as Activity)
                }
            }
        }
    }
    /**
     * Opens the web editor when the description text view gains focus, but only while that view is
     * empty. Existing content is opened through the edit drawable in onNotesEditTouch instead.
     */
    fun onRichTextEditor(v: View?) {

        if (v?.parent is ConstraintLayout && v is CustomTextView) {
            val task_decs_textview = v as CustomTextView
            if (task_decs_textview.text != null && task_decs_textview.text.length != 0)
                return
            task_decs_textview.requestFocus()

            val cl_constraint = task_decs_textview.parent as ConstraintLayout
            val web_view = cl_constraint.findViewById<WebViewEnterHandler>(R.id.task_desc_text_view)
            val view_line = cl_constraint.findViewById<View>(R.id.task_desc_view_line)

            if (web_view != null && web_view.visibility == GONE) {

                web_view.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                task_decs_textview.visibility = GONE
                web_view.requestFocus()

                // Unlike onEditorClick, this path shows the keyboard without checking
                // wasKeyBoardOpened.
                CommonUtilUI.showKeyboard(task_decs_textview.context as Activity, web_view)
            }

        }
    }

    /**
     * Splits the trimmed text into plain text and linkUrl items using Patterns.WEB_URL, then
     * re-renders them as spans in the same EditText.
     */
    private fun updateTextToArray(v: EditText) {
        val inputText = v.getText().toString().trim()
        val jsonArray = JSONArray()
        val pattern: Pattern = Patterns.WEB_URL
        val urlMatcher = pattern.matcher(inputText)
        var unmatched = -1
        while (urlMatcher.find()) {
            val foundUrl = urlMatcher.group()
            val start: Int = urlMatcher.start()
            val end: Int = urlMatcher.end()
            if (start > unmatched && start > 0) {
                val normalText = JSONObject()
                if (unmatched < 0) unmatched = 0
                val text = inputText.substring(unmatched, start)
                normalText.put("text", text)
                jsonArray.put(normalText)
            }
            unmatched = end
            val webLinkObj = JSONObject()
            webLinkObj.put("linkUrl", foundUrl)
            jsonArray.put(webLinkObj)
        }
        if (unmatched < 0) unmatched = 0
        // The tail is added only when characters remain after the last match; with no match, the
        // whole text becomes one text item.
        if (unmatched <= inputText.length - 1) {
            val normalText = JSONObject()
            val text = inputText.substring(unmatched)
            normalText.put("text", text)
            jsonArray.put(normalText)
        }
        if (jsonArray.length() > 0 && jsonArray.getJSONObject(jsonArray.length() - 1).has("linkUrl")) {
            val insertSpace = JSONObject()
            insertSpace.put("text", "  ")
            jsonArray.put(insertSpace)
        }

        v.setMovementMethod(LinkMovementMethod.getInstance())
        v.setText(
            ConnectContentBuilder().updateContent(
                jsonArray, v, -1, false,
                v.context, null, "", null
            ), TextView.BufferType.SPANNABLE
        )
    }

    /**
     * Editor-action listener for text fields. It hides the keyboard and clears focus, and returns
     * true so the action is treated as handled.
     */
    val editorListener = OnEditorActionListener { textView, actionId, keyEvent ->
        val jsonArray = JSONArray()
        if (textView.text != null && !StringUtils.isEmpty(textView.text.toString())) {
            val inputText = textView.text.toString().trim()
            val pattern: Pattern = Patterns.WEB_URL
            val urlMatcher = pattern.matcher(inputText)
            var unmatched = -1
            while (urlMatcher.find()) {
                val foundUrl = urlMatcher.group()
                val start: Int = urlMatcher.start()
                val end: Int = urlMatcher.end()
                if (start - unmatched > 1) {
                    val normalText = JSONObject()
                    if (unmatched < 0) unmatched = 0
                    val text = inputText.substring(unmatched, start - 1)
                    normalText.put("text", text)
                    jsonArray.put(normalText)
                }
                unmatched = end
                val webLinkObj = JSONObject()
                webLinkObj.put("linkUrl", foundUrl)
                jsonArray.put(webLinkObj)
            }
            if (unmatched < 0) unmatched = 0
            if (unmatched <= inputText.length - 1) {
                val normalText = JSONObject()
                val text = inputText.substring(unmatched)
                normalText.put("text", text)
                jsonArray.put(normalText)
            }
            if (jsonArray.length() > 0 && jsonArray.getJSONObject(jsonArray.length() -1).has("linkUrl")) {
                val insertSpace = JSONObject()
                insertSpace.put("text", "  ")
                jsonArray.put(insertSpace)
            }
        }

        CommonUtilUI.hideKeyboard(textView.context as Activity)
        textView.clearFocus()

        return@OnEditorActionListener true
    }

    /**
     * Delegates group selection to the screen callback; nothing happens when no callback is set.
     */
    fun groupSelectClick(v: View) {
        socialCampViewCallback?.groupClickHandle()
    }

    /**
     * Validates in order: network available, title present, URL present, and for a new post a
     * chosen group. Each failure shows a toast and stops, while no network returns silently.
     */
    fun callAddStreamApi(bundle: Bundle, context: Context) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            if (title.value == null || title.value?.isEmpty()!!) {
                CommonUtilUI(context).showAppToast(context.getString(R.string.add_title_for_post))
                return
            }
            if (campaignUrl.value==null || campaignUrl.value?.isEmpty()!!) {
                CommonUtilUI(context).showAppToast(context.getString(R.string.enter_url_proceed))
                return
            }
            if(!isUpdate){
                if (partitionId?.length == 0 || partitionId.equals("-1", ignoreCase = true)) {
                    CommonUtilUI.showToast(context.getString(R.string.group_selection_reminder))
                    return
                }
            }


            if (campaignUrl.value?.length == 0){
                CommonUtilUI(context).showAppToast(context.resources.getString(R.string.enter_url_proceed))
                return
            }

            var url: String
            // The request type picks the endpoint, the progress text and the name passed to the
            // callback. Draft-related flags come from apiBundleParam.
            val requestType = if (isUpdate) "updateStream" else "addStream"
            val campaignBundle = apiBundleParam(context, bundle, requestType, true)
            val urlMessage: String
            if (isUpdate) {
                urlMessage = context.getString(R.string.updating_text)
                url = ConnectAPIHandler.updateStream(campaignBundle)
            } else {
                urlMessage = context.getString(R.string.posting)
                url = ConnectAPIHandler.addStream(campaignBundle)
            }

            val progressDialog = CommonUtilUI.showProgressDialog(context, true, null, urlMessage)
            val addCampaignApiHandler = JsonRequest()
            addCampaignApiHandler.requestPost(
                context, requestType, url,
                CallAddStreamRequestCallback(progressDialog, requestType, this)
            )
        }
    }

    /**
     * Writes the current state into the given Bundle and returns that same Bundle. Title and URL
     * are added only when non-empty, while campaignContent is always put, even when null.
     */
    fun apiBundleParam(context: Context, bundleParam: Bundle, apiName: String, needEncode: Boolean): Bundle {
        var bundleParam = bundleParam
        val controller = AppController.getInstance()
        bundleParam.putString("scopeID", controller.getCurrentScopeId())
        if (title.value.isNotNullorEmpty())
            bundleParam.putString("streamTitle", title.value)

        if (campaignUrl.value.isNotNullorEmpty())
            bundleParam.putString("campaignUrl", campaignUrl.value)

        bundleParam.putString("campaignContent", campaignContent.value)

        // The three network flags are unwrapped, so setValue must have run before a request is
        // built.
        bundleParam.putBoolean("isFacebookEnabled", isFacebookEnabled.value!!)

        bundleParam.putBoolean("isTwitterEnabled", isTwitterEnabled.value!!)

        bundleParam.putBoolean("isLinkedInEnabled", isLinkedInEnabled.value!!)

        if (isMarkAsReadEnabled) {
            bundleParam.putString("mustReadButtonText", buttonTxt)
            bundleParam.putString("mustReadDescription", acknowledgeMessageTxt)
            bundleParam.putString("mustReadColor", colorCode)
        }

        // Update requests carry streamId and optional content. New posts carry partitionID only
        // when a group is chosen, never an empty value or "-1".
        if (isUpdate) {
            if (descContentTyped != null && !descContentTyped?.length!!.equals(0)) {
                bundleParam.putString(
                    "streamContent",
                    if (needEncode) URLEncoder.encode(descContentTyped, "UTF-8") else descContentTyped
                )
            }
            bundleParam.putString("streamId", streamId)

        } else {
            if (partitionId?.length != 0 && !partitionId.equals("-1", ignoreCase = true))
                bundleParam.putString("partitionID", partitionId)
            if (descContentTyped != null && descContentTyped?.length!! != 0) {
                bundleParam.putString(
                    "streamContent",
                    if (needEncode) URLEncoder.encode(descContentTyped, "UTF-8") else descContentTyped
                )
            }
        }

        // A first draft save is marked as a CAMPAIGN stream with isDraft, before any stream id
        // exists.
        if(apiName.equals("saveDraftStream")){
            bundleParam.putString("streamType",   "CAMPAIGN")
            bundleParam.putBoolean("isDraft", true)
        }

        // Once a draft exists, addStream becomes a publish of it, adding isPublish plus the
        // non-empty streamId. Any other api name, such as updateStream, sends isDraft true
        // instead.
        if (isDraft) {
            if (!TextUtils.isEmpty(streamId)) bundleParam.putString("streamId", streamId)

            if (apiName == "addStream") {
                bundleParam.putBoolean("isPublish", true)
            } else {
                bundleParam.putBoolean("isDraft", true)
            }
        }
        return bundleParam
    }

    /**
     * Autosave entry point. It sends a draft only when a field differs from the snapshot, and
     * updates the snapshot before the call.
     */
    fun saveDraft() {

        // When every field is empty: if the snapshot is also empty, nothing happens. Otherwise the
        // snapshot is cleared, and an existing draft is updated to the empty state; with no draft
        // yet, nothing is sent.
        if (TextUtils.isEmpty(descContentTyped) && TextUtils.isEmpty(title.value) &&
            TextUtils.isEmpty(campaignUrl.value) && TextUtils.isEmpty(campaignContent.value)) {
            if (TextUtils.isEmpty(tempDraftContent) && TextUtils.isEmpty(tempDraftTitle) &&
                TextUtils.isEmpty(tempCampaignContent) && TextUtils.isEmpty(tempCampaignUrl)) return

            tempDraftContent = ""
            tempDraftTitle = ""
            tempCampaignContent = ""
            tempCampaignUrl = ""

            if (!TextUtils.isEmpty(streamId)) {
                saveOrUpdateDraft(null)
                return
            }
        } else {
            // Example: the first title "A" differs from a null snapshot, so it is saved. Calling
            // again with "A" unchanged sends nothing.
            if (descContentTyped != tempDraftContent || title.value != tempDraftTitle
                || campaignContent.value != tempCampaignContent || campaignContent.value != tempCampaignContent || campaignUrl.value != tempCampaignUrl) {

                tempDraftTitle = title.value
                tempDraftContent = descContentTyped
                tempCampaignContent = campaignContent.value
                tempCampaignUrl = campaignUrl.value

                saveOrUpdateDraft(null)
            }
        }
    }


    /**
     * Shows "saving" and either updates the existing draft with URL-encoded content or creates a
     * new one with unencoded content.
     */
    fun saveOrUpdateDraft(publishCallBack: OnApiCallCompletedListener?) {
        try {
            if (!TextUtils.isEmpty(streamId)) {
                canShowDraft.value = true
                draftStatusText.value = AppController.getInstance()
                    .applicationContext.getString(R.string.saving)
                val saveDraftCall = SaveDraftCall()
                // The update path reports through SaveOrUpdateDraftCallBack, which receives
                // publishCallBack and this view model.
                saveDraftCall.updateDraftStream(
                    apiBundleParam(
                        AppController.getInstance()
                            .applicationContext, Bundle(), "updateStream", true
                    ),
                    SaveOrUpdateDraftCallBack(publishCallBack, this)
                )
            } else {
                canShowDraft.value = true
                draftStatusText.value = AppController.getInstance()
                    .applicationContext.getString(R.string.saving)
                val saveDraftCall = SaveDraftCall()
                saveDraftCall.saveDraft(
                    apiBundleParam(
                        AppController.getInstance()
                            .applicationContext, Bundle(), "saveDraftStream", false
                    ),
                    object :  DraftApiCallBack {
                        // A successful create marks the form as a draft and keeps the returned id
                        // when non-empty, so later saves take the update branch.
                        override fun onSuccess(jsonStream: JSONObject) {
                            isDraft = true
                            if (!TextUtils.isEmpty(jsonStream.optString("id"))) {
                                streamId = jsonStream.optString("id")
                            }
                            draftStatusText.value = AppController.getInstance()
                                .applicationContext.getString(R.string.saved)
                        }

                        // Failure hides the draft status and clears the snapshot, so the next
                        // saveDraft sees a change and tries again.
                        override fun onFailure() {
                            canShowDraft.value = false
                            tempDraftTitle = null
                            tempDraftContent = null
                            tempCampaignContent = null
                            tempCampaignUrl = null
                        }
                    }
                )
            }
        } catch (e: Exception) {

            // Exceptions while building the bundle or starting the call are logged and not
            // rethrown.
            PrintStackTrack.printStackTrack(e)
        }
    }
}
