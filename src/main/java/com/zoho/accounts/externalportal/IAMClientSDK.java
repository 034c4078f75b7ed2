package com.zoho.accounts.externalportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.zoho.accounts.externalportal.NetworkingUtil.Response;
import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserData;
import com.zoho.accounts.externalportal.database.UserWithToken;
import com.zoho.accounts.externalportal.listeners.CheckAndLogoutCallback;
import com.zoho.accounts.externalportal.listeners.EnhanceNeededListener;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.accounts.externalportal.listeners.IAMUrlCallback;
import com.zoho.accounts.externalportal.listeners.IAMUserCallback;
import com.zoho.accounts.externalportal.listeners.OnLogoutListener;
import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAM Android client SDK.
 */
public class IAMClientSDK {

    private static IAMClientSDK mInstance;
    private static IAMTokenCallback tokenCallback;
    private static ChromeTabActivity chromeTabActivity;
    private static String specialCaseScope;
    private static String specialCasePortalID;
    private static User user;

    private boolean forWMS = false;
    private Context mContext;
    private String accountsPortalBaseUrl;
    private String redirUrl;
    private String clientID;
    private String clientSecret;
    private String scopes;
    private String portalID;
    private String serviceName;
    private String zuid;
    private boolean forceWebView = false;

    private IAMClientSDK(Context context) {
        mContext = context;
        mInstance = this;
        try {
            DBHelper.getInstance(context);
            setCurrentUser(getCurrentPortalIDFromPreference(context), getCurrentZuidFromPreference(context));
        } catch (Exception e) { }
    }

    private void setForWMS(boolean forWMS) {
        this.forWMS = forWMS;
    }

    private boolean isForWMS() {
        return forWMS;
    }

    /**
     * Setter for the client id.
     */
    public void setClientID(String id) {
        mInstance.clientID = id;

    }

    public String getClientID() {
        return Util.encode(mInstance.clientID);
    }

    /**
     * Setter for the client secret.
     */
    public void setClientSecret(String secret) {
        mInstance.clientSecret = secret;
    }

    public String getClientSecret() {
        return Util.encode(clientSecret);
    }


    private void setZuid(String zuid) {
        mInstance.zuid = zuid;
        setZuidInPreference(zuid);
    }


    public void setZuidInPreference(String zuid) {
        NewSharedPref newSharedPref = new NewSharedPref(mContext);
        newSharedPref.setIntoStoredPref("current_zuid", zuid);
    }

    public String getCurrentZuidFromPreference(Context context) {
        NewSharedPref newSharedPref = new NewSharedPref(context);
        return newSharedPref.getFromStoredPref("current_zuid");
    }


    /**
     * Setter for the portal id.
     */
    public void setPortalID(String id) {
        mInstance.portalID = id;
        setPortalIDInPreference(id);
    }

    public String getPortalID() {
        return Util.encode(mInstance.portalID);
    }

    /**
     * Stores the portal id in the preferences.
     */
    public void setPortalIDInPreference(String id) {
        NewSharedPref newSharedPref = new NewSharedPref(mContext);
        newSharedPref.setIntoStoredPref("current_portal_Id", id);
    }

    public String getCurrentPortalIDFromPreference(Context context) {
        NewSharedPref newSharedPref = new NewSharedPref(context);
        return newSharedPref.getFromStoredPref("current_portal_Id");
    }

    /**
     * Setter for the service name.
     */
    public void setServiceName(String name) {
        mInstance.serviceName = name;
    }

    /**
     * Getter for the service name.
     */
    public String getServiceName() {
        return Util.encode(mInstance.serviceName);
    }

    /**
     * Setter for scopes.
     */
    public void setScopes(String scopes) {
        mInstance.scopes = scopes;
    }

    /**
     * Getter for scopes.
     */
    public String getScopes() {
        return mInstance.scopes;
    }

    /**
     * Stores the scope used when a "scope_enhanced" redirection is handled. DO NOT CALL THIS METHOD
     */
    void setSpecialCaseScope(String scope) {
        specialCaseScope = scope;
    }

    /**
     * Stores the portal id used when a "scope_enhanced" redirection is handled. DO NOT CALL THIS METHOD
     */
    void setSpecialCaseUser(String portalID) {
        specialCasePortalID = portalID;
    }

    /**
     * Setter for token callback. This will be used for the account chooser scenario.
     */
    public static void setTokenCallback(IAMTokenCallback callback) {
        tokenCallback = callback;
    }

    public static IAMTokenCallback getTokenCallback() {
        return tokenCallback;
    }

    private void setContext(Context context) {
        mContext = context;
    }

    public String getAccountsPortalBaseUrl() {
        return accountsPortalBaseUrl;
    }

    public void setAccountsPortalBaseUrl(String accountsPortalBaseUrl) {
        this.accountsPortalBaseUrl = accountsPortalBaseUrl;
    }

    public String getRedirUrl() {
        return redirUrl;
    }

    public void setRedirUrl(String redirUrl) {
        this.redirUrl = redirUrl;
    }

    /**
     * Stores whether a custom web view is used for login.
     */
    public void setIsCustomWebView(Boolean value) {
        NewSharedPref newSharedPref = new NewSharedPref(mContext);
        newSharedPref.setBooleanIntoStoredPref("is_custom_web_view", value);
    }

