/*
 * Applies blog categories passed in as input data to the current screen. When the text under
 * BLOG_CATEGORIES_LIST starts with '{' and ends with '}', it is parsed and handed to
 * setBlogCategories on the current activity, provided that activity is a BaseActivity.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogCategoriesParserWorker extends Worker {
    public BlogCategoriesParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            String resultString = getInputData().getString(PulseConstants.BLOG_CATEGORIES_LIST);
            if (!TextUtils.isEmpty(resultString) && resultString.startsWith("{") && resultString.endsWith("}")) {
                // Without a BaseActivity on screen the input is discarded; nothing is kept for a
                // later attempt.
                if(AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity) {
                    try {
                        ((BaseActivity)AppController.getInstance().getCurrentActivity()).setBlogCategories( new JSONObject(resultString));
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Success is returned on every path, including skipped input and JSON errors.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
