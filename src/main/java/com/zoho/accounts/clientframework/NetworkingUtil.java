/*
 * Sends form-encoded POST requests and returns each outcome as an IAMNetworkResponse holding a
 * success flag, the parsed JSON body, the headers and an error code. One lazily created instance
 * keeps a default OkHttpClient that follows redirects, used whenever IAMClientSDKImpl has no
 * client of its own. Exceptions raised once the request is executed are recorded in the response
 * rather than thrown.
 */
package com.zoho.accounts.clientframework;

import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * HTTP helper for the portal sign-in calls: form-encoded POSTs through OkHttp, answered as
 * {@link IAMNetworkResponse}. A client set through IAMClientSDK.setNetworkClient is used when
 * there is one.
 */
class NetworkingUtil {

    private static NetworkingUtil networkingUtil;

    private final OkHttpClient defaultClient;

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    static synchronized NetworkingUtil getInstance() {
        if (networkingUtil == null) {
            networkingUtil = new NetworkingUtil();
        }
        return networkingUtil;
    }

    private NetworkingUtil() {
        defaultClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    /**
     * Asked on every request, so a client set after the first call is used from the next request
     * on.
     */
    private OkHttpClient getClient() {
        OkHttpClient client = IAMClientSDKImpl.getHttpClient();
        return client != null ? client : defaultClient;
    }

    IAMNetworkResponse requestUrlConnection(String url, final Map<String, String> params,
                                            Map<String, String> requestheaders) {

        IAMNetworkResponse iamNetworkResponse = new IAMNetworkResponse();

        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                // Entries with a null value are left out of the form; a null map sends an empty
                // form body.
                if (value != null) {
                    builder.add(key, value);
                }
            }
        }

        okhttp3.Headers.Builder headerBuilder = new okhttp3.Headers.Builder();
        if (requestheaders != null) {
            Iterator<String> iterator = requestheaders.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headerBuilder.add(key, requestheaders.get(key));
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(builder.build())
                .build();

        // Try-with-resources closes the response and its body on every path. The status code is
        // only logged: any answer whose body parses as a JSON object counts as success with
        // IAMErrorCodes.OK, whatever its code.
        try (okhttp3.Response response = getClient().newCall(request).execute()) {
            Log.networkLog("Response code " + response.code() + " from " + url);
            String responseString = response.body().string();
            JSONObject jsonObject = new JSONObject(responseString);
            // Headers are stored only after the body has parsed, so a failed parse leaves them
            // unset.
            iamNetworkResponse.setHeaders(response.headers());
            iamNetworkResponse.setSuccess(true);
            iamNetworkResponse.setResponse(jsonObject);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.OK);
        } catch (SSLException exception) {
            iamNetworkResponse.setSuccess(false);
            iamNetworkResponse.setException(exception);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.SSL_ERROR);
        } catch (Exception exception) {
            Log.networkLog("Exception while getting data from " + url);
            iamNetworkResponse.setSuccess(false);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.NETWORK_ERROR);
            iamNetworkResponse.setException(exception);
        }
        return iamNetworkResponse;
    }
}