    /**
     * Reads whether a custom web view is used for login.
     */
    public Boolean getIsCustomWebView(Boolean def) {
        NewSharedPref newSharedPref = new NewSharedPref(mContext);
        return newSharedPref.getBooleanFromStoredPref("is_custom_web_view", def);
    }

    public static void showLogs() {
        Log.setDebugMode();
    }

    static void setChromeTabActivity(ChromeTabActivity activity) {
        chromeTabActivity = activity;
    }

    /**
     * Getter for the sdk instance.
     */
    public static IAMClientSDK getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IAMClientSDK(context);
        } else {
            mInstance.setContext(context);
        }
        return mInstance;
    }

    /**
     * Initialize the IAM client
     */
    public void init(String accountsPortalBaseURL, String redirectURL, String clientID, String clientSecret, String portalID, String scopes, String serviceName) {

        setAccountsPortalBaseUrl(accountsPortalBaseURL);
        setRedirUrl(redirectURL);
        setClientID(clientID);
        setClientSecret(clientSecret);
        setPortalID(portalID);
        setScopes(scopes);
        setServiceName(serviceName);
        zuid = getCurrentZuidFromPreference(mContext);

        if (!Util.isNotMigratedForUserModel(mContext) && zuid != null) {
            user = DBHelper.getInstance(mContext).getUser(portalID, zuid);
        } else {
            user = DBHelper.getInstance(mContext).getUser(portalID);
        }
        new NewSharedPref(mContext).migrateToMultiPortalIfNeeded();

        if (new NewSharedPref(mContext).getFromStoredPref("com.zoho.accounts.data." + mInstance.getPortalID(), null) != null) {
            if (!new NewSharedPref(mContext).getBooleanFromStoredPref("migration_finished", false)) {
                user = DBHelper.getInstance(mContext).migrationPrefToDb(mContext, mInstance);
            }
        }
    }

    /***
     * Initialize the IAM client with client id, client secret, portal id read from xml resources.
     * @see IAMClientSDK#init(String, String, String, String, String, String, String) for parameter details
     */
    public void init(String scopes, String servicename) {
        String accountsPortalBaseURL = URLUtil.getFromXML(mContext, "iam_portal_url");
        String redirectURL = URLUtil.getFromXML(mContext, "redir_url");
        String clientID = URLUtil.getFromXML(mContext, "c_id");
        String portalID = URLUtil.getFromXML(mContext, "c_portal");
        String clientSecret = URLUtil.getFromXML(mContext, "c_secret");
        init(accountsPortalBaseURL, redirectURL, clientID, clientSecret, portalID, scopes, servicename);
    }

    /**
     * Initialize the IAM client; the accounts URL and redirect URL are read from xml resources.
     */
    public void init(String clientID, String clientSecret, String portalID, String scopes, String serviceName) {
        String iamPortalBaseURL = URLUtil.getAccountsURLFromXML(mContext);
        String redirectURL = URLUtil.getRedirectURLFromXML(mContext);
        init(iamPortalBaseURL, redirectURL, clientID, clientSecret, portalID, scopes, serviceName);
    }

    public List<String> getAllPortalList() {
        return DBHelper.getInstance(mContext).getAllPortal();
    }

    public List<User> getAllUsers() {
        return DBHelper.getInstance(mContext).getAllUsersList();
    }

    public List<User> getAllUsersListForThisPortal(String currentPortalID) {
        return DBHelper.getInstance(mContext).getAllUsersForThisPortal(currentPortalID);
    }

    /**
     * This is used to get the IAM sign in url. You can use this while using the webview for login. In the usual scenario use the {@link IAMClientSDK#presentLoginScreen(Context, IAMTokenCallback, String, int)}
     * to get the token
     *
     * @param extraparams This contains all the extra parameters which needs to be appended while redirecting to the IAM.
     * @param portalId    the portal id
     * @return IAM oauth URL
     */
    public String getIAMAuthUrl(String extraparams, final String portalId) {
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
        return URLUtil.getIAMOAuthURLForPortalID(mContext, state, extraparams, portalId);
    }


    /**
     * Checks whether the user is signed in or not.
     *
     * @return true if the user is signed in
     */
    public boolean isUserSignedIn() {
        IAMClientSDK iamClientSDK = getInstance(mContext);
        return iamClientSDK.getCurrentUser() != null && DBHelper.getInstance(mContext).getUser(iamClientSDK.getCurrentUser().portalId, iamClientSDK.getCurrentUser().ZUID) != null;
    }

    public boolean isUserSignedIn(String portalId, String zuid) {
        return DBHelper.getInstance(mContext).getUser(portalId, zuid) != null;
    }

    // Helper functions for redirection


    /**
     * This is used to handle the redirection from the IAM login.
     *
     * @param redirectedActivity the activity which needs to handle the redirection
     */
    public void handleRedirection(Activity redirectedActivity) {
        if (tokenCallback != null) {
            tokenCallback.onTokenFetchInitiated();
        }
        Intent intent = redirectedActivity.getIntent();
        boolean posttask = false;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            Log.e(uri.toString());
            String error = uri.getQueryParameter("error");
            if (error == null) {
                if (uri.getQueryParameter("scope_enhanced") != null) {
                    if (specialCasePortalID != null && specialCaseScope != null) {
                        int version = Util.getAppVersionCode(mContext);
                        DBHelper dbHelper = DBHelper.getInstance(mContext);
                        dbHelper.updateEnhancedVersion(specialCasePortalID, getCurrentZuidFromPreference(mContext), version);
                        updateUserScope(specialCasePortalID, specialCaseScope, getCurrentZuidFromPreference(mContext)); // we write the scope which is enhanced.
                        AccountsHandler.getInstance(mContext).internalGetToken(specialCasePortalID, getCurrentZuidFromPreference(mContext), tokenCallback, isForWMS());
                        specialCaseScope = null;
                        specialCasePortalID = null;
                    } else if (tokenCallback != null) {
                        tokenCallback.onTokenFetchFailed(Util.getNoUserErrorCode("Cached user data is not available - scope_enhanced"));
                    }
                } else {
                    String code = uri.getQueryParameter("code");
                    fetchOauthAndLogin(code, getClientID(), clientSecret, URLUtil.getRedirectURL(redirectedActivity));
                }
            } else if (tokenCallback != null) {
                IAMErrorCodes errorcode = Util.getErrorCode(error);
                tokenCallback.onTokenFetchFailed(errorcode);
            }
            posttask = true;
        }
        if (posttask) {
            if (chromeTabActivity != null) {
                chromeTabActivity.finishActivity();
            }
            if (!getIsCustomWebView(false)) {
                redirectedActivity.finish();
            }
        }
    }


    /**
     * This is used for login in using IAM with a black tab color.
     *
     * @param context          the reference of caller
     * @param tokenCallback    the IAM token callback function.
     * @param extraparams      The additional parameters which needs to pass to IAM.
     */
    public void presentLoginScreen(Context context, IAMTokenCallback tokenCallback, String extraparams) {
        presentLoginScreenForPortalID(context, tokenCallback, extraparams, Color.BLACK, getInstance(mContext).getPortalID());
    }

    /**
     * This is used for login in using IAM. The callback would be invoked with the response token or error.
     *
     * @param context                   the reference of caller
     * @param tokenCallback             the IAM token callback function.
     * @param extraparams               The additional parameters which needs to pass to IAM. If don't need this pass as null.
     * @param chromeTabheaderColorResID color which is need to given as a header color to custom tab.
     */
    public void presentLoginScreen(Context context, IAMTokenCallback tokenCallback, String extraparams, @ColorInt int chromeTabheaderColorResID) {
        presentLoginScreenForPortalID(context, tokenCallback, extraparams, chromeTabheaderColorResID, getInstance(mContext).getPortalID());
    }

    /**
     * This is used for login in using IAM with extra parameters given as a map.
     *
     * @param context                   the reference of caller
     * @param tokenCallback             the IAM token callback function.
     * @param chromeTabheaderColorResID color which is need to given as a header color to custom tab.
     * @param extraParam                extra parameters which needs to pass to IAM. If don't need this pass as null.
     */
    public void presentLoginScreen(Context context, IAMTokenCallback tokenCallback, @ColorInt int chromeTabheaderColorResID, Map<String, String> extraParam) {
        this.tokenCallback = tokenCallback;
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
        String url = URLUtil.getIAMOAuthURL(mContext, state, extraParam, portalID);
        openChromeTab(context, url, chromeTabheaderColorResID);
    }

    /**
     * This can be used to load any IAM proxy rest api url.
     *
     * @param context                   the reference of caller
     * @param tokenCallback             the IAM token callback function.
     * @param chromeTabheaderColorResID color which is need to given as a header color to custom tab.
     * @param complete_url              complete_IAM_proxy_url to load in the custom tab. When calling getting future url from next_url param always make sure to decode the url before using this so that it won't be encoded twice.
     * @param extraParam                extra parameters which needs to pass to IAM. If don't need this pass as null.
     */
    public void loadCustomURL(Context context, IAMTokenCallback tokenCallback, String complete_url, @ColorInt int chromeTabheaderColorResID, Map<String, String> extraParam) {
        this.tokenCallback = tokenCallback;
        HashMap<String, String> params = new HashMap<>();
        if (extraParam != null) {
            params.putAll(extraParam);
        }
        String url = URLUtil.appendParamMap(complete_url, params);
        openChromeTab(context, url, chromeTabheaderColorResID);
    }

    /**
     * This can be used to load any IAM proxy rest api url with servicURL.
     *
     * @param context                   the reference of caller
     * @param tokenCallback             the IAM token callback function.
     * @param chromeTabheaderColorResID color which is need to given as a header color to custom tab.
     * @param proxy_url_without_servicURL              complete_IAM_proxy_url to load in the custom tab without servicURL.
     *                                  IAM_CID and servicURL parameters will be attached.
     * @param extraParam                extra parameters which needs to pass to IAM. If don't need this pass as null.
     */
    public void loadCustomURLWithServiceURL(Context context, IAMTokenCallback tokenCallback, String proxy_url_without_servicURL, @ColorInt int chromeTabheaderColorResID, Map<String, String> extraParam) {
        this.tokenCallback = tokenCallback;
        HashMap<String, String> params = new HashMap<>();
        if (extraParam != null) {
            params.putAll(extraParam);
        }
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
        params.put("serviceurl", URLUtil.getIAMOAuthURL(mContext, state, extraParam, portalID));
        params.put("IAM_CID", getClientID());
        String url = URLUtil.appendParamMap(proxy_url_without_servicURL, params);
        openChromeTab(context, url, chromeTabheaderColorResID);
    }

    /**
     * Fetches the token remotely with the given service token, without opening a login screen.
     * `IAMTokenCallback ` will be called if token fetch is successful or failed.
     *
     * @param serviceToken the iam service token from the service login api
     * @param portalId     the current portal id which needs to be used.
     * @param callback     the IAM token callback
     */
    public void getRemoteToken(final String serviceToken, final String portalId, final IAMTokenCallback callback) {
        getRemoteTokenForPortalID(serviceToken, callback, portalId, false);
    }

    /**
     * This is same as {@link #getRemoteToken(String, String, IAMTokenCallback)}, instead of passing service token to this function if jwt token is passed then this function is used.
     *
     * @param jwtToken the jwt token
     * @param portalId the portal id
     * @param callback the IAM token callback
     */
    public void getRemoteTokenWithJWTToken(final String jwtToken, final String portalId, final IAMTokenCallback callback) {
        getRemoteTokenForPortalID(jwtToken, callback, portalId, true);
    }


    /**
     * The default IAMTokenCallback must be passed in to handle the response if this function is called. The callback would be invoked with the response token or error
     *
     * @param context          the reference of caller
     * @param url              the url inside the custom tab it should be opened
     * @param chromeTabColorid color which is need to given as a tab color to custom tab.
     * @param iamTokenCallback default token callback
     */
    public void startChromeTab(final Context context, final String url, final int chromeTabColorid, IAMTokenCallback iamTokenCallback) {
        tokenCallback = iamTokenCallback;
        Intent chromeintent = new Intent(context, ChromeTabActivity.class);
        chromeintent.putExtra("com.zoho.accounts.url", url);
        chromeintent.putExtra("com.zoho.accounts.color", chromeTabColorid);
        chromeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chromeintent);
    }

    /**
     * This can be used when it is needed to use oauth with a different portal id.
     *
     * @param authToken          the authentication cookie
     * @param portalId           the portal id to which the login should be done
     * @param iamTokenCallback   the IAM token callback function.
     * @param isJwtTokenAsCookie Decides whether the cookie is jwt token or not
     * @see IAMClientSDK#getRemoteToken(String, String, IAMTokenCallback)
     */
    public void getRemoteTokenForPortalID(final String authToken, final IAMTokenCallback iamTokenCallback, final String portalId, final boolean isJwtTokenAsCookie) {
        iamTokenCallback.onTokenFetchInitiated();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Response response = NetworkingUtil.connectToPOSTData(URLUtil.getRemoteAuthURLForPortalID(mContext, authToken, portalId, isJwtTokenAsCookie), null, null);
            try {
                JSONObject jsonObject = new JSONObject(response.getResponse());
                if (jsonObject.has("access_token") && jsonObject.has("refresh_token")) {
                    addAllDetailsToDBAndSendCallback(jsonObject, getClientID(), getClientSecret(), jsonObject.getString("token_type"), iamTokenCallback);
                } else if (jsonObject.has("error")) {
                    iamTokenCallback.onTokenFetchFailed(Util.getErrorCode(jsonObject.getString("error")));
                }
            } catch (JSONException e) {
                iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
            } catch (Exception e) {
                iamTokenCallback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
            }
        });
        executor.shutdown();
    }


    /**
     * To get the token for the portal id and zuid. This will get the token based on the parameters passed.
     * For this function it is mandatory to pass both portal id and zuid for getting the token.
     *
     * @param portalid the portal id we need to fetch the token for.
     * @param zuid     the zuid associated with the portal id
     * @param callback the default callback for all the token fetch requests.
     */
    public void getTokenForPortalID(String portalid, String zuid, IAMTokenCallback callback) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, false);
    }

    /**
     * This is to present the google signin in the application.
     *
     * @param iamTokenCallback   the callback for the google signin.
     * @param context            the activity context in which it should be presented.
     * @param googleserverapiKey the google server client id
     */
    public void presentGoogleAccount(IAMTokenCallback iamTokenCallback, Activity context, String googleserverapiKey) {
        setTokenCallback(iamTokenCallback);
        context.startActivity(new Intent(context, GoogleSignInActivity.class).putExtra("google client id", googleserverapiKey));
    }

    public void getToken(String portalid, String zuid, String scope, IAMTokenCallback callback) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, false);
    }

    public void getToken(String portalid, String zuid, IAMTokenCallback callback, boolean isForWMS) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, isForWMS);
    }

    /**
     * To get the token for the portal id and zuid. This will get the token based on the parameters passed.
     * For this function it is mandatory to pass both portal id and zuid for getting the token.
     *
     * @param portalid the portal id we need to fetch the token for.
     * @param zuid     the zuid associated with the portal id
     * @param callback the default callback for all the token fetch requests.
     */
    public void getTokenForPortalID(String portalid, String zuid, String scope, IAMTokenCallback callback) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, false);
    }

    /**
     * Use this for getting the token for WMS.
     * This would be exactly same as {@link #getTokenForPortalID(String, String, IAMTokenCallback)} except it
     * handles the WMS service calls.
     * For this function it is mandatory to pass both portal id and zuid for getting the token.
     *
     * @param portalid the portal id we need to fetch the token for.
     * @param zuid     the zuid associated with the portal id
     * @param callback the default callback for all the token fetch requests.
     */
    public void getTokenForWMS(String portalid, String zuid, IAMTokenCallback callback) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, true);
    }

    /**
     * Use this for getting the token for WMS.
     * This would be exactly same as {@link #getTokenForPortalID(String, String, IAMTokenCallback)} except it
     * handles the WMS service calls.
     * For this function it is mandatory to pass both portal id and zuid for getting the token.
     *
     * @param portalid the portal id we need to fetch the token for.
     * @param zuid     the zuid associated with the portal id
     * @param callback the default callback for all the token fetch requests.
     */
    public void getTokenForWMS(String portalid, String zuid, String scope, IAMTokenCallback callback) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, true);
    }

    /**
     * To remove the cache for current user data from database. Oauth session will be revoked from IAM.
     */

    public void revoke(final String portalID, final String zuid, Activity activity, String id, final OnLogoutListener logoutListener) {
        revoke (activity, id, portalID, zuid, logoutListener, true);
    }

    /**
     * To remove the cache for current user data from database. Oauth session will be revoked from IAM.
     * This has the default behaviour of the delete local database only when the API call is success
     */
    public void revoke(final String portalid, final String zuid, final OnLogoutListener logoutListener) {
        revoke (null, null, portalid, zuid, logoutListener, true);
    }

    /**
     * To remove the cache for current user data from database. Oauth session will be revoked from IAM.
     * @param revokeOnlyIfApiSuccess if it's true the delete local database only call if API success
     */
    public void revoke(final String portalid, final String zuid, final OnLogoutListener logoutListener, boolean revokeOnlyIfApiSuccess) {
        revoke (null, null, portalid, zuid, logoutListener, revokeOnlyIfApiSuccess);
    }


    private void revoke(final Activity activity, final String id, final String portalId, final String zuid, final OnLogoutListener logoutListener, boolean revokeOnlyIfApiSuccess) {

        if (isUserSignedIn(portalId, zuid)) {
            final UserWithToken userWithToken = DBHelper.getInstance(mContext).getUserWithToken(portalId, zuid);
            if (userWithToken != null) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(() -> {
                    Response response;
                    String responseStr = null;
                    try {
                        String refreshToken = userWithToken.getTokenTable().getRefreshToken();
                        response = NetworkingUtil.connectToGETData(URLUtil.getIAMRevokeURLForPortalID(mContext, portalId), "token=" + refreshToken, null);
                        responseStr = response.getResponse();
                    } catch (Exception ignored) {
                    }

                    String finalResponseStr = responseStr;
                    handler.post(() -> {
                        if (finalResponseStr != null) {
                            new NewSharedPref(mContext).setBooleanIntoStoredPref("migration_3_4", false);

                            if (id != null) {
                                revokeGoogleAccount(activity, id, logoutListener);
                            } else if (logoutListener != null) {
                                logoutListener.onLogoutSuccess();
                            }
                            clearUser(portalId, zuid);
                        } else if (revokeOnlyIfApiSuccess) {
                            if (logoutListener != null) {
                                logoutListener.onLogoutFailed();
                            }
                        } else {
                            clearUser(portalId, zuid);
                            if (logoutListener != null) {
                                logoutListener.onLogoutSuccess();
                            }
                        }
                        executor.shutdownNow();
                    });
                });
            } else if (logoutListener != null) {
                logoutListener.onLogoutSuccess();
            }
        } else if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void getToken(final String portalid, final String zuid, IAMTokenCallback callback) {
        AccountsHandler.getInstance(mContext).getAuthToken(portalid, zuid, callback, false, false);
    }

    /**
     * This will give the current user info.
     *
     * @return {@link User}
     */
    public User getCurrentUser() {
        return user;
    }

    /**
     * This is used to set the current user in DB.
     */
    public void setCurrentUser(String portalID, String zuid) {
        setZuid(zuid);
        setPortalID(portalID);
        User storedUser = DBHelper.getInstance(mContext).getUser(portalID, zuid);
        if (storedUser != null) {
            setCurrentUser(storedUser);
        }
    }

    /**
     * Setter for the user data.
     */
    public void setCurrentUser(User userdata) {
        user = userdata;
    }

    /**
     * This function is for check the token status.
     * When the user has a valid token, {@link CheckAndLogoutCallback#retainUser(IAMErrorCodes)} is invoked with OK.
     * When the token fetch fails with an invalid code, the oauth session is revoked, the user is locally logged out
     * and {@link CheckAndLogoutCallback#logoutUser()} is invoked. For other errors the user is retained and the
     * IAMErrorCodes is returned.
     *
     * @param checkAndLogoutCallback the callback to be invoked.
     */
    public void checkAndLogout(final User userdata, final CheckAndLogoutCallback checkAndLogoutCallback) {
        AccountsHandler.getInstance(mContext).getAuthToken(userdata.portalId, userdata.ZUID, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
                checkAndLogoutCallback.retainUser(IAMErrorCodes.OK);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                checkAndLogout(userdata, iamErrorCodes, checkAndLogoutCallback);
            }

            @Override
            public void onTokenFetchInitiated() {

            }
        }, true, false);
    }

    /**
     * Gets the user info for the particular user which is stored here with the portal id and zuid.
     */
    public void getUserInfo(String portalId, String zuid, IAMUserCallback userCallback) {
        getToken(portalId, zuid, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
                getInternalUserInfo(portalId, token.getToken(), userCallback);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                userCallback.onFetchFailed(iamErrorCodes);
            }

            @Override
            public void onTokenFetchInitiated() {

            }
        });
    }

    /**
     * This is the function that enhances the existing token. If you do not know what a scope is, it is basically the different access modes. Example: when you want to edit a document
     * the scope should be "edit". After login if the user needs to view the document, and the scope is "edit", you need to enhance the scope to "edit,view".
     *
     * @param scopes   the new scope that needs to be added with respect to the current token.
     * @param callback the callback to get notified about enhancement of token or error.
     */
    public void enhanceToken(final String scopes, String portalID, String zuid, final HashMap<String, String> extraparams, final IAMTokenCallback callback) {
        enhanceToken(scopes, portalID, zuid, extraparams, callback, false);
    }

    /**
     * This is the function that enhances the existing token. If you do not know what a scope is, it is basically the different access modes. Example: when you want to edit a document
     * the scope should be "edit". After login if the user needs to view the document, and the scope is "edit", you need to enhance the scope to "edit,view".
     *
     * @param scopes   the new scope that needs to be added with respect to the current token.
     * @param callback the callback to get notified about enhancement of token or error.
     * @param forWMS   the optional boolean variable for wms token.
     */
    public void enhanceToken(final String scopes, String portalID, String zuid, final HashMap<String, String> extraparams, final IAMTokenCallback callback, final boolean forWMS) {
        getInstance(mContext).setForWMS(forWMS);
        AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext, portalID, zuid, scopes, extraparams, callback, forWMS, null, true);
    }

    /**
     * This function is used to check whether the enhancement is needed for the already present or not.
     *
     * @param newScopes                comma separated scopes which should be validated
     * @param portalId                 the portal id for which the scope should be enhanced
     * @param zuid                     the zuid for which the scope should be enhanced
     * @param enhanceNeededListener    the enhanceNeededListener for getting the response
     */

    public void isEnhanceNeeded(final String newScopes, String portalId, String zuid, final EnhanceNeededListener enhanceNeededListener) {
        final DBHelper dbHelper = DBHelper.getInstance(mContext);
        UserWithToken userWithToken = dbHelper.getUserWithToken(portalId, zuid);
        if (userWithToken == null) {
            notifyIsEnhancedTokenToApp(portalId, zuid, null, enhanceNeededListener);
            return;
        }
        TokenTable tokenTable = userWithToken.getTokenTable();
        int dbEnhancedVersion = tokenTable.enhancedVersion;
        int appVersion = Util.getAppVersionCode(mContext);
        if (dbEnhancedVersion != 0) {
            if (appVersion > dbEnhancedVersion) {
                notifyIsEnhancedTokenToApp(portalId, zuid, true, enhanceNeededListener);
            } else {
                notifyIsEnhancedTokenToApp(portalId, zuid, false, enhanceNeededListener);
            }
        } else {
            String existingScopes = tokenTable.scopes;
            String sortedNewScope = DBHelper.getOrderedScopes(existingScopes);
            notifyIsEnhancedTokenToApp(portalId, zuid, !java.util.Objects.equals(sortedNewScope, DBHelper.getOrderedScopes(newScopes)), enhanceNeededListener);
        }
    }

    /**
     * This function is generate the IAM OAuth URL with the given params.
     *
     * @param newScopes                comma separated scopes which should be validated
     * @param portalID                 the portal id for which the scope should be enhanced
     * @param zuid                     the zuid for which the scope should be enhanced
     * @param urlCallback              the IAMUrlCallback for getting the response
     */
    public void getIAMEnhanceTokenUrl(final String newScopes, String portalID, String zuid, final HashMap<String, String> extraparams, final IAMUrlCallback urlCallback) {
        getInstance(mContext).setForWMS(false);
        AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext, portalID, zuid, newScopes, extraparams, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                if (urlCallback != null) {
                    urlCallback.onUrlFetchFailed(iamErrorCodes);
                }
            }

            @Override
            public void onTokenFetchInitiated() {
            }
        }, forWMS, urlCallback, false);


    }


    public void presentAccountChooser(Activity activity, IAMTokenCallback iamTokenCallback, HashMap<String, String> extraparams) {

        if(Util.isNotMigratedForUserModel(activity)){
            if (getCurrentUser() == null) {
                int colorID = ActivityCompat.getColor(activity, R.color.cp_login_default_tab_color);
                presentLoginScreen(activity, iamTokenCallback, colorID, extraparams);
            } else {
                getToken(getCurrentUser().portalId, getCurrentUser().ZUID, new IAMTokenCallback() {
                    @Override
                    public void onTokenFetchComplete(IAMToken token) {
                        presentInternalAccountChooser(activity, iamTokenCallback, extraparams);
                    }

                    @Override
                    public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                        iamTokenCallback.onTokenFetchFailed(iamErrorCodes);
                    }

                    @Override
                    public void onTokenFetchInitiated() {

                    }
                });
            }
        }else {
            presentInternalAccountChooser(activity,iamTokenCallback,extraparams);
        }
    }

    private void presentLoginScreenForPortalID(Context context, IAMTokenCallback iamTokenCallback, String extraparams, int chromeTabheaderColorResID, String portalID) {
        tokenCallback = iamTokenCallback;
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
        String url = URLUtil.getIAMOAuthURLForPortalID(mContext, state, extraparams, portalID);
        openChromeTab(context, url, chromeTabheaderColorResID);
    }

    private void openChromeTab(Context context, String url, int chromeTabheaderColorResID) {
        Intent intent = new Intent(context, ChromeTabActivity.class);
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.color", chromeTabheaderColorResID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Get auth token for native google
     *
     * @param googleSignInAccount the google sign in token sent as bearer authorization
     */
    void getAuthTokenForNativeGoogle(final String googleSignInAccount) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Response response = null;
            try {
                Map<String, String> header = new HashMap<>();
                header.put("authorization", "Bearer " + googleSignInAccount);
                String postData = "grant_type=native_mobile_token&client_id=" + clientID + "&redirect_uri=" + redirUrl + "&client_secret=" + clientSecret + "&scope=" + scopes + "&servicename=" + serviceName;
                String url = URLUtil.getIAMOGoogleNativeSigninURL(mContext, portalID);
                response = NetworkingUtil.connectToPOSTData(url, postData, header);
            } catch (Exception e) {
                Log.e(e.getMessage());
                if (IAMClientSDK.getTokenCallback() != null) {
                    IAMClientSDK.getTokenCallback().onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
                }
                executor.shutdown();
                return;
            }
            Response finalResponse = response;
            handler.post(() -> {
                checkJsonAndLoginCallback(finalResponse, getTokenCallback());
                executor.shutdownNow();
            });
        });
    }

    private void fetchOauthAndLogin(final String code, final String clientID, final String clientSecret, final String redirectURL) {
        String portalID = IAMClientSDK.getInstance(mContext).getPortalID();
        fetchOauthAndLoginForPortalID(code, clientID, clientSecret, redirectURL, portalID);
    }

    private void fetchOauthAndLoginForPortalID(final String code, final String clientID, final String clientSecret, final String redirectURL, final String portalID) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            String payload = "client_id=" + clientID + "&redirect_uri=" + redirectURL + "&client_secret=" + clientSecret + "&code=" + code + "&grant_type=authorization_code";
            String urlString = URLUtil.getIAMOAuthTokenURLForPortalID(mContext, portalID);
            Response response = NetworkingUtil.connectToPOSTData(urlString, payload);
            handler.post(() -> {
                checkJsonAndLoginCallback(response, tokenCallback);
                executor.shutdownNow();
            });
        });
    }


    private void checkJsonAndLoginCallback(Response res, IAMTokenCallback tokenCallback) {
        try {
            JSONObject jsonObject = new JSONObject(res.getResponse());
            if (jsonObject.has("access_token") && jsonObject.has("refresh_token")) {
                addAllDetailsToDBAndSendCallback(jsonObject, getClientID(), getClientSecret(), jsonObject.getString("token_type"), tokenCallback);
            } else {
                IAMErrorCodes iamErrorCodes = IAMErrorCodes.general_error;
                if (jsonObject.has("error")) {
                    String error = jsonObject.getString("error");
                    iamErrorCodes = Util.getErrorCode(error);
                }
                if (tokenCallback != null) {
                    tokenCallback.onTokenFetchFailed(iamErrorCodes);
                }
            }
        } catch (JSONException e) {
            if (tokenCallback != null) {
                IAMErrorCodes errorCode = Util.getErrorCode(e.getMessage());
                if (errorCode == null) {
                    tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                } else {
                    tokenCallback.onTokenFetchFailed(errorCode);
                }
            }
        } catch (Exception e) {
            if (tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
            }
        }
    }

    private void addAllDetailsToDBAndSendCallback(JSONObject jsonObject, String decyptedGaId, String decryptedClientSec, String tokenType, IAMTokenCallback tokenCallback) throws JSONException {
        Long expiry = AccountsHandler.calculateExpiry(jsonObject.getLong("expires_in"), false);
        getUserInfoAndAddDB(jsonObject.getString("access_token"), decyptedGaId, decryptedClientSec, jsonObject.getString("refresh_token"), expiry, tokenType, tokenCallback);
    }

    protected void checkAndLogout(User userdata, IAMErrorCodes iamErrorCodes, CheckAndLogoutCallback checkAndLogoutCallback) {
        if (iamErrorCodes != null) {
            if (IAMErrorCodes.invalid_code.equals(iamErrorCodes)) {
                revoke(userdata.portalId, userdata.ZUID, new OnLogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        checkAndLogoutCallback.logoutUser();
                    }

                    @Override
                    public void onLogoutFailed() {
                        clearUser(portalID, zuid);
                        checkAndLogoutCallback.logoutUser();
                    }
                }, false);
            } else {
                checkAndLogoutCallback.retainUser(iamErrorCodes);
            }
        } else {
            checkAndLogoutCallback.retainUser(iamErrorCodes);
        }
    }

    void updateUserScope(String portalid, String scope, String zuid) {
        DBHelper dbHelper = DBHelper.getInstance(mContext);
        dbHelper.updateUserScopes(portalid, scope, zuid);
    }

    private void revokeGoogleAccount(Activity activity, String id, final OnLogoutListener logoutListener) {
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(id)
                        .build());
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity, task1 -> {
                    if (logoutListener != null) {
                        logoutListener.onLogoutSuccess();
                    }
                });
    }

    void getUserInfoAndAddDB(final String token, String decyptedGaId, String decryptedClientSec, String refreshToken, Long expiry, String tokenType, IAMTokenCallback tokenCallback) {
        getInternalUserInfo(getPortalID(), token, new IAMUserCallback() {
            @Override
            public void onFetchSuccessful(UserData userData) {
                addUserToDB(userData, getPortalID(), decryptedClientSec, decyptedGaId);
                TokenTable token_to_db = addTokenToDB(token, refreshToken, expiry, tokenType, getScopes(), getPortalID(), userData.getZuid());
                if (tokenCallback != null) {
                    IAMToken iamToken = new IAMToken(token_to_db.getAuthToken(), token_to_db.getMillisRemaining());
                    tokenCallback.onTokenFetchComplete(iamToken);
                }
            }

            @Override
            public void onFetchFailed(IAMErrorCodes iamErrorCodes) {
                if (tokenCallback != null) {
                    tokenCallback.onTokenFetchFailed(Util.getErrorCode(iamErrorCodes.getDescription()));
                }
            }
        });
    }

    private User addUserToDB(UserData userData, String portalID, String decryptedClientSec, String decyptedGaId) {
        User user = new User();
        user.ZUID = userData.getZuid();
        user.portalId = portalID;
        user.setClientSecret(decryptedClientSec);
        user.displayName = userData.getDisplayName();
        user.firstName = userData.getFirstName();
        user.lastName = userData.getLastName();
        user.email = userData.getEmail();
        user.clientId = decyptedGaId;
        User availableUser = DBHelper.getInstance(mContext).getUser(portalID, userData.getZuid());
        if (availableUser == null) {
            DBHelper.getInstance(mContext).addUser(user);
        }
        this.setCurrentUser(portalID, userData.getZuid());
        return user;
    }

    private TokenTable addTokenToDB(String access_token, String refresh_token, Long expiry, String tokenType, String scope, String portalId, String zuid) {
        TokenTable token = new TokenTable();
        token.token = access_token;
        token.refreshToken = refresh_token;
        token.scopes = scope;
        token.expiry = expiry;
        token.portalId = portalId;
        token.ZUID = zuid;
        token.tokenType = tokenType;
        DBHelper.getInstance(mContext).addToken(token);
        return token;
    }

    private void getInternalUserInfo(String portalId, String token, IAMUserCallback userCallback) {
        String url = URLUtil.getUserInfoUrl(getInstance(mContext).getAccountsPortalBaseUrl(), portalId);
        if (token != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("authorization", "Zoho-oauthtoken " + token);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                NetworkingUtil networkingUtil = NetworkingUtil.getInstance();
                IAMNetworkResponse response = networkingUtil.requestUrlConnection(url, null, map);
                handler.post(() -> {
                    try {
                        if (response.isSuccess()) {
                            Gson gson = new Gson();
                            UserData user = gson.fromJson(response.getResponse().toString(), UserData.class);
                            userCallback.onFetchSuccessful(user);
                            executor.shutdownNow();
                        } else {
                            userCallback.onFetchFailed(response.getIamErrorCodes());
                            executor.shutdownNow();
                        }
                    } catch (Exception e) {
                        userCallback.onFetchFailed(IAMErrorCodes.general_error);
                        executor.shutdownNow();
                    }
                });
            });
        }
    }

    /**
     * clear the details of the user and in-memory cached user data
     */
    private void clearUser(String portalid, String zuid) {
        flushInstance();
        DBHelper.getInstance(mContext).deleteUser(portalid, zuid);

    }

    private void flushInstance() {
        setCurrentUser(null);
    }

    private void notifyIsEnhancedTokenToApp(
            String portalId,
            String zuid,
            Boolean isEnhancedNeeded,
            EnhanceNeededListener enhanceNeededListener
    ) {
        if (isEnhancedNeeded == null) {
            enhanceNeededListener.isEnhanceNeeded(isEnhancedNeeded, IAMErrorCodes.general_error);
        } else if (!isEnhancedNeeded) {
            DBHelper.getInstance(mContext).updateEnhancedVersion(portalId, zuid, Util.getAppVersionCode(mContext));
            enhanceNeededListener.isEnhanceNeeded(false, IAMErrorCodes.scope_already_enhanced);
        } else {
            enhanceNeededListener.isEnhanceNeeded(true, IAMErrorCodes.OK);
        }
    }


    private void presentInternalAccountChooser(Activity activity, IAMTokenCallback iamTokenCallback, HashMap<String, String> extraparams) {
        AppCompatActivity activity1 = (AppCompatActivity) activity;
        if (!extraparams.isEmpty()) {
            new NewSharedPref(mContext).setIntoStoredPref("login_params", Util.getParamString(extraparams));
        } else {
            new NewSharedPref(mContext).setIntoStoredPref("login_params", null);
        }
        AccountChooserBottomSheetDialog.Companion.newInstance(
                        activity,
                        iamTokenCallback,
                        Util.getParamMap(new NewSharedPref(mContext).getFromStoredPref("login_params"))
                )
                .show(activity1.getSupportFragmentManager(), "");
    }

    /**
     * To force  opening the webView instead of Chrome tab.
     * <br/><br/>
     * Default value will be `false`.
     *
     * @param forceWebView true to force the webView
     */
    public void setForceWebView(boolean forceWebView) {
        this.forceWebView = forceWebView;
    }

    /**
     * To check whether opening the webView is forced.
     *
     * @return true if the webView is forced
     */
    public boolean isForceWebView() {
        return forceWebView;
    }

    /**
     * Setter to set the fallback chrome tab as default custom tab.
     * @param chromeAsCustomTab true to use chrome as the default custom tab
     */
    public void setChromeAsDefaultCustomTab(boolean chromeAsCustomTab) {
        IAMConfig.Builder.getBuilder().setChromeAsDefaultCustomTab(chromeAsCustomTab);
    }
}
