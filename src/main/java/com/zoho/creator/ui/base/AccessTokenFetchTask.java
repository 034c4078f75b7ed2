/*
 * Fetches an access token and passes it to a callback as a header value: the fixed prefix, a
 * space, then the token. On the main thread, getAccessToken runs the blocking fetch in an
 * AsyncTask on ZCAsyncTask's executor, calling onTokenFetchStart before the fetch and
 * onTokenFetchCompleted after it. On any other thread it fetches inline and calls only
 * onTokenFetchCompleted. On both paths a ZCException yields an empty string instead of a header
 * value.
 */
package com.zoho.creator.ui.base;

import android.os.AsyncTask;
import android.os.Looper;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class AccessTokenFetchTask extends AsyncTask<Object, Object, String> {
    private AccessTokenFetchCallback accessTokenFetchCallback;

    /**
     * A null callback returns at once, so no fetch is started and nothing is reported.
     */
    public static void getAccessToken(AccessTokenFetchCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (isMainThread()) {
                // The blocking fetch must not run on the main thread, so it is queued as a task
                // and the callback is reached through onPreExecute and onPostExecute.
                new AccessTokenFetchTask(callback).executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR);
                return;
            }
            ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
            // If getAccessTokenSync throws ZCException here, the catch below delivers an empty
            // string, as the async path does.
            callback.onTokenFetchCompleted("Zoho-oauthtoken " + zohoCreator.getZCOAuthHelper().getAccessTokenSync());
        } catch (ZCException e) {
            callback.onTokenFetchCompleted("");
        }
    }

    /**
     * True only on the thread that owns the main Looper; Looper.isCurrentThread needs API level 23
     * or later.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    private AccessTokenFetchTask(AccessTokenFetchCallback accessTokenFetchCallback) {
        this.accessTokenFetchCallback = accessTokenFetchCallback;
    }

    /**
     * AsyncTask calls this on the main thread before doInBackground, so onTokenFetchStart runs on
     * the main thread.
     */
    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        AccessTokenFetchCallback accessTokenFetchCallback = this.accessTokenFetchCallback;
        if (accessTokenFetchCallback != null) {
            accessTokenFetchCallback.onTokenFetchStart();
        }
    }

    @Override // android.os.AsyncTask
    protected String doInBackground(Object... params) {
        try {
            ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
            return "Zoho-oauthtoken " + zohoCreator.getZCOAuthHelper().getAccessTokenSync();
        } catch (ZCException e) {
            return "";
        }
    }

    /**
     * AsyncTask delivers the doInBackground result here on the main thread; the field is never
     * null in practice, because getAccessToken rejects a null callback first.
     */
    @Override // android.os.AsyncTask
    protected void onPostExecute(String bgResult) {
        AccessTokenFetchCallback accessTokenFetchCallback = this.accessTokenFetchCallback;
        if (accessTokenFetchCallback != null) {
            accessTokenFetchCallback.onTokenFetchCompleted(bgResult);
        }
    }

    public interface AccessTokenFetchCallback {
        void onTokenFetchCompleted(String accessToken);

        void onTokenFetchStart();
    }
}
