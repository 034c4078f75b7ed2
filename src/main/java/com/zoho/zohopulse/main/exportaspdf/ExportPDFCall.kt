/*
 * Requests a PDF export of an article, optionally protected by a password, and reports the outcome
 * through a PdfExportCallBack. The initializer builds the Retrofit service once for each instance.
 * exportFile checks connectivity and the article id, then queues the request under the app's
 * current scope id. Every path in the code shown ends in exactly one onSuccess or onFailure call,
 * and all toasts go through showToastIfParentViewNotAvailable.
 */
package com.zoho.zohopulse.main.exportaspdf

import android.content.Context

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI.showToastIfParentViewNotAvailable
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExportPDFCall {
    var apiInterface: ApiInterface

    init {
        // Created in the initializer so that every exportFile call on this instance reuses the
        // same service proxy.
        apiInterface = APIClient.getRetrofit().create(
            ApiInterface::class.java
        )!!
    }

    fun exportFile(
        context: Context?,
        articleID: String,
        password: String?,
        pdfExportCallBack: PdfExportCallBack
    ) {
        // Offline, no request is made and the failure callback fires so the caller can close its
        // progress dialog.
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            // An empty article id makes no request and shows no toast; the failure callback fires so
            // the caller is not left waiting.
            if (!StringUtils.isEmpty(articleID)) {
                // The scope is read from AppController when the call is made, so the export
                // targets whichever scope is current at that moment.
                val scopeId: String = AppController.getInstance().currentScopeId
                val observer = apiInterface.exportArticleAsPDF(scopeId, articleID, password)

                // enqueue runs the request asynchronously, and Retrofit on Android delivers these
                // callbacks on the main thread. The caller must keep its progress UI up until
                // onSuccess or onFailure arrives.
                observer.enqueue(object : Callback<ExportModel> {
                    override fun onResponse(
                        call: Call<ExportModel>, response: Response<ExportModel>
                    ) {
                        if (response.isSuccessful) {
                            val result: String? = response.body()?.exportArticleAsPDFModel?.result
                            // String?.equals with ignoreCase set to false is exact and null-safe.
                            // A missing body or a missing result gives false, and so does
                            // "Success", so each of these goes to the error branch.
                            if (result.equals("success", false)) {
                                showToastIfParentViewNotAvailable(
                                    context,
                                    context?.getString(R.string.export_success_notify),
                                )
                                pdfExportCallBack.onSuccess()
                            } else {
                                // The inner model is converted to JSON so the error handler can
                                // build its message from the server's result payload.
                                APIErrorHandler(context).handleErrorAndShowMessage(
                                    UtilityFunctions.convertModelJsonObject(
                                        response.body()?.exportArticleAsPDFModel
                                    )
                                )
                                showToastIfParentViewNotAvailable(context, context?.getString(R.string.export_fail))
                                pdfExportCallBack.onFailure()
                            }
                        } else {
                            // On a non-2xx status the body is not inspected, and only the generic
                            // failure toast is shown.
                            showToastIfParentViewNotAvailable(context, context?.getString(R.string.export_fail))
                            pdfExportCallBack.onFailure()
                        }
                    }
                    override fun onFailure(call: Call<ExportModel>, t: Throwable) {
                        showToastIfParentViewNotAvailable(context, context?.getString(R.string.export_fail))
                        pdfExportCallBack.onFailure()
                    }
                })
            } else {
                pdfExportCallBack.onFailure()
            }

        } else {
            // The message text comes from the application context because the context passed in
            // may be null.
            showToastIfParentViewNotAvailable(
                context,
                AppController.getInstance().applicationContext.getString(R.string.network_not_available)
            )
            pdfExportCallBack.onFailure()
        }
    }
}
