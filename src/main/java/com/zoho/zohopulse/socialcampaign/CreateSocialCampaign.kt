/*
 * Runs the screen for writing a social campaign post. It inflates a data-bound layout whose view
 * model holds the title, campaign URL, rich-text description and chosen group, and it observes
 * that view model's LiveData to toggle the tweet fields, the draft button and embed metadata.
 * onCreate picks one of three modes from the intent: update, draft or new. Outside update mode it
 * builds the group picker and starts a repeating draft autosave on a main-thread Handler, which
 * onDestroy cancels. Scheduling hands a date bundle to the view model with this activity as
 * callback, and onResponseSuccess turns the reply into an activity result and finishes. Upload
 * replies arrive as JSON in receiveMessageFromWMS and media picks arrive in onActivityResult; both
 * feed the editor's JavaScript interface, while a drafts sheet can reopen any saved draft in the
 * screen that matches its type.
 */
package com.zoho.zohopulse.socialcampaign

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.UserGroupListAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.MandatoryReadCallBack
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.MandatoryReadDialogFragment
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.loadEmbedAudioUsingSpinnerID
import com.zoho.zohopulse.commonUtils.loadEmbedFileUsingSpinnerID
import com.zoho.zohopulse.commonUtils.loadEmbedImageUsingSpinnerID
import com.zoho.zohopulse.commonUtils.loadEmbedVideoImageUsingSpinnerID
import com.zoho.zohopulse.connecteditor.OnPageFinishCallback
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.SocialCampaignLayoutBinding
import com.zoho.zohopulse.draft.SaveDraftCall
import com.zoho.zohopulse.draft.repository.model.DraftStream
import com.zoho.zohopulse.draft.repository.model.OnDraftDataReceived
import com.zoho.zohopulse.draft.ui.DraftListBottomSheet
import com.zoho.zohopulse.draft.ui.MyDraftsActivity
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CreateSocialCampaign : ParentActivity(), SocialCampViewCallback {

    /**
     * Assigned first thing in onCreate; every method that touches views assumes onCreate has
     * already run.
     */
    lateinit var socialCampaignLayoutBinding: SocialCampaignLayoutBinding
    /**
     * Assigned only after the observers are registered in onCreate; code before that point uses
     * the local socialCampaignViewModel instead.
     */
    lateinit var viewModel: SocialCampaignViewModel

    /**
     * Created only in initRecyclerView, which runs outside update mode; in update mode it stays
     * null.
     */
    var groupsAdapter: UserGroupListAdapter? = null
    /**
     * Lets the first descArrayVal emission pass without counting as an edit; later emissions set
     * isValueUpdated.
     */
    var isOpenFirst = false
    /**
     * Same first-change gate for the title field, so text that appears once does not count as an
     * edit.
     */
    var istitleOpenFirst = false
    /**
     * Same first-change gate for the campaign URL field.
     */
    var isWebUrlOpenFirst = false
    var isUpdate = false
    var wasKeyBoardOpened = false

    /**
     * Bound to the main looper, so the autosave runnable and every repost of it run on the UI
     * thread.
     */
    private val draftHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by observeDraftValue, so it stays null in update mode, where autosave is never
     * started.
     */
    private var draftRunnable: Runnable? = null

    /**
     * Raised by the description observer and the title and URL watchers after their first change;
     * in update mode, onBackPressed reads it to decide whether to ask before leaving.
     */
    var isValueUpdated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates into the inherited parentContainer with attachToParent true, so the layout sits
        // inside the parent activity's frame; the cast holds only for this layout's generated
        // binding class.
        socialCampaignLayoutBinding =
            DataBindingUtil.inflate<ViewDataBinding>(layoutInflater,
                R.layout.social_campaign_layout, parentContainer, true
            ) as SocialCampaignLayoutBinding

        toolbarInit(socialCampaignLayoutBinding)

        // Runs before the view model exists. If the window's soft-input mode includes
        // ADJUST_NOTHING it throws, and onCreate stops here.
        setKeyBoardListener()


        // ViewModelProvider scoped to this activity hands back the same instance after a
        // configuration change, so the form's LiveData values survive rotation.
        var socialCampaignViewModel =
            ViewModelProvider(this).get(SocialCampaignViewModel::class.java)
        socialCampaignLayoutBinding.viewmodel = socialCampaignViewModel

        // isDraft has to be set before the mode branch below, because the draft branch,
        // isTempFile, uploads and back handling all read it.
        socialCampaignViewModel.isDraft = intent.getBooleanExtra("isDraft", false)

        if(intent.hasExtra("UPDATE")
            && intent.getBooleanExtra("UPDATE",false)){

            // Update mode loads the passed stream with isUpdateMode true. It then removes the
            // group arrow and disables the title layout, so the group cannot be changed.
            setSelectedObjIntentValue(socialCampaignViewModel,true)
            socialCampaignLayoutBinding.selectedGroupName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            socialCampaignLayoutBinding.toolbarTitleLay.isEnabled = false

        }else{
            // A draft loads its stored object with isUpdateMode false and leaves the arrow and the
            // enabled state untouched. A fresh post starts from empty values and gets the dropdown
            // arrow.
            if(socialCampaignViewModel.isDraft){
                setSelectedObjIntentValue(socialCampaignViewModel,false)


            }else{
                socialCampaignViewModel.setValue(false,null,JSONArray(),"")
                socialCampaignLayoutBinding.selectedGroupName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.drawable.ic_appbar_downarrow),
                    null
                )
                socialCampaignLayoutBinding.toolbarTitleLay.isEnabled = true


            }
        }

        // The tweet title and content fields are shown only while isTwitterEnabled holds true.
        socialCampaignViewModel.isTwitterEnabled.observe(this, { twitterEnabled ->
            if (twitterEnabled) {
                socialCampaignLayoutBinding.shareableTweetTitle.visibility = View.VISIBLE
                socialCampaignLayoutBinding.shareableTweetContent.visibility = View.VISIBLE
            } else {
                socialCampaignLayoutBinding.shareableTweetTitle.visibility = View.GONE
                socialCampaignLayoutBinding.shareableTweetContent.visibility = View.GONE
            }
        })
        // The first emission only sets isOpenFirst; each later one marks the form as edited. For
        // example, a draft description arriving on start leaves isValueUpdated false, and the next
        // content change sets it true. Every emission also passes embed sizes and file details to
        // the editor again.
        socialCampaignViewModel.descArrayVal.observe(this, { connectContentJsonArray ->

            if (!isOpenFirst) {
                isOpenFirst = true
            } else {
                isValueUpdated = true
            }

            checkAndSetFileDetails(connectContentJsonArray)
        })

        // The draft button's visibility follows canShowDraft, and its label follows
        // draftStatusText below.
        socialCampaignViewModel.canShowDraft.observe(this, {
            if (it) {
                socialCampaignLayoutBinding.saveDraft.visibility = View.VISIBLE
            } else {
                socialCampaignLayoutBinding.saveDraft.visibility = View.GONE
            }
        })

        socialCampaignViewModel.draftStatusText.observe(this, {
            socialCampaignLayoutBinding.saveDraft.text = it
        })

        // A finished voice recording is uploaded through uploadVideoEmbed with code 21 and true;
        // the picker results in onActivityResult pass false. Nothing happens while the editor's
        // interface is still null.
        socialCampaignViewModel.onAudioRecordReceived.observe(this, { audioRecordModel ->

            if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {

                socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.uploadVideoEmbed(
                    this@CreateSocialCampaign,
                    Uri.parse(audioRecordModel.filePath),
                    21,
                    true,
                    socialCampaignViewModel.isDraft,
                    socialCampaignViewModel.streamId,
                    socialCampaignViewModel.isUpdate
                )

            }
        })

        // From here the lateinit viewModel field is set, and the methods called below depend on
        // it.
        viewModel = socialCampaignViewModel

        socialCampaignLayoutBinding.shareableTweetContent.setImeActionLabel(
            "Custom text",
            KeyEvent.KEYCODE_ENTER
        )
        viewModel.socialCampViewCallback = this


        // Replaces partitionName, partitionId and streamId with the extras, or with "", "-1" and
        // "" when they are absent. This runs after setValue, so the extras decide these three
        // fields.
        getIntentValue()

        // In update mode the group picker is never built. The button reads Share when updating a
        // draft and Update otherwise, and it takes the selector colour at once.
        if (viewModel.isUpdate) {
            socialCampaignLayoutBinding.sharePost.text = if (viewModel.isDraft) getString(R.string.share) else getString(R.string.update)
            socialCampaignLayoutBinding.sharePost.setTextColor(
                CommonUtils.getColor(
                    applicationContext,
                    R.color.share_btn_selector
                )
            )

            setPartNameAsGroupText()

        } else {
            socialCampaignLayoutBinding.sharePost.text = getString(R.string.share)

            // The order matters: initRecyclerView creates groupsAdapter, setGroupsList fills it,
            // and the search watcher from initTextWatcher dereferences it with !!.
            initRecyclerView()
            setGroupsList()
            initTextWatcher()
        }

        // Attached in every mode, so title and URL edits can raise isValueUpdated and recolour the
        // share button.
        initAddTextChangeListener()

        // When opened from a group, the partition extras are read again and the group's name is
        // shown in the toolbar label.
        if (intent.hasExtra("isFromGroup") && intent.getBooleanExtra("isFromGroup", false)) {
            viewModel.partitionName =
                if (intent.hasExtra("partitionName")) intent.getStringExtra("partitionName")!! else ""
            viewModel.partitionId =
                if (intent.hasExtra("partitionId")) intent.getStringExtra("partitionId")!! else "-1"
            setPartNameAsGroupText()
        }

        if (!viewModel.isUpdate) {
            // The bindings run now, not on the first frame, so the first autosave finds the editor's bridge.
            socialCampaignLayoutBinding.executePendingBindings()
            // Autosave runs only for new posts and drafts, never in update mode.
            observeDraftValue()
        }

        // The more-options button is shown in every mode; schedule and My drafts are reached
        // through it.
        enableDraft()

        AppController.getInstance().setCurrentActivity(this@CreateSocialCampaign)
    }

    /**
     * Walks the editor's content array and passes each embed's details to the editor's JavaScript
     * interface. An object of type fileEmbed with an id gives saveFileDetail its id, title and
     * fileSize. Otherwise an object that has fileId gives saveSizeWithWidthAndHeight its id and
     * width and height, each 400 when missing; for example, id "a" with width 640 and no height
     * yields ("a", 640, 400). Other objects are skipped, and a null interface skips everything.
     * Because the try wraps the whole loop, one unreadable element ends the walk for the elements
     * after it.
     */
    private fun checkAndSetFileDetails(content: JSONArray) {
        try {
            for (index in 0 until content.length()) {
                val tempObj = content.getJSONObject(index)

                if (tempObj.has("id")
                    && tempObj.optString("type") == "fileEmbed"
                ) {

                    if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {
                        socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.saveFileDetail(
                            tempObj.optString("id"),
                            tempObj.optString("title"),
                            tempObj.optString("fileSize")
                        )
                    }
                } else if (tempObj.has("fileId")) {
                    if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {
                        socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.saveSizeWithWidthAndHeight(
                            tempObj.optString("id"),
                            tempObj.optInt("width", 400),
                            tempObj.optInt("height", 400)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Handles upload replies given as JSON text; anything that does not start with "{" is ignored.
     * A failure status only shows a toast, and only when both reason and ismobile are present.
     * Otherwise the first flag that is set, checked in the order isembed, isVoiceNote,
     * isFileEmbed, isFileImageEmbed, picks the loader that puts the uploaded item in the editor. A
     * message with none of these flags does nothing, and parse errors are logged and dropped.
     */
    fun receiveMessageFromWMS(msg: String) {
        if (msg.startsWith("{")) {
            try {
                val result = JSONObject(msg)

                if (result.has("status") && result.optString("status") == "failure") {

                    if (result.has("reason") && result.has("ismobile")) {
                        // Posting to the main looper runs the toast on the UI thread, whichever
                        // thread delivered the message.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            CommonUtilUI.showToast(result.optString("reason"))
                        }
                    }
                } else {

                    if (result.optBoolean("isembed", false)) {

                        loadEmbedVideoImageUsingSpinnerID(
                            this,
                            socialCampaignLayoutBinding.taskDescTextView,
                            false,
                            result
                        )

                    } else if (result.optBoolean("isVoiceNote", false)) {

                        loadEmbedAudioUsingSpinnerID(
                            this,
                            socialCampaignLayoutBinding.taskDescTextView,
                            result
                        )

                    } else if (result.optBoolean("isFileEmbed", false)) {
                        loadEmbedFileUsingSpinnerID(
                            this,
                            socialCampaignLayoutBinding.taskDescTextView,
                            result
                        )
                        // The placeholder keyed by fileindex is renamed to the server's fileId
                        // through the file-specific bridge call; the image branch below uses
                        // replaceSpinnerIdWithFieldId instead.
                        val fieldId = result.optString("fileId")
                        val spinnerId = result.optString("fileindex")

                        if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {

                            socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.replaceSpinnerIdWithFieldIdForFiles(
                                spinnerId,
                                fieldId
                            )
                        }
                    } else if (result.optBoolean("isFileImageEmbed", false)) {
                        // Only the image loader receives isTempFile, which is true unless a draft
                        // is being edited.
                        loadEmbedImageUsingSpinnerID(
                            this,
                            socialCampaignLayoutBinding.taskDescTextView,
                            result,
                            isTempFile
                        )
                        val fieldId = result.optString("fileId")
                        val spinnerId = result.optString("fileindex")
                        if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {

                            socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.replaceSpinnerIdWithFieldId(
                                spinnerId,
                                fieldId
                            )
                        }
                    }
                }

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }


    /**
     * Computed on each read, so it follows any later change to viewModel.isDraft.
     */
    private val isTempFile: Boolean
        get() = !viewModel.isDraft

    private fun enableDraft() {
        socialCampaignLayoutBinding.moreOptionBtn.visibility = View.VISIBLE
    }

    /**
     * Home goes through onBackPressed, so the toolbar arrow gets the same dialogs as the Back key;
     * the item is still passed on to super afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks in this order. An open group list is closed and nothing else happens. In update mode
     * a confirm dialog appears only once isValueUpdated is set. For a new or draft post, a
     * non-empty title, URL or description opens the draft dialog for drafts or a confirm dialog
     * otherwise, and an empty form leaves normally. Choosing Yes calls finish(), while No and
     * cancel keep the screen open.
     */
    override fun onBackPressed() {
        CommonUtilUI.hideKeyboard(this@CreateSocialCampaign)

        try {
            if (socialCampaignLayoutBinding.userGroupsCard.visibility == View.VISIBLE) {
                socialCampaignLayoutBinding.userGroupsCard.visibility = View.GONE
            } else if (viewModel.isUpdate) {

                if (isValueUpdated) {
                    CommonUtils.showAlertDialog(
                        this,
                        getString(R.string.alert_msg), "", getString(R.string.yes),
                        getString(R.string.no),
                        false,
                        object : AlertDialogCallback {
                            override fun positiveCallback() {
                                finish()
                            }

                            override fun negativeCallback() {

                            }

                            override fun onCancelClickedCallback() {

                            }
                        })
                } else {
                    super.onBackPressed()
                }

            } else if (viewModel.title.value!!.isNotEmpty() || viewModel.campaignUrl.value!!.isNotEmpty() ||
                (viewModel.descArrayVal.value != null && viewModel.descArrayVal.value!!.length() > 0)
            ) {


                if (viewModel.isDraft) {
                    openDraftDialog()
                } else {
                    CommonUtils.showAlertDialog(
                        this,
                        getString(R.string.alert_msg), "", getString(R.string.yes),
                        getString(R.string.no),
                        false,
                        object : AlertDialogCallback {
                            override fun positiveCallback() {
                                finish()
                            }

                            override fun negativeCallback() {

                            }

                            override fun onCancelClickedCallback() {

                            }
                        })
                }

            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Asks whether to keep or drop the draft before leaving. Save shows a progress dialog and
     * passes it, wrapped in OpenDraftDialogPositiveCallback, to the view model's
     * saveOrUpdateDraft. Discard shows a progress dialog and deletes the stream through
     * SaveDraftCall, using the current scope id and the view model's streamId. Neither branch
     * hides the dialog or finishes the activity here; both pass the dialog and this activity to
     * their callback objects. Cancel does nothing.
     */
    @Suppress("DEPRECATION")
    fun openDraftDialog() {

        try {

            CommonUtils.showAlertDialog(
                this,
                getString(R.string.alert_draft_msg),
                getString(R.string.alert_draft_title),
                getString(R.string.save_draft),
                getString(R.string.discard_draft),
                true,
                object : AlertDialogCallback {
                    override fun positiveCallback() {
                        try {

                            val dialog = CommonUtilUI.showProgressDialogInCenter(
                                this@CreateSocialCampaign,false
                            )

                            this@CreateSocialCampaign.viewModel.saveOrUpdateDraft(
                               OpenDraftDialogPositiveCallback(dialog,this@CreateSocialCampaign)
                            )


                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun negativeCallback() {
                        try {

                            val dialog = CommonUtilUI.showProgressDialogInCenter(
                                this@CreateSocialCampaign,false
                            )
                            val bundle = Bundle()
                            bundle.putString(
                                "scopeID",
                                AppController.getInstance().currentScopeId
                            )
                            bundle.putString("streamId", this@CreateSocialCampaign.viewModel.streamId)

                            SaveDraftCall().deleteDraftStream(bundle,
                                OpenDraftDialogNegativeCallback(dialog,this@CreateSocialCampaign))


                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onCancelClickedCallback() {

                    }
                })


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Uses the layout's toolbar as the action bar with a blank title and subtitle; the group label
     * in the layout stands in for the title.
     */
    fun toolbarInit(binding: SocialCampaignLayoutBinding) {
        setSupportActionBar(binding.toolBar)
        val ab = supportActionBar
        if (ab != null) {
            ab.title = ""
            ab.subtitle = ""
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * The global-layout listener goes on the binding root's view tree and is given the content
     * root from getActivityRoot together with this activity.
     */
    private fun setKeyBoardListener() {
        // Keyboard detection relies on the window being resized when the keyboard opens
        if (window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            // Thrown from onCreate, so the screen cannot open with a window that never resizes.
            throw IllegalArgumentException(
                ("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized").toString()
            )
        }
        val activityRootView = getActivityRoot(this)
        socialCampaignLayoutBinding.root.viewTreeObserver
            .addOnGlobalLayoutListener(
                KeyboardLayoutListener(
                    activityRootView, this
                )
            )
    }

    /**
     * Returns the first child of android.R.id.content, which is the view set as the activity's
     * content; the cast assumes that container is a ViewGroup.
     */
    internal fun getActivityRoot(activity: Activity): View {
        val content = activity.findViewById<View>(android.R.id.content)
        return (content as ViewGroup).getChildAt(0)
    }

    /**
     * Shows the focused editor's formatting menu while the keyboard is open and hides it when the
     * keyboard closes. Nothing changes when the focus is outside a WebViewEnterHandler or its menu
     * is null.
     */
    fun onKeyboardVisibiltyChanged(keyboardVisible: Boolean) {

        if (keyboardVisible) {
            val focusedView = currentFocus

            if (focusedView is WebViewEnterHandler) {
                if (focusedView.getEditorMenu() != null) {
                    focusedView.getEditorMenu().visibility = View.VISIBLE
                }
            }
        } else {
            val focusedView = currentFocus

            if (focusedView is WebViewEnterHandler) {
                if (focusedView.getEditorMenu() != null) {
                    focusedView.getEditorMenu().visibility = View.GONE
                }
            }
        }
    }

    /**
     * Reads the stream passed as selectedObj JSON and gives its campaignDetails, htmlContent and
     * title (default "") to setValue. Without that extra nothing is set, and a parse error is only
     * logged.
     */
    private fun setSelectedObjIntentValue(viewModel: SocialCampaignViewModel, isUpdateMode: Boolean) {
        try {
            if (intent.hasExtra("selectedObj")) {

                val draftObj = JSONObject(intent.getStringExtra("selectedObj"))

                val campaignObj = draftObj.optJSONObject("campaignDetails")

                val descArray = draftObj.optJSONArray("htmlContent")

                val title = draftObj.optString("title", "")

                viewModel.setValue(isUpdateMode,campaignObj,descArray,title)

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }


    }

    /**
     * Called after the mode branch, so these extras overwrite whatever the view model held for
     * partition and stream. A missing partitionId gives "-1", which later code treats as no group
     * chosen.
     */
    private fun getIntentValue() {
        viewModel.partitionName =
            if (intent.hasExtra("partitionName")) intent.getStringExtra("partitionName")!! else ""
        viewModel.partitionId =
            if (intent.hasExtra("partitionId")) intent.getStringExtra("partitionId")!! else "-1"
        viewModel.streamId =
            if (intent.hasExtra("id")) intent.getStringExtra("id")!! else ""
    }

    /**
     * Adds the groups fetched by CommonUtils.getGroupsList to the list passed in and returns that
     * same list. A group whose id matches the view model's partitionId is selected, every entry
     * that is neither CATEGORY nor barred from posting is added, and the label's arrow and click
     * behaviour are then set from the final size. Errors are logged and the list is returned as it
     * stands.
     */
    fun addAllGroups(userGroupsList: ArrayList<JSONObject>): ArrayList<JSONObject> {

        try {
            val groupsList: JSONArray? = CommonUtils.getGroupsList(false)
            if (groupsList != null && groupsList.length() > 0) {
                val length = groupsList.length()
                for (i in 0 until length) {
                    // The match uses the view model's partitionId and ignores case. The selection
                    // is posted to the UI thread because it
                    // touches views.
                    if (!TextUtils.isEmpty(viewModel.partitionId) && groupsList.getJSONObject(i).has("id") && groupsList.getJSONObject(
                            i
                        ).getString("id").equals(viewModel.partitionId, ignoreCase = true)
                    ) {
                        // The selection is posted because it touches views. The match does not
                        // depend on the CATEGORY or canPost filter below, so a matched group is
                        // selected even when it is left out of the list.
                        runOnUiThread {
                            try {
                                val tempObj = groupsList.getJSONObject(i)
                                onGroupSelected(tempObj)
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }

                    // Keeps every entry whose type is not CATEGORY and whose canPost is true or
                    // missing.
                    if (!groupsList.getJSONObject(i).optString("type", "")
                            .equals("CATEGORY", ignoreCase = true)) {

                        if(groupsList.getJSONObject(i).optBoolean("canPost",true)){
                            userGroupsList.add(groupsList.getJSONObject(i))
                        }

                    }
                }
            }

            // With an empty list the label is hidden and does nothing when tapped. Exactly one
            // entry while the fetched list is empty means only the passed-in entry exists, so the
            // arrow is removed and the label stays inert. Any other case shows the arrow and lets
            // the label toggle the list; for example, a wall entry plus two fetched groups gives
            // three entries and an active picker.
            runOnUiThread {

                if (userGroupsList.size == 0) {
                    socialCampaignLayoutBinding.selectedGroupName.visibility = View.GONE
                    socialCampaignLayoutBinding.toolbarTitleLay.setOnClickListener(null)
                } else if (userGroupsList.size == 1 && (groupsList == null || groupsList.length() <= 0)) {
                    socialCampaignLayoutBinding.selectedGroupName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    socialCampaignLayoutBinding.toolbarTitleLay.setOnClickListener(null)
                } else {

                    socialCampaignLayoutBinding.selectedGroupName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_appbar_downarrow),
                        null
                    )
                    socialCampaignLayoutBinding.toolbarTitleLay.setOnClickListener {
                        try {
                            groupClickHandle()
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return userGroupsList
    }

    /**
     * Sets result code 27 with streamId and the two flags but does not finish. The call inside
     * goes to Activity's two-argument setResult, not back to this overload.
     */
    fun setResult(canRefresh: Boolean, canDelete: Boolean) {
        try {
            val intent = Intent()

            intent.putExtra("streamId", viewModel.streamId)
            intent.putExtra("canRefresh", canRefresh)
            intent.putExtra("canDelete", canDelete)

            setResult(27, intent)


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * The reply carries its payload under the key named by streamType; if that key is missing,
     * getJSONObject throws, the error is logged and the screen stays open. A failure result shows
     * its reason, or a generic message, and keeps the form. On success the whole response goes
     * back as text with actionType socialCamp. A draft sets code 27 with streamId, canDelete true
     * and canRefresh false; anything else sets 42. The activity then finishes.
     */
    override fun onResponseSuccess(response: JSONObject, streamType: String) {
        try {
            CommonUtilUI.hideKeyboard(this@CreateSocialCampaign)

            if (response.getJSONObject(streamType).optString("result", "") == "failure") {

                CommonUtilUI.showToast(
                    response.getJSONObject(streamType)
                        .optString("reason", resources.getString(R.string.something_went_wrong))
                )
            } else {
                val intent = Intent()
                intent.putExtra("result", response.toString())
                intent.putExtra("actionType", "socialCamp")

                // isSchedulePost is set after a time is picked in schedulePostClick and cleared by
                // sharePost, so it reflects whichever of the two ran last.
                if (isSchedulePost) {
                    intent.putExtra("isScheduledPost", true)
                }

                if (viewModel.isDraft) {
                    intent.putExtra("streamId", viewModel.streamId)
                    intent.putExtra("canDelete", true)
                    intent.putExtra("canRefresh",false)
                    setResult(27, intent)
                } else {
                    setResult(42, intent)
                }


                finish()
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    // Autosaves the draft every five seconds
    private fun observeDraftValue() {
        try {

            // Each run asks the editor for its content and title, saves the draft, and then
            // schedules itself again 5000 ms later. Because draftHandler uses the main looper,
            // runOnUiThread runs its block straight away.
            draftRunnable = object : Runnable {
                override fun run() {

                    runOnUiThread {
                        socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.getContentAndTitle()
                        viewModel.saveDraft()
                    }

                    draftHandler.postDelayed(this, 5 * 1000.toLong())
                }

            }

            // The first save happens as soon as the main looper reaches this post; only onDestroy
            // stops the cycle.
            draftHandler.post(draftRunnable!!)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Each keystroke in the group search filters groupsAdapter and refreshes the list. The !!
     * relies on initRecyclerView having run first, as onCreate arranges; a failure is logged
     * instead of thrown.
     */
    private fun initTextWatcher() {
        try {
            socialCampaignLayoutBinding.searchEditText.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        groupsAdapter!!.filter.filter(s)
                        groupsAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            })


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Watches the title and the campaign URL. Only the title watcher recolours the share button:
     * the selector colour when the title is non-empty, the plain share_btn colour when it is
     * empty.
     */
    private fun initAddTextChangeListener() {
        try {
            socialCampaignLayoutBinding.titleEditText.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        // Clearing the field never counts as an edit; only non-empty changes after
                        // the first one set isValueUpdated.
                        if (s.isNotEmpty()) {
                            if (!istitleOpenFirst) {
                                istitleOpenFirst = true
                            } else {
                                isValueUpdated = true
                            }

                            socialCampaignLayoutBinding.sharePost.setTextColor(
                                CommonUtils.getColor(
                                    applicationContext,
                                    R.color.share_btn_selector
                                )
                            )

                        } else {
                            socialCampaignLayoutBinding.sharePost.setTextColor(
                                CommonUtils.getColor(
                                    applicationContext,
                                    R.color.share_btn
                                )
                            )
                        }

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            })

            socialCampaignLayoutBinding.campaignUrl.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        // Same gate as the title: the first non-empty change is not counted, and
                        // later ones set isValueUpdated.
                        if (s.isNotEmpty()) {
                            if (!isWebUrlOpenFirst) {
                                isWebUrlOpenFirst = true
                            } else {
                                isValueUpdated = true
                            }

                        }

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            })


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Filled only by loadDraftValueInEditor and passed as extras to the next campaign screen;
     * these are separate from the view model's fields with the same names.
     */
    var partitionId: String = ""

    var partitionName: String = ""

    var streamId: String = ""

    /**
     * Holds the scheduled date and time as unpadded decimal strings; for example, March 5 at 09:07
     * gives "3", "5", "9" and "7". The time callback posts only when all five are non-empty.
     */
    var createdYear: String? = ""
    var createdMonth: String? = ""
    var createdDate: String? = ""
    var createdHour: String? = ""
    var createdMin: String? = ""
    /**
     * Taken from the selected group's canSchedule and read by moreOptionClick to decide whether
     * the schedule entry is offered.
     */
    var canSchedulePost = false
    var isSchedulePost = false

    /**
     * Sets up the vertical group list with an adapter that starts with a null list; setGroupsList
     * supplies the entries later through setFilterArray.
     */
    fun initRecyclerView() {
        try {

            socialCampaignLayoutBinding.userGroupList.addOnScrollListener(scrollGroupsLis)
            val layoutManager = LinearLayoutManager(applicationContext)
            socialCampaignLayoutBinding.userGroupList.layoutManager = layoutManager
            layoutManager.orientation = RecyclerView.VERTICAL
            groupsAdapter = UserGroupListAdapter(this, null)
            socialCampaignLayoutBinding.userGroupList.adapter = groupsAdapter


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Hides the keyboard on every scroll state change of the group list, the idle state included.
     */
    var scrollGroupsLis: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            try {


                CommonUtilUI.hideKeyboard(this@CreateSocialCampaign)

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Builds the picker's entries: the user's own wall, then the company partition, then the
     * fetched groups through addAllGroups. It may pick the company partition as the default group,
     * and it always refreshes the label. Errors while reading the partitions are logged, and the
     * fetched groups are still added.
     */
    fun setGroupsList() {
        var newGroupsList: ArrayList<JSONObject> = ArrayList()

        try {

            val groups = ArrayList<JSONObject>()
            var companyPartition: JSONObject? = null
            var currentUserPartition: JSONObject? = null

            try {
                companyPartition = CommonUtils.getCompanyPartition()
                currentUserPartition = CommonUtils.getCurrentUserPartition()

                // The user's wall comes first, labelled on_your_wall, when the user's partition
                // exists and its canPost is true or missing.
                if (currentUserPartition != null && currentUserPartition.optBoolean("canPost", true)) {
                    groups.add(
                        getUserWallObj(
                            getString(R.string.on_your_wall),
                            CommonUtils.getCurrentUserPartitionId()
                        )
                    )
                }
                if (companyPartition != null) {
                    // With no group requested (partitionId "-1") and the user barred from posting
                    // on their own wall, the company partition becomes the selection. For example,
                    // extras without partitionId together with a wall whose canPost is false
                    // select the company group.
                    if (!StringUtils.isEmpty(viewModel.partitionId)
                        && viewModel.partitionId.equals(
                            "-1",
                            ignoreCase = true
                        )
                        && currentUserPartition != null
                        && !currentUserPartition.optBoolean("canPost", true)
                    ) {
                        viewModel.partitionName = companyPartition.optString("name")!!
                        viewModel.partitionId = companyPartition.optString("id")!!

                        onGroupSelected(companyPartition)
                    }

                    groups.add(companyPartition)
                }
                setPartNameAsGroupText()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

            newGroupsList = addAllGroups(groups)

            // Hands the combined list to the adapter as its filter source; an empty result hides
            // the group label instead.
            runOnUiThread {
                if (newGroupsList != null && newGroupsList.size > 0) {
                    groupsAdapter?.setFilterArray(newGroupsList)
                    groupsAdapter?.notifyDataSetChanged()
                } else {
                    socialCampaignLayoutBinding.selectedGroupName.visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Builds a minimal group entry. With org.json, putting a null value removes the key, so a null
     * id leaves the entry without an "id" field.
     */
    fun getUserWallObj(name: String?, id: String?): JSONObject {
        val temp = JSONObject()
        try {
            temp.put("name", name)
            temp.put("id", id)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        return temp
    }

    /**
     * Shows the chosen group's name, or the select_group placeholder while partitionName is empty.
     */
    fun setPartNameAsGroupText() {
        try {
            if (!StringUtils.isEmpty(viewModel.partitionName)) {
                socialCampaignLayoutBinding.selectedGroupName.text = viewModel.partitionName
            } else {
                socialCampaignLayoutBinding.selectedGroupName.text = getString(R.string.select_group)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Toggles the group list. The keyboard is hidden only when the list opens, so it does not
     * cover the list.
     */
    override fun groupClickHandle() {

        if (socialCampaignLayoutBinding.userGroupsCard.visibility == View.GONE) {
            CommonUtilUI.hideKeyboard(this@CreateSocialCampaign)
            socialCampaignLayoutBinding.userGroupsCard.visibility = View.VISIBLE
        } else {
            socialCampaignLayoutBinding.userGroupsCard.visibility = View.GONE
        }
    }

    /**
     * Applies a tapped or default group: closes the list, clears the search, and copies the
     * group's id, name and permissions into the view model and the screen. The inner try keeps a
     * bad field from stopping the list from closing.
     */
    fun onGroupSelected(selectedGroupObject: JSONObject) {

        try {

            socialCampaignLayoutBinding.userGroupsCard.visibility = View.GONE

            // Setting empty text fires the search watcher, which runs the adapter's filter with
            // empty text before the list is opened again.
            socialCampaignLayoutBinding.searchEditText.setText("")

            try {
                // The id falls back to "-1" when the group has none; a missing name leaves
                // partitionName empty, so the label shows the placeholder.
                viewModel.partitionId = selectedGroupObject.optString("id", "-1")
                viewModel.partitionName =
                    if (selectedGroupObject.has("name")) selectedGroupObject.getString("name") else ""

                // The mandatory-read control and the view model's flag appear only when
                // canMarkAsMustRead is explicitly true.
                if (selectedGroupObject.has("canMarkAsMustRead") && selectedGroupObject.optBoolean(
                        "canMarkAsMustRead"
                    )
                ) {

                    socialCampaignLayoutBinding.mandatoryRead.visibility = View.VISIBLE
                    viewModel.canMarkAsMustRead = true
                } else {
                    socialCampaignLayoutBinding.mandatoryRead.visibility = View.GONE
                    viewModel.canMarkAsMustRead = false
                }

                // A missing canSchedule key gives false, which removes the schedule entry from the
                // next more-options menu.
                canSchedulePost =
                    selectedGroupObject.has("canSchedule") && selectedGroupObject.optBoolean(
                        "canSchedule"
                    )


                setPartNameAsGroupText()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Chains two pickers: only the date picker is shown here, and its callback opens the time
     * picker. The time picker's callback builds the bundle and sends the scheduled post. Dates
     * before the current moment cannot be picked.
     */
    fun schedulePostClick(v: View?) {
        val startDatePickerDialog = DatePickerDialogFragment()
        startDatePickerDialog.isCancelable = true
        startDatePickerDialog.setMinDate(Calendar.getInstance().timeInMillis)


        val startTimePickerDialog = TimePickerDialogFragment()
        startTimePickerDialog.isCancelable = true
        startTimePickerDialog.positiveButtonText(getString(R.string.schedule))


        startDatePickerDialog.setDatePickerCallBack(object : DateDialogCallBack {

            override fun onFinishDialog(date: Date) {


                val cal = Calendar.getInstance()
                cal.time = date
                val createdYear = cal[Calendar.YEAR]
                // Calendar months start at 0, so +1 stores the month from 1 to 12; December gives
                // 11 + 1, stored as "12".
                val createdMonth = cal[Calendar.MONTH] + 1
                val createdDate = cal[Calendar.DATE]

                this@CreateSocialCampaign.createdYear = "" + createdYear
                this@CreateSocialCampaign.createdMonth = "" + createdMonth
                this@CreateSocialCampaign.createdDate = "" + createdDate

                val isSelectedDate = DateUtils.isToday(date.time)

                if (isSelectedDate) {
                    // On today's date the earliest time offered is the next minute. For example,
                    // at 14:37 the minimum is 14:38. At minute 59 the minimum moves to the start
                    // of the next hour, 24:00 at 23:59, which leaves no time today. Other days
                    // allow any time from 00:00.
                    val now = Calendar.getInstance()
                    val min = if (now[Calendar.MINUTE] != 59) now[Calendar.MINUTE] + 1 else 0
                    val hour = if (now[Calendar.MINUTE] != 59) now[Calendar.HOUR_OF_DAY] else now[Calendar.HOUR_OF_DAY] + 1

                    startTimePickerDialog.setMinTime(hour, min)
                } else {
                    startTimePickerDialog.setMinTime(0, 0)
                }

                // The isAdded guard keeps the same fragment instance from being shown twice, which
                // the fragment manager rejects.
                if (!startTimePickerDialog.isAdded) {
                    startTimePickerDialog.show(supportFragmentManager, "Time_picker")
                }


            }

            override fun onClearDialog() {

            }
        })

        startTimePickerDialog.setTimePickerCallBack(object : TimeDialogCallBack {

            override fun onFinishDialog(time: String) {
                // An "error" value clears all five parts, so a later pick cannot post with a stale
                // date.
                if (!time.equals("error", ignoreCase = true)) {
                    // Integer.parseInt drops zero padding: "09:05" becomes 9 and 5, stored as "9"
                    // and "5".
                    val timeArr = time.split(":".toRegex()).toTypedArray()
                    val hour = Integer.parseInt(timeArr[0])
                    val minute = Integer.parseInt(timeArr[1])

                    this@CreateSocialCampaign.createdHour = "" + hour
                    this@CreateSocialCampaign.createdMin = "" + minute
                    val bundle = Bundle()

                    // In this callback createdYear and the other names refer to the activity's
                    // fields, which the date callback filled in.
                    if (!TextUtils.isEmpty(createdYear) && !TextUtils.isEmpty(createdMonth)
                        && !TextUtils.isEmpty(createdDate) && !TextUtils.isEmpty(
                            createdMin
                        ) && !TextUtils.isEmpty(createdHour)
                    ) {
                        bundle.putString("createdYear", createdYear)
                        bundle.putString("createdMonth", createdMonth)
                        bundle.putString("createdDate", createdDate)

                        bundle.putString("createdHour", createdHour)
                        bundle.putString("createdMin", createdMin)
                        // The flag is set before the call so that onResponseSuccess marks the
                        // result as a scheduled post.
                        isSchedulePost = true
                        viewModel.callAddStreamApi(bundle, this@CreateSocialCampaign)
                    }

                } else {
                    this@CreateSocialCampaign.createdYear = ""
                    this@CreateSocialCampaign.createdMonth = ""
                    this@CreateSocialCampaign.createdDate = ""
                    this@CreateSocialCampaign.createdHour = ""
                    this@CreateSocialCampaign.createdMin = ""
                }

            }

            override fun onClearDialog() {

            }
        })

        openCalenderDialog(startDatePickerDialog)
    }

    /**
     * Opens the mandatory-read fragment. Its callbacks copy the acknowledgement message, button
     * text, colour and mark-as-read switch into the view model; clearing does nothing.
     */
    fun mandatoryReadSocialCampClick(v: View?) {

        try {

            val mandatoryReadDialogFragment = MandatoryReadDialogFragment()

            mandatoryReadDialogFragment.setMandatoryCallBack(object : MandatoryReadCallBack {
                override fun onMandatoryReadSaved(
                    acknowledgeMessage: String,
                    buttonText: String,
                    color: Int
                ) {
                    viewModel.acknowledgeMessageTxt = acknowledgeMessage
                    viewModel.buttonTxt = buttonText
                    // The colour is stored as the Int's decimal text; opaque ARGB colours give
                    // negative numbers.
                    viewModel.colorCode = color.toString()
                }

                override fun isMarkAsReadEnabled(isEnabled: Boolean) {
                    viewModel.isMarkAsReadEnabled = isEnabled
                }

                override fun onMandatoryReadCleared() {

                }
            })

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Added to the app's R.id.content container on the back stack "mandatory_read", so
            // Back removes the fragment before it reaches onBackPressed's logic.
            fragmentTransaction.add(R.id.content, mandatoryReadDialogFragment)
                .addToBackStack("mandatory_read")
            fragmentTransaction.commit()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Resets the date picker to the current day, shows it unless it is already added, and hides
     * the keyboard so it does not cover the dialog.
     */
    fun openCalenderDialog(startDatePickerDialog: DatePickerDialogFragment) {
        try {

            startDatePickerDialog.setCurrentDate(Calendar.getInstance().timeInMillis)



            if (!startDatePickerDialog.isAdded) {
                startDatePickerDialog.show(supportFragmentManager, "Date_picker")
            }

            CommonUtilUI.hideKeyboard(this@CreateSocialCampaign)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Only marks the view model as sharing, clears the schedule flag and asks the editor for its
     * content and title; nothing is sent from this method itself.
     */
    fun sharePost(v: View) {
        try {
            viewModel.isShareClicked = true
            isSchedulePost = false
            socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.getContentAndTitle()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private var popupWindow: PopupWindow? = null
    private var popUpView: View? = null

    /**
     * Inflates a fresh options view and popup on every call, so each menu opening starts from a
     * clean list.
     */
    fun setPopupWindow() {
        try {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            popUpView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
            popupWindow = CommonUtilUI.getPopupWindow(this, popUpView)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The menu holds schedule_post only when the selected group allows scheduling, followed by
     * my_drafts in every case. An open group list is closed so it does not sit under the popup.
     */
    fun moreOptionClick(v: View) {

        setPopupWindow()

        val menuList = ArrayList<String>()

        if (canSchedulePost) {
            menuList.add(getString(R.string.schedule_post))
        }

        menuList.add(getString(R.string.my_drafts))


        CommonUtilUI.showPopup(
            this,
            socialCampaignLayoutBinding.moreOptionBtn,
            popupWindow,
            popUpView,
            menuList,
            null,
            menuItemClickLis,
            true,
            false,
            -1
        )

        if (socialCampaignLayoutBinding.userGroupsCard.visibility == View.VISIBLE) {
            socialCampaignLayoutBinding.userGroupsCard.visibility = View.GONE
        }
    }

    /**
     * Tells the two entries apart by their visible text, trimmed of characters up to a space and
     * compared without case against the same string resources that built the menu.
     */
    private val menuItemClickLis =
        AdapterView.OnItemClickListener { _, view, _, _ ->
            try {
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }

                val selectedText = (view.findViewById<View>(R.id.option_text) as TextView).text.toString()
                    .trim { it <= ' ' }
                if (selectedText.equals(getString(R.string.schedule_post), ignoreCase = true)) {
                    // The editor's getText JavaScript runs before the date picker opens, so the
                    // content is requested before a schedule is set.
                    socialCampaignLayoutBinding.taskDescTextView.loadUrl("javascript:ConnectEditor.getText()")

                    schedulePostClick(view)
                } else if (selectedText.equals(getString(R.string.my_drafts), ignoreCase = true)) {
                    showBottomSheet()
                }

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

    var draftListBottomSheet: DraftListBottomSheet? = null

    /**
     * Builds a new drafts sheet on each call. Close hides it; Manage hides it and opens
     * MyDraftsActivity; tapping a draft loads it behind a progress dialog; delete does nothing
     * here.
     */
    private fun showBottomSheet() {
        draftListBottomSheet = DraftListBottomSheet(object : OnDraftDataReceived {
            override fun onCloseClicked() {
                if (draftListBottomSheet != null) {
                    draftListBottomSheet!!.dismiss()
                }
            }

            override fun manageDraft() {

                if (draftListBottomSheet != null) {
                    draftListBottomSheet!!.dismiss()
                }

                startActivity(
                    Intent(
                        applicationContext,
                        MyDraftsActivity::class.java
                    )
                )


            }

            @Suppress("DEPRECATION")
            override fun itemClicked(item: DraftStream) {

                // The dialog and the sheet are closed from onLoadCompleted, which loadDraftDetail
                // calls on every path, success, error or no network.
                val dialog = CommonUtilUI.showProgressDialogInCenter(
                    this@CreateSocialCampaign, true
                )

                loadDraftDetail(item, object : OnPageFinishCallback {
                    override fun onLoadCompleted() {
                        CommonUtilUI.hideDialog(dialog)
                        if (draftListBottomSheet != null) {
                            draftListBottomSheet!!.dismiss()
                        }

                    }

                })
            }

            override fun itemDelete(item: DraftStream) {

            }
        })

        draftListBottomSheet!!.show(
            supportFragmentManager,
            "DraftListBottomSheet"
        )
    }

    /**
     * Fetches the draft's edit info with a GET for the current scope and the draft's id, then
     * hands the stream object to loadDraftValueInEditor. A reply without streamEditInfo only ends
     * the loading.
     */
    fun loadDraftDetail(item: DraftStream, onPageFinishCallback: OnPageFinishCallback) {
        try {

            val bundle = Bundle()
            bundle.putString("scopeID", AppController.getInstance().currentScopeId)
            bundle.putString("streamId", item.id)

            val url = ConnectAPIHandler.streamEditInfo(bundle)

            // Without a network the draft is not requested, and the loading dialog from
            // itemClicked is closed.
            if (NetworkUtil.isInternetavailable(applicationContext)) {

                val restRequestCallback: RestRequestCallback =
                    object : RestRequestCallback {
                        override fun onSuccess(response: JSONObject) {
                            try {

                                if (response.has("streamEditInfo")) {

                                    val draftInfoObj = response.getJSONObject("streamEditInfo")
                                    val draftObj = draftInfoObj.optJSONObject("stream")

                                    // The loading dialog is dismissed once the draft loads, and
                                    // again in the finally block below whether or not it loads.
                                    loadDraftValueInEditor(draftObj,onPageFinishCallback)
                                }

                            } catch (ex: Exception) {
                                PrintStackTrack.printStackTrack(ex)
                            } finally {
                                onPageFinishCallback.onLoadCompleted()
                            }
                        }

                        override fun onError(errorLog: String) {
                            onPageFinishCallback.onLoadCompleted()
                        }
                    }

                // The request is tagged "streamEditInfo" and sends an empty JSON body, since the
                // stream is chosen by the URL built above.
                jsonRequest.requestPost(
                    this, "streamEditInfo",
                    JSONObject(),
                    Request.Method.GET,
                    url,
                    restRequestCallback
                )

            } else {
                onPageFinishCallback.onLoadCompleted()
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * One JsonRequest serves every draft load from this activity.
     */
    val jsonRequest = JsonRequest()
    /**
     * Parses the draft with FeedResponseParser and opens the screen that fits its type, passing
     * the parsed object as selectedObj with isDraft true. A campaign opens this activity again, a
     * poll opens NewPollActivity, and every other type opens StatusActivity. This activity then
     * finishes.
     */
    private fun loadDraftValueInEditor(draftObj: JSONObject, onPageFinishCallback: OnPageFinishCallback) {
        try {

            val tempObj = FeedResponseParser().loadData(false,draftObj.optString("type", ""), draftObj, null, -1, true, draftObj)

            onPageFinishCallback.onLoadCompleted()

            // The campaign test reads the raw draft's type, while the poll test and the type
            // mapping below read the parsed object's type.
            if (draftObj.has("type") && draftObj.getString("type") == "CAMPAIGN") {
                val intent = Intent(this, CreateSocialCampaign::class.java)
                intent.putExtra("selectedObj", tempObj.toString())
                // A missing partitionstreamId gives "-1" and a missing partitionstream gives "",
                // matching the defaults used in getIntentValue.
                partitionId =
                    if (tempObj.has("partitionstreamId")) tempObj.getString("partitionstreamId") else "-1"
                partitionName =
                    if (tempObj.has("partitionstream")) tempObj.getString("partitionstream") else ""
                intent.putExtra("id", tempObj.optString("id"))
                intent.putExtra("partitionId", partitionId)
                intent.putExtra("partitionName", partitionName)
                intent.putExtra("isDraft", true)

                startActivityForResult(intent, 42)

            } else if (tempObj.has("type") && tempObj.getString("type") == "POLL") {

                val intent = Intent(this, NewPollActivity::class.java)
                intent.putExtra("selectedObj", tempObj.toString())
                intent.putExtra("isDraft", true)
                startActivityForResult(intent, 27)
            } else {
                val selectedobj = tempObj.toString()
                val partitionid =
                    if (tempObj.has("partitionstreamId")) tempObj.getString("partitionstreamId") else "-1"
                val partitionname =
                    if (tempObj.has("partitionstream")) tempObj.getString("partitionstream") else ""
                val streamId = if (tempObj.has("id")) tempObj.getString("id") else ""
                val isPrivatePost = draftObj.optBoolean("isPrivate", false)

                // Maps the parsed type to StatusActivity's activity_type: ANNOUNCEMENT and
                // QUESTION pass through, IDEA becomes createIDEA, and any other type stays status;
                // matching ignores case.
                var activity_type = "status"

                 if (tempObj.getString("type").equals("ANNOUNCEMENT", ignoreCase = true)) {
                    activity_type = "ANNOUNCEMENT"
                } else if (tempObj.getString("type")
                        .equals("QUESTION", ignoreCase = true)
                ) {
                    activity_type = "QUESTION"
                } else if (tempObj.getString("type").equals("IDEA", ignoreCase = true)) {
                    activity_type = "createIDEA"
                }

                val intent = Intent(applicationContext, StatusActivity::class.java)
                intent.putExtra("selectedObj", selectedobj)
                intent.putExtra("isDraft", true)
                intent.putExtra("partitionId", partitionid)
                intent.putExtra("partitionName", partitionname)
                intent.putExtra("streamId", streamId)
                intent.putExtra("activity_type", activity_type)
                intent.putExtra("isPrivatePost", isPrivatePost)

                startActivity(intent)

            }

            // Reached after any of the three branches, so this screen closes once the next one has
            // started; if an exception occurs before this line, the screen stays open.
            finish()


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Sends the returned media to the editor's uploadVideoEmbed together with the request code,
     * draft state, streamId and update flag. Codes 16 and 17 take the URI in data and ignore
     * resultCode, code 15 needs RESULT_OK, and other codes are ignored. Every path first checks
     * that the editor's interface exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            16 -> {

                if (data != null && data.data != null) {
                    if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {

                        socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.uploadVideoEmbed(
                            this@CreateSocialCampaign,
                            data.data,
                            requestCode,
                            false,
                            viewModel.isDraft,
                            viewModel.streamId,
                            viewModel.isUpdate
                        )
                    }
                }
            }

            15 -> if (resultCode == Activity.RESULT_OK && socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {

                // Code 15 returns no URI in data, so the URI comes from the editor interface's
                // getmCapturedImageURI.
                socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.uploadVideoEmbed(
                    this@CreateSocialCampaign,
                    socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.getmCapturedImageURI(),
                    requestCode,
                    false,
                    viewModel.isDraft,
                    viewModel.streamId,
                    viewModel.isUpdate
                )
            }

            17 -> {

                if (data != null && data.data != null) {

                    if (socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface != null) {

                        socialCampaignLayoutBinding.taskDescTextView.editorJavascriptInterface.uploadVideoEmbed(
                            this@CreateSocialCampaign,
                            data.data,
                            requestCode,
                            false,
                            viewModel.isDraft,
                            viewModel.streamId,
                            viewModel.isUpdate
                        )
                    }
                }
            }
        }
    }

    /**
     * Stops the autosave cycle. When observeDraftValue never ran, draftRunnable is null, the !!
     * throws, and the catch logs it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            draftHandler.removeCallbacks(draftRunnable!!)
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }


}
