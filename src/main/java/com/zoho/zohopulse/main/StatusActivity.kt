package com.zoho.zohopulse.main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.MultiAutoCompleteTextView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.audioRecord.AudioRecordBottomSheet
import com.zoho.zohopulse.audioRecord.recorder.OndataReceived
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.MultiContentText
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder

/**
 * The composer that the comment screens open to write a comment, reply or answer, or to edit
 * one, and that the feed and group screens open to write a new post. The intent's
 * "activity_type" says which ("Comment", "Reply", "Answer", "updateComment", "Update_reply",
 * "Update_Answer"; a post: "status", "ANNOUNCEMENT", "QUESTION", "createIDEA", with the group's
 * "partitionId"); the post or blog id, the comment id, the hint and the list positions come with
 * it. "@" offers the people and groups to mention. The attach icon offers the gallery, the camera
 * and files, and the voice icon records a voice note: each is uploaded as it is picked and listed.
 * On send the text goes to the server with the uploaded files' ids ("fileIds"), and the server's
 * answer comes back as the result (code 24): "result" (the JSON text), "actionType", "position",
 * "parentPosition" and "isPinnedList".
 */
class StatusActivity : ParentActivity() {

    private var statusEditText: MultiAutoCompleteTextView? = null
    private var sendIcon: ImageView? = null
    private var selectedText: CustomTextView? = null
    private var progressBar: ProgressBar? = null
    private var galleryContainer: View? = null

