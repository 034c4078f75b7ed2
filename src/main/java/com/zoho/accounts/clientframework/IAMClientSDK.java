package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.Context;

import com.zoho.accounts.clientframework.database.PortalUser;
import com.zoho.accounts.clientframework.listeners.EnhanceNeededListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public abstract class IAMClientSDK {

    private static IAMClientSDKImpl zohoClientSDK;

    public static IAMClientSDK getInstance(Context context) {
        if (zohoClientSDK == null) {
            zohoClientSDK = IAMClientSDKImpl.getInstance(context);
        }
        return zohoClientSDK;
    }

    abstract void setSpecialCaseScope(String scope);

    abstract void setSpecialCaseUser(String emailId);

    abstract void updateUserScope(String portalID, String newScopes);

    /**
     * Used to initialise the SDK with the OAuth client id.
     *
     * @param clientID Client id of the oauth client
     */
    public abstract void init(String clientID);

    public abstract void init(String clientID, String clientSecret);

    public abstract void init(String clientID, String clientSecret, String clientDomain, String packageName, String cipherKey);

    public abstract void init(String clientID, String clientSecret, String erpCid, String clientDomain, String packageName, String cipherKey);

    public abstract void setTokenCallback(IAMTokenCallback iamTokenCallback);

    public abstract void handleRedirection(Activity activity);

    public abstract String getCypherKey();

    public abstract void setCypherKey(String cypherKey);

    public abstract void loadCustomURL(Context context, IAMTokenCallback tokenCallback, String url, int serviceID, Map<String, String> extraParams);

    public abstract void loadCustomURLWithServiceURL(Context context, IAMTokenCallback tokenCallback, String serviceURL, int serviceID, Map<String, String> extraParams);

    /**
     * Used to verify whether a particular user is signed in or not
     *
     * @param portalID The user's portal id
     * @return true or false based on whether user is signed in or not
     */
    public abstract boolean isPortalUserSignedIn(String portalID);

    /**
     * Method used to set whether chrome browser should be used for authentication or not.
     *
     * @param shouldUseChrome true if chrome browser should be used or else false.
     */
    public abstract void setChromeAsDefaultCustomTab(boolean shouldUseChrome);

    /**
     * Used to get an oauth token for the specified user.
     *
     * @param portalID The portal ID of user for whom the token is to be fetched.
     */
    public abstract void getToken(String portalID, IAMTokenCallback tokenCallback);

    public abstract void isEnhanceNeeded(final String portalID, String scope, final EnhanceNeededListener listener);

    public abstract void enhanceToken(final String portalID, String scope, final HashMap<String, String> extraParams, final IAMTokenCallback tokenCallback);

    public abstract void getIAMAuthUrl(final HashMap<String, String> extraParams, final UrlCallback callback);

    public abstract void getIAMEnhanceTokenUrl(final String portalID, final String scope, final HashMap<String, String> extraParams, final IAMUrlCallback callback);

    public abstract void getOAuthTokenForAuthToken(final String scope, final String authToken, final IAMTokenCallback tokenCallback);

    public abstract void startChromeTab(final Context context, final String url, final int windowMode, final IAMTokenCallback tokenCallback);

    public abstract void presentLoginScreen(Context context, IAMTokenCallback tokenCallback, HashMap<String, String> extraParams);

    public abstract void presentLoginScreen(final Context context, IAMTokenCallback tokenCallback, final HashMap<String, String> extraParams, final int windowMode);

    /**
     * Used to revoke the given token.
     *
     * @param token the token to revoke
     */
    public abstract void revoke(final String token, final LogoutListener logoutListener);

    public abstract void flushUserData(String portalID);

    public abstract String getIAMOAuthURL(Context context, Map<String, String> extraParams);

    public abstract void checkAndLogout(final PortalUser portalUser, final CheckAndLogoutCallBack checkAndLogoutCallBack);

    public abstract void setNetworkClient(OkHttpClient okHttpClient);

    public abstract PortalUser getCurrentUser();

}
