/*
 * Sends authenticated HTTP requests through Volley and reports their JSON results to a
 * RestRequestCallback. Each short requestPost overload goes through getHeadersValueAndProceed,
 * which fetches an access token, builds the header map and only then calls the full requestPost.
 * That method builds a JsonObjectRequest or a StringRequest according to jsonBody's runtime type,
 * tags it with requestTag and queues it. Successful responses are annotated with requestTag and
 * fragName. Network and token failures become a failure object keyed by the tag and are reported
 * to SDKApiErrorReporter. jsonObjReq and stringRequest keep the most recently built request of
 * each kind.
 */
package com.zoho.zohopulse.apiUtils;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.commonUtils.sdk.SDKApiErrorReporter;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.login.PostLoginFunctions;
import com.zoho.zohopulse.volley.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest {
    public JsonObjectRequest jsonObjReq = null;
    private StringRequest stringRequest = null;

    /**
     * Turns a Volley method constant into its name for error details and reports; any other
     * constant falls back to its decimal value.
     */
    private String getMethodName(int method) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return String.valueOf(method);
        }
    }

    /**
     * POST with an empty JSON object and no tags, so the response carries no requestTag or
     * fragName and the request is tagged with the empty string.
     */
    public void requestPost(Context context, String url, RestRequestCallback restRequestCallback) {

        try {
            JSONObject jsonBody = new JSONObject();
            getHeadersValueAndProceed(context, jsonBody, Request.Method.POST, "", "", url, restRequestCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Lets the caller choose the method and the body type; a String body sends the response
     * through the StringRequest path.
     */
    public void requestPost(Context context, String requestTag, Object jsonBody, int httpMethod, String url, RestRequestCallback restRequestCallback) {
        getHeadersValueAndProceed(context, jsonBody, httpMethod, requestTag, "", url, restRequestCallback);
    }

    public void requestPost(Context context, String requestTag, String url, RestRequestCallback restRequestCallback) {
        JSONObject jsonBody = new JSONObject();
        getHeadersValueAndProceed(context, jsonBody, Request.Method.POST, requestTag, "", url, restRequestCallback);
    }


    public void requestPost(Context context, String requestTag, String fragTag, String url, RestRequestCallback restRequestCallback) {
        JSONObject jsonBody = new JSONObject();
        getHeadersValueAndProceed(context, jsonBody, Request.Method.POST, requestTag, fragTag, url, restRequestCallback);
    }

    /**
     * Expects headers to already hold the authorization values, as getHeadersValueAndProceed
     * supplies them; calling it directly skips the token fetch. A jsonBody that is neither a
     * JSONObject nor a String builds no request, and the callback is never invoked.
     */
    public void requestPost(final Context context, Object jsonBody, int httpMethod, String requestTag, String fragTag, String url, RestRequestCallback restRequestCallback, Map<String, String> headers) {
        try {
            if (headers == null) {
                headers = new HashMap<>();
            }
            // Set after any custom headers, so it replaces a User-Agent that the caller supplied.
            headers.put("User-Agent", ApiUtils.getUserAgent());
            if (jsonBody instanceof JSONObject) {
                // Copied into an effectively final local, because headers is reassigned above and
                // the anonymous request subclass can capture only final values.
                Map<String, String> finalHeaders = headers;
                jsonObjReq = new JsonObjectRequest(httpMethod, url, null, response -> {
                    try {
                        if (!StringUtils.isEmpty(requestTag)) {
                            // A failure is detected only when the response holds an object under
                            // the exact requestTag key whose result equals "failure", ignoring
                            // case.
                            if (response.has(requestTag) && response.get(requestTag) instanceof JSONObject) {
                                if (response.getJSONObject(requestTag).optString("result", "").equalsIgnoreCase("failure")) {
                                    JSONObject jsonResult = response.getJSONObject(requestTag);
                                    // Adds the tag, URL and method name to the nested object
                                    // before the error handler shows its message.
                                    jsonResult.put("requestTag", requestTag);
                                    jsonResult.put("requestUrl", url);
                                    jsonResult.put("httpMethod", getMethodName(httpMethod));
                                    new APIErrorHandler(context).handleErrorAndShowMessage(response.getJSONObject(requestTag));
                                }
                            }
                            // For a comma-separated tag the second part is stored; for example,
                            // "feed,refresh" gives requestTag "refresh". The response still
                            // reaches onSuccess after a failure message.
                            if (requestTag.contains(",")) {
                                response.put("requestTag", requestTag.split(",")[1]);
                            } else {
                                response.put("requestTag", requestTag);
                            }
                        }
                        if (!StringUtils.isEmpty(fragTag)) {
                            response.put("fragName", fragTag);
                        }
                        restRequestCallback.onSuccess(response);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }, error -> {
                    try {
                        Integer statusCode = null;
                        // With no network response, as on a timeout or a lost connection, the
                        // status code stays null for the report.
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        JSONObject errorJSON = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", "failure");
                        jsonObject.put("reason", error.getMessage());
                        jsonObject.put("errorCode", "pec-102");
                        // The error object holds the short tag under requestTag and the failure
                        // details under the full tag. For "feed,refresh" it is
                        // {"requestTag":"refresh","feed,refresh":{"result":"failure","reason":...,"errorCode":"pec-102"}}.
                        if (requestTag.contains(",")) {
                            errorJSON.put("requestTag", requestTag.split(",")[1]);
                        } else {
                            errorJSON.put("requestTag", requestTag);
                        }
                        errorJSON.put(requestTag, jsonObject);
                        SDKApiErrorReporter.report("volley", requestTag, url,
                                getMethodName(httpMethod), statusCode, "pec-102",
                                error.getMessage(), errorJSON.toString());
                        // Delivered as a JSON string, not as a JSONObject.
                        restRequestCallback.onError(errorJSON.toString());
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }) {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return finalHeaders;
                    }
                };
                // This tag is what cancelJsonRequest later passes to AppController.
                jsonObjReq.setTag(requestTag);
                // 120 s initial timeout, 2 retries and backoff multiplier 1.0. Volley's
                // DefaultRetryPolicy adds the timeout times the multiplier on each retry, so the
                // attempts wait 120, 240 and 480 s, three tries in all.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
                AppController.getInstance().addToRequestQueue(jsonObjReq, url);
            } else if (jsonBody instanceof String) {
                Map<String, String> finalHeaders1 = headers;
                stringRequest = new StringRequest(httpMethod, url, response -> {
                    try {
                        JSONObject jsonResponse;
                        // Only text that both starts with { and ends with } is parsed as an
                        // object. Anything else, such as "OK" or a JSON array, is wrapped as
                        // {"value": text}.
                        if ((response.startsWith("{") && response.endsWith("}"))) {
                            jsonResponse = new JSONObject(response);
                        } else{
                            jsonResponse = new JSONObject().put("value", response);
                        }
                        if (!StringUtils.isEmpty(requestTag)) {
                            // Unlike the JSON path, the full tag is stored even when it contains a
                            // comma.
                            jsonResponse.put("requestTag", requestTag);
                        }
                        if (!StringUtils.isEmpty(fragTag)) {
                            jsonResponse.put("fragName", fragTag);
                        }
                        restRequestCallback.onSuccess(jsonResponse);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }, error -> {
                    try {
                        // Only the Volley error message is passed on, and it can be null; nothing
                        // is reported to SDKApiErrorReporter on this path.
                        restRequestCallback.onError(error.getMessage());
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }) {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return finalHeaders1;
                    }
                };
                stringRequest.setTag(requestTag);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
                AppController.getInstance().addToRequestQueue(stringRequest, url);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void cancelJsonRequest(String requestTag) {
        try {
            AppController.getInstance().cancelRequest(requestTag);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void cancelAllJsonRequest() {
        try {
            // Passes the empty tag, which is the tag given to requests from requestPost(context,
            // url, callback).
            cancelJsonRequest("");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The request is built and queued only inside onTokenFetchCompleted. On failure, a failure
     * object is delivered instead and nothing is sent.
     */
    public void getHeadersValueAndProceed(Context context, Object jsonBody, int httpMethod, String requestTag, String fragTag, String url, RestRequestCallback restRequestCallback) {
        // Filled inside the callback and handed to requestPost, which then adds User-Agent.
        HashMap<String, String> headers = new HashMap<>();
        IAMSDKUtils.getInstance().getAccessToken(context, new IAMSupportCallback() {
            @Override
            public void onTokenFetchInitiated() {
            }

            @Override
            public void onTokenFetchCompleted(Bundle tokenBundle) {

                try {
                    // Client portal builds also send the stored portal id and the current scope
                    // id, each only when non-empty.
                    if(CommonUtils.isClientPortalApp()){
                        if(!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID,""))) {
                            headers.put("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
                        }
                        if(!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                            headers.put("scopeID", AppController.getInstance().currentScopeId);
                        }
                    }
                    // Authorization carries the OAuth token from the bundle's authtoken entry.
                    headers.put("Authorization", "Zoho-oauthtoken " + tokenBundle.getString("authtoken"));
                    PostLoginFunctions.isNormalUnregisterCallForRebrand(url);
                    HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                    // Custom headers are copied last, so one with the same name replaces a value
                    // set above.
                    if (customHeaders != null && customHeaders.isEmpty() == false) {
                        for (String key : customHeaders.keySet()) {
                            headers.put(key, customHeaders.get(key));
                        }
                    }
                    requestPost(context, jsonBody, httpMethod, requestTag, fragTag, url, restRequestCallback, headers);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onTokenFetchFailed(Exception e, String errorCode, String reason) {
                try {
                    JSONObject errorJSON = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "failure");
                    jsonObject.put("reason", reason);
                    jsonObject.put("errorCode", errorCode);
                    // Keyed by the first part of a comma tag; for example, "feed,refresh" gives
                    // {"feed":{"result":"failure",...}}. No requestTag field is added, unlike the
                    // network error path.
                    if (requestTag.contains(",")) {
                        errorJSON.put(requestTag.split(",")[0], jsonObject);
                    } else {
                        errorJSON.put(requestTag, jsonObject);
                    }
                    // Reported as an auth failure with no HTTP status.
                    SDKApiErrorReporter.report("auth", requestTag, url,
                            getMethodName(httpMethod),null, errorCode, reason, errorJSON.toString());
                    // Sent through onSuccess, so callers must check the result field under their
                    // tag to tell a token failure from data.
                    restRequestCallback.onSuccess(errorJSON);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }

            }
        });
    }
}
