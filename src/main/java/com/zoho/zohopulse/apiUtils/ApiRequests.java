/*
 * Builds and sends API requests for scopes, badge counts, scheduled entities, user scope metadata,
 * directory users and actionable permission groups. Each method gets its URL from
 * ConnectAPIHandler, most adding the current scope ID from AppController in a Bundle. It then
 * sends through ApiUtils or JsonRequest with a callback that hands the JSON to ApiResultParser or
 * writes it to SharedPreferences. Every method is void, so results and failures come back only
 * through callbacks. Directory users are fetched page by page: the success callback calls the same
 * method again until a page yields a zero offset.
 */
package com.zoho.zohopulse.apiUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequests {

    /**
     * Used by the methods that take no Context of their own and by their callbacks for parsing and
     * preferences. Methods that take a Context parameter use that one instead.
     */
    Context context;

    public ApiRequests(Context context) {
        this.context = context;
    }

    public void getAllScopesRequest(RestRequestCallback restRequestCallback) {
        try {
            // Clears the whole shared request queue first, so any pending requests from elsewhere
            // are dropped before the scopes request is queued.
            AppController.getInstance().clearRequestQueue();
            String url = ConnectAPIHandler.INSTANCE.getAllScopesUrl();

            // Wraps the caller's callback so a success is parsed by ApiResultParser before
            // reaching the caller, while errors pass straight through.
            RestRequestCallback callback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    new ApiResultParser(context).allScopesResponseParser(response, restRequestCallback);
                }

                @Override
                public void onError(String errorMessage) {
                    try {
                        restRequestCallback.onError(errorMessage);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };

            ApiUtils.commonExecutionAPIMethod(context, "allScopes", url, callback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // If building or sending the request throws, the parser still runs on an empty object,
            // so the caller gets a callback rather than nothing.
            new ApiResultParser(context).allScopesResponseParser(new JSONObject(), restRequestCallback);
        }
    }

    public void getBadgeNotificationCount() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String url = ConnectAPIHandler.INSTANCE.getUserScopesBadgeCountUrl(bundle);

            // There is no error path: the response only updates badge counts through the parser,
            // and parse failures are just logged.
            CallBackJSONObject callBackJSONObject = response -> {

                try {
                    new ApiResultParser(context).parseUserScopesBadgeCount(response);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            };
            ApiUtils.commonExecutionAPIMethod(context, "userScopesBadgeCount", url, callBackJSONObject);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void scheduledEntitiesCountApiRequest(Context context, RestRequestCallback restRequestCallback) {
        // Offline, nothing is sent and the callback is never invoked. Request errors are also
        // ignored, so callers get a reply only on success.
        if (NetworkUtil.isInternetavailable(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String url = ConnectAPIHandler.INSTANCE.getScheduledEntitiesCountUrl(bundle);
            RestRequestCallback requestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    new ApiResultParser(context).scheduledEntitiesCountParser(response, restRequestCallback);
                }

                @Override
                public void onError(String message) {
                }
            };
            new JsonRequest().requestPost(context, "scheduledEntitiesCount", url, requestCallback);
        }
    }

    public void userPartitionRequest(Context context, RestRequestCallback restRequestCallback) {
        if (NetworkUtil.isInternetavailable(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String url = ConnectAPIHandler.INSTANCE.getUserScopeMetaUrl(bundle);
            RestRequestCallback requestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    new ApiResultParser(context).userPartitionResponseParser(response, restRequestCallback);
                    // After parsing, the group list is refreshed for whichever activity is
                    // current, not for this request's context.
                    new CommonUtils().fetchGroupsList(AppController.getInstance().getCurrentActivity());
                }

                @Override
                public void onError(String message) {
                    restRequestCallback.onError(message);
                }
            };
            new JsonRequest().requestPost(context, "userScopeMetaDetails", new JSONObject(), 0, url, requestCallback);
        } else {
            // Offline, unlike scheduledEntitiesCountApiRequest, the caller gets onError with the
            // localized network message.
            restRequestCallback.onError(context.getResources().getString(R.string.network_not_available));
        }
    }

    /**
     * Fetches directory users page by page, merges every page into one JSONArray and saves the
     * final size as the directory user count. Traced: a first call with an empty array takes page
     * one of 50 users as the array and requests startLmt=51. Page two adds 50 more, giving 100
     * users and startLmt=101. An empty third page sets 0, which stops the chain and stores "100".
     */
    void directoryDetailsRecursive(String requestUrl, String originalRequestUrl, JSONArray usersArrayAll) {
        // Single-element holders so the callback below can update them
        String[] requestStreamUrl = {requestUrl};
        // The original URL is kept so each page's URL is rebuilt from it rather than piling up
        // startLmt parameters.
        String[] originalRequestUrlStream = {originalRequestUrl};
        if (NetworkUtil.isInternetavailable(context)) {
            JSONArray[] usersArray = {usersArrayAll};
            JsonRequest jsonRequest = new JsonRequest();
            RestRequestCallback requestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Resetting to the original URL first means each recursive request carries
                        // exactly one startLmt parameter.
                        requestStreamUrl[0] = originalRequestUrlStream[0];
                        if (response.has("getDirectoryUserDetails")) {
                            if (usersArray[0].length() > 0) {
                                if (response.getJSONObject("getDirectoryUserDetails").has("usersDetails")) {
                                    for (int i = 0; i < response.getJSONObject("getDirectoryUserDetails").getJSONArray("usersDetails").length(); i++) {
                                        usersArray[0].put(response.getJSONObject("getDirectoryUserDetails").getJSONArray("usersDetails").getJSONObject(i));
                                    }
                                    // The next offset is the total gathered so far plus one, e.g.
                                    // 50 users gives startLmt=51. A page without usersDetails, or
                                    // with an empty list, sets 0 and ends the paging.
                                    response.put("startLmt", (response.getJSONObject("getDirectoryUserDetails").getJSONArray("usersDetails").length() == 0 ? 0 : usersArray[0].length() + 1));
                                } else {
                                    response.put("startLmt", 0);
                                }
                            } else {
                                // With nothing gathered yet, the first page becomes the
                                // accumulator. A missing usersDetails here makes getJSONArray
                                // throw, and the catch ends the chain without saving a count.
                                usersArray[0] = response.getJSONObject("getDirectoryUserDetails").getJSONArray("usersDetails");
                                response.put("startLmt", (usersArray[0].length() == 0 ? 0 : usersArray[0].length() + 1));
                            }
                            if (response.has("startLmt") && response.getInt("startLmt") > 0) {
                                requestStreamUrl[0] = requestStreamUrl[0] + "&startLmt=" + response.getInt("startLmt");
                                // Recursion only stops when startLmt is 0, which requires the
                                // accumulated array to be empty or a page to lack usersDetails or
                                // have an empty list.
                                directoryDetailsRecursive(requestStreamUrl[0], originalRequestUrlStream[0], usersArray[0]);
                            } else if (usersArray[0] != null && usersArray[0].length() > 0) {
                                // Reached only when paging stops with a non-empty result; the
                                // count is stored as a string.
                                SharedPreferences.Editor editor = context.getSharedPreferences(PreferenceConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString(PulseConstants.DIRECTORY_USERS_COUNT, "" + usersArray[0].length());
                                editor.apply();
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                // A failed page ends the chain silently, so that run writes no count.
                @Override
                public void onError(String message) {
                }
            };
            jsonRequest.requestPost(context, "getDirectoryUserDetails", requestStreamUrl[0], requestCallback);
        }
    }

    /**
     * Does nothing without a context. A non-empty groupmeta array is saved as a JSON string;
     * otherwise the inner userActionablePermissionGroups object is treated as an error and passed
     * to APIErrorHandler.
     */
    public void getUserActionablePermissionGroups() {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String url = ConnectAPIHandler.INSTANCE.getUserActionablePermGroupsUrl(bundle);
            JsonRequest jsonRequest = new JsonRequest();
            RestRequestCallback requestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.has("userActionablePermissionGroups")) {
                            // Each level is checked with has() before its get call, so a partial
                            // response falls to the error branch instead of throwing.
                            if (response.getJSONObject("userActionablePermissionGroups").has("groupinfo")
                                    && response.getJSONObject("userActionablePermissionGroups").getJSONObject("groupinfo").has("groupmeta")
                                    && response.getJSONObject("userActionablePermissionGroups").getJSONObject("groupinfo").getJSONArray("groupmeta").length() > 0) {
                                String getGroups = response.getJSONObject("userActionablePermissionGroups").getJSONObject("groupinfo").getJSONArray("groupmeta").toString();
                                SharedPreferences.Editor editor = context.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
                                editor.putString(PulseConstants.SHARED_PREFS_USER_ACTIONABLE_PERMISSION_GROUPS, getGroups);
                                editor.apply();
                            } else {
                                // APIErrorHandler is given an Activity here, so with a
                                // non-Activity context the error response is dropped.
                                if (context instanceof Activity) {
                                    new APIErrorHandler((Activity) context).handleErrorAndShowMessage(response.getJSONObject("userActionablePermissionGroups"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String message) {
                }
            };
            jsonRequest.requestPost(context, "userActionablePermissionGroups", url, requestCallback);
        }
    }
}
