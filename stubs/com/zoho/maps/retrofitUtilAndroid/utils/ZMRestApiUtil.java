/*
 * Stand-in for the maps SDK's unserved retrofitUtilAndroid library: sends one REST call with
 * OkHttp to domain + path (GET: parameters in the query, otherwise as a form body) and reports the
 * body text to the listener on the main thread: a 2xx status as success, any other status as
 * failure with the error body, and a network failure as failure with code -1.
 */
package com.zoho.maps.retrofitUtilAndroid.utils;

import android.os.Handler;
import android.os.Looper;

import com.zoho.maps.retrofitUtilAndroid.interfaces.ZMRestApiListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZMRestApiUtil {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void sendRequest(ZMRequestMethod method, final String callType, String domain, String path,
                                   HashMap<String, String> headers, HashMap<String, String> params,
                                   final ZMRestApiListener listener, final ZMRetrofitReturnType returnType) {
        HttpUrl base = HttpUrl.parse(domain + (path == null ? "" : path));
        if (base == null) {
            listener.onApiCallFailure(-1, null, callType, new IllegalArgumentException("Invalid url " + domain + path));
            return;
        }
        Request.Builder request = new Request.Builder();
        if (method == ZMRequestMethod.GET || method == ZMRequestMethod.DELETE) {
            HttpUrl.Builder url = base.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // The callers encode their JSON values already.
                    if (param.getValue() != null) url.addEncodedQueryParameter(param.getKey(), param.getValue());
                }
            }
            request.url(url.build()).method(method.name(), null);
        } else {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() != null) body.add(param.getKey(), param.getValue());
                }
            }
            request.url(base).method(method.name(), body.build());
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> listener.onApiCallFailure(-1, null, callType, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : null;
                response.close();
                mainHandler.post(() -> {
                    if (code >= 200 && code < 300) {
                        listener.onApiCallSuccess(code, body, callType, returnType);
                    } else {
                        listener.onApiCallFailure(code, body, callType, null);
                    }
                });
            }
        });
    }
}
