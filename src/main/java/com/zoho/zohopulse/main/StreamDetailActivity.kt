/*
 * Provides the shared behaviour of post detail screens. Subclasses supply the stream view model,
 * the activity result launchers, a permission manager and UI hooks such as toasts and popups. This
 * class builds attachment rows, runs language detection and translation, fills the mandatory-read
 * banner and starts related screens. Most helpers read the post from
 * streamViewModel.streamApiResult, act only when its value is a Success and change that data
 * object's fields in place. Attachment rows are inflated in list order and hold their list index
 * as a view tag, so click handlers find the model by tag and the delete callback renumbers tags
 * after removing a row.
 */
package com.zoho.zohopulse.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.IdRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope

import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.permission.Permission
import com.zoho.zohopulse.commonUtils.permission.PermissionManager
import com.zoho.zohopulse.databinding.AttachedFileViewDetailsBinding
import com.zoho.zohopulse.databinding.AttachedVideoViewBinding
import com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding
import com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding
import com.zoho.zohopulse.files.components.ZohoSheetUtils
import com.zoho.zohopulse.files.components.ZohoWriterUtils
import com.zoho.zohopulse.main.mandatoryReadPost.MandatoryReadUsersList
import com.zoho.zohopulse.main.model.AttachmentsModel
import com.zoho.zohopulse.main.model.getTranslateContent
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack
import com.zoho.zohopulse.main.translate.TranslateContent
import com.zoho.zohopulse.main.translate.TranslateContentCallBack
import com.zoho.zohopulse.reportPostAndUser.ReportUserOrPost
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.OnStreamContentListener
import com.zoho.zohopulse.viewmodel.StreamAction
import com.zoho.zohopulse.viewmodel.StreamApiResult
import com.zoho.zohopulse.viewmodel.StreamViewModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteTaskParser

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses must provide every abstract member below before the helpers that use them run;
 * streamViewModel is read by the translation and mandatory-read helpers.
 */
abstract class StreamDetailActivity:ParentActivity() {

    /**
     * Built once per activity instance from the shared Retrofit client; getAttachments uses it for
     * the file delete request.
     */
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * Used by gotoMandatoryReadUsersList and redirectToTagStream; while it is null those calls
     * start nothing.
     */
    abstract var defaultLauncher: ActivityResultLauncher<Intent>?
    abstract var privateCommentLauncher: ActivityResultLauncher<Intent>?

    abstract val streamViewModel: StreamViewModel

    /**
     * Callers that pass no likeType get the LIKE type.
     */
    abstract fun gotoLikedMembersList(likeType:String = "LIKE")

    abstract fun gotoViewedMembersList()

    abstract fun gotoProfileActivity(id: String, name: String)

    /**
     * Opens the list of users for a mandatory-read post; a null streamId or a null defaultLauncher
     * makes this a no-op.
     */
    fun gotoMandatoryReadUsersList(streamId: String?){
        streamId?.let {
            val intent = Intent( this, MandatoryReadUsersList::class.java)
            intent.putExtra("streamId", it)
            defaultLauncher?.launch(intent)
        }

    }

