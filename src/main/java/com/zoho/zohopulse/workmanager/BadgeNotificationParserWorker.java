/*
 * Takes badge-count JSON text passed in as input data and applies it through
 * ApiResultParser.parseUserScopesBadgeCount, using the application context held by AppController.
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

import org.json.JSONObject;

public class BadgeNotificationParserWorker extends Worker {
    public BadgeNotificationParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = AppController.getInstance().applicationContext;

            String resultString = getInputData().getString("badge notification");
            // Only the first and last characters are checked, so "{}" passes while an empty or
            // array-shaped string is skipped; malformed text between the braces throws and is
            // logged by the inner catch.
            if (!TextUtils.isEmpty(resultString) && resultString.startsWith("{") && resultString.endsWith("}")) {
                try {
                    ApiResultParser apiResultParser = new ApiResultParser(context);
                    apiResultParser.parseUserScopesBadgeCount(new JSONObject(resultString));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Every path, including skipped or unparseable input, ends in success.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
