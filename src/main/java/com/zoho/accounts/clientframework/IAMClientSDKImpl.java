/*
 * Runs the client side of an OAuth sign-in against an accounts portal. It opens the browser
 * sign-in page in a ChromeTabActivity and takes the redirect back in handleRedirection. It then
 * trades the returned code, or an existing auth token, for access and refresh tokens and stores
 * the user and token through DBHelper. One instance per process is handed out by getInstance, and
 * most state is static or written through mInstance, so every caller shares the same token
 * callback, signed-in user and configuration. An init overload has to run before the URL and token
 * calls, because getClientID, getPortalID and getScopes read values set by init. Login, logout and
 * scope-enhancement results go back through listener callbacks, some of them on background
 * threads.
 */
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zoho.accounts.clientframework.database.PortalUser;
import com.zoho.accounts.clientframework.database.TokenTable;
import com.zoho.accounts.clientframework.listeners.EnhanceNeededListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance; the private constructor keeps other code from making
 * extra instances, whose setters would still write into mInstance.
 */
class IAMClientSDKImpl extends IAMClientSDK {

    /**
     * Holds the one instance; setters such as setClientID write to its fields rather than to this,
     * so they only work once getInstance has assigned it.
     */
    private static IAMClientSDKImpl mInstance = null;
    /**
     * Static callback for the browser sign-in flows; presentLoginScreen, loadCustomURL,
     * loadCustomURLWithServiceURL and startChromeTab each replace it, so only the latest caller
     * hears what handleRedirection and fetchOauthAndLogin report.
     */
    private static IAMTokenCallback tokenCallback;
    /**
     * Current signed-in user, loaded by init and replaced when a login stores a user; clearAll
     * sets it to null, and isUserSignedIn tests exactly this field.
     */
    private static PortalUser portalUser;
    /**
     * Set by setChromeTabActivity so handleRedirection can close the tab activity once the
     * redirect arrives.
     */
    private static ChromeTabActivity chromeTabActivity;
    /**
     * Stored by setNetworkClient and handed out by getHttpClient; no request in this class uses
     * it.
     */
    private static OkHttpClient httpClient;
    /**
     * Scope string and portal id for a pending scope enhancement; handleRedirection needs both for
     * a scope_enhanced redirect and clears them after use.
     */
    private static String specialCaseScope;
    private static String specialCasePortalID;
    /**
     * Configuration written by init; flush clears clientID, portalID, scopes and serviceName on
     * logout, while the base URL and redirect URL stay.
     */
    private String accountsPortalBaseUrl;
    private String redirUrl;
    private String clientID;
    private String clientSecret;
    private String serviceName;
    private String portalID;
    private String scopes;
    /**
     * Application context used for DBHelper, preferences and resource lookups; getInstance
     * replaces it on every call.
     */
    private Context mContext;

    /**
     * Together with setSpecialCaseUser this primes handleRedirection for a scope_enhanced
     * redirect; if either value is left null, that redirect fails with a no-user error.
     */
    @Override
    void setSpecialCaseScope(String scopes)
    {
        specialCaseScope = scopes;
    }
    @Override
    void setSpecialCaseUser(String portalId)
    {
        specialCasePortalID = portalId;
    }

    @Override
    public void setTokenCallback(IAMTokenCallback callback)
    {
        tokenCallback = callback;
    }
    /**
     * Returns the shared static callback, which is null until a sign-in flow or setTokenCallback
     * sets it.
     */
    static IAMTokenCallback getTokenCallback()
    {
        return tokenCallback;
    }

    static OkHttpClient getHttpClient()
    {
        return httpClient;
    }

    private void setContext(Context applicationContext) {
        mContext = applicationContext;
    }

    /**
     * Creates the DBHelper singleton for this context first, then loads the stored user for the
     * current portalID field into the shared portalUser.
     */
    private IAMClientSDKImpl(Context applicationContext) {

        mContext = applicationContext;
        DBHelper.getInstance(applicationContext);
        portalUser = DBHelper.getInstance(applicationContext).getPortalUser(portalID);
    }

    /**
     * Not synchronized. The first call creates the instance and each later call only swaps in the
     * given context, so the context passed last is the one every method uses.
     */
    public static IAMClientSDKImpl getInstance(Context applicationContext) {

        if (mInstance == null)
            mInstance = new IAMClientSDKImpl(applicationContext);
        else
            mInstance.setContext(applicationContext);

        return mInstance;
    }