    var activityType: String? = null
    private var imageUploadModelArray = ArrayList<CustomGallery>()
    private var selectedGroup: JSONObject? = null
    private var mentionText: MultiContentText? = null
    private val mentions = ArrayList<MultiContentText.TagPeople>()
    private var galleryRecAdapter: GalleryRecAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.status_activity_composer)
        statusEditText = findViewById(R.id.status_edit_text)
        sendIcon = findViewById(R.id.status_send_icon)
        selectedText = findViewById(R.id.status_selected_text)
        progressBar = findViewById(R.id.status_progress)
        galleryContainer = findViewById(R.id.status_gallery_container)

        activityType = intent.getStringExtra("activity_type")
        // The toolbar names what is written and the group it goes to; its back button leaves.
        findViewById<Toolbar>(R.id.tool_bar).apply {
            title = getString(if (isNewPost()) R.string.new_post else R.string.comment)
            subtitle = intent.getStringExtra("partitionName")
            setNavigationOnClickListener { finish() }
        }
        statusEditText?.hint = intent.getStringExtra("hintMessage")
        // An edit starts from the comment's present text.
        if (isUpdate()) {
            val commentModel: CommentsModel? = intent.getParcelableExtra("commentModel")
            statusEditText?.setText(commentModel?.content?.joinToString("\n") { it["text"]?.toString() ?: "" } ?: "")
        }
        sendIcon?.setOnClickListener { sendContent() }
        // "@" lists the people and groups to mention; a pick is kept to be sent as a mention.
        mentionText = MultiContentText(this, statusEditText, "people_and_groups", true)
        statusEditText?.threshold = 1
        statusEditText?.setOnItemClickListener { parent, _, position, _ ->
            mentions.add(parent.adapter.getItem(position) as MultiContentText.TagPeople)
        }
        getMentionUserAsync()
        galleryRecAdapter = GalleryRecAdapter(this, findViewById<RecyclerView>(R.id.status_attachments), null)
        findViewById<RecyclerView>(R.id.status_attach_options).apply {
            layoutManager = LinearLayoutManager(this@StatusActivity)
            adapter = galleryRecAdapter
        }
        findViewById<View>(R.id.status_attach_icon).setOnClickListener {
            galleryContainer?.visibility = if (galleryContainer?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.status_voice_icon).apply {
            visibility = if (CommonUtils.canShowVoiceNote()) View.VISIBLE else View.GONE
            setOnClickListener {
                AudioRecordBottomSheet.newInstance(object : OndataReceived {
                    override fun filePath(path: String, isSuccess: Boolean) {
                        galleryRecAdapter?.onPickFileResultCode(Intent().setData(Uri.fromFile(File(path))), true)
                    }
                }).show(supportFragmentManager, "audio_record")
            }
        }
    }

    /** The attachment pickers answer with 1 (files), 3 (gallery) and 2 (camera). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1, 3 -> galleryRecAdapter?.onPickFileResultCode(data)
                2 -> galleryRecAdapter?.onCaptureImageResult(data)
            }
        }
    }

    /** The attachment options ask for permissions with their picker's code; once granted it opens. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            when (requestCode) {
                1 -> galleryRecAdapter?.openFolder(true)
                2 -> galleryRecAdapter?.openCamera()
                3 -> galleryRecAdapter?.openGallery(true)
            }
        }
    }

    private fun isUpdate(): Boolean =
        activityType == "updateComment" || activityType == "Update_reply" || activityType == "Update_Answer"

    private fun isNewPost(): Boolean =
        activityType == "status" || activityType == "ANNOUNCEMENT" || activityType == "QUESTION" || activityType == "createIDEA"

    /** The typed text with each picked "@name" as the mention tag the server reads. */
    private fun textWithMentions(text: String): String {
        var content = text
        for (people in mentions) {
            val kind = if (people.getIsGroup()) "group" else if (people.getIsOrgGroup()) "orggroup" else "user"
            content = content.replaceFirst("@" + people.name, "<$kind:mention>" + people.userId + ":" + people.name + "</$kind:mention>")
        }
        return content
    }

    /**
     * Sends the typed text and the attached files' ids: an edit goes to updateComment (the
     * comment's id comes under "streamId"), a new post to addStream (in the group of "partitionId", or the group picked),
     * a blog comment to addCommentToBlog, anything else to addComment, a reply with its parent
     * comment's id.
     */
    fun sendContent() {
        val text = statusEditText?.text?.toString()?.trim() ?: ""
        val fileIds = galleryRecAdapter?.addedFileIds?.joinToString(",") ?: ""
        if (text.isEmpty() && fileIds.isEmpty()) {
            return
        }
        if (!NetworkUtil.isInternetavailable(this)) {
            CommonUtilUI.showToast(getString(R.string.network_not_available))
            return
        }
        try {
            val params = Bundle()
            params.putString("scopeID", AppController.getInstance().currentScopeId)
            if (fileIds.isNotEmpty()) {
                params.putString("fileIds", fileIds)
            }
            val content = URLEncoder.encode(textWithMentions(text), "UTF-8")
            val requestTag: String
            val url: String
            if (isNewPost()) {
                params.putString("streamContent", content)
                params.putString("streamType", if (activityType == "status") "STATUS" else if (activityType == "createIDEA") "IDEA" else activityType)
                val partitionId = selectedGroup?.optString("id") ?: intent.getStringExtra("partitionId")
                if (!partitionId.isNullOrEmpty() && partitionId != "-1") {
                    params.putString("partitionID", partitionId)
                }
                requestTag = "addStream"
                url = ConnectAPIHandler.addStream(params)
            } else if (isUpdate()) {
                params.putString("commentContent", content)
                params.putString("commentId", intent.getStringExtra("streamId"))
                requestTag = "updateComment"
                url = ConnectAPIHandler.updateComment(params)
            } else if (intent.hasExtra("blogId") && intent.getStringExtra("blogId") != null) {
                params.putString("commentContent", content)
                params.putString("blogId", intent.getStringExtra("blogId"))
                requestTag = "addCommentToBlog"
                url = ConnectAPIHandler.addCommentToBlog(params)
            } else {
                params.putString("commentContent", content)
                params.putString("streamId", intent.getStringExtra("streamId"))
                if (activityType == "Reply" && intent.getStringExtra("commentId") != null) {
                    params.putString("parentCommentId", intent.getStringExtra("commentId"))
                }
                if (activityType == "Answer") {
                    params.putString("commentType", "ANSWER")
                }
                requestTag = "addComment"
                url = ConnectAPIHandler.addComment(params)
            }
            enableSendIcon(false)
            progressBar?.visibility = View.VISIBLE
            JsonRequest().requestPost(this, requestTag, url, object : RestRequestCallback {
                override fun onSuccess(response: JSONObject) {
                    progressBar?.visibility = View.GONE
                    // A failure answer has been shown by the request already; the text is kept.
                    if (response.optJSONObject(requestTag)?.optString("result", "") == "failure") {
                        enableSendIcon(true)
                        return
                    }
                    val data = Intent()
                    data.putExtra("result", response.toString())
                    data.putExtra("actionType", activityType)
                    data.putExtra("position", intent.getIntExtra("position", -1))
                    data.putExtra("parentPosition", intent.getIntExtra("parentPosition", -1))
                    data.putExtra("isPinnedList", intent.getBooleanExtra("isPinnedList", false))
                    setResult(24, data)
                    finish()
                }

                override fun onError(message: String?) {
                    progressBar?.visibility = View.GONE
                    enableSendIcon(true)
                    CommonUtilUI.showToast(message ?: getString(R.string.something_went_wrong))
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun enableSendIcon(enable: Boolean) {
        sendIcon?.isEnabled = enable
        sendIcon?.alpha = if (enable) 1f else 0.4f
    }

    fun updateSelectedText(count: Int) {
        selectedText?.visibility = if (count > 0) View.VISIBLE else View.GONE
        selectedText?.text = getString(R.string.status_selected_count, count)
    }

    fun collapseBottomSheet() {
        galleryContainer?.visibility = View.GONE
    }

    fun getImageListModel(): ArrayList<CustomGallery> = imageUploadModelArray

    fun updateRearrangeImgList(input: ArrayList<CustomGallery>?) {
        if (input != null && input.size > 0) {
            imageUploadModelArray = ArrayList(input)
        }
        updateSelectedText(imageUploadModelArray.size)
    }

    /**
     * Removes the fragment shown over the composer (such as the image rearranging list).
     */
    fun goneFragmentContainer() {
        try {
            supportFragmentManager.findFragmentById(R.id.status_gallery_container)?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            galleryContainer?.visibility = View.GONE
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The composer keeps the group that a status is posted to.
     */
    fun onGroupSelected(jsonObject: JSONObject, isSelected: Boolean) {
        selectedGroup = if (isSelected) jsonObject else null
    }

    /**
     * Lists the people and groups to mention again; also called when the users that can be
     * mentioned have been loaded (possibly off the main thread).
     */
    fun getMentionUserAsync() {
        runOnUiThread { mentionText?.populateMultiContentText(null) }
    }

    /**
     * A file-upload message from the server: a failure's reason is shown to the user.
     */
    fun receiveMessageFromWMS(msg: String) {
        if (msg.startsWith("{")) {
            try {
                val result = JSONObject(msg)
                if (result.optString("status") == "failure" && result.has("reason")) {
                    Handler(Looper.getMainLooper()).post {
                        CommonUtilUI.showToast(result.optString("reason"))
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }
}
