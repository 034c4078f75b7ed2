/*
 * Fetches the badge counts for the current scope and passes the raw response on as worker output.
 * It builds the URL from a Bundle holding the scope id and sends a POST through
 * ApiUtils.getTokenAndProceed, and the callback copies the response JSON text into a one-element
 * array. Once that call returns, a non-empty value becomes success output under "badge
 * notification", the key BadgeNotificationParserWorker reads; otherwise the worker fails.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

public class BadgeNotificationCountFetchWorker extends Worker {
    Context context;

    public BadgeNotificationCountFetchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // A one-element array lets the anonymous callback write a result that the enclosing method
        // can read; it starts empty, which means failure.
        final String[] resultString = {""};
        try {
            Bundle bundleData = new Bundle();
            bundleData.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String url = ConnectAPIHandler.INSTANCE.getUserScopesBadgeCountUrl(bundleData);
            RestRequestCallback restRequestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject mainObj) {
                    if (mainObj != null) {
                        resultString[0] = mainObj.toString();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            };
            new ApiUtils().getTokenAndProceed(AppController.getInstance().applicationContext, "POST", url, restRequestCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        // Only text written by onSuccess before getTokenAndProceed returns is seen here; a null
        // response, an error callback or an exception leaves the empty string and gives failure.
        if (!TextUtils.isEmpty(resultString[0])) {
            Data output = new Data.Builder().putString("badge notification", resultString[0]).build();
            return Result.success(output);
        } else {
            return Result.failure();
        }


    }
}
