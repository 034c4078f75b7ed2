/*
 * Fetches notification counts for the current scope and returns the raw response text as output
 * under NOTIFICATIONS_COUNT. With a network connection it POSTs the notificationCounts URL through
 * getTokenAndProceed, and the callback copies the response JSON text into a one-element array;
 * without one no request is made. A non-empty value after the call means success, anything else
 * failure.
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
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

public class NotificationCountFetchWorker extends Worker
{

    Context context;

    public NotificationCountFetchWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Empty until onSuccess writes to it; if that has not happened by the time
        // getTokenAndProceed returns, the worker fails.
        final String[] notificationCount = {""};
        try
        {
            // Offline, the request is skipped and the worker fails because the array is still
            // empty.
            if(NetworkUtil.isInternetavailable(getApplicationContext()))
            {

                Bundle bundleData = new Bundle();
                bundleData.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                String url=  ConnectAPIHandler.INSTANCE.notificationCounts(bundleData);
                RestRequestCallback restRequestCallback = new RestRequestCallback()
                {
                    @Override
                    public void onSuccess(JSONObject mainObj) {
                        // A null response throws here and is logged, leaving the count empty.
                        try
                        {
                            notificationCount[0] = mainObj.toString();
                        }
                        catch (Exception e)
                        {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                };


                new ApiUtils().getTokenAndProceed(AppController.getInstance().applicationContext , "POST" , url ,  restRequestCallback);
            }

        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        
        // Being offline, an error callback, a null response or an exception all leave the value
        // empty and end in Result.failure.
        if (!TextUtils.isEmpty(notificationCount[0]))
        {
            Data output = new Data.Builder().putString(PulseConstants.NOTIFICATIONS_COUNT, notificationCount[0]).build();
            return Result.success(output);
        }
        else
            return Result.failure();
    }
}
