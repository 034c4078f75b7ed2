/*
 * Sends draft save, update and delete requests to the server and reports each outcome through a
 * DraftApiCallBack. Save and update build their parameters through ConnectAPIHandler and post them
 * with the shared JsonRequest. They then read the result field of the response object named after
 * the request. Delete goes through the Retrofit ApiInterface instead, with the bundle turned into
 * a map, and judges only the HTTP status. Each method checks connectivity first, and the callback
 * is answered later, once a response or error arrives.
 */
package com.zoho.zohopulse.draft

import android.os.Bundle

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.audioRecord.uiUtils.bundleToMap
import com.zoho.zohopulse.callback.DraftApiCallBack
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteStream

import org.json.JSONObject

import retrofit2.Response

class SaveDraftCall {
    val jsonRequest = JsonRequest()
    /**
     * Built eagerly at construction, so creating a SaveDraftCall already needs APIClient's
     * Retrofit instance, though only deleteDraftStream uses it.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * When offline, or if building the params or sending throws, the callback gets onFailure at
     * once and no response handling follows. Otherwise the outcome arrives later through
     * requestCallback.
     */
    fun saveDraft(params: Bundle, draftApiCallBack: DraftApiCallBack) {
        try {
            val requestParams = ConnectAPIHandler.saveDraftStream(params)
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                val requestCallback: RestRequestCallback = object : RestRequestCallback {
                    override fun onSuccess(response: JSONObject) {
                        try {
                            // Only an explicit result of "failure" counts as failure. A missing
                            // saveDraftStream object gives null, and a missing result field gives
                            // an empty string, and both pass this check, so onSuccess can receive
                            // a null stream.
                            if (response.optJSONObject("saveDraftStream")?.optString("result") != "failure") {
                                draftApiCallBack.onSuccess(response.optJSONObject("saveDraftStream")?.optJSONObject("stream"))
                            } else {
                                draftApiCallBack.onFailure()
                            }
                        } catch (ex: Exception) {
                            PrintStackTrack.printStackTrack(ex)
                            draftApiCallBack.onFailure()
                        }
                    }

                    // The error text is dropped, so callers only learn that the request failed.
                    override fun onError(errorLog: String) {
                        draftApiCallBack.onFailure()
                    }
                }
                jsonRequest.requestPost(AppController.getInstance().applicationContext, "saveDraftStream", requestParams, requestCallback)
            } else {
                draftApiCallBack.onFailure()
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
            draftApiCallBack.onFailure()
        }
    }

    /**
     * Follows the same flow as saveDraft, but uses the updateStream parameters, request name and
     * response key.
     */
    fun updateDraftStream(params: Bundle, draftApiCallBack: DraftApiCallBack) {
        try {
            val requestParams = ConnectAPIHandler.updateStream(params)
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                val requestCallback: RestRequestCallback = object : RestRequestCallback {
                    override fun onSuccess(response: JSONObject) {
                        try {
                            // This check is stricter than saveDraft's. The result must equal
                            // "success", so a missing result or any other value reports onFailure.
                            if (response.optJSONObject("updateStream")?.optString("result") == "success") {
                                draftApiCallBack.onSuccess(response.optJSONObject("updateStream")?.optJSONObject("stream"))
                            } else {
                                draftApiCallBack.onFailure()
                            }
                        } catch (ex: Exception) {
                            PrintStackTrack.printStackTrack(ex)
                            draftApiCallBack.onFailure()
                        }
                    }

                    override fun onError(errorLog: String) {
                        draftApiCallBack.onFailure()
                    }
                }
                jsonRequest.requestPost(AppController.getInstance().applicationContext, "updateStream", requestParams, requestCallback)
            } else {
                draftApiCallBack.onFailure()
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
            draftApiCallBack.onFailure()
        }
    }

    /**
     * Unlike the other two methods, this one has no surrounding try/catch. When offline it shows a
     * network toast instead of calling the callback, so the caller gets neither onSuccess nor
     * onFailure in that case.
     */
    fun deleteDraftStream(params: Bundle, draftApiCallBack: DraftApiCallBack) {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().getApplicationContext())) {
            val call = apiInterface.deleteDraftPost(bundleToMap(params))
            // enqueue runs the request asynchronously, and the DeleteStream body is never read.
            call.enqueue(object : retrofit2.Callback<DeleteStream?> {
                override fun onResponse(call: retrofit2.Call<DeleteStream?>, response: Response<DeleteStream?>) {
                    // A successful HTTP response calls onSuccess with an empty stream object (the
                    // callbacks take a non-null one); any other status calls onFailure.
                    if(response.isSuccessful){
                        draftApiCallBack.onSuccess(JSONObject())
                    }else{
                        draftApiCallBack.onFailure()
                    }
                }
                // Transport errors, and errors converting the body into DeleteStream, end up here
                // and report onFailure.
                override fun onFailure(call: retrofit2.Call<DeleteStream?>, throwable: Throwable) {
                    draftApiCallBack.onFailure()
                }
            })
        } else {
            CommonUtilUI.showToastIfParentViewNotAvailable(AppController.getInstance().applicationContext, AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }


}
