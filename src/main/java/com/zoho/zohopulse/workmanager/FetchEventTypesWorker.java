/*
 * Fetches event types for the current scope with a GET and passes the raw response text on as
 * worker output under EVENT_TYPES_LIST, the key EventTypeParserWorker reads. The callback writes
 * the JSON text into a one-element array; a value there after getTokenAndProceed returns means
 * success, an empty one means failure.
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
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

public class FetchEventTypesWorker extends Worker
{
    Context context;

    public FetchEventTypesWorker(Context context, WorkerParameters params)
    {
        super(context, params);
        this.context = context;
    }


    @NonNull
    @Override
    public Result doWork() {

        // Starts empty; only a non-null response reaching onSuccess before getTokenAndProceed
        // returns fills it.
        final String[] eventType = {""};
        try
        {
            Bundle bundleData = new Bundle();
            bundleData.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String requestUrl = ConnectAPIHandler.INSTANCE.getEventTypes(bundleData);
            RestRequestCallback restRequestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject mainObj) {
                    if (mainObj != null){
                        eventType[0] = mainObj.toString();
                    }
                }

                // Errors are ignored, leaving the array empty so the worker reports failure.
                @Override
                public void onError(String errorMsg) {

                }
            };
            new ApiUtils().getTokenAndProceed(AppController.getInstance().applicationContext, "GET", requestUrl, restRequestCallback);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }

        // Only emptiness is checked here; EventTypeParserWorker checks the braces when it reads
        // this key.
        if (!TextUtils.isEmpty(eventType[0]))
        {
            Data output = new Data.Builder().putString(PulseConstants.EVENT_TYPES_LIST, eventType[0]).build();
            return Result.success(output);
        }
        else
            return Result.failure();
    }
}