    /**
     * True only while the shared portalUser is set; it checks neither the database nor whether a
     * token exists.
     */
    public boolean isUserSignedIn() {
        return (portalUser != null);
    }

    /**
     * Reads the database directly, so for a portal other than the one loaded by init it can
     * disagree with isUserSignedIn.
     */
    @Override
    public boolean isPortalUserSignedIn(String portalId) {
        return (DBHelper.getInstance(mContext).getPortalUser(portalId) != null);
    }

    @Override
    public void setNetworkClient(OkHttpClient httpClient)
    {
        // Writes the static field through this, so the client is shared by every caller.
        this.httpClient = httpClient;
    }
    @Override
    public void presentLoginScreen(Context context, IAMTokenCallback tokenCallback, HashMap<String,String> hashMap) {
        // Delegates with the default color int -16777216, which is 0xFF000000 in hex.
        presentLoginScreen(context, tokenCallback, hashMap, -16777216);
    }

    /**
     * Stores the callback first so handleRedirection can report to it. The auth URL needs the
     * stored key pair. If the publickey preference exists, the tab opens at once. Otherwise keys
     * are generated off the main thread, and the URL is built and the tab started in onPostExecute
     * on the main thread. A key-generation exception is swallowed, so the URL is built and the tab
     * opened even when generation failed.
     */
    @Override
    public void presentLoginScreen(final Context context, IAMTokenCallback tokenCallback, final HashMap<String,String> hashMap, final int color) {
        this.tokenCallback = tokenCallback;
        // One state value is made before the branch, so both paths put the same state into the
        // URL.
        final String state = CryptoUtil.getState();
        final Intent chromeTabIntent = new Intent(context, ChromeTabActivity.class);
        // The preference is read through the application context; the passed context only launches
        // the activity.
        if (PrefHelper.getFromStoredPref(mContext, "publickey") != null) {
            Util.startChromeTabActivity(chromeTabIntent, URLUtil.getIAMOAuthURL(mContext, state, hashMap), context, color);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    String authurl = URLUtil.getIAMOAuthURL(mContext, state, hashMap);
                    Util.startChromeTabActivity(chromeTabIntent, authurl, context, color);
                }
            }.execute();
        }
    }

    /**
     * Copies optionalParams into a new map so null is accepted; unlike the other launch methods,
     * no state, client id or key check is involved.
     */
    @Override
    public void loadCustomURL(Context context, IAMTokenCallback tokenCallback, String urlWithoutParam, int color, Map<String, String> optionalParams) {
        this.tokenCallback=tokenCallback;
        HashMap<String,String> params = new HashMap<>();
        if(optionalParams != null) {
            params.putAll(optionalParams);
        }
        String url =  URLUtil.appendParamMap(urlWithoutParam,params);
        Intent chromeTabIntent = new Intent(context, ChromeTabActivity.class);
        Util.startChromeTabActivity(chromeTabIntent, url, context, color);
    }
    /**
     * Opens a custom URL that carries the OAuth sign-in URL as its serviceurl parameter and the
     * client id as IAM_CID. The nested OAuth URL is built from optionalParams itself, not from
     * params, so IAM_CID and serviceurl do not end up inside it. As in presentLoginScreen, a
     * missing publickey preference means keys are generated first and the URL is put together in
     * onPostExecute.
     */
    @Override
    public void loadCustomURLWithServiceURL(Context context, IAMTokenCallback tokenCallback, String urlWithoutParam, int color, Map<String, String> optionalParams) {
        this.tokenCallback = tokenCallback;
        HashMap<String, String> params = new HashMap<>();
        if (optionalParams != null) {
            params.putAll(optionalParams);
        }
        final String state = CryptoUtil.getState();
        params.put("IAM_CID", getClientID());
        if (PrefHelper.getFromStoredPref(mContext, "publickey") != null) {
            params.put("serviceurl", URLUtil.getIAMOAuthURL(mContext, state, optionalParams));
            String url = URLUtil.appendParamMap(urlWithoutParam, params);
            Util.startChromeTabActivity(new Intent(context, ChromeTabActivity.class), url, context, color);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    String url = URLUtil.getIAMOAuthURL(mContext, state, optionalParams);
                    params.put("serviceurl",url);
                    url =  URLUtil.appendParamMap(urlWithoutParam,params);
                    Util.startChromeTabActivity(new Intent(context, ChromeTabActivity.class), url, context, color);
                }
            }.execute();
        }
    }

    /**
     * Exchanges an existing auth token for OAuth tokens. The request sends the stored public key
     * as ss_id, so keys are generated first when the publickey preference is missing. The exchange
     * then starts from onPostExecute on the main thread, which makes getOAuthTokenFromAuthToken
     * move the network call into another background task.
     */
    @Override
    public void getOAuthTokenForAuthToken(final String authToken, final String accountsBaseURL, final IAMTokenCallback iamTokenCallback) {
        if (PrefHelper.getFromStoredPref(mContext, "publickey") != null) {
            getOAuthTokenFromAuthToken(authToken, accountsBaseURL, iamTokenCallback);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    getOAuthTokenFromAuthToken(authToken, accountsBaseURL, iamTokenCallback);
                }
            }.execute();
        }
    }

    /**
     * Only replaces the shared callback and opens the given URL; the caller supplies the complete
     * auth URL.
     */
    @Override
    public void startChromeTab(final Context context, final String iamoAuthURL, final int color, IAMTokenCallback tokenCallback) {
        this.tokenCallback=tokenCallback;
        Intent chromeTabIntent = new Intent(context, ChromeTabActivity.class);
        Util.startChromeTabActivity(chromeTabIntent, iamoAuthURL, context, color);
    }

    /**
     * Trades the code from the redirect for tokens with an authorization_code grant. Everything,
     * including the callbacks, runs inside doInBackground, so onTokenFetchComplete and
     * onTokenFetchFailed are called on a background thread. A response with an error field is
     * mapped by Util.getErrorCode, one with neither tokens nor error gives general_error, and any
     * exception is mapped from its message.
     */
    private void fetchOauthAndLogin(final String code, final String clientId, final String clientSecret, final String redirUrl, final String gtHash) {
        new AsyncTask<String, String, Void>() {
            @Override
            protected Void doInBackground(String... params) {

                try {
                    // Fetch Refresh token
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("client_id", clientId);
                    postParams.put("redirect_uri", redirUrl);
                    postParams.put("client_secret", clientSecret);
                    postParams.put("code", code);
                    postParams.put("grant_type", "authorization_code");
                    // rt_hash carries the gt_hash value taken from the redirect URI.
                    postParams.put("rt_hash", gtHash);
                    String oAuthUrl = URLUtil.getIAMOAuthTokenURL(mContext);
                    NetworkingUtil nUtil = NetworkingUtil.getInstance();
                    JSONObject tokenJson = nUtil.requestUrlConnection(oAuthUrl, postParams, null).getResponse();
                    if (tokenJson.has("access_token") && tokenJson.has("refresh_token")) {

                        // Read access and refresh tokens
                        String accessToken = tokenJson.getString("access_token");
                        String refreshToken = tokenJson.getString("refresh_token");
                        // expires_in is read as a long and converted by
                        // AccountsHandler.calculateExpiry before it is stored.
                        Long expiry = AccountsHandler.getInstance(mContext).calculateExpiry(tokenJson.getLong("expires_in"));

                        // Add user and token to DB
                        addUserToDBandInstance(clientId, clientSecret);
                        TokenTable token = addTokenToDB(accessToken, refreshToken, expiry);
                        if (tokenCallback != null) {
                            // The user row is written before the token row, and both take the
                            // portal id from getPortalID; the token handed back is built from the
                            // saved row, so it carries the stored expiry.
                            IAMToken iamToken = new IAMToken(token.getAuthToken(), token.getMillisRemaining());
                            tokenCallback.onTokenFetchComplete(iamToken);
                        }
                    } else {
                        IAMErrorCodes iamErrorCodes;
                        if (tokenJson.has("error")) {
                            iamErrorCodes = Util.getErrorCode(tokenJson.getString("error"));
                        } else {
                            iamErrorCodes = IAMErrorCodes.general_error;
                        }
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(iamErrorCodes);
                        }
                    }
                } catch (Exception e) {
                    if (tokenCallback != null) {
                        tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Keeps the network call off the main thread. Called from the main thread, it fetches in
     * doInBackground and handles the result in onPostExecute, so the callback runs on the main
     * thread. Called from any other thread, both steps run synchronously and the callback runs on
     * the calling thread.
     */
    private void getOAuthTokenFromAuthToken(final String  authToken, final String accountsBaseUrl, final IAMTokenCallback iamTokenCallback) {
        if (Util.isMainThread()) {
            new AsyncTask<Void, Void, IAMNetworkResponse>() {
                @Override
                protected IAMNetworkResponse doInBackground(Void... voids) {
                    return callToFetchOAuthTokenFromAuthToken(accountsBaseUrl, authToken);
                }

                @Override
                protected void onPostExecute(IAMNetworkResponse iamNetworkResponse) {
                    super.onPostExecute(iamNetworkResponse);
                    setOAuthTokenFromAuthToken(iamNetworkResponse, accountsBaseUrl, iamTokenCallback);
                }
            }.execute();
        } else {
            IAMNetworkResponse iamNetworkResponse = callToFetchOAuthTokenFromAuthToken(accountsBaseUrl, authToken);
            setOAuthTokenFromAuthToken(iamNetworkResponse, accountsBaseUrl, iamTokenCallback);
        }
    }

    /**
     * Every value, including the auth token and the stored public key as ss_id, goes into the URL
     * query string, and requestUrlConnection gets null post parameters. The portal id from
     * getPortalID is used to build the base URL through getAuthToOAuthURL.
     */
    private IAMNetworkResponse callToFetchOAuthTokenFromAuthToken(String accountsBaseUrl, String  authToken) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("grant_type", "client_authtooauth");
        postParams.put("client_id", getClientID());
        postParams.put("ss_id", PrefHelper.getFromStoredPref(mContext, "publickey"));
        postParams.put("authToken",authToken);
        postParams.put("scope", getScopes());
        postParams.put("app_verify",URLUtil.getAppVerifyParams(mContext));
        String oAuthUrl = URLUtil.appendParamMap(URLUtil.getAuthToOAuthURL(accountsBaseUrl,getPortalID()),postParams).toString();
        NetworkingUtil networkingUtil = NetworkingUtil.getInstance();
        return networkingUtil.requestUrlConnection(oAuthUrl, null, null);
    }

    /**
     * A good response must hold access_token and refresh_token as well as gt_sec and ga_id. The
     * last two are RSA-decrypted with the stored keys and saved as the user's client secret and
     * client id. A missing field or a decryption failure throws and is reported as general_error.
     * A response without tokens reports its error field, or the whole JSON text when there is
     * none, through Util.getErrorCode. A failed network response passes its own error code on.
     */
    private void setOAuthTokenFromAuthToken(IAMNetworkResponse iamNetworkResponse, String accountsBaseUrl, final IAMTokenCallback iamTokenCallback) {
        if (iamNetworkResponse.isSuccess()) {
            try {
                JSONObject tokenJson = iamNetworkResponse.getResponse();
                if (tokenJson.has("access_token") && tokenJson.has("refresh_token")) {

                    Long expiry = AccountsHandler.getInstance(mContext).calculateExpiry(tokenJson.getLong("expires_in"));
                    String cipherGTSec = tokenJson.getString("gt_sec");
                    String cipherGAId = tokenJson.getString("ga_id");
                    // Decrypt the client credentials
                    String gtSec = CryptoUtil.decryptWithRSA(mContext, cipherGTSec);
                    String gaID = CryptoUtil.decryptWithRSA(mContext, cipherGAId);

                    // Add user and token to DB
                    addUserToDBandInstance(gaID, gtSec);
                    TokenTable token = addTokenToDB(tokenJson.getString("access_token"), tokenJson.getString("refresh_token"), expiry);
                    if (iamTokenCallback != null) {
                        iamTokenCallback.onTokenFetchComplete(new IAMToken(token.getAuthToken(), token.getMillisRemaining()));
                    }

                } else {
                    String error = tokenJson.has("error") ? tokenJson.getString("error") : tokenJson.toString();
                    if (iamTokenCallback != null) {
                        iamTokenCallback.onTokenFetchFailed(Util.getErrorCode(error));
                    }
                }
            } catch (Exception e) {
                if (iamTokenCallback != null) {
                    iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                }
            }
        }else{
            if (iamTokenCallback != null) {
                iamTokenCallback.onTokenFetchFailed(iamNetworkResponse.getIamErrorCodes());
            }
        }
    }


    /**
     * Saves a new PortalUser for the configured portal and makes it the shared current user, so
     * isUserSignedIn turns true right after a login.
     */
    private void addUserToDBandInstance(String clientId, String clientSecret) {
        PortalUser user = new PortalUser();
        user.setClientId(clientId);
        user.setClientSecret(clientSecret);
        user.portalId = getPortalID();
        DBHelper.getInstance(mContext).addPortalUser(user);
        portalUser = user;
    }

    /**
     * The scopes saved are the configured ones from getScopes; isEnhanceNeeded later compares
     * requested scopes against this value.
     */
    private TokenTable addTokenToDB(String token, String refresh_Token, Long expiry) {
        TokenTable tokenTable = new TokenTable();
        tokenTable.token = token;
        tokenTable.refreshToken = refresh_Token;
        tokenTable.scopes = getScopes();
        tokenTable.expiry = expiry;
        tokenTable.portalId = getPortalID();
        DBHelper.getInstance(mContext).addToken(tokenTable);
        return tokenTable;
    }


    /**
     * Called from the activity that receives the redirect. It reports the start, closes the tab
     * activity and reads the intent URI, which falls into four cases. An error parameter is mapped
     * to an error code, and scope_enhanced completes a pending enhancement. Otherwise code,
     * gt_hash and the encrypted ga_id and gt_sec start the token exchange, and a missing URI gives
     * nodata. The receiving activity is finished after the branch.
     */
    @Override
    public void handleRedirection(Activity activity) {

        if(tokenCallback!=null) {
            tokenCallback.onTokenFetchInitiated();
        }
        if (chromeTabActivity != null) {
            chromeTabActivity.finishActivity();
        }

        Intent intent = activity.getIntent();
        if ((intent != null) && (intent.getData() != null)) {
            Uri uri = intent.getData();
            String error = uri.getQueryParameter("error");
            if (error == null) {
                if (uri.getQueryParameter("scope_enhanced") != null) {
                    // Both values must have been set through setSpecialCaseScope and
                    // setSpecialCaseUser before the tab opened; otherwise there is no user to
                    // update.
                    if ((specialCasePortalID == null)||(specialCaseScope == null)) {
                        if (tokenCallback != null) {
                            IAMErrorCodes errorObj = Util.getNoUserErrorCode("Cached user data is not available - scope_enhanced");
                            tokenCallback.onTokenFetchFailed(errorObj);
                        }
                    } else {
                        // Records the current app version code as the enhanced version, saves the
                        // new scopes, then asks AccountsHandler for a token for that portal with
                        // the shared callback; the pending values are cleared only after that
                        // call.
                        int currentVersionCode = Util.getAppVersionCode(mContext);
                        DBHelper.getInstance(mContext).updateEnhancedVersion(specialCasePortalID, currentVersionCode);
                        updateUserScope(specialCasePortalID,specialCaseScope);
                        AccountsHandler.getInstance(mContext).internalGetToken(specialCasePortalID, tokenCallback);
                        specialCaseScope = null;
                        specialCasePortalID = null;
                    }
                } else {
                    String code = uri.getQueryParameter("code");
                    String gtHash = uri.getQueryParameter("gt_hash");
                    String cipherGAID = uri.getQueryParameter("ga_id");
                    String cipherGTSec = uri.getQueryParameter("gt_sec");
                    try {
                        // A decryption failure lands in the catch and reports general_error;
                        // fetchOauthAndLogin runs asynchronously, so its own failures are reported
                        // from inside its task.
                        String gtSec = CryptoUtil.decryptWithRSA(mContext, cipherGTSec);
                        String gaID = CryptoUtil.decryptWithRSA(mContext, cipherGAID);

                        fetchOauthAndLogin(code, gaID, gtSec, URLUtil.getRedirectURL(activity), gtHash);
                    } catch (Exception e) {
                        IAMErrorCodes errorObj = IAMErrorCodes.general_error;
                        if (tokenCallback != null) {
                            tokenCallback.onTokenFetchFailed(errorObj);
                        }
                    }
                }
            } else {
                if (tokenCallback != null) {
                    IAMErrorCodes errorObj = Util.getErrorCode(error);
                    tokenCallback.onTokenFetchFailed(errorObj);
                }
            }

        } else {
            // No results
            IAMErrorCodes errorObj = IAMErrorCodes.nodata;
            if (tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(errorObj);
            }
        }
        activity.finish();
    }


    /**
     * Returns the shared user, which is null after a logout or before any login.
     */
    @Override
    public PortalUser getCurrentUser() {
        return portalUser;
    }

    /**
     * Asks AccountsHandler for a token with the flag set to true. Success keeps the user with the
     * token's status, and failure goes to checkAndLogoutUser to decide.
     */
    @Override
    public void checkAndLogout(final PortalUser user, final CheckAndLogoutCallBack checkAndLogoutCallBack) {
        AccountsHandler.getInstance(mContext).getAuthToken(user, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken token) {
                checkAndLogoutCallBack.retainUser(token.getStatus());
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
                checkAndLogoutUser(user, iamErrorCode, checkAndLogoutCallBack);
            }
        }, true);
    }

    /**
     * Only invalid_mobile_code and invalid_code wipe the user's data and call logoutUser. Any
     * other code keeps the user and passes that code on, and a null code keeps the user with
     * general_error.
     */
    private void checkAndLogoutUser(PortalUser user, IAMErrorCodes iamErrorCode, CheckAndLogoutCallBack checkAndLogoutCallBack) {
        if (iamErrorCode != null) {
            switch (iamErrorCode) {
                case invalid_mobile_code:
                case invalid_code:
                    clearAll(user.portalId);
                    checkAndLogoutCallBack.logoutUser();
                    break;
                default:
                    checkAndLogoutCallBack.retainUser(iamErrorCode);
            }
        } else {
            checkAndLogoutCallBack.retainUser(IAMErrorCodes.general_error);
        }
    }

    /**
     * Looks the user up by portal id and lets AccountsHandler get the token with the flag false;
     * the user is null when the portal has no stored row.
     */
    @Override
    public void getToken(String portalId, IAMTokenCallback tokenCallback) {
        PortalUser user = DBHelper.getInstance(mContext).getPortalUser(portalId);
        AccountsHandler.getInstance(mContext).getAuthToken(user, tokenCallback, false);
    }

    /**
     * Revokes the stored refresh token on a background thread, and counts the revoke as done only
     * if the response's JSON text contains the substring success. Local data is cleared after any
     * parsed response, so a failed revoke still signs the user out locally, while an exception
     * leaves the data in place. Listener methods run on the background thread, and a missing user
     * or token fails at once on the calling thread.
     */
    @Override
    public void revoke(final String portalId, final LogoutListener logoutListener) {
        if (isPortalUserSignedIn(portalId)) {
            PortalUser currentUser = DBHelper.getInstance(mContext).getPortalUser(portalId);
            final TokenTable token = DBHelper.getInstance(mContext).getToken(currentUser);

            if (token != null) {
                new AsyncTask<String, String, Void>() {
                    @Override
                    protected Void doInBackground(String... params) {

                        try {
                            // Revoke the refresh token
                            String refreshToken = token.getRefreshToken();
                            HashMap<String, String> postParams = new HashMap<>();
                            postParams.put("token", refreshToken);
                            String oAuthUrl = URLUtil.getIAMRevokeURL(mContext);
                            NetworkingUtil nUtil = NetworkingUtil.getInstance();
                            JSONObject response = nUtil.requestUrlConnection(oAuthUrl, postParams, null).getResponse();
                            if (response.toString().contains("success")) {
                                clearAll(portalId);
                                logoutListener.onLogoutSuccess();

                            } else {
                                clearAll(portalId);
                                logoutListener.onLogoutFailed();

                            }
                        } catch (Exception e) {
                            logoutListener.onLogoutFailed();

                        }
                        return null;
                    }
                }.execute();

            } else {
                logoutListener.onLogoutFailed();
            }

        } else {
            logoutListener.onLogoutFailed();
        }

    }

    /**
     * Deletes the portal's tokens and user row, nulls the shared user, then flush wipes client id,
     * secret, portal id, scopes and service name, so those stay null until init runs again.
     */
    private void clearAll(String portalId) {
        DBHelper.getInstance(mContext).deleteAll(portalId);
        DBHelper.getInstance(mContext).deletePortalUser(portalId);
        portalUser = null;
        flush();
    }

    /**
     * Public entry to the same local wipe used on logout, with no server call.
     */
    @Override
    public void flushUserData(String portalId){
        clearAll(portalId);
    }

    String getAccountsPortalBaseUrl() {
        return accountsPortalBaseUrl;
    }

    private void setAccountsPortalBaseUrl(String accountsPortalBaseUrl) {
        this.accountsPortalBaseUrl = accountsPortalBaseUrl;
    }

    String getRedirUrl() {
        return redirUrl;
    }

    private void setRedirUrl(String redirUrl) {
        this.redirUrl = redirUrl;
    }

    private void flush() {
        setClientID(null);
        setClientSecret(null);
        setPortalID(null);
        setScopes(null);
        setServiceName(null);
    }

    /**
     * Writes through mInstance rather than this; with one instance they are the same object, and
     * the other setters follow the same pattern.
     */
    private void setClientID(String clientID) {
        mInstance.clientID = clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    private void setClientSecret(String clientSecret) {
        mInstance.clientSecret = clientSecret;
    }
    private void setPortalID(String portalID) {
        mInstance.portalID = portalID;
    }

    /**
     * Public, so scopes can change after init; addTokenToDB and the auth-token exchange read the
     * value current at call time.
     */
    public void setScopes(String scopes) {
        mInstance.scopes = scopes;
    }

    /**
     * Stores the configuration and loads the stored user for the raw portalId; scopes are set
     * last, and nothing in between reads them.
     */
    @Override
    public void init(String accountsPortalBaseUrl, String redirUrl, String clientId, String portalId, String scopes, String serviceName) {

        setAccountsPortalBaseUrl(accountsPortalBaseUrl);
        setRedirUrl(redirUrl);
        setClientID(clientId);
        setPortalID(portalId);
        setServiceName(serviceName);
        portalUser = DBHelper.getInstance(mContext).getPortalUser(portalId);
        setScopes(scopes);

    }

    /**
     * Sets the config flag to skip sending scopes and passes on the scopes field as it stands,
     * which is null if no earlier call set it.
     */
    @Override
    public void init(String accountsPortalUrl, String redirURL, String client_id, String client_portal, String serviceName) {
        IAMClientConfig.Companion.setSkipSendingScopes(true);

        init(accountsPortalUrl,redirURL,client_id,client_portal,scopes,serviceName);
    }

    /**
     * Reads the portal URL, redirect URL, client id and portal from app resources through
     * URLUtil.getFromXML with the keys iam_portal_url, redir_url, c_id and c_portal.
     */
    @Override
    public void init(String scopes, String serviceName) {
        init( URLUtil.getFromXML(mContext, "iam_portal_url"),
                URLUtil.getFromXML(mContext, "redir_url"),
                URLUtil.getFromXML(mContext, "c_id"),
                URLUtil.getFromXML(mContext, "c_portal"),
                scopes,
                serviceName);
    }

    /**
     * Combines both variants above: configuration from resources, scope sending skipped, and the
     * existing scopes field reused.
     */
    @Override
    public void init( String serviceName) {
        IAMClientConfig.Companion.setSkipSendingScopes(true);
        init(scopes,serviceName);
    }

    /**
     * Works like presentLoginScreen but hands the URL to the callback instead of opening it; when
     * keys must be generated first, the callback runs in onPostExecute on the main thread.
     */
    @Override
    public void getIAMAuthUrl(final HashMap<String,String> optionalParameters, final UrlCallback callback) {
        if (PrefHelper.getFromStoredPref(mContext, "publickey") != null) {
            getInternalIAMAuthUrl(optionalParameters, callback);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        CryptoUtil.generateKeys(mContext);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    getInternalIAMAuthUrl(optionalParameters, callback);
                }
            }.execute();
        }
    }


    /**
     * A fresh state is made on every call; with a null callback the URL is simply dropped.
     */
    private void getInternalIAMAuthUrl(final HashMap<String, String> optionalParameters, UrlCallback callback) {


        final String state = CryptoUtil.getState();
        String iamoAuthURL = URLUtil.getIAMOAuthURL(mContext, state, optionalParameters);
        if (callback != null) {
            callback.onSuccess(iamoAuthURL);
        }
    }


    public String getScopes() {
        return mInstance.scopes;
    }


    /**
     * Portal id, client id and service name pass through Util.encode on every read, while
     * getScopes returns the raw string.
     */
    String getPortalID() {
        return Util.encode(mInstance.portalID);
    }
    String getClientID() {
        return Util.encode(mInstance.clientID);
    }

    private void setServiceName(String serviceName) {
        mInstance.serviceName = serviceName;
    }

    String getServiceName() {
        return Util.encode(mInstance.serviceName);
    }

    /**
     * Static, so logging can be switched on before getInstance is called.
     */
    public static void showLogs() {
        Log.setDebugMode(); // For Logs
    }

    void setChromeTabActivity(ChromeTabActivity chromeTabActivity) {
        this.chromeTabActivity = chromeTabActivity;
    }

    /**
     * The cipher key calls go straight to CryptoUtil's static key; this instance keeps no copy.
     */
    @Override
    public String getCypherKey()
    {
        return CryptoUtil.getCipherKey();
    }
    @Override
    public void setCypherKey(String cypherKEy)
    {
        CryptoUtil.setCipherKey(cypherKEy);
    }

    @Override
    void updateUserScope(String portalID,String scopes)
    {
        DBHelper.getInstance(mContext).updateUserScopes(portalID,scopes);
    }


    /**
     * Decides whether the portal's token needs more scopes. With no token, the listener gets null
     * and general_error. If an enhanced version code is stored, the answer is true only when the
     * app's current version code is higher: stored 12 with current 13 gives true, while 13 with 13
     * gives false. With no stored version (0), both scope strings are put in order by
     * DBHelper.getOrderedScopes, and any difference means enhancement is needed.
     */
    @Override
    public void isEnhanceNeeded(final String portalId, String requestedScopes, final EnhanceNeededListener enhanceNeededListener)

    {
        PortalUser user = DBHelper.getInstance(mContext).getPortalUser(portalId);
        final TokenTable token = DBHelper.getInstance(mContext).getToken(portalId);
        if (token == null) {
            notifyIsEnhancedTokenToApp(portalId, null, enhanceNeededListener);
            return;
        }
        int preferenceVersionCode = token.enhancedVersion;
        int currentVersionCode = Util.getAppVersionCode(mContext);

        if (preferenceVersionCode != 0) {
            if(currentVersionCode > preferenceVersionCode) {
                notifyIsEnhancedTokenToApp(portalId,true,enhanceNeededListener);
            } else {
                notifyIsEnhancedTokenToApp(portalId,false,enhanceNeededListener);
            }
        } else {
            String scopesFromCache = token.scopes;
            String scopesFromCacheSpace = DBHelper.getOrderedScopes(scopesFromCache);
            String currentScopesSpace = DBHelper.getOrderedScopes(requestedScopes);
            notifyIsEnhancedTokenToApp(portalId,!scopesFromCacheSpace.equals(currentScopesSpace),enhanceNeededListener);
        }
    }

    /**
     * The null check comes first because isNeeded is a Boolean and unboxing null would throw. A
     * false answer stores the current app version code, so later calls take the version-code path,
     * and reports scope_already_enhanced; a true answer reports OK.
     */
    private void notifyIsEnhancedTokenToApp(String portalId,Boolean isNeeded,EnhanceNeededListener enhanceNeededListener)
    {
        if(isNeeded == null){
            enhanceNeededListener.isEnhanceNeeded(isNeeded, IAMErrorCodes.general_error);
            return;
        }
        if (!isNeeded) {

            int currentVersionCode = Util.getAppVersionCode(mContext);
            DBHelper.getInstance(mContext).updateEnhancedVersion(portalId,currentVersionCode);
            enhanceNeededListener.isEnhanceNeeded(isNeeded, IAMErrorCodes.scope_already_enhanced);
        }else {
            enhanceNeededListener.isEnhanceNeeded(isNeeded, IAMErrorCodes.OK);

        }
    }

    /**
     * Passes the callback, a null URL callback and the flag true to AccountsHandler, which runs
     * the enhancement.
     */
    @Override
    public void enhanceToken(String portalId, String requestedScopes, HashMap<String, String> optionalParameters,  IAMTokenCallback iamResetPassword)
    {
        AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext, portalId, requestedScopes, optionalParameters, iamResetPassword, null, true);
    }

    /**
     * Runs the same enhancement with the flag false and the URL callback; the token callback here
     * only forwards failures to urlCallback and ignores start and completion.
     */
    @Override
    public void getIAMEnhanceTokenUrl(final String portalId, final String requestedScopes, final HashMap<String, String> optionalParameters, final IAMUrlCallback urlCallback) {

        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(mContext);


        AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext, portalId, requestedScopes, optionalParameters, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {

            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
                if(urlCallback!=null) {
                    urlCallback.onUrlFetchFailed(iamErrorCode);
                }
            }
        }, urlCallback, false);

    }

    /**
     * Unlike getIAMAuthUrl, this does not generate keys; when URLUtil.canGetIAMOAuthUr says the
     * URL cannot be built, it returns an empty string instead.
     */
    @Override
    public String getIAMOAuthURL(Context context, Map<String, String> optionalParams) {
        final String state = CryptoUtil.getState();
        if(URLUtil.canGetIAMOAuthUr(context)) {
            return URLUtil.getIAMOAuthURL(context, state, optionalParams);
        }
        return "";
    }

    /**
     * Stores the choice on the shared IAMConfig builder; this instance keeps no copy.
     */
    @Override
    public void setChromeAsDefaultCustomTab(boolean isChromeTabSet) {
        IAMConfig.Builder.getBuilder().setChromeAsDefaultCustomTab(isChromeTabSet);
    }
}
