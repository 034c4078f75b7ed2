/*
 * Calls the app's REST endpoints, caches chosen parts of the replies in SharedPreferences, loads
 * local and remote images and GIFs through Glide, and fetches WebView resources through OkHttp.
 * Most calls put a scope ID in a Bundle, let ConnectAPIHandler build the URL, send it with
 * JsonRequest.requestPost, and adapt the RestRequestCallback result to a narrower callback. A
 * second path, getTokenAndProceed with sendPOST, sends an HttpURLConnection request on the calling
 * thread and turns a 304 into a SC_NOT_MODIFIED marker that parseMentionUserResponse recognizes.
 * Remote images get their headers only after an asynchronous token fetch, and the Glide request is
 * then posted to the main looper. Shared state is read from the AppController singleton, mainly
 * currentScopeId and applicationContext.
 */
package com.zoho.zohopulse.apiUtils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.CallBackJSONArray;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.commonUtils.constants.EmojiHandler;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.NotificationsListActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.login.PostLoginFunctions;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.urlconfiguration.UrlConfig;
import com.zoho.zohopulse.volley.AppController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils implements CommonStringUtils {

    /**
     * Holds the notifications of the latest getNotificationsList response on this instance. It is
     * reset to an empty array when each call starts and again when a response arrives, so a reply
     * without a non-empty notifications array leaves it empty.
     */
    JSONArray notificationsArray = new JSONArray();

    public static final int TYPE_COMMENT = 16;

    /**
     * Stores orgMembers.usersDetails from a response under SHARED_PREFS_PEOPLE_LIST. A missing
     * orgMembers or usersDetails key falls through to an empty array, and an empty array writes
     * nothing, so a previously cached people list stays in place. Any exception is logged and
     * swallowed, so the caller gets no signal of failure.
     */
    public void parseAndStoreDataInPref(JSONObject response) {
        try {
            JSONArray usersDetailsArray = new JSONArray();
            String val = response.toString();
            // The response is parsed again from its text, so the reads below work on a new object
            // and never change the caller's JSONObject.
            if (val != null && val.startsWith("{")) {
                JSONObject clientJson = new JSONObject(val);
                JSONObject orgMemJsObj;

                if (clientJson.has("orgMembers")) {
                    orgMemJsObj = clientJson.getJSONObject("orgMembers");
                } else {
                    orgMemJsObj = new JSONObject();
                }

                if (orgMemJsObj.has("usersDetails")) {
                    usersDetailsArray = orgMemJsObj.getJSONArray("usersDetails");
                } else {
                    usersDetailsArray = new JSONArray();
                }
            }

            if (usersDetailsArray.length() > 0) {
                JSONObject contentJsonObject = new JSONObject();
                // Stored shape: {"scopeID": <current scope>, PREFS_ORG_USER: [users...]}, which
                // keeps the scope the list was fetched for next to the list itself.
                contentJsonObject.put("scopeID", AppController.getInstance().currentScopeId);
                contentJsonObject.put(PulseConstants.PREFS_ORG_USER, usersDetailsArray);

                SharedPreferences sharedPreferences = AppController.getInstance().applicationContext.
                        getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PulseConstants.SHARED_PREFS_PEOPLE_LIST, contentJsonObject.toString());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so this method does not wait on storage.
                editor.apply();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Requests the mention-users list for the current scope through getTokenAndProceed, which
     * fetches the token and runs the HTTP request synchronously on the calling thread. On Android
     * that means this must be called off the main thread, where network access would be refused.
     * Success is handed to parseMentionUserResponse; failure only raises the error flag.
     */
    public void apiCallUsingHttpsConnectionForMentionUsers(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().currentScopeId);

            // If the built URL contains mentionUsers?, sendPOST adds If-Modified-Since from the
            // stored Last-Modified value, which is how a 304 can come back here.
            getTokenAndProceed(context, "POST", ConnectAPIHandler.INSTANCE.mentionUsers(bundle), new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    parseMentionUserResponse(jsonObject);
                }

                @Override
                public void onError(String errorMessage) {
                    // Only the error flag is set; isUserDetailFetched is left as it was and no
                    // screen is refreshed.
                    AppController.errorUserDetailFetched = true;
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Merges usersDetails and clientsData of the mentionUsers object into one array and caches it,
     * together with the Last-Modified value that sendPOST copied into the JSON. A SC_NOT_MODIFIED
     * marker skips the caching and keeps the stored list. In both cases isUserDetailFetched is set
     * and the current activity, if it is one of three known screens, is told to reload its mention
     * data.
     */
    public void parseMentionUserResponse(JSONObject response) {
        try {
            JSONArray mentionArray;
            JSONObject responseObject;

            // Example: a 304 reply arrives as {"SC_NOT_MODIFIED":304}; this block is skipped but
            // the flag and the activity refresh below still run.
            if (!response.has("SC_NOT_MODIFIED")) {
                if (response.has("mentionUsers")) {
                    responseObject = response.getJSONObject("mentionUsers");
                } else {
                    responseObject = new JSONObject();
                }

                // A missing mentionUsers or usersDetails key yields an empty array, so a malformed
                // reply caches an empty list rather than failing.
                if (responseObject.has("usersDetails")) {
                    mentionArray = responseObject.getJSONArray("usersDetails");
                } else {
                    mentionArray = new JSONArray();
                }
                // Client entries are appended after the user entries: with 3 users and 2 clients
                // the cached array holds 5 items in that order. Entries are not checked for
                // duplicates.
                if (responseObject.has("clientsData")) {
                    if (responseObject.getJSONArray("clientsData").length() > 0) {
                        for (int j = 0; j < responseObject.getJSONArray("clientsData").length(); j++) {
                            mentionArray.put(responseObject.getJSONArray("clientsData").getJSONObject(j));
                        }
                    }
                }
                CommonUtils.putMentionUsersListInPrefs(mentionArray);
                // Last-Modified is present only when the HTTP response carried that header;
                // storing it lets the next mentionUsers request ask for changes since then.
                if (response.has("Last-Modified")) {
                    CommonUtils.putLastModifiedInPrefs(response.getString("Last-Modified"));
                }

            }
            // The flag is set before the screen hook, and the hooks run on the thread that invoked
            // this method, which for the getTokenAndProceed path is the thread that made the
            // request.
            AppController.isUserDetailFetched = true;
            Activity activity = AppController.getInstance().getCurrentActivity();
            // Only these three activity types are refreshed; any other current activity sees the
            // new data only through the flag and the preferences.
            if (activity instanceof UserPartitionActivity) {
                ((UserPartitionActivity) activity).populateMultiContentText();
            } else if (activity instanceof StatusActivity) {
                ((StatusActivity) activity).getMentionUserAsync();
            } else if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).getPeopleList();
            }
        } catch (JSONException e) {
            // Only JSONException is caught, so other runtime exceptions from the lookups or the
            // activity hooks reach the caller.
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Prefixes the token returned by IAMSDKUtils.getTokenBlocking with the authorization scheme
     * and runs sendPOST with it on the current thread. Any callback that sendPOST makes has
     * happened by the time this method returns, so callers can rely on the result being delivered
     * synchronously when it is delivered.
     */
    public void getTokenAndProceed(final Context context, final String method, final String url, final RestRequestCallback restRequestCallback) {
        final String authType = "Zoho-oauthtoken ";

        String oAuthToken = IAMSDKUtils.getTokenBlocking();
        String authorization = authType + oAuthToken;

        sendPOST(method, url, restRequestCallback, authorization);

    }

    /**
     * Performs one synchronous HttpURLConnection request and reports through the callback. A 200
     * whose body starts with '{' and ends with '}' goes to onSuccess, with any Last-Modified
     * header added; 304 goes to onSuccess as a SC_NOT_MODIFIED marker; other status codes, JSON
     * parse errors and exceptions go to onError with a fixed message. A 200 whose body is not
     * wrapped in braces produces no callback at all.
     */
    private static void sendPOST(String requestMethod, String uRL, RestRequestCallback restRequestCallback, String authToken) {
        try {
            URL url = new URL(uRL);
            HttpURLConnection connection = null;
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(requestMethod);
            // Authorization is set first so the custom headers applied below can replace it if
            // they reuse the name, since setRequestProperty overwrites an existing value.
            connection.setRequestProperty("Authorization", authToken);

            // Client-portal builds also send the stored portal ID as clientZaid and the current
            // scope ID as scopeID, each only when non-empty.
            if (CommonUtils.isClientPortalApp()) {
                String clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                if (!StringUtils.isEmpty(clientPortalId)) {
                    connection.setRequestProperty("clientZaid", clientPortalId);
                }
                if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                    connection.setRequestProperty("scopeID", AppController.getInstance().currentScopeId);
                }
            }

            // Custom headers from IAMSDKUtils are applied after the fixed ones, so a matching key
            // replaces the earlier value; only User-Agent is set later and cannot be overridden
            // this way.
            HashMap<String, String> additionalHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
            if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
                for (String headerKey : additionalHeaders.keySet()) {
                    connection.setRequestProperty(headerKey, additionalHeaders.get(headerKey));
                }
            }

            // The conditional header needs both a stored Last-Modified value and a URL containing
            // mentionUsers?; every other endpoint is requested unconditionally.
            if (!TextUtils.isEmpty(CommonUtils.getLastModifiedTimeFromPrefs()) && !TextUtils.isEmpty(uRL)) {
                if (uRL.contains("mentionUsers?")) {
                    connection.setRequestProperty("If-Modified-Since", CommonUtils.getLastModifiedTimeFromPrefs());
                }
            }

            // User-Agent comes from getUserAgent, which combines the system agent, the app version
            // and a log marker.
            connection.setRequestProperty("User-Agent", ApiUtils.getUserAgent());

            if (requestMethod == "POST") {
                // setDoOutput must be enabled before getOutputStream; the stream is flushed and
                // closed without any bytes, which sends the request with an empty body.
                connection.setDoOutput(true);
                OutputStream oStream = connection.getOutputStream();

                oStream.flush();
                oStream.close();
            }

            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives.
            int statusCode = connection.getResponseCode();
            if (statusCode == 200 && connection != null) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder builder = new StringBuilder();
                try {
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // line before the brace checks; that does not change the JSON content.
                    while ((inputLine = in.readLine()) != null) {
                        builder.append(inputLine);
                    }
                } finally {
                    in.close();
                }
                if (builder.toString().startsWith("{") && builder.toString().endsWith("}")) {
                    try {
                        JSONObject responseJson = new JSONObject(builder.toString());

                        // Last-Modified is copied into the JSON under the same name because the
                        // callback only receives the parsed body, not the connection headers.
                        String lastModified = getLastModifiedResponse(connection);
                        if (!TextUtils.isEmpty(lastModified)) {
                            responseJson.put("Last-Modified", lastModified);
                        }
                        restRequestCallback.onSuccess(responseJson);
                    } catch (JSONException e) {
                        restRequestCallback.onError("error acquired");
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            } else if (statusCode == 304) {
                // Example: the server matched If-Modified-Since and answered 304, so the callback
                // receives {"SC_NOT_MODIFIED":304} and parseMentionUserResponse keeps its cached
                // list.
                restRequestCallback.onSuccess(new JSONObject().put("SC_NOT_MODIFIED", HttpURLConnection.HTTP_NOT_MODIFIED));
            } else {
                restRequestCallback.onError("error acquired");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // Exceptions from URL parsing, connecting or reading all end here, so each of them
            // reaches onError once.
            restRequestCallback.onError("error acquired");
        }
    }

    /**
     * Scans the response headers with a case-insensitive name match and returns the first value of
     * the first Last-Modified entry, or an empty string when there is none. The null-key check
     * skips the status line, which HttpURLConnection lists under a null key.
     */
    public static String getLastModifiedResponse(HttpURLConnection connection) {
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        Set<Map.Entry<String, List<String>>> headerEntries = headerFields.entrySet();
        for (Map.Entry<String, List<String>> entry : headerEntries) {

            if (entry.getKey() != null
                    && entry.getKey().equalsIgnoreCase("Last-Modified")) {
                return entry.getValue().get(0);
            }
        }
        return "";
    }

    /**
     * Fetches the sections of one board and passes either the JSON text or the error string to the
     * same callback, so the caller must tell them apart by content. A null subThreadId sends
     * nothing and never calls back; offline, a toast is shown and the callback is not called.
     */
    public static void callBoardSectionsAPI(String subThreadId, Context context1, CallBackString callBackString) {

        if (NetworkUtil.isInternetavailable(context1)) {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            if (subThreadId != null) {
                bundle.putString("boardId", subThreadId);
                String url;
                url = ConnectAPIHandler.INSTANCE.boardSections(bundle);
                JsonRequest jsonRequest;
                jsonRequest = new JsonRequest();
                jsonRequest.requestPost(context1, "boardSections", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        try {
                            // toString() hands the callback a JSON string rather than the object,
                            // so the caller re-parses it if it needs fields.
                            callBackString.getStringValue(jsonObject.toString());

                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                        }

                    }

                    @Override
                    public void onError(String error) {
                        callBackString.getStringValue(error);
                    }
                });
            }
        } else {

            CommonUtilUI.showToast(context1.getString(R.string.network_not_available));

        }
    }


    /**
     * Fetches the user's boards, caches the boards array and the remaining myBoards fields in two
     * separate preferences, then passes the full response to the callback. Offline, nothing is
     * sent and the callback is never called. Any exception while caching, including a reply
     * without myBoards, sends null to the callback instead.
     */
    public static void getBoards(Context context, CallBackJSONObject callBackJSONObject) {
        try {
            String url;
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().scopeID);
            url = ConnectAPIHandler.INSTANCE.myBoardsWithoutCategories(bundle);
            JsonRequest jsonRequest;
            jsonRequest = new JsonRequest();
            // The network check uses the application context, not the context passed in; the
            // passed context is only handed to requestPost.
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                RestRequestCallback callbackReceiver;

                callbackReceiver = new RestRequestCallback() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {

                        try {
                            JSONObject object;
                            if (jsonObject.has("myBoards")) {
                                if (jsonObject.getJSONObject("myBoards").has("boards")) {
                                    // The boards array is cached on its own, only when both
                                    // myBoards and its boards key exist.
                                    CommonUtils.putBoardsListInPrefs(jsonObject.getJSONObject("myBoards").getJSONArray("boards"));
                                }
                            }
                            // A copy is made so removing boards for the task-items cache leaves
                            // the full jsonObject that is passed to the callback untouched.
                            object = new JSONObject(jsonObject.toString());

                            // This reads myBoards without a has() check, so a reply lacking it
                            // throws and the catch reports null.
                            if (jsonObject.getJSONObject("myBoards").has("boards")) {
                                object.getJSONObject("myBoards").remove("boards");
                            }
                            // A "failure" result is not stored over the cached task items.
                            if (!object.getJSONObject("myBoards").optString("result").equalsIgnoreCase("failure")) {
                                CommonUtils.putTaskItemsInPrefs(object.getJSONObject("myBoards"));
                            }
                            // The callback receives the original response, boards included, not
                            // the trimmed copy that was cached.
                            callBackInit(callBackJSONObject,jsonObject);

                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                            callBackInit(callBackJSONObject,null);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        callBackInit(callBackJSONObject,null);
                    }
                };

                jsonRequest.requestPost(context, "myBoards", new JSONObject(), 0, url, callbackReceiver);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Forwards a result, possibly null, to the callback when one exists, and logs any exception
     * the callback throws so it does not escape into the network callback that invoked it.
     */
    public static void callBackInit(CallBackJSONObject callBackJSONObject, JSONObject jsonObject) {
        if (callBackJSONObject != null) {
            try {
                callBackJSONObject.getStringValue(jsonObject);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Replaces each smiley key from EmojiHandler's map with its mapped value. Keys are processed
     * in the key set's iteration order and each replacement works on the text left by the earlier
     * ones. A space is appended before matching and one trailing space is removed afterward, so an
     * input that ended with a space still does. Example: "hi :)" is scanned as "hi :) " and
     * returned without the added space. On an exception the text as processed so far is returned.
     */
    public static String parseSmileys(String text) {
        String finalString = text;
        try {
            Set<String> keys = EmojiHandler.INSTANCE.getUnicodes().keySet();
            finalString = finalString + " ";
            for (String key : keys) {
                // The match test also accepts lower- and upper-case forms of the key, but
                // replaceSmiley uses a case-sensitive replace, so only exact occurrences of the
                // key are changed.
                if (finalString.contains(key) || finalString.contains(key.toLowerCase()) || finalString.contains(key.toUpperCase())) {
                    finalString = replaceSmiley(key, finalString);
                }
            }
            if (finalString.lastIndexOf(" ") == finalString.length() - 1) {
                finalString = finalString.substring(0, finalString.length() - 1);
            }
            return finalString;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return finalString;
        }
    }

    /**
     * Replaces every exact occurrence of smiley with its mapped value; when the key has no value
     * or an empty one, the text is returned unchanged.
     */
    public static String replaceSmiley(String smiley, String finalString) {
        try {
            String value = EmojiHandler.INSTANCE.getUnicodes().get(smiley);
            if (!TextUtils.isEmpty(value)) {
                return finalString.replace(smiley, value);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return finalString;
    }

    /**
     * Refreshes two notification flags in preferences: whether read-all is allowed and whether the
     * unread dot should show. The callback runs only after a reply that contains
     * notificationCounts; errors, offline calls and replies without that key end silently.
     */
    public void getNotificationCounts(Context context, final CallBackEmpty callBackEmpty) {
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                String url = ConnectAPIHandler.INSTANCE.notificationCounts(bundle);
                JsonRequest jsonRequest;
                jsonRequest = new JsonRequest();
                jsonRequest.requestPost(context, "notificationCounts", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null && jsonObject.has("notificationCounts")) {
                                SharedPreferences preferences = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean(PulseConstants.SHARED_PREFS_NOTIFICATIONS_READ_ALL, jsonObject.getJSONObject("notificationCounts").optBoolean("canReadAll", false));
                                // Example: notificationCount 3 stores true; 0, a negative value or
                                // a missing key stores false.
                                editor.putBoolean(PulseConstants.SHARED_PREFS_SHOW_NOTIFICATION_DOT, jsonObject.getJSONObject("notificationCounts").optInt("notificationCount", 0) > 0);
                                editor.apply();
                                if (callBackEmpty != null) {
                                    callBackEmpty.onClickBack();
                                }
                            }
                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Loads one page of notifications and gives the callback a normalized object: result success
     * with the notifications array plus modifiedTime and canReadAll when present, or result
     * failure with a reason when the server reports one. Only the unfiltered request without
     * modifiedTime is cached under SHARED_PREFS_NOTIFICATIONS_ARRAY. Offline, the callback gets a
     * failure with errorCode pec-101.
     */
    public void getNotificationsList(Context context, final CallBackJSONArray callBackString, String modifiedTime, String filterType) {
        try {

            notificationsArray = new JSONArray();
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                // The ALL filter is sent as no filterType at all, exactly like an empty filter.
                if (!StringUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(NotificationsListActivity.notificationType.ALL.name())) {
                    bundle.putString("filterType", filterType);
                }
                // A non-empty modifiedTime is forwarded to the server; its presence also keeps the
                // reply out of the cache below.
                if (!StringUtils.isEmpty(modifiedTime)) {
                    bundle.putString("modifiedTime", modifiedTime);
                }

                String url = ConnectAPIHandler.INSTANCE.getUserNotificationsUrl(bundle);

                JsonRequest jsonRequest;
                jsonRequest = new JsonRequest();
                jsonRequest.requestPost(context, "userNotifications", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // The array is reset for each reply so notifications from an earlier
                            // call on this instance are not reported again.
                            notificationsArray = new JSONArray();
                            JSONObject userNotificationObject = new JSONObject();
                            SharedPreferences preferences = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            if (jsonObject.has("userNotifications")) {
                                // A failure result keeps the server's reason, falling back to the
                                // localized something-went-wrong text when the reply has none.
                                if (jsonObject.getJSONObject("userNotifications").has("result") && jsonObject.getJSONObject("userNotifications").getString("result").equalsIgnoreCase("failure")) {
                                    userNotificationObject.put("result", "failure");
                                    userNotificationObject.put("reason", jsonObject.getJSONObject("userNotifications").optString("reason", context.getString(R.string.something_went_wrong)));
                                } else {
                                    userNotificationObject.put("result", "success");
                                    if (jsonObject.getJSONObject("userNotifications").has("notifications")) {
                                        // An empty notifications array is not assigned, which
                                        // leaves the fresh empty array from above; the output
                                        // contains an empty array either way.
                                        if (jsonObject.getJSONObject("userNotifications").getJSONArray("notifications").length() > 0) {
                                            notificationsArray = jsonObject.getJSONObject("userNotifications").getJSONArray("notifications");
                                        }
                                    }
                                    if (jsonObject != null && jsonObject.getJSONObject("userNotifications").has("modifiedTime")) {
                                        userNotificationObject.put("modifiedTime", jsonObject.getJSONObject("userNotifications").getString("modifiedTime"));
                                    }
                                    if (jsonObject != null && jsonObject.getJSONObject("userNotifications").has("canReadAll")) {
                                        userNotificationObject.put("canReadAll", jsonObject.getJSONObject("userNotifications").getBoolean("canReadAll"));
                                    }
                                    userNotificationObject.put("notifications", notificationsArray);
                                }
                                // Caching rule: no modifiedTime and a filter that is empty or ALL
                                // caches the object, failure results included; any modifiedTime or
                                // a specific filter skips it. Example: a first load with filter
                                // ALL is cached, while a follow-up call with a modifiedTime is
                                // not.
                                if (StringUtils.isEmpty(modifiedTime) && (StringUtils.isEmpty(filterType) || filterType.equalsIgnoreCase(NotificationsListActivity.notificationType.ALL.toString()))) {
                                    editor.putString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, userNotificationObject.toString());
                                    editor.apply();
                                }
                            } else {
                                // A reply without userNotifications gives the callback a bare
                                // failure with no reason.
                                userNotificationObject = new JSONObject();
                                userNotificationObject.put("result", "failure");
                            }

                            if (callBackString != null) {
                                callBackString.getJSONArrayValue(userNotificationObject);
                            }
                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        try {
                            if (callBackString != null) {
                                // The error string is parsed as JSON; a non-JSON message throws,
                                // is logged, and the callback is not called.
                                callBackString.getJSONArrayValue(new JSONObject(error));
                            }
                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                        }
                    }
                });
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", "failure");
                jsonObject.put("errorCode", "pec-101");
                jsonObject.put("reason", context.getString(R.string.network_not_available));
                // This branch has no null check on the callback, so a null callback throws here
                // and the outer catch logs it.
                callBackString.getJSONArrayValue(jsonObject);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Calls the full version with an empty filter, so a call without modifiedTime is eligible for
     * caching.
     */
    public void getNotificationsList(Context context, final CallBackJSONArray callBackString, String modifiedTime) {
        ApiUtils.this.getNotificationsList(context, callBackString, modifiedTime, "");
    }

    /**
     * Concatenates the API base URL with the three parts as given, without separators or encoding,
     * then appends scopeID as a query parameter. The separator is chosen from the string built so
     * far: a string ending in "?" gets the parameter directly, one that already has a "?" gets
     * "&", and one without gets "?". Example: base + "u/" + "b/" + "i?x=1" ends with
     * "&scopeID=<scope>".
     */
    public static String generateUrl(Context context, String userUniqueId, String boardId, String itemId) {
        String url = "";
        url = PulseConstants.pULSE_API_URL + userUniqueId + boardId + itemId;
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                url = url + "scopeID" + "=" + AppController.getInstance().currentScopeId;
            } else {
                url = url + "&" + "scopeID" + "=" + AppController.getInstance().currentScopeId;
            }
        } else {
            url = url + "?" + "scopeID" + "=" + AppController.getInstance().currentScopeId;
        }
        return url;
    }

    /**
     * Asks the server to reset the notification count. On success it stores a count of 0, hides
     * the dot, and removes cached offline notifications whose scopeId equals the current scope,
     * keeping entries with another or an empty scopeId. Errors and offline calls change nothing
     * locally.
     */
    public static void resetNotificationCount(Context context) {

        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        final String url = ConnectAPIHandler.INSTANCE.getResetNotificationCountURL(bundle);
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                RestRequestCallback callbackReceiver = new RestRequestCallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Two preference files are involved: the count and dot live in the main
                        // file, while the offline notification list lives in the static file.
                        SharedPreferences mPrefs = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences mStaticPrefs = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mPrefs.edit();
                        SharedPreferences.Editor mStaticEditor = mStaticPrefs.edit();
                        mEditor.putInt(PulseConstants.NOTIFICATIONS_COUNT, 0);
                        mEditor.putBoolean(PulseConstants.SHARED_PREFS_SHOW_NOTIFICATION_DOT, false);

                        if (!StringUtils.isEmpty(mStaticPrefs.getString(PulseConstants.NOTIFICATION_LIST, ""))) {
                            try {
                                JSONArray mOfflineArray = new JSONArray(mStaticPrefs.getString(PulseConstants.NOTIFICATION_LIST, ""));
                                for (int i = 0; i < mOfflineArray.length(); i++) {
                                    if (i >= 0 && i < mOfflineArray.length()) {
                                        if (!StringUtils.isEmpty(mOfflineArray.getJSONObject(i).optString("scopeId", ""))) {
                                            if (mOfflineArray.getJSONObject(i).optString("scopeId", "").equals(AppController.getInstance().currentScopeId)) {
                                                // remove(i) shifts later entries left, so i is
                                                // stepped back to check the entry that moved into
                                                // slot i. Example: [A(current), B(current),
                                                // C(other)] removes A at 0, then B at 0, and keeps
                                                // C.
                                                mOfflineArray.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                }
                                // The trimmed list is written only when the stored text parsed; a
                                // parse failure leaves it as it was.
                                mStaticEditor.putString(PulseConstants.NOTIFICATION_LIST, mOfflineArray.toString());
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        // Both editors are applied after every change is staged, so each file
                        // receives a single write.
                        mEditor.apply();
                        mStaticEditor.apply();
                    }

                    @Override
                    public void onError(String error) {

                    }
                };
                new JsonRequest().requestPost(context, "resetNotificationCount", url, callbackReceiver);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adapts requestPost to a string callback: success passes the JSON text and failure passes the
     * raw error string, so callers must distinguish the two by content. A callback exception on
     * success is logged, while one thrown on error propagates.
     */
    public static void commonExecutionAPIMethod(Context context, String apiName, String uRLRequested, final CallBackString callBackString) {
        final RestRequestCallback callbackReceiver = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callBackString.getStringValue(jsonObject.toString());
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {
                callBackString.getStringValue(error);
            }
        };
        new JsonRequest().requestPost(context, apiName, uRLRequested, callbackReceiver);
    }

    /**
     * Passes the RestRequestCallback straight to requestPost with no adaptation.
     */
    public static void commonExecutionAPIMethod(Context context, String apiName, String uRLRequested, final RestRequestCallback callbackReceiver) {
        new JsonRequest().requestPost(context, apiName, uRLRequested, callbackReceiver);
    }

    /**
     * Calls onClickBack after both success and error, so it signals that the request finished, not
     * whether it worked.
     */
    public static void commonExecutionAPIMethod(Context context, String apiName, String uRLRequested, final CallBackEmpty callBackEmpty) {
        final RestRequestCallback callbackReceiver = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callBackEmpty.onClickBack();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {
                callBackEmpty.onClickBack();
            }
        };
        new JsonRequest().requestPost(context, apiName, uRLRequested, callbackReceiver);
    }


    /**
     * Fetches all scopes through the synchronous token path, so it runs the request on the calling
     * thread and belongs off the main thread. A successful reply goes to
     * ApiResultParser.allScopesResponseParser together with the caller's callback; on error this
     * method passes nothing to that callback.
     */
    public void getAllScopes(Context context, RestRequestCallback restRequestCallback) {
        try {
            String url = ConnectAPIHandler.INSTANCE.getAllScopesUrl();

            ApiUtils apiUtils = new ApiUtils();
            apiUtils.getTokenAndProceed(context, "POST", url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ApiResultParser apiResultParser = new ApiResultParser(context);
                    apiResultParser.allScopesResponseParser(jsonObject, restRequestCallback);
                }

                @Override
                public void onError(String error) {
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs post-login setup on a new background thread: it refreshes the current scope ID and the
     * scope preferences, logs whether push is registered, and then makes sure push notifications
     * are registered. When a pending rebrand or notification fix applies to a registered device,
     * it unregisters first and re-registers from both the success and the error callback, so
     * re-registration does not depend on the unregister result.
     */
    public void sequenceCall(Context context) {
        try {
            new Thread(() -> {
                PostLoginFunctions postLoginFunctions = new PostLoginFunctions();
                postLoginFunctions.updateCurrentScopeId();
                postLoginFunctions.updateScopePrefs(context);
                try {
                    JSONObject pushObj = new JSONObject();
                    // The analytics event records the registration state before any of the
                    // re-registration below.
                    pushObj.put("isDeviceRegistered", PostLoginFunctions.isChatRegistered());
                    JanalyticsUtil.trackEvent("Registration", "PushNotification", pushObj);
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // Example: a registered device with needFixForNotification true and no
                // re-registration recorded takes the unregister path; a registered device with no
                // pending fix takes the else branch and does nothing further.
                if (((PostLoginFunctions.needRebrandNotificationFix() && !PostLoginFunctions.isRebrandNotificationRegistered()) || (PostLoginFunctions.needFixForNotification() && !PostLoginFunctions.isNotificationReRegistered())) && PostLoginFunctions.isChatRegistered()) {
                    PostLoginFunctions.unregisterPushNotification(context, new EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // Registration is checked again after unregistering, so nothing is
                            // done if the device still reports as registered.
                            if (!PostLoginFunctions.isChatRegistered()) {
                                PostLoginFunctions.pushNotificationRegistration(context);
                            }
                        }

                        @Override
                        public void onError() {
                            if (!PostLoginFunctions.isChatRegistered()) {
                                PostLoginFunctions.pushNotificationRegistration(context);
                            }
                        }
                    });
                } else {
                    // Only an unregistered device registers here; an already registered one is
                    // left alone.
                    if (!PostLoginFunctions.isChatRegistered()) {
                        PostLoginFunctions.pushNotificationRegistration(context);
                    }
                }
            }).start();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fetches app groups for an app type and passes the appGroups JSON text only when it contains
     * default or groups; otherwise the callback gets null. Network errors produce no callback.
     */
    public static void getAppGroups(Context context, int appType, CallBackString callBackString) {
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putInt("appType", appType);
        String uRL = ConnectAPIHandler.INSTANCE.getAppGroupUrl(bundle);
        new JsonRequest().requestPost(context, "appGroups", uRL, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String popupString = null;
                    if (jsonObject.has("appGroups")) {
                        if (jsonObject.getJSONObject("appGroups").has("default") || jsonObject.getJSONObject("appGroups").has("groups")) {
                            popupString = jsonObject.getJSONObject("appGroups").toString();
                        }
                    }
                    callBackString.getStringValue(popupString);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Same request pattern for enabled groups, but any appEnabledGroups object is passed through
     * without checking its content; null when the key is missing.
     */
    public static void getAppEnabledGroups(Context context, int appType, CallBackString callBackString) {
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putInt("appType", appType);
        String uRL = ConnectAPIHandler.INSTANCE.getAppEnabledGroupUrl(bundle);
        new JsonRequest().requestPost(context, "appEnabledGroups", uRL, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String popupString = null;
                    if (jsonObject.has("appEnabledGroups")) {
                        popupString = jsonObject.getJSONObject("appEnabledGroups").toString();
                    }
                    callBackString.getStringValue(popupString);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Survey variant: the app type is identified by a string, the scope comes from AppController's
     * scopeID field rather than getCurrentScopeId, and the URL comes from appGroups; the reply
     * handling matches getAppGroups.
     */
    public static void getAppGroupsSurvey(Context context, String appTypeString, CallBackString callBackString) {
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().scopeID);
        bundle.putString("appTypeString", appTypeString);
        String uRL = ConnectAPIHandler.INSTANCE.appGroups(bundle);
        new JsonRequest().requestPost(context, "appGroups", uRL, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String popupString = null;
                    if (jsonObject.has("appGroups")) {
                        if (jsonObject.getJSONObject("appGroups").has("default") || jsonObject.getJSONObject("appGroups").has("groups")) {
                            popupString = jsonObject.getJSONObject("appGroups").toString();
                        }
                    }
                    callBackString.getStringValue(popupString);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * JSON-object adapter: errors are parsed as JSON and forwarded, and if the error text is not
     * JSON the failure is logged and the callback is not called.
     */
    public static void commonExecutionAPIMethod(Context context, String apiName, String uRLRequested, final CallBackJSONObject callBackJSONObject) {
        final RestRequestCallback callbackReceiver = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callBackJSONObject.getStringValue(jsonObject);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    callBackJSONObject.getStringValue(new JSONObject(error));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };
        new JsonRequest().requestPost(context, apiName, uRLRequested, callbackReceiver);
    }

    /**
     * Uses the requestPost overload that getBoards also uses, with an empty JSON body, instead of
     * the four-argument one; the callback handling is the same as in the method above.
     */
    public static void commonExecutionAPIGetMethod(Context context, String apiName, String uRLRequested, final CallBackJSONObject callBackJSONObject) {
        final RestRequestCallback callbackReceiver = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callBackJSONObject.getStringValue(jsonObject);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    callBackJSONObject.getStringValue(new JSONObject(error));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };
        new JsonRequest().requestPost(context, apiName, new JSONObject(), 0, uRLRequested, callbackReceiver);
    }


    /**
     * Builds the image-view URL for a remote file in the current scope through
     * ConnectAPIHandler.viewImage, passing isComment as a bundle flag. Returns null if building
     * throws.
     */
    public static String getImageUrl(String remoteFileId, Boolean isComment) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("fileId", remoteFileId);
            bundle.putBoolean("isComment", isComment);
            return ConnectAPIHandler.INSTANCE.viewImage(bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Same bundle as getImageUrl, but the URL comes from viewFile.
     */
    public static String getFileUrl(String remoteFileId, Boolean isComment) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("fileId", remoteFileId);
            bundle.putBoolean("isComment", isComment);
            return ConnectAPIHandler.INSTANCE.viewFile(bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Download endpoint: the configured download server base followed by /download.
     */
    public static String getDownloadServerUrl() {
        try {
            return PulseConstants.dOWNLOAD_SERVER_URL + "/download";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    /**
     * Upload endpoint: the configured upload base followed by /upload.
     */
    public static String getUploadServerUrl() {
        try {
            return PulseConstants.pULSE_UPLOAD_URL + "/upload";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Recording endpoint: the download server base followed by /webdownload.
     */
    public static String getRecordingUrl() {
        try {
            return PulseConstants.dOWNLOAD_SERVER_URL + "/webdownload";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Full-size variant with the same bundle as getImageUrl, built by downloadFile instead of
     * viewImage.
     */
    public static String getOriginalImageUrl(String remoteFileId, Boolean isComment) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("fileId", remoteFileId);
            bundle.putBoolean("isComment", isComment);
            return ConnectAPIHandler.INSTANCE.downloadFile(bundle);
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
        return null;
    }


    /**
     * Routes an image URI to the local or remote Glide loader. An empty URI shows the error image
     * and reports onError, but only when errorImage is not -1; with -1 nothing is shown and no
     * callback fires. content:, file: and absolute paths load locally; anything else loads
     * remotely with authorization headers. Any exception falls back to onError and the error
     * image.
     */
    public static void setBitmapImage(String uri, ImageView imageView, int errorImage, int placeHolder, boolean isGalleryImage, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {
            if (StringUtils.isEmpty(uri)) {
                if (errorImage != -1) {
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }
                    imageView.setImageResource(errorImage);
                }
            } else if (uri.startsWith("content:") || uri.startsWith("file:") || uri.startsWith("/")) {
                if (!uri.startsWith("content:")) {
                    uri = uri.replace("file://", "");
                }
                loadGlideLocalImage(uri, imageView, errorImage, placeHolder, emptyCallback, skipMemCache);
            } else {
                loadGlideImage(uri, imageView, placeHolder, errorImage, emptyCallback, skipMemCache);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            if (emptyCallback != null) {
                emptyCallback.onError();
            }
            if (errorImage != -1) {
                imageView.setImageResource(errorImage);
            }
        }
    }

    /**
     * Same routing as the overload above, except the empty case decodes the error resource into a
     * bitmap and the memory cache is never skipped.
     */
    public static void setBitmapImage(String uri, ImageView imageView, int errorImage, int placeHolder, boolean isGalleryImage, EmptyCallback emptyCallback) {
        try {
            if (StringUtils.isEmpty(uri)) {
                if (errorImage != -1) {
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }
                    imageView.setImageBitmap(BitmapFactory.decodeResource(AppController.getInstance().applicationContext.getResources(),
                            errorImage));
                }
            } else if (uri.startsWith("content:") || uri.startsWith("file:") || uri.startsWith("/")) {
                if (!uri.startsWith("content:")) {
                    uri = uri.replace("file://", "");
                }
                loadGlideLocalImage(uri, imageView, errorImage, placeHolder, emptyCallback, false);
            } else {
                loadGlideImage(uri, imageView, placeHolder, errorImage, emptyCallback, false);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            if (emptyCallback != null) {
                emptyCallback.onError();
            }
            if (errorImage != -1) {
                imageView.setImageResource(errorImage);
            }
        }
    }

    /**
     * Variant without isGalleryImage; the routing matches the overloads above and skipMemCache is
     * passed through to both loaders.
     */
    public static void setBitmapImage(String uri, ImageView imageView, int errorImage, int placeHolder, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {
            if (StringUtils.isEmpty(uri)) {
                if (errorImage != -1) {
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }
                    imageView.setImageBitmap(BitmapFactory.decodeResource(AppController.getInstance().applicationContext.getResources(),
                            errorImage));
                }
            } else if (uri.startsWith("content:") || uri.startsWith("file:") || uri.startsWith("/")) {
                if (!uri.startsWith("content:")) {
                    uri = uri.replace("file://", "");
                }
                loadGlideLocalImage(uri, imageView, errorImage, placeHolder, emptyCallback, skipMemCache);
            } else {
                loadGlideImage(uri, imageView, placeHolder, errorImage, emptyCallback, skipMemCache);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // If the exception occurs then show the default image.
            if (emptyCallback != null) {
                emptyCallback.onError();
            }
            if (errorImage != -1) {
                imageView.setImageResource(errorImage);
            }


        }
    }


    /**
     * Sized variant that forwards viewWidth and viewHeight to both loaders; for local sources they
     * become a Glide override when both are positive.
     */
    public static void setBitmapImage(String uri, ImageView imageView, int errorImage, int placeHolder, int viewWidth, int viewHeight, boolean isGalleryImage, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {
            if (StringUtils.isEmpty(uri)) {
                if (errorImage != -1) {
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }
                    imageView.setImageBitmap(BitmapFactory.decodeResource(AppController.getInstance().applicationContext.getResources(),
                            errorImage));
                }
            } else if (uri.startsWith("content:") || uri.startsWith("file:") || uri.startsWith("/")) {
                if (!uri.startsWith("content:")) {
                    uri = uri.replace("file://", "");
                }
                loadGlideLocalImage(uri, imageView, errorImage, placeHolder, viewWidth, viewHeight, emptyCallback, skipMemCache);
            } else {
                loadGlideImage(uri, imageView, placeHolder, errorImage, viewWidth, viewHeight, emptyCallback, skipMemCache);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            if (emptyCallback != null) {
                emptyCallback.onError();
            }
            // If the exception occurs then show the default image.
            if (errorImage != -1) {
                imageView.setImageResource(errorImage);
            }
        }
    }


    /**
     * GIF counterpart of setBitmapImage with no callback. A null or empty URI shows the error
     * resource when it is not -1; local paths go to loadGlideLocalGIF and others to loadGlideGIF,
     * which waits for a token first.
     */
    public static void setGifImage(String uri, ImageView imageView, int errorImage, int placeHolder, boolean skipMemCache) {
        try {
            if (uri == null || uri.length() <= 0) {
                if (errorImage != -1) {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(AppController.getInstance().applicationContext.getResources(),
                            errorImage));
                }
            } else if (uri.startsWith("content:") || uri.startsWith("file:") || uri.startsWith("/")) {
                if (!uri.startsWith("content:")) {
                    uri = uri.replace("file://", "");
                }
                loadGlideLocalGIF(uri, imageView, placeHolder, errorImage, skipMemCache);
            } else {
                loadGlideGIF(uri, imageView, placeHolder, errorImage, skipMemCache);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            if (errorImage != -1) {
                imageView.setImageBitmap(BitmapFactory.decodeResource(AppController.getInstance().applicationContext.getResources(),
                        errorImage));
            }
        }
    }

    /**
     * Loads a local bitmap into the view and reports the outcome to emptyCallback. On failure the
     * error resource is set only for a positive id, and returning false from both listener methods
     * lets Glide continue its own placeholder and error handling.
     */
    public static void loadGlideLocalImage(String url, ImageView imageView, int errorImageRes, int defaultImageRes, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {
            RequestListener requestListener = new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {

                    if (errorImageRes > 0) {
                        imageView.setImageResource(errorImageRes);
                    }
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                    if (emptyCallback != null) {
                        emptyCallback.onSuccess();
                    }
                    return false;
                }
            };
            // If getRequestBuilderLocal returns null, this chain throws, the catch logs it, and no
            // callback fires.
            getRequestBuilderLocal(url, defaultImageRes, errorImageRes, skipMemCache, -1, -1)
                    .listener(requestListener).into(imageView);


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Same as the loader above, but the target size is passed so getRequestBuilderLocal can
     * override the decode size.
     */
    public static void loadGlideLocalImage(String url, ImageView imageView, int errorImageRes, int defaultImageRes, int viewWidth, int viewHeight, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {
            RequestListener requestListener = new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {

                    if (errorImageRes > 0) {
                        imageView.setImageResource(errorImageRes);
                    }
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                    if (emptyCallback != null) {
                        emptyCallback.onSuccess();
                    }
                    return false;
                }
            };
            getRequestBuilderLocal(url, defaultImageRes, errorImageRes, skipMemCache, viewWidth, viewHeight)
                    .listener(requestListener).into(imageView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public static RequestBuilder<Bitmap> getRequestBuilderLocal(String url, int defaultImageRes, int errorImageRes, boolean skipMemCache, int viewWidth, int viewHeight) {

        try {
            RequestOptions requestOptions = new RequestOptions();
            if (skipMemCache) {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(skipMemCache);
            } else {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            }

            // -1 means no placeholder; the same sentinel is used for the error image below.
            if (defaultImageRes != -1) {
                requestOptions = requestOptions.placeholder(defaultImageRes);
            }

            if (errorImageRes != -1) {
                requestOptions = requestOptions.error(errorImageRes);
            }

            // Example: 1024x768 makes Glide decode to that size; 0 or -1 in either dimension keeps
            // Glide's default sizing from the view.
            if (viewWidth > 0 && viewHeight > 0) {
                requestOptions = requestOptions.override(viewWidth, viewHeight);
            }

            if (url != null && url.startsWith("content://")) {
                return Glide.with(AppController.getInstance().applicationContext).asBitmap().load(Uri.parse(url))
                        .apply(requestOptions);
            }

            // From Android Q, scoped storage can block direct reads of shared-storage paths, so a
            // content Uri is tried first for /storage/ paths.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && url != null && url.startsWith("/storage/")) {
                Uri contentUri = getContentUriFromFilePath(url);
                if (contentUri != null) {
                    return Glide.with(AppController.getInstance().applicationContext).asBitmap().load(contentUri)
                            .apply(requestOptions);
                }
                return Glide.with(AppController.getInstance().applicationContext).asBitmap().load(getGlideLocalUrl(url))
                        .apply(requestOptions);
            } else {
                return Glide.with(AppController.getInstance().applicationContext).asBitmap().load(getGlideLocalUrl(url))
                        .apply(requestOptions);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;

    }

    /**
     * Loads a remote bitmap into imageView. When the URL passes UrlConfig.isValidUrl for the app's
     * hosts, with HTTPS required unless getBuildType returns 3, a token is fetched asynchronously
     * and the client-portal, Authorization and custom headers are attached before the Glide
     * request is posted to the main thread. URLs that fail the check load at once without headers.
     * A failed token fetch loads nothing and calls no listener, and a null imageView loads
     * nothing.
     */
    public static void getRequestBuilder(final ImageView imageView, final String url, final int defaultImageRes, final int errorImageRes, final boolean skipMemCache, final RequestListener requestListener) {
        try {

            final LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
            final ArrayList<String> hostUrls = PulseConstants.getAppAuthorities(false);
            if (!url.startsWith("file:") || !url.startsWith("content:") || !url.startsWith("/")) {
                if (imageView != null && UrlConfig.getInstance().isValidUrl(url, false, PulseConstants.getBuildType() != 3, hostUrls, null, null)) {
                    IAMSDKUtils.getInstance().getAccessToken(imageView.getContext(), new IAMSupportCallback() {

                        @Override
                        public void onTokenFetchInitiated() {

                        }

                        @Override
                        public void onTokenFetchFailed(Exception e, String error_response, String error) {

                        }

                        @Override
                        public void onTokenFetchCompleted(Bundle args) {
                            if (CommonUtils.isClientPortalApp()) {
                                String clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                                if (!StringUtils.isEmpty(clientPortalId)) {
                                    headerBuilder.addHeader("clientZaid", clientPortalId);
                                }
                                if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                                    headerBuilder.addHeader("scopeID", AppController.getInstance().currentScopeId);
                                }
                            }
                            // The token is read from the result bundle under the authtoken key.
                            headerBuilder.addHeader("Authorization", "Zoho-oauthtoken " + args.getString("authtoken"));
                            HashMap<String, String> additionalHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                            if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
                                for (String headerKey : additionalHeaders.keySet()) {
                                    headerBuilder.addHeader(headerKey, additionalHeaders.get(headerKey));
                                }
                            }
                            final GlideUrl glideUrl = new GlideUrl(url, headerBuilder.build());
                            // Glide requires into() on the main thread; posting to the main looper
                            // ensures that wherever the token callback runs.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    RequestOptions requestOptions = new RequestOptions();
                                    if (skipMemCache) {
                                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(skipMemCache);
                                    } else {
                                        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                                    }

                                    if (defaultImageRes != -1) {
                                        requestOptions = requestOptions.placeholder(defaultImageRes);
                                    }

                                    if (errorImageRes != -1) {
                                        requestOptions = requestOptions.error(errorImageRes);
                                    }
                                    // FIT_CENTER downsampling decodes large images no larger than
                                    // the view needs, keeping the aspect ratio.
                                    requestOptions = requestOptions.downsample(DownsampleStrategy.FIT_CENTER);
                                    // Glide is started with the application context, so the load
                                    // is not tied to an activity lifecycle; a null listener skips
                                    // the load entirely.
                                    if (AppController.getInstance() != null && requestListener != null && imageView != null) {
                                        Glide.with(AppController.getInstance().applicationContext).asBitmap().load(glideUrl)
                                                .apply(requestOptions)
                                                .listener(requestListener)
                                                .into(imageView);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Hosts outside the allowed list get no headers; the header builder is still
                    // empty here.
                    final GlideUrl glideUrl = new GlideUrl(url, headerBuilder.build());
                    RequestOptions requestOptions = new RequestOptions();
                    if (skipMemCache) {
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(skipMemCache);
                    } else {
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    }

                    if (defaultImageRes != -1) {
                        requestOptions = requestOptions.placeholder(defaultImageRes);
                    }

                    if (errorImageRes != -1) {
                        requestOptions = requestOptions.error(errorImageRes);
                    }
                    requestOptions = requestOptions.downsample(DownsampleStrategy.FIT_CENTER);
                    if (AppController.getInstance() != null && requestListener != null && imageView != null) {
                        Glide.with(AppController.getInstance().applicationContext).asBitmap().load(glideUrl)
                                .apply(requestOptions)
                                .listener(requestListener)
                                .into(imageView);
                    }

                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * GIF version of getRequestBuilderLocal: the same source resolution and cache options, but
     * decoding as an animated GifDrawable and with no size override.
     */
    public static RequestBuilder<GifDrawable> getRequestBuilderForGIFLocal(String url, int defaultImageRes, int errorImageRes, boolean skipMemCache) {

        try {
            RequestOptions requestOptions = new RequestOptions();
            if (skipMemCache) {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(skipMemCache);
            } else {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            }

            if (defaultImageRes != -1) {
                requestOptions = requestOptions.placeholder(defaultImageRes);
            }

            if (errorImageRes != -1) {
                requestOptions = requestOptions.error(errorImageRes);
            }
            if (url != null && url.startsWith("content://")) {
                return Glide.with(AppController.getInstance().applicationContext).asGif().load(Uri.parse(url))
                        .apply(requestOptions);
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && url != null && url.startsWith("/storage/")) {
                Uri contentUri = getContentUriFromFilePath(url);
                if (contentUri != null) {
                    return Glide.with(AppController.getInstance().applicationContext).asGif().load(contentUri)
                            .apply(requestOptions);
                }
                return Glide.with(AppController.getInstance().applicationContext).asGif().load(getGlideLocalUrl(url))
                        .apply(requestOptions);
            } else {
                return Glide.with(AppController.getInstance().applicationContext).asGif().load(getGlideLocalUrl(url))
                        .apply(requestOptions);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;

    }

    /**
     * GIF version of getRequestBuilder that loads into a caller-supplied Target. Only URLs passing
     * the host check are loaded, and only after a token arrives; other URLs are not loaded at all.
     * There is no listener and no downsampling here.
     */
    public static void getRequestBuilderForGIF(final Context context, final String url, final int defaultImageRes, final int errorImageRes, final boolean skipMemCache, final Target target) {
        try {

            final LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
            final ArrayList<String> hostUrls = PulseConstants.getAppAuthorities(false);
            if (!url.startsWith("file:") || !url.startsWith("content:") || !url.startsWith("/")) {
                if (UrlConfig.getInstance().isValidUrl(url, false, PulseConstants.getBuildType() != 3, hostUrls, null, null)) {
                    IAMSDKUtils.getInstance().getAccessToken(context, new IAMSupportCallback() {

                        @Override
                        public void onTokenFetchInitiated() {

                        }

                        @Override
                        public void onTokenFetchFailed(Exception e, String error_response, String error) {

                        }

                        @Override
                        public void onTokenFetchCompleted(Bundle args) {
                            if (CommonUtils.isClientPortalApp()) {
                                String clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                                if (!StringUtils.isEmpty(clientPortalId)) {
                                    headerBuilder.addHeader("clientZaid", clientPortalId);
                                }
                                if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                                    headerBuilder.addHeader("scopeID", AppController.getInstance().currentScopeId);
                                }
                            }
                            headerBuilder.addHeader("Authorization", "Zoho-oauthtoken " + args.getString("authtoken"));
                            HashMap<String, String> additionalHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                            if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
                                for (String headerKey : additionalHeaders.keySet()) {
                                    headerBuilder.addHeader(headerKey, additionalHeaders.get(headerKey));
                                }
                            }
                            final GlideUrl glideUrl = new GlideUrl(url, headerBuilder.build());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    RequestOptions requestOptions = new RequestOptions();
                                    if (skipMemCache) {
                                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(skipMemCache);
                                    } else {
                                        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                                    }

                                    if (defaultImageRes != -1) {
                                        requestOptions = requestOptions.placeholder(defaultImageRes);
                                    }

                                    if (errorImageRes != -1) {
                                        requestOptions = requestOptions.error(errorImageRes);
                                    }

                                    // into(target) lets the caller decide how the GifDrawable is
                                    // shown, for example through a DrawableImageViewTarget.
                                    Glide.with(AppController.getInstance().applicationContext).asGif().load(glideUrl)
                                            .apply(requestOptions).into(target);
                                }
                            });
                        }
                    });
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Remote bitmap load through getRequestBuilder, mapping Glide's listener to emptyCallback. If
     * onSuccess itself throws, the view is switched to the error image and onError is also called,
     * so a caller can receive both callbacks for one load.
     */
    public static void loadGlideImage(String url, ImageView imageView, int defaultImageRes, int errorImageRes, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {

            getRequestBuilder(imageView, url, defaultImageRes, errorImageRes, skipMemCache, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {

                    if (errorImageRes > 0) {
                        imageView.setImageResource(errorImageRes);
                    }
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {

                    try {
                        if (emptyCallback != null) {
                            emptyCallback.onSuccess();
                        }
                    } catch (Exception e) {
                        // Only a positive resource id is applied, matching the failure branch
                        // above.
                        if (errorImageRes > 0) {
                            imageView.setImageResource(errorImageRes);
                        }
                        if (emptyCallback != null) {
                            emptyCallback.onError();
                        }
                        PrintStackTrack.printStackTrack(e);
                    }

                    return false;
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sized variant: the failure path checks errorImageRes against -1 instead of requiring a
     * positive id, and a throwing onSuccess only triggers onError without changing the image.
     */
    public static void loadGlideImage(String url, ImageView imageView, int defaultImageRes, int errorImageRes, int viewWidth, int viewHeight, EmptyCallback emptyCallback, boolean skipMemCache) {
        try {
            getRequestBuilder(imageView, url, defaultImageRes, errorImageRes, skipMemCache, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {

                    if (errorImageRes != -1) {
                        imageView.setImageResource(errorImageRes);
                    }
                    if (emptyCallback != null) {
                        emptyCallback.onError();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                    try {
                        if (emptyCallback != null) {
                            emptyCallback.onSuccess();
                        }
                    } catch (Exception e) {
                        if (emptyCallback != null) {
                            emptyCallback.onError();
                        }
                        PrintStackTrack.printStackTrack(e);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public static void loadGlideGIF(String url, ImageView imageView, int defaultImageRes, int errorImageRes, boolean skipMemCache) {

        try {
            // DrawableImageViewTarget sets the loaded GifDrawable on the view, and Glide's
            // drawable targets start animatable drawables once they are set.
            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(imageView);
            getRequestBuilderForGIF(imageView.getContext(), url, defaultImageRes, errorImageRes, skipMemCache, imageViewTarget);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Loads the local GIF straight into the view; if getRequestBuilderForGIFLocal returns null,
     * the call throws and the catch logs it.
     */
    public static void loadGlideLocalGIF(String url, ImageView imageView, int defaultImageRes, int errorImageRes, boolean skipMemCache) {
        try {
            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(imageView);
            getRequestBuilderForGIFLocal(url, defaultImageRes, errorImageRes, skipMemCache).into(imageView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public static File getGlideLocalUrl(String url) {
        try {
            // A null path makes the File constructor throw NullPointerException, which is caught
            // and turned into a null return.
            return new File(url);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Maps a file path to a MediaStore content Uri when possible,
     * falling back to a file Uri if the file exists.
     */
    public static Uri getContentUriFromFilePath(String path) {
        try {
            Context context = AppController.getInstance().applicationContext;
            if (context == null || StringUtils.isEmpty(path)) {
                return null;
            }
            // Images are searched first, then videos, then on Android Q and later the Downloads
            // collection; the first match wins. Example: a video path misses the images query and
            // returns the video collection Uri with the row id appended.
            Uri uri = queryMediaStoreForPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
            if (uri != null) {
                return uri;
            }
            uri = queryMediaStoreForPath(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
            if (uri != null) {
                return uri;
            }
            // MediaStore.Downloads exists only from Android Q (API 29), so it is queried only
            // there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = queryMediaStoreForPath(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, path);
                if (uri != null) {
                    return uri;
                }
            }
            File file = new File(path);
            if (file.exists()) {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Looks up the row whose DATA column equals path exactly and returns baseUri with that row's
     * _ID appended, or null when nothing matches or the query fails. Only the first matching row
     * is used.
     */
    private static Uri queryMediaStoreForPath(Context context, Uri baseUri, String path) {
        try {
            String[] projection = new String[]{MediaStore.MediaColumns._ID};
            String selection = MediaStore.MediaColumns.DATA + "=?";
            String[] selectionArgs = new String[]{path};
            Cursor cursor = context.getContentResolver().query(baseUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws if _ID is missing from the projection; the
                        // outer catch turns that into null.
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                        return ContentUris.withAppendedId(baseUri, id);
                    }
                } finally {
                    // The cursor is closed in finally, which also runs when the Uri is returned
                    // from inside the try.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Picks the GIF or bitmap path for a thumbnail with no placeholder or error image and no
     * callback. GIFs skip both caches, while bitmaps keep caching and pass 1024x768 as the view
     * size.
     */
    public static void loadImgOrGif(boolean isGif, String thumbnailUrl, ImageView customImageView) {
        try {
            if (isGif) {
                setGifImage(thumbnailUrl, customImageView, -1, -1, true);
            } else {
                setBitmapImage(thumbnailUrl, customImageView, -1, -1, 1024, 768, false, null, false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    //WebView onIntrecepter Generics call
    public static WebResourceResponse getWebResourceResponse(String url) {
        // Fetches a resource with OkHttp on the calling thread, adding client-portal,
        // Authorization and custom headers, and wraps the body stream in a WebResourceResponse.
        // Returns null for a null URL, a URL without a scheme, a data: URL, a URL that fails the
        // host check, or any exception.
        try {
            ArrayList<String> hostUrls = PulseConstants.getAppAuthorities(false);
            boolean doHttpsCheck = true;
            // Builds whose getBuildType returns 3 skip the HTTPS requirement in isValidUrl.
            if (PulseConstants.getBuildType() == 3) {
                doHttpsCheck = false;
            }
            // The scheme check excludes data: URLs, which carry their content inline, and strings
            // without a scheme.
            if (url != null && Uri.parse(url) != null
                    && Uri.parse(url).getScheme() != null && !Uri.parse(url).getScheme().equals("data")) {
                try {
                    Request.Builder okHttpRequest = new Request.Builder().url(url);
                    // Unlike the Glide checks, this one also passes the deep-link path segment
                    // constant to isValidUrl.
                    if (UrlConfig.getInstance().isValidUrl(url, false, doHttpsCheck, hostUrls, PulseConstants.DEEPLINKING_CONNECT_PATH_SEGMENT, null)) {
                        if (CommonUtils.isClientPortalApp()) {
                            String clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                            if (!StringUtils.isEmpty(clientPortalId)) {
                                okHttpRequest.addHeader("clientZaid", clientPortalId);
                            }
                            if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                                okHttpRequest.addHeader("scopeID", AppController.getInstance().currentScopeId);
                            }
                        }
                        // getTokenBlocking and the synchronous execute() below both wait on the
                        // calling thread, so this method has to run off the main thread.
                        String token = IAMSDKUtils.getTokenBlocking();

                        okHttpRequest.addHeader("Authorization", "Zoho-oauthtoken " + token);
                        HashMap<String, String> additionalHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                        if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
                            for (String headerKey : additionalHeaders.keySet()) {
                                okHttpRequest.addHeader(headerKey, additionalHeaders.get(headerKey));
                            }
                        }
                        OkHttpClient client = new OkHttpClient();
                        Response response = client.newCall(okHttpRequest.build()).execute();
                        // MIME type: the response's Content-Type wins when it has a type and
                        // subtype; otherwise API URLs, meaning the API base or a scope-authority
                        // host with /pulse/nativeapi, are labeled application/json, a last path
                        // segment of downloadFile.do gets application/zip, and everything else
                        // text/html. The charset is UTF-8 unless Content-Type names one. Example:
                        // image/png with no charset gives image/png and UTF-8.
                        String mimeType = "text/html";
                        String charSet = "UTF-8";
                        if (response.body().contentType() != null && !StringUtils.isEmpty(response.body().contentType().type()) && !StringUtils.isEmpty(response.body().contentType().subtype())) {
                            mimeType = response.body().contentType().type() + "/" + response.body().contentType().subtype();
                            if (response.body().contentType().charset() != null && !StringUtils.isEmpty(response.body().contentType().charset().toString())) {
                                charSet = response.body().contentType().charset().toString();
                            }
                        } else if (url.contains(PulseConstants.pULSE_API_URL) || (BuildConstants.scopeAuthority.contains(new URL(url).getAuthority()) && (url.contains(new URL(url).getAuthority() + "/pulse/nativeapi")))) {
                            mimeType = "application/json";
                        } else if (Uri.parse(url).getLastPathSegment().equals("downloadFile.do")) {
                            mimeType = "application/zip";
                        }
                        if (response.body() != null) {
                            // The body stream is passed on unread so the WebView can consume it.
                            WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, charSet, response.body().byteStream());
                            return webResourceResponse;
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    /**
     * Dashboard variant: builds a GET request, and for URLs that pass the host check sends the
     * same client-portal, Authorization and custom headers as getWebResourceResponse, except under
     * the dashboard base URL. URLs that fail the check or any exception give null.
     */
    public WebResourceResponse getDashboardWebResourceResponse(String url, String method, Map<String, String> generalRequestHeaders) {
        try {
            ArrayList<String> hostUrls = PulseConstants.getAppAuthorities(false);
            boolean doHttpsCheck = true;
            if (PulseConstants.getBuildType() == 3) {
                doHttpsCheck = false;
            }
            try {
                Request.Builder okHttpRequest = new Request.Builder().url(url).method("GET", null);
                if (UrlConfig.getInstance().isValidUrl(url, false, doHttpsCheck, hostUrls, null, null)) {
                    // URLs under the dashboard base URL are fetched without Authorization or
                    // client-portal headers.
                    if (!url.startsWith(PulseConstants.pULSE_dashboard_URL)) {
                        if (CommonUtils.isClientPortalApp()) {
                            String clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                            if (!StringUtils.isEmpty(clientPortalId)) {
                                okHttpRequest.addHeader("clientZaid", clientPortalId);
                            }
                            if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                                okHttpRequest.addHeader("scopeID", AppController.getInstance().currentScopeId);
                            }
                        }
                        String token = IAMSDKUtils.getTokenBlocking();
                        okHttpRequest.addHeader("Authorization", "Zoho-oauthtoken " + token);
                        HashMap<String, String> additionalHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                        if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
                            for (String headerKey : additionalHeaders.keySet()) {
                                okHttpRequest.addHeader(headerKey, additionalHeaders.get(headerKey));
                            }
                        }
                    }
                    Request httpRequest = okHttpRequest.build();
                    OkHttpClient client = null;
                    OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                    client = httpBuilder.build();
                    Response response = client.newCall(httpRequest).execute();
                    // Here the body is checked before the MIME type is worked out; the MIME and
                    // charset rules match getWebResourceResponse.
                    if (response.body() != null) {
                        String mimeType = "text/html";
                        String charSet = "UTF-8";
                        if (response.body().contentType() != null && !StringUtils.isEmpty(response.body().contentType().type()) && !StringUtils.isEmpty(response.body().contentType().subtype())) {
                            mimeType = response.body().contentType().type() + "/" + response.body().contentType().subtype();
                            if (response.body().contentType().charset() != null && !StringUtils.isEmpty(response.body().contentType().charset().toString())) {
                                charSet = response.body().contentType().charset().toString();
                            }
                        } else if (url.contains(PulseConstants.pULSE_API_URL) || (BuildConstants.scopeAuthority.contains(new URL(url).getAuthority()) && (url.contains(new URL(url).getAuthority() + "/pulse/nativeapi")))) {
                            mimeType = "application/json";
                        } else if (Uri.parse(url).getLastPathSegment().equals("downloadFile.do")) {
                            mimeType = "application/zip";
                        }
                        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, charSet, response.body().byteStream());
                        return webResourceResponse;
                    }

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Reads st's current user agent and writes it to webSettings with every Mozilla/5.0 token
     * replaced by the app name and version from getUserAppDetails. Example: "Mozilla/5.0 (Linux;
     * ...)" becomes "<app>/<version> (Linux; ...)". Failures are logged and leave the user agent
     * unchanged.
     */
    public static void setUserAgent(WebView st, WebSettings webSettings) {
        try {
            try {
                String customUserAgent;
                String version = getUserAppDetails();
                customUserAgent = st.getSettings()
                        .getUserAgentString()
                        .replace("Mozilla/5.0", version);
                webSettings.setUserAgentString(customUserAgent);
            }catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Returns a fixed app token, a slash and the installed versionName, using 0.0 when the package
     * lookup fails.
     */
    public static String getUserAppDetails() {
        String versionName ="0.0";
        try {
            String packageName = AppController.getInstance().applicationContext.getPackageName();
            versionName = AppController.getInstance().applicationContext.getPackageManager()
                    .getPackageInfo(packageName, 0)
                    .versionName;
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "ZohoPulse/"+versionName;
    }

    public static String getUserAgent() {
        String userAppDetails = getUserAppDetails();
        try {
            // Order: the system http.agent property, the app token and version, then
            // USER_AGENT_LOG_VALUE, separated by spaces.
            userAppDetails = System.getProperty("http.agent") + " " + userAppDetails + " " + PulseConstants.USER_AGENT_LOG_VALUE;
            // A ZC_CLIENT suffix is added when either the debug or the release client string
            // resource equals SDK; if anything throws, only the app token and version are
            // returned.
            return userAppDetails + ((!"SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.zoho_connect_client_debug)) && !"SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.zoho_connect_client))) ? "" : " ZC_CLIENT");
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return userAppDetails;
        }
    }

    public static void removeNotificationFromList(String postId) {
       /*
        *Empty Block
        */
    }

    /**
     * AsyncTask that fetches an image into a LevelListDrawable shown in a TextView. Arguments by
     * position: 0 the LevelListDrawable, 1 the URL (via toString), 2 the TextView, 3 the width, 4
     * the height. The Glide load starts from a token callback and is posted to the main thread, so
     * doInBackground usually returns before the image arrives and its result is null; the image
     * reaches the view through the custom Target instead.
     */
    public static class LoadImage extends AsyncTask<Object, Void, Drawable> {
        @Override
        protected Drawable doInBackground(Object... args) {
            try {

                // A one-element array lets the anonymous Target store the drawable, since inner
                // classes can only capture effectively final locals.
                Drawable[] drawable = {null};
                levelListDrawable = (LevelListDrawable) args[0];
                textView = (TextView) args[2];
                width = (Integer) args[3];
                height = (Integer) args[4];
                imageUrl = args[1].toString();
                final Target target = new Target() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        // On arrival the drawable is sized to width by height, added as level 1
                        // and selected, and the TextView's text is set to itself so the view
                        // redraws with the new image.
                        drawable[0] = (Drawable) resource;
                        if (drawable[0] != null) {
                            drawable[0].setBounds(0, 0, width, height);
                            levelListDrawable.addLevel(1, 1, drawable[0]);
                            levelListDrawable.setLevel(1);
                            textView.setText(textView.getText());
                        }
                    }

                    // getSize never calls cb; with the override set on the options below, Glide
                    // takes the size from the options instead of waiting on the target.
                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Nullable
                    @Override
                    public com.bumptech.glide.request.Request getRequest() {
                        // No request is stored, so Glide cannot find or clear an earlier load
                        // through this target.
                        return null;
                    }

                    @Override
                    public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                    }
                };
                // A null TextView skips the load entirely and the task returns null.
                if (textView != null) {
                    IAMSDKUtils.getInstance().getAccessToken(textView.getContext(), new IAMSupportCallback() {

                        @Override
                        public void onTokenFetchInitiated() {

                        }

                        @Override
                        public void onTokenFetchFailed(Exception e, String error_response, String error) {

                        }

                        @Override
                        public void onTokenFetchCompleted(Bundle args) {
                            final LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
                            if (!imageUrl.startsWith("file:") || !imageUrl.startsWith("content:") || !imageUrl.startsWith("/")) {
                                final ArrayList<String> hostUrls = PulseConstants.getAppAuthorities(false);
                                // Only URLs passing the host check are loaded; for others nothing
                                // is added to the LevelListDrawable.
                                if (UrlConfig.getInstance().isValidUrl(imageUrl, false, PulseConstants.getBuildType() != 3, hostUrls, null, null)) {

                                    if (CommonUtils.isClientPortalApp()) {
                                        String clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                                        if (!StringUtils.isEmpty(clientPortalId)) {
                                            headerBuilder.addHeader("clientZaid", clientPortalId);
                                        }
                                        if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                                            headerBuilder.addHeader("scopeID", AppController.getInstance().currentScopeId);
                                        }
                                    }
                                    // The Authorization value uses the token from this callback's
                                    // bundle, which shadows the task's own args parameter.
                                    headerBuilder.addHeader("Authorization", "Zoho-oauthtoken " + args.getString("authtoken"));
                                    HashMap<String, String> additionalHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                                    if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
                                        for (String headerKey : additionalHeaders.keySet()) {
                                            headerBuilder.addHeader(headerKey, additionalHeaders.get(headerKey));
                                        }
                                    }
                                    final GlideUrl glideUrl = new GlideUrl(imageUrl, headerBuilder.build());
                                    final RequestOptions options = new RequestOptions();
                                    // override makes Glide decode at the task's width and height,
                                    // the same size the drawable's bounds get later.
                                    options.override(width, height);
                                    // The Glide load is posted to the main looper so into(target)
                                    // runs on the main thread, which Glide requires.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(AppController.getInstance().applicationContext)
                                                    .load(glideUrl)
                                                    .apply(options)
                                                    .into(target);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                return drawable[0];
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        /**
         * Set from the arguments at the start of doInBackground and read later by the token
         * callback and the Target, after doInBackground may already have returned.
         */
        int width, height;
        private LevelListDrawable levelListDrawable;
        TextView textView;
        String imageUrl;

        @Override
        protected void onPostExecute(Drawable drawable) {

            /*
            This is Empty Block.
             */
        }
    }
}
