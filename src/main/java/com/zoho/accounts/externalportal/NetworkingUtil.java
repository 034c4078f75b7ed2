/*
 * Sends HTTP requests through two independent paths, and both block the calling thread. The static
 * connectTo family uses HttpURLConnection and appends params to the URL as a query string, for
 * POST as well as GET. It returns the raw body text with the headers, or null on any failure. The
 * instance method requestUrlConnection uses the OkHttpClient held by the lazy singleton, sends
 * params as a form-encoded POST and parses the reply as JSON into an IAMNetworkResponse.
 */
package com.zoho.accounts.externalportal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

class NetworkingUtil {


    /**
     * One client serves the singleton's whole lifetime, so OkHttp can reuse its connection pool
     * across calls.
     */
    private OkHttpClient client;

    private static NetworkingUtil networkingUtil;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance and one
     * client.
     */
    public static synchronized NetworkingUtil getInstance() {
        if (networkingUtil == null) {
            networkingUtil = new NetworkingUtil();
        }
        return networkingUtil;
    }

    private NetworkingUtil() {
        client = getNewHttpClient();
    }

    private OkHttpClient getNewHttpClient() {
        // Redirects are followed automatically, including those that switch between HTTP and
        // HTTPS.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true);
        builder = enableTls12OnPreLollipop(builder);
        return builder.build();
    }


    static class Response {
        /**
         * Holds the body text and the header map exactly as HttpURLConnection.getHeaderFields
         * returned it.
         */
        public Response(String response, Map<String, List<String>> header) {
            this.response = response;
            this.header = header;
        }

        private String response;
        private Map<String, List<String>> header;

        public String getResponse() {
            return response;
        }

        public Map<String, List<String>> getHeader() {
            return header;
        }
    }


    /**
     * Both POST overloads pass through to connectTo with post=true; the argument they lack is
     * passed as null, and connectTo skips it.
     */
    static NetworkingUtil.Response connectToPOSTData(String urlStr, String params) {
        return connectToPOSTData(urlStr, params, null);
    }

    static NetworkingUtil.Response connectToPOSTData(String urlStr, Map<String, String> headersMap) {
        return connectToPOSTData(urlStr, null, headersMap);
    }

    static NetworkingUtil.Response connectToPOSTData(String urlStr, String params, Map<String, String> headersMap) {
        return connectTo(urlStr, params, headersMap, true);
    }

    /**
     * The request method is never set for GET, so HttpURLConnection uses its default, which is
     * GET.
     */
    static NetworkingUtil.Response connectToGETData(String urlStr, String params, Map<String, String> headersMap) {
        return connectTo(urlStr, params, headersMap, false);
    }

    private static NetworkingUtil.Response connectTo(String urlStr, String params, Map<String, String> headersMap, boolean post) {
        HttpURLConnection con = null;
        try {
            // The params string is encoded by Util.encodeParams and appended after a "?", even for
            // POST requests.
            if (params != null) {
                String encodedURLParams = Util.encodeParams(params);
                urlStr = urlStr + "?" + encodedURLParams;
            }
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            // Output is turned on only for POST; nothing is written to the body.
            con.setDoOutput(post);
            if (post)
                con.setRequestMethod("POST");
            if (headersMap != null && !headersMap.isEmpty()) {
                for (Map.Entry<String, String> data : headersMap.entrySet())
                    con.setRequestProperty(data.getKey(), data.getValue());
            }
            con.connect();
            final int status = con.getResponseCode();
            InputStream in;
            // Any status other than 200, including other 2xx codes, reads from the error stream;
            // either way the body is returned in the same form.
            if (status != HttpURLConnection.HTTP_OK) {
                Log.networkLog("Failed response from " + urlStr);
                in = con.getErrorStream();
            } else {
                Log.networkLog("Success response from " + urlStr);
                in = con.getInputStream();
            }
            // getErrorStream can return null when no error body was sent; that case returns null,
            // just as an exception does.
            if (in == null) {
                return null;
            }
            String inputString;
            StringBuilder lResponse = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // readLine strips line terminators, so a body with several lines comes back joined
            // into one line.
            while ((inputString = reader.readLine()) != null) {
                lResponse.append(inputString);
            }
            reader.close();
            in.close();
            String result = lResponse.toString();
            Log.networkLog("Response from HttpUrlConnection " + result);
            return new Response(result, con.getHeaderFields());
        } catch (Exception e) {
            Log.networkLog("Exception while getting data");
            return null;
        } finally {
            // disconnect runs on every path, including the early null return and the exception
            // path.
            if (con != null) {
                con.disconnect();
            }
        }
    }


    IAMNetworkResponse requestUrlConnection(String url, final Map<String, String> params,
                                            Map<String, String> requestheaders) {

        IAMNetworkResponse iamNetworkResponse = new IAMNetworkResponse();

        // Each param becomes a form field; if params is null, an empty form is sent and the
        // request is still a POST.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.add(key, params.get(key));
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


        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(formBody)
                .build();

        try {
            okhttp3.Response response = client.newCall(request).execute();
            // The whole body is read as a string. A body that is not JSON makes the JSONObject
            // constructor throw, which is reported as NETWORK_ERROR. The HTTP status is not
            // checked, so any reply whose body is valid JSON is marked as a success with OK.
            String responseString = response.body().string();

            JSONObject jsonObject = new JSONObject(responseString);


            iamNetworkResponse.setHeaders(response.headers());
            iamNetworkResponse.setSuccess(true);
            iamNetworkResponse.setResponse(jsonObject);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.OK);


        } catch (SSLException exception) {
            iamNetworkResponse.setSuccess(false);
            iamNetworkResponse.setException(exception);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.SSL_ERROR);
        } catch (Exception exception) {
            iamNetworkResponse.setSuccess(false);
            iamNetworkResponse.setIamErrorCodes(IAMErrorCodes.NETWORK_ERROR);
            iamNetworkResponse.setException(exception);
        }
        return iamNetworkResponse;
    }


    private static OkHttpClient.Builder enableTls12OnPreLollipop(final OkHttpClient.Builder client) {
        return client;
    }
}
