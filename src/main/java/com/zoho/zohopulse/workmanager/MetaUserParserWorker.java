/*
 * Parses user-scope meta data kept in AppController.userScopeMetaObj when the input under
 * "userScopeMetaDetails" is exactly "success", passing it to
 * ApiResultParser.userPartitionResponseParser with a null second argument, then clears the field.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zohopulse.apiUtils.ApiResultParser;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaUserParserWorker extends Worker {
    public MetaUserParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            String result = getInputData().getString("userScopeMetaDetails");
            if (!TextUtils.isEmpty(result) && result.equals("success")) {
                try {
                    // Only null is excluded; an empty string passes and makes the JSONObject
                    // constructor throw, which is logged.
                    if (AppController.getInstance().userScopeMetaObj != null) {
                        ApiResultParser apiResultParser = new ApiResultParser(AppController.getInstance().applicationContext);
                        apiResultParser.userPartitionResponseParser(new JSONObject(AppController.getInstance().userScopeMetaObj), null);
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // Outside the inner try, so the field is reset to an empty string even when
                // parsing fails.
                AppController.getInstance().userScopeMetaObj = "";
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Success on every path.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
