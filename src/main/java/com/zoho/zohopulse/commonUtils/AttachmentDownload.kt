package com.zoho.zohopulse.commonUtils

import android.content.Context
import android.os.Bundle
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.workmanager.MetaUserParserWorker
import org.json.JSONObject

/**
 * Downloads an attachment described by its JSON through the download manager, which applies the
 * file policy and restrictions: a linked file ("tpUrl") from its "downloadUrl", an uploaded one by
 * its "fileId" (as CommentListAdapter.downloadAttachmentFile does).
 */
fun downloadAttachment(context: Context, fileObj: JSONObject?, isComment: Boolean) {
    if (fileObj == null) return
    var fileId = ""
    val downloadUrl = if (fileObj.has("tpUrl")) {
        fileObj.optString("downloadUrl")
    } else {
        fileId = fileObj.optString("fileId", fileObj.optString("id"))
        val data = Bundle()
        data.putString("fileId", fileId)
        data.putString("scopeID", AppController.getInstance().currentScopeId)
        data.putBoolean("isComment", isComment)
        ConnectAPIHandler.downloadFile(data)
    }
    DownloadManagerFile().downloadFile(
        fileId, downloadUrl, context, fileObj.optString("name"), null, isComment, false, false
    )
}

/**
 * Fetches the user's metadata for the current scope and hands it to MetaUserParserWorker, which
 * stores it off the main thread; then loads the user's groups, as ApiRequests.userPartitionRequest does.
 */
fun CommonUtils.loadUserMetaScopeWorker(context: Context) {
    val params = Bundle()
    params.putString("scopeID", AppController.getInstance().currentScopeId)
    val url = ConnectAPIHandler.getUserScopeMetaUrl(params)
    JsonRequest().requestPost(context, "userScopeMetaDetails", JSONObject(), 0, url, object : RestRequestCallback {
        override fun onSuccess(response: JSONObject) {
            AppController.getInstance().userScopeMetaObj = response.toString()
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(MetaUserParserWorker::class.java)
                    .setInputData(Data.Builder().putString("userScopeMetaDetails", "success").build())
                    .build()
            )
            fetchGroupsList(AppController.getInstance().currentActivity)
        }

        override fun onError(message: String) {
            LoggerUtil.Logger("userScopeMetaDetails", message)
        }
    })
}
