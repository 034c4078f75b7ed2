/*
 * Builds the accounts-server URLs the SDK opens or calls: OAuth sign-in, remote auth, token,
 * native sign-in, revoke, scope-enhance and user-info endpoints, all under
 * /accounts/op/{portalID}/oauth/v2. The base URL, client ID, scopes, service name and redirect URI
 * are read from the IAMClientSDK instance for the given Context, so results depend on that
 * instance's current state. Query parameters are added in one of two ways: appendParamMap encodes
 * each key and value with Uri.Builder, while plain string concatenation inserts values unchanged.
 * getAppVerifyParams separately packs device and package details into JSON and returns them
 * encrypted by CryptoUtil.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zoho.accounts.externalportal.database.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class to generate IAM urls
 *
 */
class URLUtil {

    /**
     * IAM OAuth URL Format
     * {accounts-url}/accounts/op/{portalID}/oauth/v2/mobile/auth?{auth-params}
     */
    static String getIAMOAuthURL(Context mContext, String state, Map<String, String> paramMap,
                                 String portalID) {
        // The defaults are built first and the caller's map is merged over them. A caller entry
        // with the same key, such as state=xyz, therefore replaces the default state value, and a
        // null or empty map leaves only the defaults.
        HashMap<String, String> authParamsMap = getIAMOAuthURLParamMap(mContext, state);

        if(paramMap != null && !paramMap.isEmpty()){
            authParamsMap.putAll(paramMap);
        }

        String iamOAuthURL = "/accounts/op/" + portalID + "/oauth/v2/mobile/auth?";

        // appendParamMap encodes every key and value. Because the map is a HashMap, the order of
        // parameters in the resulting URL is not fixed.
        return appendParamMap(Uri.parse(getAccountsURL(mContext) + iamOAuthURL), authParamsMap).toString();
    }

    static String getIAMOAuthURLForPortalID(Context mContext, String state, String loginOpts,
                                            String portalID) {
        HashMap<String, String> authParamsMap = getIAMOAuthURLParamMap(mContext, state);

        String iamOAuthURL = "/accounts/op/" + portalID + "/oauth/v2/mobile/auth?";

        String urlString = appendParamMap(Uri.parse(getAccountsURL(mContext) + iamOAuthURL),
                authParamsMap).toString();
        // loginOpts is appended verbatim after '&', without encoding, so it must already be a
        // well-formed query fragment such as hide_signup=true. A null loginOpts adds nothing.
        if (loginOpts != null) {
            urlString += "&"+loginOpts;
        }
        return urlString;
    }
    /**
     * Returns a new map on every call, so callers can add to it freely. Values taken from
     * IAMClientSDK that are null are later dropped by appendParamMap rather than written into the
     * URL.
     */
    private static HashMap<String, String> getIAMOAuthURLParamMap(Context mContext, String state){
        IAMClientSDK sdkInstance = IAMClientSDK.getInstance(mContext);
        HashMap<String,String> oauthParams = new HashMap<>();
        oauthParams.put("scope",sdkInstance.getScopes());
        oauthParams.put("client_id",sdkInstance.getClientID());
        oauthParams.put("redirect_uri", getRedirectURL(mContext));
        oauthParams.put("response_type","code");
        oauthParams.put("state",state);
        oauthParams.put("access_type","offline");
        oauthParams.put("newmobilepage","true");
        oauthParams.put("forcelogout","true");
        oauthParams.put("servicename",sdkInstance.getServiceName());
        return oauthParams;
    }

    /**
     * Remote Auth URL format
     * {accounts-url}/accounts/op/{portal-id}/oauth/v2/mobile/remote/auth?scope={scope}
     * &client_id={client-id}&grant_type=client_mobile_sso&client_secret=
     * {client-secret}&user_token={user-token} (or &jwt_token={jwt-token})
     */
    static String getRemoteAuthURLForPortalID(Context context, String token, String portalID,
                                              boolean isJWTToken) {
        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
        // Exactly one of jwt_token or user_token is sent, chosen by isJWTToken. The token and the
        // SDK values below are concatenated into the URL without URL encoding.
        String params = isJWTToken ? "&jwt_token=" + token:"&user_token=" + token;
        String remoteAuthURL = "/accounts/op/" + portalID + "/oauth/v2/mobile/remote/auth?scope="
                + iamClientSDK.getScopes() + "&client_id=" + iamClientSDK.getClientID()
                + "&grant_type=client_mobile_sso&client_secret=" + iamClientSDK.getClientSecret()
                + params;
        return getAccountsURL(context) + remoteAuthURL;
    }

    /**
     * OAuth Token URL format
     * {accounts-url}/accounts/op/{portalID}/oauth/v2/token
     */
    static String getIAMOAuthTokenURLForPortalID(Context context, String portalID) {
        return getAccountsURL(context) + "/accounts/op/" + portalID + "/oauth/v2/token";
    }

    static String getIAMOGoogleNativeSigninURL(Context context, String portalID) {
        return getAccountsURL(context) + "/accounts/op/" + portalID + "/oauth/v2/native/token";
    }

