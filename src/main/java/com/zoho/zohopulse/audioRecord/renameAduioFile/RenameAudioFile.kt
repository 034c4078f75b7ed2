/*
 * Sends a rename request for an attachment through Retrofit and reports the outcome asynchronously
 * on a RenameCallBack. The callback gets onFailure in four cases: a transport error, a non-2xx
 * response, a result of "failure", or an exception while reading the body. Any other response gets
 * onRenameSuccess with the file name the server returned, which may be null. When the device is
 * offline, no request is sent and no callback fires; only a toast is shown.
 */
package com.zoho.zohopulse.audioRecord.renameAduioFile

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RenameAudioFile {

    /**
     * The Retrofit service proxy is built once for each RenameAudioFile instance and is reused for
     * every rename call on it.
     */
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    fun renameAudioFile(
        renameCallBack: RenameCallBack,
        scopeID: String,
        fileId: String,
        fileName: String,
        isTempAttachment: Boolean,
        isComment: Boolean
    ) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            apiInterface.updateAttachFileName(scopeID, fileId, fileName, isTempAttachment, isComment).enqueue(object : Callback<RenameModel> {
                override fun onResponse(call: Call<RenameModel>, response: Response<RenameModel>) {
                    try {
                        // A non-2xx response reports failure.
                        if (response.isSuccessful) {
                            // Kotlin's nullable equals makes a missing body, object or result
                            // count as "not failure", so those cases reach the success branch with
                            // a null name.
                            if (response.body()?.updateAttachFileName?.result.equals("failure")) {
                                renameCallBack.onFailure()
                            } else {
                                LoggerUtil.Logger("fileName", response.body()?.updateAttachFileName?.fileName)
                                renameCallBack.onRenameSuccess(
                                    response.body()?.updateAttachFileName?.fileName
                                )
                            }
                        } else {
                            renameCallBack.onFailure()
                        }
                    } catch (e: Exception) {
                        // Catches anything thrown while reading the body, so the caller is still
                        // told the rename did not complete.
                        renameCallBack.onFailure()
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun onFailure(call: Call<RenameModel>, t: Throwable) {
                    renameCallBack.onFailure()
                }
            })
        } else {
            // The caller is not notified here, so any state it set before calling stays as it was.
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }
}