    /**
     * Starts language detection for the loaded post and, once a language comes back, adds the
     * translate controls to the given view. Three flags on the post data gate it so repeated calls
     * do not send a second request: it goes on only when canTranslate is true and neither
     * isTranslationCalled nor isTranslateDetected is true.
     */
    fun translateContentView(view: ViewGroup) {
        try {
                    if (streamViewModel.streamApiResult.value is StreamApiResult.Success) {

                        val streamData =
                            (streamViewModel.streamApiResult.value as StreamApiResult.Success).data
                        if (streamData.canTranslate == true && (streamData.isTranslationCalled != true) && (streamData.isTranslateDetected != true)) {
                            // isTranslationCalled is set before the detection request, so a second
                            // call made while it is pending is rejected by the check above; a post
                            // with a null id is skipped without setting it.
                            streamData.id?.let { streamId ->
                                streamData.isTranslationCalled = true
                                    TranslateContent().apply {
                                        // The post type falls back to STATUS when the data has
                                        // none.
                                        detectContentLanguageForPost(this@StreamDetailActivity,
                                            streamId,
                                            streamData.type ?: "STATUS",
                                            false,
                                            object : DetectLanguageCallBack {
                                                // Marks the post as not translatable and clears the
                                                // in-flight flag, so later calls to
                                                // translateContentView stop at the first check.
                                                override fun onTranslationNotNeeded(id: String) {
                                                        try {
                                                            // The check only confirms that the view model still
                                                            // holds a Success; the fields written belong to the
                                                            // streamData captured when detection began.
                                                            if (streamViewModel.streamApiResult.value is StreamApiResult.Success) {
                                                                streamData.canTranslate = false
                                                                streamData.isTranslationCalled = false

                                                            }
                                                        } catch (e: JSONException) {
                                                            PrintStackTrack.printStackTrack(
                                                                e
                                                            )
                                                        }
                                                }

                                                override fun onLanguageDetected(
                                                    lan: String,
                                                    id: String
                                                ) {
                                                    // The detected code is stored even when it is empty
                                                    // or matches the user's language.
                                                    streamData.translateLangCode = lan

                                                    // A detected language counts only when it is
                                                    // non-empty, is not the text null in any case, and
                                                    // differs from CommonUtils.getUserLanguage()
                                                    // ignoring case. For example, fr detected for a user
                                                    // on en sets isTranslateDetected, which blocks later
                                                    // detection, and clears isTranslationCalled.
                                                    if (!TextUtils.isEmpty(lan) && !lan.equals("null", true) && !lan.equals(
                                                            CommonUtils.getUserLanguage(), true
                                                        )
                                                    ) {
                                                        streamData.translateLangCode = lan
                                                        streamData.isTranslateDetected = true
                                                        streamData.isTranslated = false
                                                        streamData.isTranslationCalled = false
                                                    }

                                                    // The translate view is added after every detection
                                                    // result, built from the post's translate content,
                                                    // whether or not the branch above matched.
                                                    TranslateContent().translateViewAdding(
                                                        view,
                                                        this@StreamDetailActivity,
                                                        streamData.getTranslateContent(),
                                                        object : TranslateContentCallBack {
                                                            // Closing the translation only clears isTranslated;
                                                            // the cached translated text stays on the data.
                                                            override fun onCloseTranslate(id: String) {
                                                                try {

                                                                    if (streamViewModel.streamApiResult.value is StreamApiResult.Success) {
                                                                        streamData.isTranslated =
                                                                            false
                                                                    }
                                                                } catch (e: JSONException) {
                                                                    PrintStackTrack.printStackTrack(
                                                                        e
                                                                    )
                                                                }
                                                            }

                                                            // Caches the translated body and title on the post
                                                            // data; translatedTitle may be null.
                                                            override fun onLanguageContentTranslated(
                                                                translatedContent: String,
                                                                translatedTitle: String?,
                                                                id: String
                                                            ) {
                                                                try {

                                                                    if (streamViewModel.streamApiResult.value is StreamApiResult.Success) {
                                                                        streamData.translatedContent =
                                                                            translatedContent
                                                                        streamData.translatedTitle =
                                                                            translatedTitle
                                                                    }

                                                                } catch (e: JSONException) {
                                                                    PrintStackTrack.printStackTrack(
                                                                        e
                                                                    )
                                                                }
                                                            }

                                                        })
                                                }
                                            })
                                    }
                            }
                        }
                    }
                } catch (e: Exception) {
                // Exceptions are logged and not rethrown, so the caller never sees a failure.
                PrintStackTrack.printStackTrack(e)
            }

    }



    /**
     * Shared listener for post description content: a position of -1 is ignored, and any other
     * position goes to the subclass's onStreamImagePreview.
     */
    val descriptionClickListener: OnStreamContentListener = object : OnStreamContentListener {
        override fun onStreamImageClick(imagesArray: JSONArray, position: Int, isComment: Boolean) {
            if(position != -1){
                onStreamImagePreview(imagesArray, position, isComment)
            }
        }
    }

    /**
     * Called by descriptionClickListener only with a position other than -1.
     */
    abstract fun onStreamImagePreview(imagesArray: JSONArray, position: Int, isComment: Boolean)

