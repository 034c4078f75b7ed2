/*
 * Sends block, unblock and report-eligibility requests for the current scope through a Retrofit
 * ApiInterface, each first checking connectivity and a non-empty id. Block and unblock report back
 * through BlockUserCallBack: onUserBlocked after a successful HTTP response, onErrorBlock on the
 * offline, unsuccessful, failed or throwing paths. After success they also record the user through
 * BlockUserInsertInMentionUsers on a main-dispatcher coroutine. Reporting shows a progress dialog
 * and asks the server whether the item may be reported, and only a "success" result opens the
 * report bottom sheet.
 */
package com.zoho.zohopulse.reportPostAndUser

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.BlockUserInsertInMentionUsers
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.reportPostAndUser.block.BlockModel
import com.zoho.zohopulse.reportPostAndUser.block.BlockUserCallBack
import com.zoho.zohopulse.reportPostAndUser.block.UnBlockModel
import com.zoho.zohopulse.reportPostAndUser.model.AllowReportSpamModel
import com.zoho.zohopulse.reportPostAndUser.ui.ReportUserEntityBottomSheetDialog
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportUserOrPost {
    /**
     * Built once per instance from the shared Retrofit; the !! throws at construction if create
     * yields null.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)!!

    fun blockUser(context: Context, userId: String, blockUserCallBack: BlockUserCallBack){
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            // An empty userId returns without a request and without calling either callback
            // method, so a caller waiting on the callback hears nothing.
            if (!StringUtils.isEmpty(userId)) {
                apiInterface.blockUser(AppController.getInstance().currentScopeId, userId).enqueue(object : Callback<BlockModel> {
                    override fun onResponse(call: Call<BlockModel>, response: Response<BlockModel>) {
                        try {
                            if (response.isSuccessful) {
                                // The callback fires before the local insert is launched, so
                                // listeners see success before the mention-user record is updated.
                                blockUserCallBack.onUserBlocked()
                                // A fresh CoroutineScope is made per response and is not tied to
                                // any lifecycle, so the insert runs even if the calling screen is
                                // gone.
                                CoroutineScope(Dispatchers.Main).launch {
                                    BlockUserInsertInMentionUsers().insertBlockUser(userId)
                                }
                            }else{
                                blockUserCallBack.onErrorBlock()
                            }
                        } catch (e: Exception) {
                            // This also catches exceptions thrown by onUserBlocked itself, in
                            // which case the caller receives onUserBlocked and then onErrorBlock.
                            blockUserCallBack.onErrorBlock()
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    // Unlike unBlockUser, a transport failure here shows no toast; only the
                    // callback reports it.
                    override fun onFailure(call: Call<BlockModel>, t: Throwable) {
                        blockUserCallBack.onErrorBlock()
                    }
                })
            }
        } else {
            // Offline is reported to the callback first, then as a toast, with no request made.
            blockUserCallBack.onErrorBlock()
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }

    fun unBlockUser(context: Context,userId: String, blockUserCallBack: BlockUserCallBack){
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            if (!StringUtils.isEmpty(userId)) {
                apiInterface.unBlockUser(AppController.getInstance().currentScopeId, userId).enqueue(object : Callback<UnBlockModel> {
                    override fun onResponse(call: Call<UnBlockModel>, response: Response<UnBlockModel>) {
                        try {
                            if (response.isSuccessful) {
                                // Unblock success is reported through the same onUserBlocked
                                // method, so a caller sharing one callback must track which call
                                // it made.
                                blockUserCallBack.onUserBlocked()
                                CoroutineScope(Dispatchers.Main).launch {
                                    BlockUserInsertInMentionUsers().insertUnBlockUser(userId)
                                }
                                // This toast reads its text from the passed context, while the
                                // error toasts use the application context.
                                CommonUtilUI.showToast(context.getString(R.string.un_block_success))
                            }else{
                                blockUserCallBack.onErrorBlock()
                                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                            }
                        } catch (e: Exception) {
                            blockUserCallBack.onErrorBlock()
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onFailure(call: Call<UnBlockModel>, t: Throwable) {
                        blockUserCallBack.onErrorBlock()
                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                    }
                })
            }
        } else {
            blockUserCallBack.onErrorBlock()
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }

    fun reportUserOrPost(id: String, type: String, context:Context){
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            // An empty id skips the progress dialog and the request entirely.
            if (!StringUtils.isEmpty(id)) {
                // The dialog must be hidden on every exit; each branch below, including failure
                // and exception, calls hideDialog.
                val progressDialog = CommonUtilUI.showProgressDialogInCenter(context, true)
                // Answers are checked as comments on the server side
                apiInterface.canAllowReportSpam(AppController.getInstance().currentScopeId,
                    id,
                    if (type == "ANSWER") "COMMENT" else type).enqueue(object : Callback<AllowReportSpamModel> {
                    override fun onResponse(call: Call<AllowReportSpamModel>, response: Response<AllowReportSpamModel>) {
                        try {
                            if (response.isSuccessful) {
                                CommonUtilUI.hideDialog(progressDialog)
                                // Only the exact string "success" opens the sheet; a null body, a
                                // null model or any other result falls to the else branch.
                                if (response.body()?.canAllowReportSpamModel?.result == "success") {
                                    // The original type is passed, so an "ANSWER" is checked as
                                    // "COMMENT" but still opens the sheet as "ANSWER".
                                    openReportEntityBottomFragment(id, type,context)
                                } else {
                                    // Both the error handler message and an info alert are shown;
                                    // the alert text is the server's reason, which may be null.
                                    APIErrorHandler(context).handleErrorAndShowMessage(
                                            UtilityFunctions.convertModelJsonObject(response.body()?.canAllowReportSpamModel))
                                    CommonUtils.showAlertSingleDialog(context, context.getString(R.string.info), response.body()
                                            ?.canAllowReportSpamModel?.reason, context.getString(R.string.dialog_button_ok), true, {
                                    })
                                }
                            } else {
                                CommonUtilUI.hideDialog(progressDialog)
                                // An unsuccessful HTTP status gives only a generic toast, with no
                                // server reason shown.
                                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                            }
                        } catch (e: Exception) {
                            // Logging comes first, and the dialog is then hidden so it cannot stay
                            // on screen after a parsing or UI error.
                            PrintStackTrack.printStackTrack(e)
                            CommonUtilUI.hideDialog(progressDialog)
                        }
                    }

                    override fun onFailure(call: Call<AllowReportSpamModel>, t: Throwable) {
                        CommonUtilUI.hideDialog(progressDialog)
                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                    }
                })
            }
        } else {
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }

    /**
     * Public and callable on its own, so it opens the sheet without the eligibility check done in
     * reportUserOrPost.
     */
    fun openReportEntityBottomFragment(id: String, type: String, context: Context) {
        try {
            val reportUserEntityBottomSheetDialog = ReportUserEntityBottomSheetDialog.newInstance()
            val bundle = Bundle()
            // The id and type travel to the sheet only through these two bundle keys.
            bundle.putString("itemId", id)
            bundle.putString("type", type)
            reportUserEntityBottomSheetDialog.arguments = bundle
            (context as AppCompatActivity).supportFragmentManager
                .let { reportUserEntityBottomSheetDialog.show(it, "report_entity_dialog_fragment") }
        } catch (e: java.lang.Exception) {
            // A context that is not an AppCompatActivity throws ClassCastException here, which is
            // logged, and no sheet is shown.
            PrintStackTrack.printStackTrack(e)
        }
    }


}
