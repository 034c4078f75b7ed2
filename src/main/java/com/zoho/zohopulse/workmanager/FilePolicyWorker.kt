/*
 * Fetches the file policies for the app's current scope ID in the background and saves them to
 * FilePolicyPref for later reads. doWork builds a Retrofit ApiInterface, suspends on
 * getFilePolicies, and saves the body's filePolicies only when the response is successful. Any
 * thrown exception returns failure, while an unsuccessful HTTP response still returns success and
 * leaves stored policies unchanged.
 */
package com.zoho.zohopulse.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.zohopulse.commonUtils.FilePolicyPref
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.FilePoliciesResponse
import retrofit2.Response

class FilePolicyWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    private val prefs = FilePolicyPref(context)

    override suspend fun doWork(): Result {
        return try {
            val applicationApi = APIClient.getRetrofit().create(ApiInterface::class.java)
            var response: Response<FilePoliciesResponse>
            response = applicationApi.getFilePolicies(AppController.getInstance().currentScopeId)
            try {
                if (response.isSuccessful) {
                    LoggerUtil.largeLogger("responsebackground", response.body()?.filePolicies?.allowedExts.toString())
                    // Saving is skipped when the body or its filePolicies is null, yet the result
                    // is still success.
                    response.body()?.filePolicies?.let { prefs.saveFilePolicies(it) }
                }
                Result.success()
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