    static String getIAMRevokeURLForPortalID(Context context, String portalID) {
        // The revoke URL is the token URL plus /revoke; for portal p1 that is
        // {accounts-url}/accounts/op/p1/oauth/v2/token/revoke.
        return getIAMOAuthTokenURLForPortalID(context, portalID) + "/revoke";
    }

    static String getAccountsURL(Context mContext) {
        return IAMClientSDK.getInstance(mContext).getAccountsPortalBaseUrl();
    }

    static String getAccountsURLFromXML(Context mContext) {
        String urlKeyFromXML = "iam_portal_url";
        int iamPortalID = Util.getStringID(urlKeyFromXML, mContext);
        // getStringID returns 0 when the app's package has no string resource named
        // iam_portal_url. That case yields null instead of a getString(0) call, which would throw.
        return iamPortalID != 0 ? mContext.getResources().getString(iamPortalID) : null;
    }

    static String getRedirectURL(Context mContext) {
        return IAMClientSDK.getInstance(mContext).getRedirUrl();
    }

    static String getRedirectURLFromXML(Context mContext) {
        String urlKeyFromXML = "redir_url";
        int redirectID = Util.getStringID(urlKeyFromXML, mContext);
        return redirectID != 0 ? mContext.getResources().getString(redirectID) : null;
    }

    /**
     * Generic form of the two resource lookups above, for any string resource name; returns null
     * when the name is absent.
     */
    static String getFromXML(Context mContext, String key) {
        int keyID = Util.getStringID(key, mContext);
        return keyID != 0 ? mContext.getResources().getString(keyID) : null;
    }


    public static String appendParamMap(String uri, Map<String, String> paramMap) {
        return appendParamMap(Uri.parse(uri), paramMap).toString();
    }

    /**
     * When paramMap is null, the Uri is rebuilt with no additions. Entries whose key or value is
     * null are skipped, and appendQueryParameter percent-encodes the rest, so scope "a b" becomes
     * scope=a%20b.
     */
    public static Uri appendParamMap(Uri uri, Map<String, String> paramMap) {
        final Uri.Builder builder = uri.buildUpon();
        if (paramMap == null) {
            return builder.build();
        }
        Iterator<String> iterator = paramMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null && paramMap.get(key) != null) {
                builder.appendQueryParameter(key, paramMap.get(key));
            }
        }
        return builder.build();
    }

    static String getScopeTokenUrl(String clientAccountURL, String portalID) {
        String scopeTokenUrl = clientAccountURL + "/accounts/op/" + portalID + "/oauth/v2/token/scopeenhance";
        return Uri.parse(scopeTokenUrl).toString();
    }

    static String getUserInfoUrl(String clientAccountURL, String portalID) {
        String userInfoUrl = clientAccountURL + "/accounts/op/" + portalID + "/oauth/v2/user/info";
        return Uri.parse(userInfoUrl).toString();
    }

    static String getIAMOAuthScopeEnhanceURL(Context mContext, String clientAccountURL, String portalID,
                                             String scopes, String scopeToken, HashMap<String, String> extraParams, String zuid) {
        // The client ID comes from the user stored for portalID and zuid, so that user must exist;
        // a null result fails at user.clientId.
        User user = DBHelper.getInstance(mContext).getUser(portalID,zuid);
        HashMap<String, String> authParamsMap = new HashMap<>();

        if(extraParams != null && !extraParams.isEmpty()){
            authParamsMap.putAll(extraParams);
        }


        // The fixed keys are put after extraParams, so they override any extra entry with the same
        // name. Unlike getIAMOAuthURL, caller values cannot replace response_type, client_id,
        // redirect_uri, scope or enhance_token.
        authParamsMap.put("response_type", "update_scopes");
        authParamsMap.put("client_id",user.clientId);
        authParamsMap.put("redirect_uri", getRedirectURL(mContext));
        authParamsMap.put("scope",scopes);
        authParamsMap.put("enhance_token",scopeToken);

        String iamOAuthURL = clientAccountURL + "/accounts/op/" + portalID + "/oauth/v2/token" +
                "/addextrascope";

        return appendParamMap(Uri.parse(iamOAuthURL), authParamsMap).toString();
    }

    static String getAppVerifyParams(Context context){
        String deviceModel = Build.MODEL;
        String deviceBrand = Build.BRAND;
        String packageName = context.getPackageName();
        // Model and brand are joined with no separator; model Pixel 7 and brand google give Pixel
        // 7google.
        String deviceName = deviceModel + deviceBrand;
        JSONObject object = new JSONObject();
        try {
            object.put("deviceModel", deviceModel);
            object.put("packageName", packageName);
            object.put("devicebrand", deviceBrand);
            object.put("deviceName", deviceName);
            // Epoch milliseconds at call time, so two calls produce different JSON unless they
            // fall in the same millisecond.
            object.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
        }
        // The JSON text is encrypted by CryptoUtil.encryptWithAES using the context, and only the
        // encrypted string is returned.
        return CryptoUtil.encryptWithAES(object.toString(), context);
    }


}
