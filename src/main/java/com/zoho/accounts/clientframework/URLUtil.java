/*
 * Builds the accounts-server URLs for OAuth sign-in, token, revoke and scope-upgrade requests. The
 * base address, portal ID, client ID and redirect URI come from the IAMClientSDKImpl instance for
 * the context. The scope-upgrade URL instead reads its client ID from the stored PortalUser. Query
 * parameters are gathered in a HashMap and added through appendParamMap, which drops null entries.
 * Parameter order in the result therefore follows the map's iteration, not the order of the put
 * calls.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zoho.accounts.clientframework.database.PortalUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class URLUtil {
    /**
     * Caller fields are added after every default, so a key in fields replaces the default value;
     * a "state" entry, for example, overrides uniqueIdentifier. The parameters are appended to
     * {accounts base}/accounts/op/{portalId}/oauth/v2/default/mobile/auth.
     */
    static String getIAMOAuthURL(Context context, String uniqueIdentifier, Map<String, String> fields) {
        java.util.Map<String, String> paramsValue = new HashMap<>();
        IAMClientConfig iamClientConfig = IAMClientConfig.Companion.getNewInstance();
        IAMClientSDKImpl iamClientSDK = IAMClientSDKImpl.getInstance(context);
        // Scope is left out entirely when the config says to skip it; if it is sent but getScopes
        // gives null, appendParamMap drops it anyway.
        if(!iamClientConfig.isSkipSendingScopes()){
            paramsValue.put("scope", iamClientSDK.getScopes());
        }
        paramsValue.put("client_id", iamClientSDK.getClientID());
        paramsValue.put("redirect_uri", getRedirectURL(context));
        paramsValue.put("response_type", "code");
        paramsValue.put("state", uniqueIdentifier);
        paramsValue.put("access_type", "offline");
        paramsValue.put("newmobilepage", "true");
        // If the lookup gives null, ss_id is dropped by appendParamMap rather than sent empty.
        String publicKey = PrefHelper.getFromStoredPref(context, "publickey");
        paramsValue.put("ss_id", publicKey);
        paramsValue.put("is_new_encr", "true");
        paramsValue.put("app_verify", getAppVerifyParams(context));
        paramsValue.put("servicename", iamClientSDK.getServiceName());
        if(!(fields == null || fields.isEmpty())){
            paramsValue.putAll(fields);
        }
        Uri uri = Uri.parse(getAccountsURL(context) + "/accounts/op/" + iamClientSDK.getPortalID() + "/oauth/v2/default/mobile/auth");
        uri = appendParamMap(uri, paramsValue);
        return uri.toString();
    }

    /**
     * Collects device model, brand, package name and the current time as JSON and returns the text
     * encrypted by CryptoUtil.encryptWithAES. deviceName is model and brand joined with no
     * separator, so model "Pixel 7" and brand "google" give "Pixel 7google". The millisecond
     * timestamp makes the plaintext differ on each call.
     */
    static String getAppVerifyParams(Context context){
        String deviceModel = Build.MODEL;
        String deviceBrand = Build.BRAND;
        String packageName = context.getPackageName();
        String deviceName = deviceModel + deviceBrand;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("packageName", packageName);
            jsonObject.put("devicebrand", deviceBrand);
            jsonObject.put("deviceName",deviceName );
            jsonObject.put("timestamp",System.currentTimeMillis());
        }
        catch(JSONException e) {
        }
        return CryptoUtil.encryptWithAES(jsonObject.toString(),context);
    }

    public static String appendParamMap(String urlWithoutParams, Map<String,String> params) {
        Uri uriNew = Uri.parse(urlWithoutParams);
        return appendParamMap(uriNew, params).toString();
    }

    /**
     * Keeps any query already on uri and adds one parameter per map entry, with
     * appendQueryParameter encoding names and values. Entries with a null key or a null value are
     * skipped, so {"a":"1","b":null} adds only a=1.
     */
    static Uri appendParamMap(Uri uri, Map<String,String> params) {
        Uri.Builder builder = uri.buildUpon();
        for(String paramName : params.keySet()){
            if(paramName != null && params.get(paramName)!=null) {
                builder.appendQueryParameter(paramName, params.get(paramName));
            }
        }
        return builder.build();
    }

    /**
     * With base B and portal P this returns B/accounts/op/P/oauth/v2/token, and getIAMRevokeURL
     * appends /revoke to that same string.
     */
    static String getIAMOAuthTokenURL(Context context) {
        IAMClientSDKImpl iamClientSDK = IAMClientSDKImpl.getInstance(context);
        return getAccountsURL(context) + "/accounts/op/"+iamClientSDK.getPortalID()+"/oauth/v2/token";
    }

    static String getIAMRevokeURL(Context context) {
        return getIAMOAuthTokenURL(context) + "/revoke";
    }

    static String getAccountsURL(Context context) {
        IAMClientSDKImpl iamClientSDK = IAMClientSDKImpl.getInstance(context);
        return iamClientSDK.getAccountsPortalBaseUrl();
    }

    /**
     * getIdentifier returns 0 when the app defines no string resource with this name, and that
     * case is reported as null instead of an exception.
     */
    static String getAccountsURLFromXML(Context context) {

        int resId = Util.getStringID("iam_portal_url", context);
        if(resId != 0){
            return  context.getResources().getString(resId);
        }
        return null;
    }

    static String getRedirectURL(Context context) {
        IAMClientSDKImpl iamClientSDK = IAMClientSDKImpl.getInstance(context);
        return iamClientSDK.getRedirUrl();
    }

    static String getRedirectURLFromXML(Context context) {

        int resId = Util.getStringID("redir_url", context);
        if(resId != 0){
            return  context.getResources().getString(resId);
        }
        return null;
    }

    /**
     * Same lookup as the two XML getters above, for any string resource name; gives null when the
     * name is not defined.
     */
    static String getFromXML(Context context, String xmlName) {

        int resId = Util.getStringID(xmlName, context);
        if(resId != 0){
            return  context.getResources().getString(resId);
        }
        return null;
    }

    /**
     * Unlike the token URL builders, these take the base URL and portal ID from the caller rather
     * than the SDK instance, so they can target a portal other than the current one.
     */
    static Uri getAuthToOAuthURL(String iamBaseTokenUrl, String newPortalId){

        return Uri.parse(iamBaseTokenUrl+"/accounts/op/" +newPortalId+"/oauth/v2/authtooauth");
    }

    static String getScopeTokenUrl(String iamBaseTokenUrl, String newPortalId){

        return Uri.parse(iamBaseTokenUrl+"/accounts/op/" +newPortalId+"/oauth/v2/token/scopeenhance").toString();
    }

    /**
     * Here the extra parameters go in first and the fixed keys after, so the fixed values win on
     * any clash, the opposite of getIAMOAuthURL. client_id comes from the stored PortalUser for
     * portalId, which is used without a null check, so a row for that portal is expected to exist.
     */
    static String getIAMOAuthScopeEnhanceURL(Context context,String iamBaseUrl, String portalId, String scopes, String scopeToken, HashMap<String, String> additionalHashMapPrams) {
        Map<String, String> paramsValue = new HashMap<>();
        IAMClientConfig iamClientConfig = IAMClientConfig.Companion.getNewInstance();
        DBHelper dbHelper = DBHelper.getInstance(context);
        PortalUser portalUser = dbHelper.getPortalUser(portalId);

        if(! (additionalHashMapPrams== null || additionalHashMapPrams.isEmpty()))
            paramsValue.putAll(additionalHashMapPrams);
        paramsValue.put("response_type", "update_scopes");
        paramsValue.put("client_id", portalUser.getClientId());
        paramsValue.put("redirect_uri", getRedirectURL(context));
        if(!iamClientConfig.isSkipSendingScopes()){
            paramsValue.put("scope", scopes);
        }
        paramsValue.put("enhance_token", scopeToken);
        paramsValue.put("app_verifier", getAppVerifyParams(context));

        Uri uri = Uri.parse(iamBaseUrl + "/accounts/op/" + portalId + "/oauth/v2/token/addextrascope");
        uri = appendParamMap(uri, paramsValue);
        return uri.toString();
    }

    /**
     * True only when scope, client ID and redirect URI are all non-null; empty strings still pass.
     */
    static Boolean canGetIAMOAuthUr(Context context){
        IAMClientSDKImpl iamClientSDK = IAMClientSDKImpl.getInstance(context);
        String scope = iamClientSDK.getScopes();
        String clientId = iamClientSDK.getClientID();
        String redirectUri = getRedirectURL(context);
        return (scope!=null && clientId!=null && redirectUri != null);
    }

}