    /**
     * Downloads one attachment through DownloadManagerFile. Attachments with a third-party URL use
     * the model's own downloadUrl. Others get a URL that ConnectAPIHandler builds from the file id
     * and the current scope id, with isComment set to false. Exceptions are logged only.
     */
    fun onFileDownload(v: View, fileAttachment: AttachmentsModel){
        try {
            var downloadUrl: String?
            var extension: HashMap<String, String>? = null
            if (fileAttachment.tpUrl.isNotNullorEmpty()) {
                downloadUrl = fileAttachment.downloadUrl
            } else {
                val bundle = Bundle()
                bundle.putString("fileId", fileAttachment.fileId)
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putBoolean("isComment", false)
                downloadUrl = ConnectAPIHandler.downloadFile(bundle)
            }
            DownloadManagerFile().downloadFile(
                fileAttachment.fileId,
                downloadUrl,
                v.context,
                fileAttachment.name,
                extension,
                false,false, false
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Opens an attachment row. Link attachments open in an app or browser. Stored files open in
     * the image or media viewer by content type, and anything else goes to
     * CommonUtils.downloadFile. Does nothing when the view or its context is null. The context is
     * cast to Activity on the viewer and sheet paths, so rows must be inflated in an activity
     * context.
     */
    private fun onAttachmentClicked(v: View?, binding: AttachmentsModel, isComment: Boolean = false) {
        if (v != null && v.context != null) {
            val context = v.context
            if (binding.tpUrl.isNotNullorEmpty()) {
                // when (true) takes the first branch whose condition holds. The service branch
                // needs a non-null tpService whose type matches one of the two listed types
                // ignoring case, plus a non-null id; every other link falls to the plain
                // ACTION_VIEW branch.
                when (true) {
                    (binding.tpService != null && (binding.tpService?.type.isNotNullorEmpty() && (binding.tpService?.type.equals(
                        "ZOHO_WORKDRIVE", true
                    ) || binding.tpService?.type.equals(
                        "FILES_TAB", true
                    ))) && binding.id != null) -> {
                        // Opens in the Zoho app when installed, otherwise falls back to the link
                        if (binding.contentType.equals("zohosheet", true) && ZohoSheetUtils.checkZohoSheet(context)) {
                                // Chosen only when the content type matches the sheet type and the
                                // sheet helper reports the app as available; otherwise the writer
                                // check runs, then the link.
                                ZohoSheetUtils.openZohoSheet(
                                    context as Activity,
                                    CommonUtils.isZohoSheetFile(
                                        binding.contentType, binding.contentType
                                    ), binding.id, ""
                                )
                        } else if (binding.contentType.equals("writer", true) && ZohoWriterUtils.checkZohoWriter(context)) {
                            ZohoWriterUtils.openWriterDocument(
                                context, binding.id, ""
                            )
                        } else {
                            val uri = Uri.parse(binding.tpUrl)
                            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        }
                    }
                    else -> {
                        val uri = Uri.parse(binding.tpUrl)
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            } else {
                // contentType is matched by substring, so a value such as image/png takes this
                // branch. Image rows always open the viewer with isComment false, whatever the
                // caller passed.
                if (binding.contentType != null && binding.contentType?.contains("image") == true) {
                    try {
                        AttachmentUtils(context as Activity?, false).imageViewer(
                            JSONArray().put(
                                UtilityFunctions.toJSONObject(
                                    binding
                                )
                            ), 0, null, false, false, false, null
                        )
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                } else if (binding.contentType != null && (binding.contentType?.contains("video") == true
                            || binding.contentType?.contains("audio") == true)
                ) {
                    try {
                        // Video and audio use a viewer call that differs from the image one in two
                        // ways: isComment is passed through and the fourth argument is true. A
                        // JSON conversion error is logged only.
                        AttachmentUtils(context as Activity?, isComment).imageViewer(
                            JSONArray().put(
                                UtilityFunctions.toJSONObject(
                                    binding
                                )
                            ), 0, null, true, false, false, null
                        )
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                } else {
                    // Any other stored file, including one with a null content type, is downloaded
                    // directly.
                    CommonUtils.downloadFile(
                        context, UtilityFunctions.toJSONObject(binding), false
                    )
                }
            }
        }
    }

    /**
     * Opens a video row in the media viewer with the same arguments as the video branch of
     * onAttachmentClicked, but with isComment fixed to false. The view's context must be an
     * Activity or the cast throws.
     */
    private fun onVideoClicked(view: View, attachmentsModel: AttachmentsModel) {
        val context = view.context
            AttachmentUtils(context as Activity, false).imageViewer(
                JSONArray()
                    .put(UtilityFunctions.toJSONObject(attachmentsModel)),
                0,
                null,
                true,
                false,
                false,
                null
            )
    }

    /**
     * Shows the attachment block for a post or comment, and a null list hides it. Otherwise the
     * root must be a LinearLayout whose child 0 is the CustomTextView title and whose child 1 is
     * the LinearLayout row container; if that shape does not match, the root stays visible with
     * nothing filled in. An empty list hides the root and the container, and a non-empty one shows
     * all three and fills the container.
     */
    suspend fun bindFileAttachments(fileAttachmentTemplateBinding: FileAttachmentTemplateBinding, attachments: ArrayList<AttachmentsModel>?, isComment: Boolean = false){
        if(attachments == null) {
            fileAttachmentTemplateBinding.root.visibility = View.GONE
            return
        }

        fileAttachmentTemplateBinding.root.visibility = View.VISIBLE

        val attachmentTitle: View = fileAttachmentTemplateBinding.root
        if (attachmentTitle is LinearLayout) {
            val fileLayout =
                attachmentTitle
            if (attachmentTitle.getChildAt(0) is CustomTextView) {
                val fileTitle: CustomTextView =
                    attachmentTitle.getChildAt(0) as CustomTextView
                if (fileLayout.getChildAt(1) is LinearLayout) {
                    val filesLayout: LinearLayout =
                        fileLayout.getChildAt(1) as LinearLayout
                    if (attachments.isNotEmpty()) {
                        // getAttachments catches its own exceptions, so this catch only guards the
                        // visibility changes.
                        try {
                            attachmentTitle.visibility = View.VISIBLE
                            filesLayout.visibility = View.VISIBLE
                            fileTitle.visibility = View.VISIBLE
                                getAttachments(attachments, filesLayout, isComment)
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    } else {
                        attachmentTitle.visibility =
                            View.GONE
                        filesLayout.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Clears the given LinearLayout, then adds one row per attachment in list order, so child i
     * always matches attachments[i]. Rows keep a reference to the caller's list, and the delete
     * handler removes entries from it. A null or non-LinearLayout view throws inside the try and
     * is only logged.
     */
    suspend fun getAttachments(
        attachments: java.util.ArrayList<AttachmentsModel>,
        v: View?,
        isComment: Boolean = false
    ) {
        try {
            val attachmentsLayout = v as LinearLayout?
            attachmentsLayout?.removeAllViews()
            val vi =
                attachmentsLayout!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // One LayoutParams instance is shared by every row: full width, wrap height, a 16dp
            // top margin through Utils.int2dp and no side margins.
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, Utils.int2dp(attachmentsLayout.context, 16), 0, 0)
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            for (i in attachments.indices) {
                val `object` = attachments[i]
                // A row uses the video template only when the content type contains video, the
                // third-party URL is null or empty, and the item is not a voice note. For example,
                // a video with a link, an audio file or a video voice note gets the file template
                // instead.
                if (`object`.contentType != null && (`object`.contentType!!.contains("video") &&
                            (`object`.tpUrl == null || `object`.tpUrl!!.isEmpty()) && !(`object`.isVoiceNote == true))
                ) {
                    val binding = DataBindingUtil.inflate<AttachedVideoViewBinding>(
                        vi,
                        R.layout.attached_video_view,
                        null,
                        false
                    )
                    binding.attachment = `object`
                    binding.getRoot().setLayoutParams(layoutParams)
                    binding.playFile.tag = i //using tag value for retrieve at onclick
                    // The click reads the position from the tag at click time instead of capturing
                    // i, so it stays correct after the delete handler renumbers tags.
                    binding.playFile.setOnClickListener { view ->
                        if (view.tag is Int) {
                            val pos = view.tag as Int
                            onVideoClicked(
                                view,
                                attachments[pos]
                            )
                        }
                    }
                    attachmentsLayout.addView(binding.getRoot())
                } else {
                    // File rows carry the index on the row, the delete button and the download
                    // button; a row click opens the attachment through onAttachmentClicked with
                    // the caller's isComment.
                    val binding = DataBindingUtil.inflate<AttachedFileViewDetailsBinding>(
                        vi,
                        R.layout.attached_file_view_details,
                        null,
                        false
                    )
                    binding.attachment = `object`
                    binding.root.tag = i //using tag value for retrieve at onclick
                    binding.root.layoutParams = layoutParams
                    binding.deleteFile.tag = i
                    binding.root.setOnClickListener {
                        if (it.tag is Int) {
                            val pos: Int = it.tag as Int
                            onAttachmentClicked(
                                it,
                                attachments[pos],
                                isComment
                            )
                        }
                    }
                    binding.downloadFile.tag = i
                    attachmentsLayout.addView(binding.getRoot())
                    // Download asks for storage permission first, showing the download rationale.
                    // When permission is granted, onFileDownload fetches the file with the clicked
                    // button as the view; a refusal shows the same rationale text as a toast.
                    binding.downloadFile.setOnClickListener {
                        if (it.tag is Int) {
                            val pos: Int = it.tag as Int
                            val manager = permissionManager.request(Permission.Storage)
                                .rationale(getString(R.string.read_permission_download))
                            manager.checkPermission{granted ->
                                if (granted) {
                                    onFileDownload(it, attachments.get(pos))
                                } else {
                                    CommonUtilUI.showToast(getString(R.string.read_permission_download))
                                }
                            }
                        }
                    }
                    // Deletes the file on the server, then drops its row; nothing is sent when the
                    // item has no fileId.
                    binding.deleteFile.setOnClickListener { view: View ->
                        if (view.tag is Int) {
                            val pos = view.tag as Int
                            val fileId: String? =
                                attachments[pos].fileId
                            val scopeID = AppController.getInstance().currentScopeId
                            if (fileId != null) {
                                    apiInterface.deleteStreamFile(scopeID, fileId)
                                        .enqueue(object : Callback<DeleteTaskParser> {
                                            override fun onResponse(
                                                call: Call<DeleteTaskParser>,
                                                response: Response<DeleteTaskParser?>
                                            ) {
                                                // The row is removed only for an HTTP success whose
                                                // body has a deleteTask result equal to success
                                                // ignoring case. Any other response leaves the list
                                                // and views unchanged without a message, while a
                                                // network failure shows a generic toast.
                                                if (response.isSuccessful) {
                                                    if (response.body() != null && response.body()!!.deleteTask != null && response.body()!!.deleteTask?.result != null
                                                        && response.body()!!.deleteTask?.result!!
                                                            .equals("success", true)
                                                    ) {
                                                        // The view and the list entry are removed at the
                                                        // same index, so child j and attachments[j] stay
                                                        // aligned. For example, deleting index 1 of three
                                                        // rows moves the old index 2 row to position 1, and
                                                        // the loop below retags it 1.
                                                        attachmentsLayout.removeViewAt(pos)
                                                        attachments.removeAt(pos)
                                                        // Rows after the removed one shift down, so their
                                                        // index tags are renumbered to match the list.
                                                        for (j in pos until attachmentsLayout.childCount) {
                                                            // Rows are told apart by their data binding type, so
                                                            // both video and file rows are renumbered; a child
                                                            // without a known binding keeps its old tag.
                                                            when (val rowBinding = DataBindingUtil.getBinding<ViewDataBinding>(attachmentsLayout.getChildAt(j))) {
                                                                is AttachedFileViewDetailsBinding -> {
                                                                    rowBinding.root.tag = j
                                                                    rowBinding.deleteFile.tag = j
                                                                    rowBinding.downloadFile.tag = j
                                                                }
                                                                is AttachedVideoViewBinding -> rowBinding.playFile.tag = j
                                                            }
                                                        }
                                                        // When the last attachment is deleted, the row
                                                        // container is hidden.
                                                        if (attachments.size == 0) attachmentsLayout.setVisibility(
                                                            View.GONE
                                                        )
                                                    }
                                                }
                                            }

                                            override fun onFailure(
                                                call: Call<DeleteTaskParser>,
                                                t: Throwable
                                            ) {
                                                showToast(null, R.string.something_went_wrong)
                                            }
                                        })
                            }

                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Fills the mandatory-read banner for the loaded post. Nothing is set when the result is not a
     * Success or the post has no mustRead data, and exceptions are logged only.
     */
    fun onAddMandatoryReadSubmitLayout(mandatorySubmitLayoutBinding: MandatorySubmitLayoutBinding) {
        try {
            if (streamViewModel.streamApiResult.value is StreamApiResult.Success) {
                val streamData =
                    (streamViewModel.streamApiResult.value as StreamApiResult.Success).data
                if (streamData.mustRead != null) {
                    mandatorySubmitLayoutBinding.submitMandatoryRead.setOnClickListener {
                        gotoMandatoryReadUsersList(
                            streamData.id
                        )
                    }
                    mandatorySubmitLayoutBinding.mandatoryDescText.setText(streamData.mustRead?.description)
                    mandatorySubmitLayoutBinding.submitMandatoryRead.setText(
                        streamData.mustRead?.buttonText
                    )
                    streamData.mustRead?.let{
                        // The color index is 1-based while the lookup key is 0-based, so a
                        // mustRead color of 3 reads the entry under key 2. That entry must be six
                        // hex digits so the prefixed string parses as #AARRGGBB.
                        val bgColorAf = CommonUtils.getMandatoryReadColorCodes().getString("" + (it.color - 1))
                        // The two prefixes give the same color two alpha levels: E6 (230 of 255)
                        // for the button and 30 (48 of 255) for the banner background.
                        val btnColor = android.graphics.Color.parseColor("#E6$bgColorAf")
                        val bgColor  = android.graphics.Color.parseColor("#30$bgColorAf")
                        mandatorySubmitLayoutBinding.backgroundLayout.setBackgroundColor(bgColor)
                        mandatorySubmitLayoutBinding.submitMandatoryRead.bgColor = btnColor
                    }

                    // Acknowledging needs the check box ticked; otherwise a toast asks for it and
                    // nothing reaches the view model.
                    mandatorySubmitLayoutBinding.submitMandatoryRead.setOnClickListener {
                        if (!mandatorySubmitLayoutBinding.checkIcon.isChecked) {
                            showToast(null, R.string.please_select_check_box)
                        } else {
                            streamViewModel.acknowledgePostRead()
                        }
                    }
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    abstract fun showActionsPopup(actions: List<StreamAction>)

    /**
     * Helpers here call it with a null text and a string resource id.
     */
    abstract fun showToast(text: String?, stringId: Int?)

    abstract fun showAlertDialog(title: Int?, positiveMessage: Int?, negativeMessage: Int?, messageDescription: Int?, positiveCallback: ()-> Unit, negativeCallback: ()-> Unit)

    /**
     * Reports the post on the IO dispatcher inside lifecycleScope, so the work is cancelled when
     * the activity's lifecycle ends. The type is upper-cased with Locale.ROOT, which gives the
     * same result on any device locale.
     */
    fun reportPost(streamId: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            ReportUserOrPost().reportUserOrPost(
                streamId,
               "post".uppercase(Locale.ROOT), this@StreamDetailActivity)
        }
    }

    /**
     * The download button in getAttachments uses it to request storage permission, so subclasses
     * must set it before rows are clicked.
     */
    abstract var permissionManager: PermissionManager

    abstract fun snackBar(startText: Int?, buttonTxt: Int?, endTxt: Int?, stringResId: Int?,
                          snackBarCallBack: (()-> Unit)?, backGroundColor: Int?, textColor: Int?,
                          drawable: Int?)

    /**
     * Opens the hashtag feed by starting BaseActivity with extras that name FeedMainActivity as
     * the fragment to open, pass the tag and mark the call as coming from a stream; nothing starts
     * when defaultLauncher is null.
     */
    fun redirectToTagStream( tagName: String){
        val bundle = Bundle()
        bundle.putString("fragmentToOpen", FeedMainActivity::class.java.getName())
        bundle.putString("tag_name", tagName)
        bundle.putBoolean("shouldHideFragment", true)
        bundle.putString("activity_type", "hash_tag")
        bundle.putBoolean("isClickedFromStream", true)
        val intent = Intent(this, BaseActivity::class.java)
        intent.putExtras(bundle)
        defaultLauncher?.launch(intent)

    }

    abstract fun onStreamRefresh()
    abstract fun onSelectedComment(commentId: String)

    abstract fun onStreamRefreshComplete()

    abstract fun removeFragment(@IdRes containerId: Int):Boolean

    /**
     * Opens private comments for the post through privateCommentLauncher, passing the id and type;
     * a null launcher starts nothing.
     */
    fun gotoPrivateCommentsList(streamId: String, streamType: String){
        val intent = Intent( this, PrivateCommentsActivity::class.java)
        intent.putExtra("streamType", streamType)
        intent.putExtra("streamId", streamId)
        privateCommentLauncher?.launch(intent)
    }

    val STREAM_TAG : String = "StreamDetailActivity"
}
