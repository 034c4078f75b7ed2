/*
 * Manages OAuth access tokens for stored portal users. It reads a cached token through DBHelper
 * and refreshes it with the refresh-token grant when the token has expired or the call is
 * internal, then writes the new token back and reports it through IAMTokenCallback. It also runs
 * scope enhancement: the refresh token is exchanged for a scope token, and depending on the
 * server's reply the code opens a browser URL, hands the URL back, or refreshes the token. One
 * shared instance uses the static Context from the latest getInstance call for all database and
 * network work. On the main thread, network calls are moved onto AsyncTask.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zoho.accounts.clientframework.database.PortalUser;
import com.zoho.accounts.clientframework.database.TokenTable;

import java.util.HashMap;

import org.json.JSONObject;

class AccountsHandler {
    /**
     * Safety margin in milliseconds that hasExpired subtracts from the stored expiry, so a token
     * counts as expired one minute early.
     */
    static final long TIMEOUT_TO_FETCH_TOKEN = 60000;

    private static Context mContext;
    private static AccountsHandler accountsHandler;
    private static DBHelper dbHelper;
    private final Object lock = new Object();

    /**
     * Creates the shared instance lazily, but replaces mContext and dbHelper on every call, so the
     * most recent caller's Context is the one every later method uses.
     */
    public static AccountsHandler getInstance(Context context) {
        if (accountsHandler == null) {
            accountsHandler = new AccountsHandler();
        }
        mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
        return accountsHandler;
    }

    /**
     * Loads the stored token for the user and passes it to the overload below, which decides
     * between returning it, refreshing it or failing.
     */
    void getAuthToken(PortalUser portalUser, IAMTokenCallback tokenCallback, boolean isInternalCall) {
        DBHelper dbHelper = DBHelper.getInstance(mContext);
        getAuthToken(portalUser, dbHelper.getToken(portalUser), tokenCallback, isInternalCall);
    }

    private void getAuthToken(final PortalUser portalUser, final TokenTable token, final IAMTokenCallback tokenCallback, boolean isInternalCall) {
        // Fires before any branch is chosen, so the callback sees this even when the fetch fails
        // at once.
        if (tokenCallback != null) tokenCallback.onTokenFetchInitiated();
        // If the token is null and the call is not internal, the callback is told the fetch
        // failed.
        if (isInternalCall || (token != null && token.hasExpired())) {
            // The refresh makes a network request, so on the main thread it runs in
            // doInBackground. The callbacks inside getRefreshToken then fire on that background
            // thread, not on the caller's thread.
            if (Util.isMainThread()) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        getRefreshToken(portalUser, token, tokenCallback);
                        return null;
                    }
                }.execute();
            } else {
                getRefreshToken(portalUser, token, tokenCallback);
            }
        } else if (tokenCallback != null && token != null){
            // A non-internal call with an unexpired stored token is answered from the database
            // with no network request.
            tokenCallback.onTokenFetchComplete(new IAMToken(token.token, token.expiry));
        } else if (tokenCallback != null) {
            tokenCallback.onTokenFetchFailed(Util.getNoUserErrorCode("No token available in DB - getAuthToken"));
        }
    }

    /**
     * Turns the refresh result into exactly one callback. An OK status completes the fetch, any
     * other status fails it, and an exception's message is mapped to an error code by
     * Util.getErrorCode.
     */
    private void getRefreshToken(PortalUser portalUser, TokenTable token, IAMTokenCallback tokenCallback) {
        try {
            IAMToken iamToken = refreshAccessToken(portalUser, token);
            if (iamToken.getStatus() == IAMErrorCodes.OK) {
                if (tokenCallback != null) { tokenCallback.onTokenFetchComplete(iamToken); }
            } else {
                if (tokenCallback != null) { tokenCallback.onTokenFetchFailed(iamToken.getStatus()); }
            }
        } catch (Exception e) {
            if (tokenCallback == null) { return; }
            tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
        }
    }

    /**
     * Posts a refresh_token grant with the user's client credentials to the OAuth token URL. If
     * the response has an access_token, it stores it and returns it. Otherwise it returns an error
     * token. JSON and network failures propagate as exceptions to the caller.
     */
    private IAMToken refreshAccessToken(PortalUser portalUser, TokenTable token) throws Exception{
        String str_refreshToken = token.getRefreshToken();
        // With no refresh token, an error token is returned and no request is sent.
        if (str_refreshToken == null) {
            return new IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - refreshAccessToken"));
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", portalUser.getClientId());
        params.put("client_secret", portalUser.getClientSecret());
        params.put("refresh_token", str_refreshToken);
        params.put("grant_type", "refresh_token");
        IAMNetworkResponse response = NetworkingUtil.getInstance().requestUrlConnection(URLUtil.getIAMOAuthTokenURL(mContext), params, null);
        final JSONObject res = response.getResponse();
        if (res.has("access_token")) {
            String new_auth_token = res.getString("access_token");
            long new_expiry = calculateExpiry(res.getLong("expires_in"));
            // The database is updated under the old token's portalId and scopes before returning,
            // so later getToken reads see the new token and expiry.
            DBHelper.getInstance(mContext).updateToken(token.portalId, token.scopes, new_auth_token, new_expiry);
            return new IAMToken(new_auth_token,new_expiry);
        } else {
            // A reply with neither access_token nor error is treated as NETWORK_ERROR by mapping
            // that code's own name back through Util.getErrorCode.
            String errorResponse = res.has("error") ? res.getString("error") : IAMErrorCodes.NETWORK_ERROR.getName();
            IAMErrorCodes errorCode = Util.getErrorCode(errorResponse);
            return new IAMToken(errorCode);
        }
    }

    //Adds the given lifetime to the current time
    long calculateExpiry(long expiresIn) {
        return System.currentTimeMillis() + expiresIn;
    }

    /**
     * Starts scope enhancement for a portal user and stores tokenCallback with the SDK instance
     * first. On the main thread the request runs in doInBackground and the result is handled in
     * onPostExecute on the main thread. Otherwise both run on the caller's thread. The catch only
     * sees exceptions thrown while starting the work, not those inside the AsyncTask.
     */
    void internalEnhanceScope(final Context context, final String portalID, final String enhancedScopes, final HashMap<String, String> customParam, final IAMTokenCallback tokenCallback, final IAMUrlCallback urlCallback, final boolean isRedirectedToChrome) {
        IAMClientSDKImpl.getInstance(mContext).setTokenCallback(tokenCallback);
        try {
            if (Util.isMainThread()) {
                new AsyncTask<Void, Void, IAMNetworkResponse>(){
                    @Override
                    protected void onPostExecute(IAMNetworkResponse response) {
                        super.onPostExecute(response);
                        notifyEnhanceTokenToApp(context, portalID, response, enhancedScopes, customParam, tokenCallback, urlCallback, isRedirectedToChrome);
                    }

                    @Override
                    protected IAMNetworkResponse doInBackground(Void... params) {
                        return enhanceScope(context, portalID, enhancedScopes);
                    }
                }.execute();
            } else {
                notifyEnhanceTokenToApp(context, portalID, enhanceScope(context, portalID, enhancedScopes), enhancedScopes, customParam, tokenCallback,urlCallback, isRedirectedToChrome);
            }
        } catch (Exception e) {
            if (tokenCallback == null) { return; }
            tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
        }
    }

    /**
     * Requests a scope token with the update_scopes_token grant, the requested scopes and the
     * stored refresh token. The database is read through mContext, while the SDK base URL comes
     * from the passed context. The result is null when no refresh token is stored or when anything
     * in the block throws, because the catch is empty.
     */
    private IAMNetworkResponse enhanceScope(Context context, String portalID, String enhancedScopes){
        IAMNetworkResponse response = null;
        try {
            PortalUser portalUser = DBHelper.getInstance(mContext).getPortalUser(portalID);
            String refreshToken = DBHelper.getInstance(mContext).getToken(portalID).getRefreshToken();
            if (refreshToken != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("client_id", portalUser.getClientId());
                params.put("client_secret", portalUser.getClientSecret());
                params.put("grant_type", "update_scopes_token");
                params.put("scope", enhancedScopes);
                params.put("refresh_token", refreshToken);
                IAMClientSDKImpl instance = IAMClientSDKImpl.getInstance(context);
                response = NetworkingUtil.getInstance().requestUrlConnection(URLUtil.getScopeTokenUrl(instance.getAccountsPortalBaseUrl(), portalID), params, null);
            }
        }catch (Exception e){

        }
        return response;
    }

    /**
     * Interprets the scope-enhancement reply. A non-empty access_token leads to an enhance URL
     * being opened or returned. An error field, or status "failure" with a reason, leads either to
     * recording the enhancement or to reporting a failure. Any other shape reports general_error.
     */
    private void notifyEnhanceTokenToApp(Context context, final String user_id, IAMNetworkResponse iamNetworkResponse, String enhancedScopes, HashMap<String, String> customParam, IAMTokenCallback tokenCallback, IAMUrlCallback urlCallback, boolean isRedirectedToChrome) {
        try {
            if(!iamNetworkResponse.isSuccess()){
                tokenCallback.onTokenFetchFailed(iamNetworkResponse.getIamErrorCodes());
                return;
            }
            JSONObject response = iamNetworkResponse.getResponse();
            // optString returns an empty string for a missing key, so the isEmpty test also covers
            // an absent access_token.
            String scopeToken = response.optString("access_token");
            if (scopeToken != null && !scopeToken.isEmpty()) {
                // Records the pending scopes and user on the SDK before the URL is shown,
                // presumably for use when the browser flow returns.
                IAMClientSDK.getInstance(context).setSpecialCaseScope(enhancedScopes);
                IAMClientSDK.getInstance(context).setSpecialCaseUser(user_id);
                String url = URLUtil.getIAMOAuthScopeEnhanceURL(context, IAMClientSDKImpl.getInstance(context).getAccountsPortalBaseUrl(), user_id, enhancedScopes, scopeToken, customParam);
                // When neither redirect is requested nor urlCallback given, the URL is built but
                // nobody receives it and no callback fires.
                if(isRedirectedToChrome) {
                    Intent intent = new Intent(mContext, ChromeTabActivity.class);
                    // mContext need not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Util.startChromeTabActivity(intent, url, mContext, 0);
                }
                else if(urlCallback != null){
                    urlCallback.onUrlFetchComplete(url);
                }
            }
            else if (response.has("error")) {
                // Any error other than scope_already_enhanced is reported as a failure with its
                // mapped error code.
                if ("scope_already_enhanced".equals(response.optString("error"))) {
                    // Storing the current app version code against the user records that
                    // enhancement is already done for this build.
                    int enhancedVersionCode = Util.getAppVersionCode(mContext);
                    DBHelper.getInstance(mContext).updateEnhancedVersion(user_id, enhancedVersionCode);
                    tokenCallback.onTokenFetchFailed(IAMErrorCodes.scope_already_enhanced);
                } else {
                    tokenCallback.onTokenFetchFailed(Util.getErrorCode(response.optString("error")));
                }
            } else if ("failure".equals(response.optString("status"))) {
                String reason = response.optString("reason");
                // A "scope_enhanced" reason means the server applied the scopes. The local user
                // scope is updated and a fresh token is fetched, so the callback ends with a
                // refreshed token rather than a failure.
                if ("scope_enhanced".equalsIgnoreCase(reason)) {
                    int enhancedVersionCode = Util.getAppVersionCode(mContext);
                    DBHelper.getInstance(mContext).updateEnhancedVersion(user_id, enhancedVersionCode);
                    IAMClientSDKImpl.getInstance(mContext).updateUserScope(user_id, enhancedScopes);
                    internalGetToken(user_id, tokenCallback);
                } else if ("scope_already_enhanced".equalsIgnoreCase(reason)) {
                    int enhancedVersionCode = Util.getAppVersionCode(mContext);
                    DBHelper.getInstance(mContext).updateEnhancedVersion(user_id, enhancedVersionCode);
                    tokenCallback.onTokenFetchFailed(IAMErrorCodes.scope_already_enhanced);
                } else {
                    tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                }
            } else {
                tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
            }
        } catch (Exception e) {
            if (tokenCallback == null) { return; }
            tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
        }
    }

    /**
     * Refreshes the user's token unconditionally, ignoring expiry, and reports the result through
     * sendTokenToApp. When called off the main thread, the refresh and callback happen while the
     * lock is held, so concurrent callers refresh one at a time.
     */
    void internalGetToken(final String portalID, final IAMTokenCallback tokenCallback){
        try {
            final PortalUser portalUser = DBHelper.getInstance(mContext).getPortalUser(portalID);
            final TokenTable token = DBHelper.getInstance(mContext).getToken(portalID);
            synchronized (lock) {
                if (Util.isMainThread()) {
                    new AsyncTask<Void, Void, IAMToken>() {
                        @Override
                        protected IAMToken doInBackground(Void... params) {
                            try {
                                return refreshAccessToken(portalUser, token);
                            } catch (Exception e) {
                                return new IAMToken(Util.getErrorCode(e.getMessage()));
                            }
                        }

                        @Override
                        protected void onPostExecute(IAMToken token) {
                            // An exception arrives as an error IAMToken, which is reported as a
                            // failure like any non-OK status.
                            if (token != null) {
                                // onPostExecute runs on the main thread, so here the callback is
                                // delivered on the main thread.
                                sendTokenToApp(token, tokenCallback);
                            }
                            super.onPostExecute(token);
                        }
                    }.execute();
                }
                else
                    sendTokenToApp(refreshAccessToken(portalUser,token), tokenCallback);
            }
        } catch (Exception e) {
            if (tokenCallback == null) { return; }
            tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
        }
    }

    private boolean isValidToken(String portal_id) {
        return !hasExpired(portal_id);
    }

    /**
     * Compares against the clock in milliseconds with the one-minute margin. With expiry 1,000,000
     * and now 950,000, 940,000 < 950,000, so the token already counts as expired.
     */
    boolean hasExpired(String portalID) {
        TokenTable token = DBHelper.getInstance(mContext).getToken(portalID);
        return (token.expiry - TIMEOUT_TO_FETCH_TOKEN) < System.currentTimeMillis();
    }

    /**
     * A null callback drops the result silently. Otherwise, OK completes the fetch and any other
     * status fails it with that status.
     */
    private void sendTokenToApp(IAMToken authToken,IAMTokenCallback tokenCallback) {
        if (authToken.getStatus() == IAMErrorCodes.OK && tokenCallback != null) {
                tokenCallback.onTokenFetchComplete(authToken);
        } else if (tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(authToken.getStatus());
        }
    }
}
