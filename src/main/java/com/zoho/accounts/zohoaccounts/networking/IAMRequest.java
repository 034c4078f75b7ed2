/*
 * Builds Volley requests for IAM calls and hands back the raw response bytes and headers as an
 * IAMResponse. A constructor builds the URL, stores headers, params and a body, then fixes a
 * single-attempt retry policy. While sending, Volley pulls getHeaders, getParams and getBody. It
 * then calls parseNetworkResponse and deliverResponse, which passes the result to the subclass
 * through deliverIAMResponse.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.net.Uri;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl;
import com.zoho.accounts.zohoaccounts.Log;

import java.util.HashMap;
import java.util.Map;

abstract class IAMRequest extends Request<IAMResponse> {
	
	public static final int REQUEST_TIMEOUT_MS = 60000;
	public static final int MAX_RETRIES = 0;

	private final Map<String, String> headers;
	private final Map<String, String> params;
	private byte[] body;
	private JsonObjectRequest requestBody;

	/**
	 * Runs as a super constructor argument, so no field is set yet. Only GET folds params into the
	 * query: params {a=1} turn a URL ending in /p into one ending in /p?a=1. Other methods keep
	 * the URL as given and send their params in the body.
	 */
	private static String buildUrl(int method, String url, Map<String, String> params) {
		Uri uri = Uri.parse(url);
		if(method == Request.Method.GET && params != null && !params.isEmpty()) {
			uri = IAMOAuth2SDKImpl.Companion.appendParamMap(uri, params);
		}
		Log.networkLog(getMethodAsString(method) + " - " + uri.toString());
		return uri.toString();
	}

	private static String getMethodAsString(int method) {
		switch(method) {
			case Request.Method.GET:
				return "GET";
			case Request.Method.POST:
				return "POST";
			case Request.Method.PUT:
				return "PUT";
			case Request.Method.DELETE:
				return "DELETE";
			default:
				return "???? " + method;
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Starts from the base headers, then adds the request params
		Map<String, String> params = new HashMap<>(super.getHeaders());
		// The request params are put last, so they win over any base entry with the same key.
		if(this.params != null && !this.params.isEmpty()) {
			Log.networkLog("PARAMS:\n" + this.params.toString());
			params.putAll(this.params);
		}
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		
		Map<String, String> headers = new HashMap<>(super.getHeaders());
		// Caller headers are laid over the defaults, so a duplicate key keeps the caller's value.
		if(this.headers != null && !this.headers.isEmpty()) {
			headers.putAll(this.headers);

			Log.networkLog("REQUEST HEADERS:\n" + headers.toString());
			
		}
		return headers;
	}

	IAMRequest(int method, String url, Map<String, String> params, Map<String, String> headers, byte[] body, Response.ErrorListener listener) {
		super(method, buildUrl(method, url, params), listener);
		this.headers = headers;
		this.params = params;
		this.body = body;
		setPolicies();
	}
	/**
	 * The raw body stays null here, so getBody falls back to Volley's encoding of getParams.
	 */
	IAMRequest(int method, String url, Map<String, String> params, Map<String, String> headers, JsonObjectRequest body, Response.ErrorListener listener) {
		super(method, buildUrl(method ,url, params), listener);
		this.headers = headers;
		this.params = params;
		this.requestBody = body;
		setPolicies();
	}

	private void setPolicies(){
		// A 60000 ms timeout, zero retries and a multiplier of 1.0 give one attempt, which fails
		// if no response arrives within 60 seconds.
		setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, MAX_RETRIES, 1.0f));
		setShouldRetryServerErrors(false);
	}

	/**
	 * The future is passed only as the error listener, so for a blocking get to return on success,
	 * deliverIAMResponse has to complete it.
	 */
	IAMRequest(int method, String url, Map<String, String> params, Map<String, String> headers, byte[] body, RequestFuture<IAMResponse> future) {
		super(method, buildUrl(method ,url, params), future);
		this.headers = headers;
		this.params = params;
		this.body = body;
		setPolicies();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// NO_WRAP adds no line breaks, so a 3-byte body becomes 4 ASCII characters.
		if(body != null) {
			// Raw body is sent Base64-encoded
			final byte[] encodedBody = Base64.encode(body, Base64.NO_WRAP);
			Log.networkLog(new String(encodedBody));
			return encodedBody;
		}
		else {return super.getBody();}
	}

	@Override
	protected Response<IAMResponse> parseNetworkResponse(NetworkResponse response) {

		// Every network response counts as a success here, and its bytes and headers pass through
		// unparsed.
		return Response.success(new IAMResponse(response.data, response.headers), getCacheEntry());
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		return super.getRetryPolicy();
	}

	abstract void deliverIAMResponse(IAMResponse response);

	@Override
	protected void deliverResponse(IAMResponse response) {
		// A null response becomes an error named by invalid_json_response instead of reaching the
		// subclass.
		if(response != null) {
			Log.networkLog("RESPONSE " + response.getStringResponse());
			Log.networkLog("RESPONSE HEADER:\n" + response.getHeader());
			deliverIAMResponse(response);
		}else {
			deliverError(new VolleyError(IAMErrorCodes.invalid_json_response.name()));
		}
	}
}
