/*
 * Background job that calls ApiUtils.getAllScopes with the current activity and a null second
 * argument, then reports success without checking any outcome of that call.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.volley.AppController;

public class AllScopesFetchWorker extends Worker {
    public AllScopesFetchWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        new ApiUtils().getAllScopes(AppController.getInstance().getCurrentActivity(), null);
        return Result.success();
    }
}
