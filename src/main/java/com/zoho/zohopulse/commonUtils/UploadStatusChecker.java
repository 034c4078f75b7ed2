/*
 * Polls a server check that reports whether an uploaded file has reached temporary storage,
 * retrying on a background thread. startUploadChecker runs up to three attempts. Each attempt
 * calls checkUploadServer and blocks on a latch until that method reports through one of its two
 * listener callbacks, then pauses three seconds before trying again. checkUploadServer makes one
 * network request and turns each outcome, including being offline and exceptions, into a callback
 * with a status string, so the caller learns the result through the listener rather than through a
 * thrown exception.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.os.Bundle;

import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.UploadStatusListener;
import com.zoho.zohopulse.volley.AppController;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class UploadStatusChecker {

    private static final int MAX_STATUS_CHECK_ATTEMPTS = 3;
    private static final long STATUS_CHECK_RETRY_DELAY_MS = 3000;

    /**
     * The caller's listener runs on the worker thread, not the calling thread. The worst case is
     * three requests plus two 3000 ms pauses. If the thread is interrupted while waiting or
     * sleeping, it exits without calling the listener.
     */
    public void startUploadChecker(Context context, String fileid, UploadStatusListener listener) {
        new Thread(() -> {
            String finalStatus = null;
            String fileId = fileid;
            for (int attempt = 1; attempt <= MAX_STATUS_CHECK_ATTEMPTS; attempt++) {
                final CountDownLatch latch = new CountDownLatch(1);
                // One-element arrays let the anonymous listener write its results back, since
                // captured locals must be effectively final.
                final String[] status = {null};
                final String[] id = {fileid};
                final boolean[] success = {false};

                // Every attempt queries with the id first passed in; the id reported back is kept
                // only for the final callbacks.
                checkUploadServer(context, fileid, new UploadStatusListener() {
                    @Override
                    public void onUploadStatusChecked(String txtStatus, String fileId) {
                        status[0] = txtStatus;
                        id[0] = fileId;
                        success[0] = true;
                        latch.countDown();
                    }

                    @Override
                    public void onUploadStatusCheckFailed(String txtStatus, String fileId) {
                        status[0] = txtStatus;
                        id[0] = fileId;
                        latch.countDown();
                    }
                });

                try {
                    // There is no timeout, so an attempt waits until checkUploadServer fires one
                    // of its callbacks.
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }

                // An attempt succeeds only with both the success callback and a "success" status;
                // a failure callback with any status counts as a failed attempt.
                if (success[0] && "success".equalsIgnoreCase(status[0])) {
                    listener.onUploadStatusChecked("success",id[0]);
                    return;
                }

                // The last attempt's status and id are kept so the final failure callback reports
                // them, e.g. "no_internet" if the third attempt was offline.
                finalStatus = status[0];
                fileId = id[0];

                // There is no pause after the last attempt, so failure is reported at once.
                if (attempt < MAX_STATUS_CHECK_ATTEMPTS) {
                    try {
                        Thread.sleep(STATUS_CHECK_RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            listener.onUploadStatusCheckFailed(finalStatus,fileId);
        }).start();
    }

    public void checkUploadServer(Context ctx, String FileID, UploadStatusListener listener) {
        try {
            LoggerUtil.largeLogger("checkUploadServer=", "success");

            Bundle bundleurl = new Bundle();
            bundleurl.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundleurl.putString("fileId", FileID);

            // The URL is built and logged before the network check, even when the device turns out
            // to be offline.
            String url = ConnectAPIHandler.INSTANCE.checkVideoUploadedInTemp(bundleurl);
            LoggerUtil.largeLogger("checkUploadServer=url", url);

            // When offline, it reports "no_internet" and sends no request.
            if (!NetworkUtil.isInternetavailable(ctx)) {
                listener.onUploadStatusCheckFailed("no_internet",FileID);
                return;
            }

            new JsonRequest().requestPost(ctx, "checkVideoUploadedInTemp", url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A null response, or one without the expected key, reports an empty
                        // status.
                        if (response == null || !response.has("checkVideoUploadedInTemp")) {
                            listener.onUploadStatusCheckFailed("", FileID);
                            return;
                        }

                        JSONObject checkVideoUploadedObj = response.optJSONObject("checkVideoUploadedInTemp");
                        // On success the id comes from the response; optString gives an empty
                        // string when "fileId" is absent.
                        if(checkVideoUploadedObj!=null && checkVideoUploadedObj.has("result") && checkVideoUploadedObj.optString("result","").equalsIgnoreCase("success")){
                            listener.onUploadStatusChecked("success",checkVideoUploadedObj.optString("fileId"));
                        } else {
                            // Otherwise the server's result text becomes the status, or empty when
                            // the inner object is missing.
                            listener.onUploadStatusCheckFailed(checkVideoUploadedObj!=null?checkVideoUploadedObj.optString("result",""):"",FileID);
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                        listener.onUploadStatusCheckFailed("exception", FileID);
                    }
                }

                @Override
                public void onError(String error) {
                    // Any request error becomes the fixed status "error"; the error text is
                    // dropped.
                    listener.onUploadStatusCheckFailed("error", FileID);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            listener.onUploadStatusCheckFailed("exception", FileID);
        }
    }

}
