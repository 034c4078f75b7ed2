/*
 * Fetches the user's group partitions for the current scope through Retrofit and records them in
 * shared state. The call runs with execute and its outcome is fed by hand into a Callback: a
 * successful body is either reported through APIErrorHandler or saved as JSON in preferences while
 * static AppController flags are updated, and an IOException goes to onFailure. The
 * partitionsFetchFailed field, set only by onFailure, picks retry or success at the end.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.UtilityFunctions;
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.retrofit.APIClient;
import com.zoho.zohopulse.retrofit.ApiInterface;
import com.zoho.zohopulse.volley.AppController;
import com.zoho.zohopulse.volley.UserPartitionsParser;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupsListFetchWorker extends Worker
{
    /**
     * JSON form of the fetched partitions, set in the success branch before it is saved to
     * preferences.
     */
    String groupsObject = null;

    /**
     * Set only by onFailure; true makes doWork ask WorkManager for a retry.
     */
    boolean partitionsFetchFailed = false;

    public GroupsListFetchWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            // The request is executed synchronously, so doWork returns after the response is handled.
            Call<UserPartitionsParser> partitionsCall = APIClient.Companion.getRetrofit().create(ApiInterface.class).userPartitions(AppController.getInstance().getCurrentScopeId());
                    Callback<UserPartitionsParser> callback = new Callback<UserPartitionsParser>() {
                        @Override
                        public void onResponse(Call<UserPartitionsParser> call, Response<UserPartitionsParser> response) {
                            // A non-2xx status or empty body changes no flags and, since onFailure
                            // is not called, the worker still reports success.
                            if (response.isSuccessful() && response.body() != null)
                            {
                                // A null result counts as success; any other value that is not
                                // "success" ignoring case goes to the error handler, so "failure"
                                // shows a message while "SUCCESS" saves the data.
                                if (response.body().getUserPartitions().getResult() != null && !response.body().getUserPartitions().getResult().equalsIgnoreCase("success"))
                                {
                                    APIErrorHandler errorHandler = new APIErrorHandler(AppController.getInstance().applicationContext);
                                    errorHandler.handleErrorAndShowMessage(UtilityFunctions.INSTANCE.convertModelJsonObject(response.body().getUserPartitions()));
                                } else {
                                    groupsObject = new Gson().toJson(response.body().getUserPartitions());
                                    PreferenceUtils.INSTANCE.saveToPreference(PreferenceConstants.SHARED_PREFS_GROUPS_OBJECT, groupsObject);
                                    // Marks group details as fetched and clears the error flag
                                    // that onFailure sets.
                                    AppController.isGroupDetailFetched = true;
                                    AppController.errorGroupDetailFetched = false;
                                    // True when either list is non-null and non-empty: an empty
                                    // user list with two public groups gives true, both lists null
                                    // gives false.
                                    AppController.clientHasGroup = ((response.body().getUserPartitions().getUserGroups() != null && response.body().getUserPartitions().getUserGroups().size() > 0) || (response.body().getUserPartitions().getPublicGroups() != null && response.body().getUserPartitions().getPublicGroups().size() > 0));
                                    // The FAB update only happens when either client string
                                    // resource equals "SDK" and FeedMainActivity is shown in
                                    // fragment_container of a BaseActivity.
                                    if ("SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client_debug))) {
                                        if (AppController.getInstance().getCurrentActivity() instanceof BaseActivity && ((BaseActivity)AppController.getInstance().getCurrentActivity()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedMainActivity) {
                                            // Posted to the UI thread because doWork runs on a
                                            // background thread; the lambda fetches the current
                                            // activity again when it runs.
                                            AppController.getInstance().getCurrentActivity().runOnUiThread(() -> ((BaseActivity)AppController.getInstance().getCurrentActivity()).setFabMainLayVisibility(AppController.clientHasGroup));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserPartitionsParser> call, Throwable t) {
                            AppController.errorGroupDetailFetched = true;
                            partitionsFetchFailed = true;
                        }
                    };
            try {
                // execute blocks until the response arrives; a network-level IOException is routed
                // to onFailure so both outcomes share the same handling.
                callback.onResponse(partitionsCall, partitionsCall.execute());
            } catch (IOException e) {
                callback.onFailure(partitionsCall, e);
            }
        } catch (Exception e)
        {
            // Other exceptions are only logged; partitionsFetchFailed stays false, so the worker
            // reports success.
            PrintStackTrack.printStackTrack(e);
        }
        // A failed request is retried; otherwise success is reported.
        return partitionsFetchFailed ? ListenableWorker.Result.retry() : ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

}
