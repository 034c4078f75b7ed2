/*
 * Fetches blog categories for the current scope with a GET and applies them straight to the
 * current screen. The callback stores the response JSON text in a one-element array; after
 * getTokenAndProceed returns, text shaped like a JSON object is parsed and passed to
 * setBlogCategories when the current activity is a BaseActivity. The worker output carries only a
 * success marker, not the categories.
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
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogCategoriesFetchWorker extends Worker {

    Context context;

    public BlogCategoriesFetchWorker(@NonNull Context context, @NonNull WorkerParameters params){
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Starts empty; it stays empty, and the worker fails, unless onSuccess runs before
        // getTokenAndProceed returns.
        final String[] blogCategoriesList = {""};
        try
        {


            AppController.getInstance();
            Bundle bundleData = new Bundle();
            bundleData.putString("scopeID" , AppController.getInstance().getCurrentScopeId());

             String url=  ConnectAPIHandler.INSTANCE.blogCategories(bundleData);
            RestRequestCallback restRequestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject object) {

                    blogCategoriesList[0] = object.toString();
                }

                @Override
                public void onError(String errorMsg) {

                }
            };

            new ApiUtils().getTokenAndProceed(AppController.getInstance().applicationContext , "GET" , url ,  restRequestCallback);

        }
        catch(Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }


        if(!TextUtils.isEmpty(blogCategoriesList[0]) && blogCategoriesList[0].startsWith("{") && blogCategoriesList[0].endsWith("}")) {
            // With no current activity, or one that is not a BaseActivity, the categories are
            // dropped but the worker still succeeds.
            if(AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity) {
                try {

                    ((BaseActivity)AppController.getInstance().getCurrentActivity()).setBlogCategories( new JSONObject(blogCategoriesList[0]));
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            // The value under BLOG_CATEGORIES_LIST is the literal text "success", not the category
            // JSON.
            Data output = new Data.Builder().putString(PulseConstants.BLOG_CATEGORIES_LIST, "success").build();
            return Result.success(output);
        }
        else {
            // Reached when no response text arrived or it does not start with '{' and end with
            // '}'.
            return Result.failure();
        }

    }
}
