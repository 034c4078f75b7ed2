package com.zoho.zohopulse.adapter

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBackFromDialog
import com.zoho.zohopulse.audioRecord.renameAduioFile.showRenameDialog
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PopupHelper
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.files.components.ZohoSheetUtils
import com.zoho.zohopulse.files.components.ZohoWriterUtils
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Renders comment attachments and handles their view, download, rename and delete actions; the
 * attachment click handlers are wired up per row in getAttachments.
 */
class CommentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>(), CommentListAdapterListener {

    /**
     * Rebuilds the attachment container v from attachArray. v must be a LinearLayout, or the outer
     * catch swallows the cast failure and nothing is drawn. An empty array hides the container
     * instead of leaving stale rows.
     */
    fun getAttachments(attachArray: JSONArray, itemPos: Int, v: View, itemModel: CommentsModel) {
        try {
            val layout = v as LinearLayout
            try {
                if (attachArray.length() > 0) {
                    layout.visibility = View.VISIBLE
                    // Clears earlier rows first, so binding the same container again never
                    // duplicates attachments.
                    layout.removeAllViews()
                    for (i in 0 until attachArray.length()) {
                        if (attachArray.getJSONObject(i).has("contentType")) {
                            // Only uploaded videos get the video row. A video with "tpUrl" is a
                            // linked file and falls through to the generic file row below.
                            if (attachArray.getJSONObject(i).getString("contentType").contains("video") && !attachArray.getJSONObject(
                                    i
                                ).has("tpUrl")) {
                                val vi = v.context.getSystemService("layout_inflater") as LayoutInflater
                                val view =
                                    vi.inflate(R.layout.attached_video_view, null, false)
                                val file_icon_image = view.findViewById<ImageView>(R.id.file_type_img)!!
                                val delete_fileImg = view.findViewById<ImageView>(R.id.play_file)!!
                                val file_name = view.findViewById<CustomTextView>(R.id.file_name)!!
                                val file_size = view.findViewById<CustomTextView>(R.id.file_size)!!
                                if (attachArray.getJSONObject(i).has("name") && !StringUtils.isEmpty(
                                        attachArray.getJSONObject(
                                            i
                                        ).getString("name")
                                    )
                                ) {
                                    file_name.visibility = View.VISIBLE
                                    file_name.text = attachArray.getJSONObject(
                                        i
                                    ).getString("name")
                                } else {
                                    file_name.visibility = View.GONE
                                }
                                if (attachArray.getJSONObject(i).has("size") && !StringUtils.isEmpty(
                                        attachArray.getJSONObject(
                                            i
                                        ).getString("size")
                                    )
                                ) {
                                    file_size.visibility = View.VISIBLE
                                    file_size.text = attachArray.getJSONObject(
                                        i
                                    ).getString("size")
                                } else {
                                    file_size.visibility = View.GONE
                                }
                                try {
                                    val data = Bundle()
                                    data.putString(
                                        "scopeID",
                                        AppController.getInstance().currentScopeId
                                    )
                                    // getString throws when "fileId" is missing. The surrounding
                                    // catch then skips the thumbnail and the addView, so that
                                    // video row is dropped while the loop carries on.
                                    data.putString("fileId", attachArray.getJSONObject(i).getString("fileId"))
                                    data.putBoolean("isComment", true)
                                    val url = ConnectAPIHandler.viewFile(data)
                                    val params = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    // Puts a 16dp top gap above every row, including the first
                                    // one. Start and end margins are zeroed explicitly.
                                    params.setMargins(
                                        0,
                                        Utils.int2dp((v as LinearLayout).context, 16),
                                        0,
                                        0
                                    )
                                    params.marginStart = 0
                                    params.marginEnd = 0
                                    view.layoutParams = params
                                    layout.addView(view)
                                    try {
                                        ApiUtils.setBitmapImage(url, file_icon_image, 0, 0, true, null)
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                // put() changes the attachment object inside attachArray and
                                // returns that same object. The tag and the array entry are
                                // therefore one instance, and the viewer reads "isComment" back
                                // from the tag.
                                delete_fileImg.tag = attachArray.getJSONObject(i).put("isComment", true)
                                delete_fileImg.setOnClickListener { view2 ->
                                    try {
                                        val attachmentUtils =
                                            AttachmentUtils(view2.context as Activity, (view2.tag as JSONObject).getBoolean("isComment"))
                                        val jsonArray = JSONArray()
                                        jsonArray.put(view2.tag as JSONObject)
                                        // Wraps the single attachment in a new one-element array,
                                        // so the viewer opens at index 0 with only this video.
                                        attachmentUtils.imageViewer(jsonArray, 0, null, true, false, false, null)
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                }
                                // Skips the generic file row, so each attachment produces exactly
                                // one row.
                                continue
                            }
                        }
                        val vi = v.context.getSystemService("layout_inflater") as LayoutInflater
                        val view = vi.inflate(R.layout.attached_file_view_details, null, false)
                        // The row index is stored as the tag, and the click handler reads it back
                        // to look up the attachment in attachArray.
                        view.tag = i
                        val file_icon_image = view.findViewById<ImageView>(R.id.file_type_img)!!
                        val download_fileimg = view.findViewById<ImageView>(R.id.download_file)!!
                        val delete_img = view.findViewById<ImageView>(R.id.delete_file)!!
                        val file_name = view.findViewById<CustomTextView>(R.id.file_name)!!
                        val file_size = view.findViewById<CustomTextView>(R.id.file_size)!!
                        if (attachArray.getJSONObject(i).has("name") && !StringUtils.isEmpty(
                                attachArray.getJSONObject(
                                    i
                                ).getString("name")
                            )
                        ) {
                            file_name.visibility = View.VISIBLE
                            file_name.text = attachArray.getJSONObject(
                                i
                            ).getString("name")
                        } else {
                            file_name.visibility = View.GONE
                        }
                        if (attachArray.getJSONObject(i).has("size") && !StringUtils.isEmpty(
                                attachArray.getJSONObject(
                                    i
                                ).getString("size")
                            )
                        ) {
                            file_size.visibility = View.VISIBLE
                            file_size.text = attachArray.getJSONObject(
                                i
                            ).getString("size")
                        } else {
                            file_size.visibility = View.GONE
                        }
                        // Both "name" and "contentType" are read with getString. If either is
                        // missing, an exception leaves the outer catch, and this row and every row
                        // after it are not added.
                        val fileIcon = CommonUtils.getFileExtensionIcon(
                            attachArray.getJSONObject(i).getString("name"),
                            attachArray.getJSONObject(i).getString("contentType")
                        )
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            0,
                            Utils.int2dp((v as LinearLayout).context, 16),
                            0,
                            0
                        )
                        params.marginStart = 0
                        params.marginEnd = 0
                        view.layoutParams = params
                        // Click routing works like this: linked files ("tpUrl") go to the sheet or
                        // writer apps or to an external viewer. Uploaded image, video and audio
                        // files go to the in-app viewer, and everything else goes to
                        // openAttachment.
                        view.setOnClickListener { v1: View ->
                            try {
                                // The tag is the loop index set above. For example, the third
                                // attachment has tag 2, which gives attachArray.getJSONObject(2).
                                val tag = v1.tag.toString().toInt()
                                val attachmentObject = attachArray.getJSONObject(tag)
                                if (attachmentObject.has("tpUrl")) {
                                    // Workdrive sheets and writer documents open in their apps when installed, otherwise the link is viewed
                                    var canOpenInThirdParty = true
                                    if (attachmentObject.has("tpService")) {
                                        // The !! throws if "tpService" is present but is not an
                                        // object. The outer catch then swallows it, and the click
                                        // does nothing.
                                        val tpService = attachmentObject.optJSONObject("tpService")!!
                                        if (tpService.has("type")) {
                                            if (tpService.optString("type")
                                                    .equals("ZOHO_WORKDRIVE", ignoreCase = true)
                                                || tpService.optString("type")
                                                    .equals("FILES_TAB", ignoreCase = true)
                                            ) {
                                                // The native app is tried only when the item has a
                                                // non-empty "id" and a contentType of "zohosheet" or
                                                // "writer", compared ignoring case.
                                                if (!TextUtils.isEmpty(attachmentObject.optString("id", "")) && attachmentObject.optString(
                                                        "contentType"
                                                    ).equals("zohosheet", ignoreCase = true)
                                                ) {
                                                    if (ZohoSheetUtils.checkZohoSheet(if (v1 != null) v1.context else null)) {
                                                        // The flag is cleared only when the app is installed
                                                        // and the file was handed to it. In every other case
                                                        // the tpUrl is opened with ACTION_VIEW.
                                                        canOpenInThirdParty = false
                                                        ZohoSheetUtils.openZohoSheet(
                                                            if (v1 != null) v1.context as Activity else null,
                                                            CommonUtils.isZohoSheetFile(
                                                                attachmentObject.optString("contentType"),
                                                                attachmentObject.optString("contentType")
                                                            ),
                                                            attachmentObject.optString("id"),
                                                            ""
                                                        )
                                                    }
                                                } else if (!TextUtils.isEmpty(attachmentObject.optString("id", "")) && attachmentObject.optString(
                                                        "contentType"
                                                    ).equals("writer", ignoreCase = true)
                                                ) {
                                                    if (ZohoWriterUtils.checkZohoWriter(if (v1 != null) v1.context else null)) {
                                                        canOpenInThirdParty = false
                                                        ZohoWriterUtils.openWriterDocument(
                                                            if (v1 != null) v1.context else null,
                                                            attachmentObject.optString("id"),
                                                            ""
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (canOpenInThirdParty) {
                                        val uri: Uri
                                        // optString returns "" for a missing key, so a blank
                                        // "tpUrl" still parses and is passed to the VIEW intent.
                                        uri = Uri.parse(attachmentObject.optString("tpUrl"))
                                        v1?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
                                    }
                                } else {
                                    if (attachmentObject.has("contentType")) {
                                        if (attachmentObject.optString("contentType")
                                                .contains("image") || attachmentObject.optString("contentType")
                                                .contains("video") || attachmentObject.optString("contentType")
                                                .contains("audio")
                                        ) {
                                            try {
                                                // Copies "fileId" and "name" back with optString, so
                                                // that a missing key becomes "" in the object passed
                                                // to the viewer.
                                                attachmentObject.put("fileId", attachmentObject.optString("fileId"))
                                                attachmentObject.put("name", attachmentObject.optString("name"))
                                                val attachmentUtils = AttachmentUtils(
                                                    if (v1 != null) v1.context as Activity else null,
                                                    true
                                                )
                                                val jsonArray = JSONArray()
                                                jsonArray.put(attachmentObject)
                                                // The fourth argument is true for video and audio
                                                // and false for images.
                                                attachmentUtils.imageViewer(
                                                    jsonArray,
                                                    0,
                                                    null,
                                                    !attachmentObject.optString("contentType").contains("image"),
                                                    false,
                                                    false,
                                                    null
                                                )
                                            } catch (e: JSONException) {
                                                PrintStackTrack.printStackTrack(e)
                                            }
                                        } else {
                                            // Anything that is not image, video or audio,
                                            // including an attachment with no "contentType", goes
                                            // to openAttachment with isComment set to true.
                                            openAttachment(v, attachmentObject, true)
                                        }
                                    } else {
                                        openAttachment(v, attachmentObject, true)
                                    }
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                        file_icon_image.setImageResource(fileIcon)
                        layout.addView(view)
                        download_fileimg.visibility = View.VISIBLE

                        // This is captured once per row, so the listener below decides between
                        // more-options and download from the object as it was at bind time.
                        val attachmentObject = attachArray.getJSONObject(i)
                        if (canShowMoreOption(attachmentObject)) {
                            download_fileimg.setImageResource(R.drawable.ic_more_vertical)
                        } else {
                            download_fileimg.setImageResource(R.drawable.ic_events_download)
                        }
                        // tag1 holds the row index, and the default tag holds a JSON string
                        // snapshot of the attachment. The click handler rebuilds a new JSONObject
                        // from that string, so edits to it do not reach attachArray.
                        download_fileimg.setTag(R.id.tag1, i)
                        download_fileimg.setTag(
                            attachArray.getJSONObject(i).toString()
                        )
                        delete_img.tag = i
                        download_fileimg.setOnClickListener { view12: View ->
                            val objectvalue = JSONObject(
                                view12.tag.toString()
                            )
                            // When more options are allowed, a popup offers Download and Rename.
                            // Otherwise the tap downloads the file directly.
                            if (canShowMoreOption(attachmentObject)) {
                                val popupHelper = PopupHelper(view12.context)
                                val optionsList: MutableList<String> = ArrayList()
                                optionsList.add(view12.context.getString(R.string.download))
                                optionsList.add(view12.context.getString(R.string.rename))
                                popupHelper.showPopupWithOptions(
                                    optionsList,
                                    AttachmentOptionSelectedListener(
                                        view12,
                                        this@CommentListAdapter,
                                        objectvalue,
                                        attachArray,
                                        itemPos
                                    )
                                )
                            } else {
                                downloadAttachmentFile(view12, objectvalue, true)
                            }
                        }

                        // delete_img's tag is the row index and is used to find the fileId. The
                        // request is sent only when the network is available; when offline,
                        // nothing happens and there is no message.
                        delete_img.setOnClickListener { view1: View ->
                            try {
                                val data = Bundle()
                                data.putString(
                                    "scopeID",
                                    AppController.getInstance().currentScopeId
                                )
                                data.putString(
                                    "fileId",
                                    attachArray.getJSONObject(view1.tag.toString().toInt()).getString("fileId")
                                )
                                val url = ConnectAPIHandler.deleteStreamFile(data)
                                // v is cast to LinearLayout again because it is still typed as
                                // View inside the lambda.
                                if (NetworkUtil.isInternetavailable(
                                        (v as LinearLayout).context
                                    )
                                ) {
                                    val jsonRequest = JsonRequest()
                                    // DeleteAttachmentCallback receives the container, the tapped
                                    // view, the array and itemPos, so the response can update this
                                    // comment's row.
                                    jsonRequest.requestPost(
                                        (v as LinearLayout).context,
                                        "deleteStreamFile",
                                        url,
                                        DeleteAttachmentCallback(
                                            layout,
                                            view1,
                                            attachArray,
                                            this@CommentListAdapter,
                                            itemPos
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                } else {
                    layout.visibility = View.GONE
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Shows the rename dialog prefilled with the current "name". Button results are passed on
     * together with fileModel and view, so the callback knows which file was affected. A null
     * renameCallBack means clicks are ignored. isComment is not read here.
     */
    fun openRenameDialogBox(view: View, fileModel: JSONObject, isComment: Boolean, renameCallBack: RenameCallBack?) {
        try {
            showRenameDialog(view.context, fileModel.optString("name"),
                object : RenameCallBackFromDialog {

                    // The window attach and detach hooks need no handling here.
                    override fun onDetachedFromWindow() {

                    }

                    override fun onAttachToWindow() {

                    }
                    override fun onRenameBtnClicked(dialog: AlertDialog?, fileName: String, errorMsg: String) {
                        renameCallBack?.onRenameBtnClicked(dialog, fileName, fileModel, view, errorMsg)
                    }

                    override fun onCancelBtnClicked(dialog: AlertDialog?) {
                        renameCallBack?.onCancelBtnClicked(dialog,fileModel,view)
                    }
                })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Chooses the download source and then checks storage permission. Linked files ("tpUrl") use
     * their "downloadUrl" with an empty fileId. Uploaded files build the URL from "fileId", which
     * must be present or getString throws and the download is skipped.
     */
    fun downloadAttachmentFile(view: View, fileValueObj: JSONObject, isComment: Boolean) {
        try {
            val objectName = fileValueObj.optString("name")
            var fileId = ""

            // ds is assigned exactly once on each branch.
            val ds: String
            if (fileValueObj.has("tpUrl")) {
                ds = fileValueObj.optString("downloadUrl")
            } else {
                fileId = fileValueObj.getString("fileId")
                val data = Bundle()
                data.putString("fileId", fileId)
                data.putString(
                    "scopeID",
                    AppController.getInstance().currentScopeId
                )
                data.putBoolean("isComment", isComment)
                ds = ConnectAPIHandler.downloadFile(data)
            }
            // Below Tiramisu, both read and write storage permissions must be granted before
            // downloading. From Tiramisu on, these permissions are not requested and the download
            // starts at once.
            if (!PulseConstants.isTiramisuPlus()) {
                if (view.context.checkSelfPermission(permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && view.context.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The download starts only when both permissions are already granted.
                    // Otherwise the permissions are requested, and this tap does not download
                    // anything.
                    DownloadManagerFile().downloadFile(
                        fileId, ds,
                        view.context, objectName, null, isComment, false, false
                    )
                } else if ((view.context as Activity).shouldShowRequestPermissionRationale(permission.READ_EXTERNAL_STORAGE) && (view.context as Activity).shouldShowRequestPermissionRationale(
                        permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // The explanatory toast is shown only when the system reports that the
                    // rationale should be shown for both permissions. Either way, both permissions
                    // are then requested with request code 3, which the host activity has to
                    // handle.
                    CommonUtilUI.showToast(
                        view.context.resources.getString(R.string.read_permission_download)
                    )
                    (view.context as Activity).requestPermissions(
                        arrayOf(
                            permission.READ_EXTERNAL_STORAGE,
                            permission.WRITE_EXTERNAL_STORAGE
                        ), 3
                    )
                } else {
                    (view.context as Activity).requestPermissions(
                        arrayOf(
                            permission.READ_EXTERNAL_STORAGE,
                            permission.WRITE_EXTERNAL_STORAGE
                        ), 3
                    )
                }
            } else {
                DownloadManagerFile().downloadFile(
                    fileId, ds,
                    view.context, objectName, null, isComment, false, false
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
