/*
 * Fetches, refreshes and scope-enhances OAuth access tokens for stored users, keyed by portal ID
 * and ZUID, and reports each result through an IAMTokenCallback. User and token rows come from
 * DBHelper. A refresh posts a refresh_token grant to the portal's OAuth token URL and writes the
 * new access token and expiry back. Network work started on the main thread runs on a
 * single-thread executor, and its result is posted back to the main looper; calls from other
 * threads run it on the caller's thread. Scope enhancement first trades the refresh token for a
 * scope-update token, then opens or returns a scope-enhance page, or re-fetches a token when the
 * server reports the scope as enhanced.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserWithToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.accounts.externalportal.listeners.IAMUrlCallback;
import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class AccountsHandler {

    /**
     * The shared instance is created lazily. mContext and dbHelper are static and rebound on every
     * getInstance call, so all later work uses the context of the latest caller.
     */
    private static AccountsHandler accountsHandler;
    private static DBHelper dbHelper;
    private static Context mContext;
    /**
     * Seven minutes in milliseconds (7*60*1000 = 420000), taken off the expiry of tokens fetched
     * for WMS.
     */
    private static final long OFFSET_FOR_WMS = 7*60*1000;
    private final Object lock = new Object();

    public static AccountsHandler getInstance(Context context) {
        if (accountsHandler == null) {
            accountsHandler = new AccountsHandler();
        }
        mContext = context;
        dbHelper = DBHelper.getInstance(context);
        return accountsHandler;
    }

    /**
     * Loads the stored token and delegates to the private overload. It wraps the callback so that,
     * while Util reports the user-model migration as pending, a successful fetch runs
     * migrationForTempToUser before the caller hears back.
     */
    void getAuthToken(final String portalId, final String zuid, final IAMTokenCallback callback, boolean forceRefresh, final boolean forWMS) {
        UserWithToken user = dbHelper.getUserWithToken(portalId, zuid);
        getAuthToken(portalId, zuid, user.getTokenTable(), new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                if (callback != null){
                    callback.onTokenFetchInitiated();
                }
            }

            @Override
            public void onTokenFetchComplete(IAMToken token) {
                if (Util.isNotMigratedForUserModel(mContext)){
                    // The caller then receives its token from migrationForTempToUser instead of
                    // from this branch.
                    migrationForTempToUser(portalId, callback);
                }else {
                    if (callback != null){
                        callback.onTokenFetchComplete(token);
                    }
                }

            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                if (callback != null){
                    callback.onTokenFetchFailed(errorCode);
                }
            }
        }, forceRefresh, forWMS);
    }

    /**
     * Moves a legacy row stored under the fixed ZUID "zohouserZuid" to a real user record. It
     * fetches user info using the stored token and client credentials, then deletes the legacy row
     * and sets the migration_3_4 flag to false. If the fetch fails, the caller still gets the old
     * stored token and expiry.
     */
    private void migrationForTempToUser(final String portalID, final IAMTokenCallback callback){
        TokenTable tokenTable = dbHelper.getToken(portalID);
        User user = dbHelper.getUser(portalID, "zohouserZuid");
        if (user != null) {
            IAMClientSDK.getInstance(mContext).getUserInfoAndAddDB(tokenTable.token, user.clientId, user.getClientSecret(), tokenTable.refreshToken, tokenTable.expiry, tokenTable.tokenType, new IAMTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {

                }

                @Override
                public void onTokenFetchComplete(IAMToken token) {
                    dbHelper.deleteUser(portalID, "zohouserZuid");
                    new NewSharedPref(mContext).setBooleanIntoStoredPref("migration_3_4", false);
                    callback.onTokenFetchComplete(token);
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                    callback.onTokenFetchComplete(new IAMToken(tokenTable.token, tokenTable.expiry));
                }
            });
        }
    }
    /**
     * Always signals onTokenFetchInitiated first. A refresh runs when forceRefresh is set or the
     * stored token has expired; otherwise the stored token and expiry are returned as they are.
     */
    private void getAuthToken(final String portalId, final String zuid, final TokenTable tokenTable, final IAMTokenCallback callback, boolean forceRefresh, final boolean forWMS) {

        if (callback != null){
            callback.onTokenFetchInitiated();
        }
        if (forceRefresh || (tokenTable != null && tokenTable.hasExpired())) {
            if (Util.isMainThread()) {
                // The refresh does network I/O, so on the main thread it runs on a single-thread
                // executor. The result is posted to the main looper, so the callback runs on the
                // main thread, and the executor is shut down after delivery.
                final ExecutorService service = Executors.newSingleThreadExecutor();
                final Handler handler = new Handler(Looper.getMainLooper());
                service.execute(() -> {
                    final IAMToken iamToken = getRefreshToken(portalId, zuid, tokenTable, forWMS);
                    handler.post(() -> {
                        sendTokenToApp(iamToken, callback);
                        service.shutdownNow();
                    });
                });
            } else {
                // Off the main thread, the refresh blocks here and the callback runs on this same
                // thread.
                sendTokenToApp(getRefreshToken(portalId, zuid, tokenTable, forWMS), callback);
            }
        } else {
            if (callback != null && tokenTable != null){
                callback.onTokenFetchComplete(new IAMToken(tokenTable.token, tokenTable.expiry));
            }
        }
    }

    /**
     * Status OK becomes a success callback; any other status is passed on as the failure code.
     */
    private void sendTokenToApp(IAMToken iamToken, IAMTokenCallback callback){
        if (callback != null) {
            if (iamToken.getStatus() == IAMErrorCodes.OK) {
                callback.onTokenFetchComplete(iamToken);
            } else {
                callback.onTokenFetchFailed(iamToken.getStatus());
            }
        }
    }

    /**
     * Turns any exception from the refresh into an error token, using Util.getErrorCode on the
     * message, so callers always get a token object to inspect.
     */
    private IAMToken getRefreshToken(String portalID, String zuid, TokenTable tokenTable, boolean forWMS){
        IAMToken iamToken;
        try {
            iamToken = refreshAccessToken(portalID, zuid, tokenTable, forWMS);
        } catch (Exception e) {
            iamToken = new IAMToken(Util.getErrorCode(e.getMessage()));
        }
        return iamToken;
    }

    /**
     * Posts a refresh_token grant with the user's client ID and secret. On an access_token reply,
     * it stores the new token under the existing scopes and returns it. Otherwise it maps the
     * reply's error string, or NETWORK_ERROR's name when there is none, to an error code. Network
     * and JSON exceptions propagate to the caller.
     */
    private IAMToken refreshAccessToken(String portalID, String zuid, TokenTable tokenTable, boolean forWMS) throws Exception{
        UserWithToken userWithToken = dbHelper.getUserWithToken(portalID, zuid);
        String refreshToken = tokenTable.getRefreshToken();
        if (refreshToken != null) {
            HashMap<String,String>params = new HashMap<>();
            params.put("client_id",userWithToken.getUser().clientId);
            params.put("client_secret",userWithToken.getUser().getClientSecret());
            params.put("refresh_token",refreshToken);
            params.put("grant_type","refresh_token");
            IAMNetworkResponse iamNetworkResponse = NetworkingUtil.getInstance().requestUrlConnection(URLUtil.getIAMOAuthTokenURLForPortalID(mContext,portalID),params,null);
            JSONObject responseJson = iamNetworkResponse.getResponse();
            if (responseJson.has("access_token")) {
                String access = responseJson.getString("access_token");
                long calculatedExpiry = calculateExpiry(responseJson.getLong("expires_in"), forWMS);
                // Storing the token before returning it keeps the DB copy equal to what the caller
                // gets, so later non-forced calls reuse it until it expires.
                dbHelper.updateToken(tokenTable.portalId, zuid, tokenTable.scopes, access, calculatedExpiry);
                return new IAMToken(access, calculatedExpiry);
            }else {
                String error = responseJson.has("error") ? responseJson.getString("error"):IAMErrorCodes.NETWORK_ERROR.getName();
                IAMErrorCodes iamErrorCodes = Util.getErrorCode(error);
                return new IAMToken(iamErrorCodes);
            }
        } else {
            return new IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - refreshAccessToken"));
        }
    }

    /**
     * expiresIn is added straight to System.currentTimeMillis, so it is treated as milliseconds.
     * For WMS, seven minutes are taken off: expiresIn 3600000 gives now + 3180000 instead of now +
     * 3600000, so the token counts as expired earlier.
     */
    static long calculateExpiry(long expiresIn, boolean forWMS) {
        if (forWMS) {
            return System.currentTimeMillis() + expiresIn - OFFSET_FOR_WMS;
        }
        return System.currentTimeMillis() + expiresIn;
    }

    void internalEnhanceScope(final Context context, final String portalID, final String zuid, final String scope, final HashMap<String, String> extraParams, final IAMTokenCallback callback, final boolean forWMS, final IAMUrlCallback urlCallback, final boolean isRedirectedToChrome) {

        IAMClientSDK.getInstance(mContext);
        // The callback is stored in IAMClientSDK; ChromeTabActivity.onDestroy reads a token
        // callback from there to report user_cancelled.
        IAMClientSDK.setTokenCallback(callback);
        try {
            if (Util.isMainThread()) {
                final ExecutorService service = Executors.newSingleThreadExecutor();
                final Handler handler = new Handler(Looper.getMainLooper());
                // The scope-update request runs on the worker. notifyEnhanceTokenToApp is posted
                // to the main looper, so activity starts and app callbacks happen on the main
                // thread.
                service.execute(() -> {
                    final IAMNetworkResponse iamNetworkResponse = enhanceScope(context, portalID, zuid, scope);
                    handler.post(() -> notifyEnhanceTokenToApp(context, portalID, zuid, iamNetworkResponse, scope, extraParams, callback, forWMS, urlCallback, isRedirectedToChrome));
                    service.shutdownNow();
                });
            } else {
                notifyEnhanceTokenToApp(context, portalID, zuid, enhanceScope(context, portalID, zuid, scope), scope, extraParams, callback, forWMS, urlCallback, isRedirectedToChrome);
            }
        } catch (Exception e) {
            if (callback != null){
                callback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
            }
        }
    }

    /**
     * Trades the stored refresh token for a scope-update token, using grant_type
     * update_scopes_token and the requested scope. It returns null when there is no refresh token
     * or when any step throws.
     */
    private IAMNetworkResponse enhanceScope(Context context, String portalID, String zuid, final String scope) {
        
        try {
            UserWithToken userWithToken = dbHelper.getUserWithToken(portalID, zuid);
            String refreshToken = userWithToken.getTokenTable().getRefreshToken();
            if (refreshToken != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("client_id", userWithToken.getUser().clientId);
                params.put("client_secret", userWithToken.getUser().getClientSecret());
                params.put("grant_type", "update_scopes_token");
                params.put("scope", scope);
                params.put("refresh_token", refreshToken);
                return NetworkingUtil.getInstance().requestUrlConnection(URLUtil.getScopeTokenUrl(IAMClientSDK.getInstance(context).getAccountsPortalBaseUrl(), portalID), params,null);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * A non-empty access_token means the user must still approve on the scope-enhance page. The
     * scope and portal ID are kept in IAMClientSDK as the special case, and the page URL is opened
     * in ChromeTabActivity or handed to urlCallback. Error replies become failure callbacks;
     * scope_already_enhanced also records the app version code against the user.
     */
    private void notifyEnhanceTokenToApp(Context context, String portalID, String zuid, IAMNetworkResponse iamNetworkResponse, String scope, HashMap<String, String> extraParams, IAMTokenCallback callback, boolean forWMS, IAMUrlCallback urlCallback, boolean isRedirectedToChrome) {

        try {
            if (iamNetworkResponse.isSuccess()) {

                JSONObject response = iamNetworkResponse.getResponse();

                String accesToken = response.optString("access_token");
                if (!accesToken.isEmpty()) {
                    IAMClientSDK.getInstance(context).setSpecialCaseScope(scope);
                    IAMClientSDK.getInstance(context).setSpecialCaseUser(portalID);
                    String url = URLUtil.getIAMOAuthScopeEnhanceURL(context, IAMClientSDK.getInstance(context).getAccountsPortalBaseUrl(), portalID, scope, accesToken, extraParams, zuid);

                    if (isRedirectedToChrome) {
                        // mContext is a plain Context, and Android requires FLAG_ACTIVITY_NEW_TASK
                        // to start an activity from a non-activity context.
                        Intent intent = new Intent(mContext, ChromeTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Util.startChromeTabActivity(intent, url, mContext, 0);
                    } else {
                        if (urlCallback != null)
                            urlCallback.onUrlFetchComplete(url);
                    }

                } else if (response.has("error")) {

                    String error = response.optString("error");
                    if ("scope_already_enhanced".equals(error)) {
                        int versionCode = Util.getAppVersionCode(mContext);
                        dbHelper.updateEnhancedVersion(portalID, zuid, versionCode);
                        callback.onTokenFetchFailed(IAMErrorCodes.scope_already_enhanced);
                    } else
                        callback.onTokenFetchFailed(Util.getErrorCode(error));
                } else if ("failure".equals(response.optString("status"))) {

                    // A failure status with reason scope_enhanced means the scope is now granted.
                    // The version code and the user's stored scope are updated, then
                    // internalGetToken refreshes the access token for the same callback. Reasons
                    // are compared ignoring case, unlike the error field above.
                    String error = response.optString("reason");
                    if ("scope_enhanced".equalsIgnoreCase(error)) {
                        int versionCode = Util.getAppVersionCode(mContext);
                        dbHelper.updateEnhancedVersion(portalID, zuid, versionCode);
                        IAMClientSDK.getInstance(mContext).updateUserScope(portalID, scope, zuid);
                        internalGetToken(portalID, zuid, callback, forWMS);
                    } else if ("scope_already_enhanced".equalsIgnoreCase(error)) {
                        int versionCode = Util.getAppVersionCode(mContext);
                        dbHelper.updateEnhancedVersion(portalID, zuid, versionCode);
                        callback.onTokenFetchFailed(IAMErrorCodes.scope_already_enhanced);
                    } else
                        callback.onTokenFetchFailed(IAMErrorCodes.general_error);
                } else
                    callback.onTokenFetchFailed(IAMErrorCodes.general_error);
            } else
                callback.onTokenFetchFailed(iamNetworkResponse.getIamErrorCodes());
        } catch (Exception exception) {
            if (callback != null){
                callback.onTokenFetchFailed(Util.getErrorCode(exception.getMessage()));
            }
        }
    }

    /**
     * Forces a refresh of the stored user's access token and delivers it through sendTokenToApp.
     * On the main thread the lock guards only handing the job to a new executor. Off the main
     * thread the whole network refresh runs while the lock is held, so such calls on this instance
     * run one at a time.
     */
    void internalGetToken(final String portalID, final String zuid, final IAMTokenCallback callback, final boolean forWMS) {

        try {
            final UserWithToken userWithToken = dbHelper.getUserWithToken(portalID, zuid);
            synchronized (lock) {
                if (Util.isMainThread()) {
                    final ExecutorService service = Executors.newSingleThreadExecutor();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    service.execute(() -> {
                        IAMToken iamToken = null;
                        try {
                            iamToken = refreshAccessToken(portalID, zuid, userWithToken.getTokenTable(), forWMS);
                        } catch (Exception e) {
                            iamToken = new IAMToken(Util.getErrorCode(e.getMessage()));
                        }
                        final IAMToken finalIamToken = iamToken;
                        handler.post(() -> {
                            // A refresh that threw gives an error token, so the failure is still
                            // sent.
                            if (finalIamToken != null)
                                sendTokenToApp(finalIamToken, callback);
                            service.shutdownNow();
                        });
                    });
                } else {
                    // Exceptions thrown here reach the outer catch and become a failure callback.
                    sendTokenToApp(refreshAccessToken(portalID, zuid, userWithToken.getTokenTable(), forWMS), callback);
                }
            }
        } catch (Exception e) {
            if (callback != null)
                callback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
        }
    }
}
