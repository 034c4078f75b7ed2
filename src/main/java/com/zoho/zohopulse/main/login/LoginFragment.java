/*
 * Runs the sign-in step for LoginActivity. onCreateView shows a loading state, and onViewCreated
 * then calls onActivityCreated. That method registers the passcode launcher. In client-portal
 * builds it also resolves the portal id, either from saved preferences or through
 * getClientPortalId, before it calls login. login reads the IAM SDK state: a signed-in user goes
 * through saved scope data to LoginUtils or sequentialCall, and otherwise callLoginApi runs with
 * fetchTokenForLogin, which ends in onTokenSuccess. Failure paths either switch the shared
 * retryLayout, loadingLayout and msgTextview to a retry state or ask LoginActivity to show another
 * fragment.
 */
package com.zoho.zohopulse.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.FirebaseMsgService;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.applock.ConnectAppLockActivity;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.UpdateUIOnResponse;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils;
import com.zoho.zohopulse.commonUtils.ScopeCheckUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback here casts loginCon to Activity or LoginActivity, so the fragment must be hosted
 * by a LoginActivity.
 */
public class LoginFragment extends Fragment {
    /**
     * These views are switched as a group: on failure, retryLayout is shown while loadingLayout
     * and msgTextview are hidden.
     */
    private LinearLayout loadingLayout, retryLayout;
    /**
     * Root view inflated in onCreateView and returned to the framework; the other view fields are
     * looked up from it.
     */
    private View loginLayout;
    private CustomTextView msgTextview;
    /**
     * Registered in onActivityCreated. Its callback relaunches the lock screen on any result other
     * than RESULT_OK, so the flow moves on to onTokenSuccess only after an OK result.
     */
    ActivityResultLauncher passCodeResultLauncher;

    /*Client Portal*/
    private String clientUrl, clientPortalId, clientPortalDomain, accountsUrl;
    /**
     * Set once in onCreateView. login does nothing while it is null, so login has no effect before
     * the view has been created.
     */
    private Context loginCon;
    /**
     * Written only by the success callback of getClientPortalId; onActivityCreated uses a local
     * variable of the same name instead.
     */
    private String clientId;

    /**
     * Any input arrives through getArguments; onActivityCreated reads the "clientUrl" key from it.
     */
    public LoginFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the view in its initial state and wires the retry tap; login work starts later, from
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base Fragment implementation creates no view, so loginLayout is the only view
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            loginCon = getContext();
            // Passes attachToRoot false because the fragment manager attaches the returned view to
            // the container itself.
            loginLayout = inflater.inflate(R.layout.activity_login_iam, container, false);
            retryLayout = loginLayout.findViewById(R.id.reload_screen);
            loadingLayout = loginLayout.findViewById(R.id.loading_layout);
            msgTextview = loginLayout.findViewById(R.id.msg_textview);

            // Starting state: loading is shown while the message and retry views stay hidden until
            // a failure handler changes them.
            loadingLayout.setVisibility(View.VISIBLE);
            msgTextview.setVisibility(View.GONE);

            retryLayout.setVisibility(View.GONE);
            // A tap on the retry area hands control back to LoginActivity.retry instead of calling
            // login again here.
            retryLayout.setOnClickListener(v -> {
                ((LoginActivity)loginCon).retry();
            });
        } catch (Exception e) {
            // Errors during inflation or view lookup are only logged, and whatever loginLayout
            // holds is still returned.
            PrintStackTrack.printStackTrack(e);
        }
        return loginLayout;
    }

    /**
     * Starts the login flow only after onCreateView has filled the view fields that the failure
     * handlers change.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here so the launcher registration and login work run once the view exists.
        onActivityCreated();
    }

    /**
     * A plain public method, not a lifecycle override; onViewCreated is its caller in this class.
     */
    public void onActivityCreated() {
        Log.e("CONNECT_SDK", "LoginFragment---onActivityCreated");
        // A detached fragment has no context, so no launcher is registered and no login starts.
        if (getContext() == null)
            return;
        // The launcher is stored in a field so that both this callback and fetchTokenForLogin can
        // launch the lock screen with it.
        passCodeResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK lets the flow continue; cancelling the lock screen or any
                        // other result shows it again.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            onTokenSuccess();
                        } else {
                            // The relaunch sets the same isFromRestriction flag as
                            // fetchTokenForLogin, so the lock screen opens in the same mode each
                            // time.
                            Intent intent = new Intent(requireActivity(), ConnectAppLockActivity.class);
                            intent.putExtra("isFromRestriction", true);
                            passCodeResultLauncher.launch(intent);
                        }
                    }
                });
        // Client-portal builds need the portal id and accounts URL before the IAM SDK is
        // initialised; other builds call login directly.
        if (CommonUtils.isClientPortalApp()) {
            // When no scope is selected and exactly one scope is cached, that scope is adopted and
            // saved. Example: scopeObj [{"id":"42"}] makes currentScopeId "42".
            if (StringUtils.isEmpty(AppController.getInstance().currentScopeId) && AppController.scopeObj != null && AppController.scopeObj.length() == 1) {
                try {
                    AppController.getInstance().currentScopeId = AppController.scopeObj.getJSONObject(0).optString("id", "");
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_PRESENT_SCOPE, AppController.getInstance().currentScopeId);
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            // A non-empty "clientUrl" argument takes priority; in every other case the saved
            // portal URL preference is used, with "" as its default.
            if (getArguments() != null) {
                if (!StringUtils.isEmpty(getArguments().getString("clientUrl", null))) {
                    if (!getArguments().isEmpty())
                        clientUrl = getArguments().getString("clientUrl", null);
                } else
                    clientUrl = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL, "");
            } else {
                clientUrl = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL, "");

            }

            // These values were saved by an earlier successful getClientPortalId, so they are
            // empty on a first launch.
            clientPortalId = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
            clientPortalDomain = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTAL_DOMAIN, "");
            accountsUrl = PreferenceUtils.INSTANCE.getAppPreference().getString("accountsUrl", "");

            // Saved portal data is reused only when clientUrl and the portal id are non-empty,
            // clientUrl equals the saved URL, and the saved domain equals
            // BuildConstants.baseDomain. A URL argument for a different portal therefore forces a
            // fresh server lookup.
            if (!StringUtils.isEmpty(clientUrl) && !StringUtils.isEmpty(clientPortalId) && PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL, "") != null && clientUrl.equals(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL, "")) && accountsUrl.equals(PreferenceUtils.INSTANCE.getAppPreference().getString("accountsUrl", "")) && clientPortalDomain.equals(BuildConstants.baseDomain)) {
                // Chooses the OAuth client id resource by setup type: 0 or 1 gives c_id, 2 gives
                // c_id_local, and any other value gives c_id_csez. The success callback in
                // getClientPortalId repeats the same choice.
                int SetupType = CommonUtils.getSetupType();
                String clientId;
                if (SetupType == 0 || SetupType == 1) {
                    clientId = getString(R.string.c_id);
                } else if (SetupType == 2) {
                    clientId = getString(R.string.c_id_local);
                } else {
                    clientId = getString(R.string.c_id_csez);
                }
                // The SDK is initialised with this portal's accounts URL and id before login,
                // because login queries the SDK instance.
                IAMSDKUtils.getInstance().initIAMOAuth(BuildConstants.iAM_OAUTH_SCOPES, clientId, null, accountsUrl, getString(R.string.redirect_url), clientPortalId);
                login();
            } else {
                // The server lookup continues the flow: login is called from its success callback,
                // and navigation happens on failure.
                getClientPortalId();
            }
        } else {
            login();
        }

    }

    /**
     * Resolves portal details from the URL the user gave, saves them, initialises the IAM SDK and
     * then calls login.
     */
    void getClientPortalId() {

        try {
            // With no connection, nothing is requested and the loading screen is left as it is.
            if (NetworkUtil.isInternetavailable(loginCon)) {
                // Known host suffixes, used to adjust the API URL prefix before the request is
                // sent.
                ArrayList<String> domainArray = getDomainsArray();
                if (!StringUtils.isEmpty(clientUrl)) {
                    String baseUrl = clientUrl;
                    if (clientUrl.endsWith("/"))
                        baseUrl = clientUrl.substring(0, clientUrl.length() - 1);
                    String url = convertToCompleteUrl(baseUrl);
                    Uri uri = Uri.parse(url);
                    if (uri != null && uri.toString() != null && !uri.toString().isEmpty()) {
                        List<String> domanList = new ArrayList<String>();
                        // Collects every known suffix that the URL's authority ends with; only the
                        // first match is used.
                        for (String pulseUrl : domainArray) {
                            if (uri.getAuthority() != null && uri.getAuthority().endsWith(pulseUrl)) {
                                if (pulseUrl != null && !pulseUrl.isEmpty())
                                    domanList.add(pulseUrl);
                            }
                        }
                        if (!domanList.isEmpty()) {
                            String url1 = domanList.get(0);
                            // Domain with the "connect." prefix
                            if (domanList.get(0).toLowerCase().startsWith("connect.")) {
                                // Keeps the text after "connect." as the base domain. Example: a
                                // match of "connect.example.com" passes "example.com" with a null
                                // second argument.
                                String bsDom = url1.substring(url1.indexOf("connect.") + "connect.".length());
                                new PostLoginFunctions().setPrefixAndChangeUrl(bsDom, null);
                            } else {
                                // Other matches pass a fixed prefix string together with the URL's
                                // full authority.
                                new PostLoginFunctions().setPrefixAndChangeUrl("portal.example", uri.getAuthority());
                            }
                        }
                    }
                    // The details request is sent whether or not a known suffix matched.
                    JsonRequest jsObjRequest = new JsonRequest();
                    Bundle params = new Bundle();
                    // The normalised URL is trimmed and percent-encoded as the scopeUrl parameter;
                    // UTF-8 is always available in Java.
                    params.putString("scopeUrl", URLEncoder.encode(url.trim(), "UTF-8"));
                    String wmsUrl = ConnectAPIHandler.INSTANCE.getClientPortalDetail(params);
                    RestRequestCallback jsonRequestCallback = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // A response without clientPortalDetails leads to no navigation
                                // and no message, so the loading screen stays.
                                if (response.has("clientPortalDetails")) {
                                    // A scopeId key marks a resolved portal; its absence is
                                    // handled as a failure below.
                                    if (response.getJSONObject("clientPortalDetails").has("scopeId")) {
                                        clientPortalDomain = response.getJSONObject("clientPortalDetails").optString("baseDomain");
                                        accountsUrl = response.getJSONObject("clientPortalDetails").optString("accountsUrl");
                                        // The current scope id is read from "scopeId" and falls
                                        // back to "scopeID", then to "".
                                        AppController.getInstance().currentScopeId = response.getJSONObject("clientPortalDetails").optString("scopeId", response.getJSONObject("clientPortalDetails").optString("scopeID", ""));
                                        AppController.getInstance().scopeID = response.getJSONObject("clientPortalDetails").optString("scopeId", "");
                                        AppController.getInstance().defaultScopeId = response.getJSONObject("clientPortalDetails").optString("scopeId", "");
                                        AppController.getInstance().scopeName = response.getJSONObject("clientPortalDetails").optString("scopeName", "");
                                        AppController.getInstance().currentScopeName = response.getJSONObject("clientPortalDetails").optString("scopeName", "");
                                        // Portal id comes from clientPortalId, then from
                                        // clientZaid, then defaults to "".
                                        clientPortalId = response.getJSONObject("clientPortalDetails").optString("clientPortalId", response.getJSONObject("clientPortalDetails").optString("clientZaid", ""));
                                        JSONObject jobj = new JSONObject();
                                        jobj.put("name", AppController.getInstance().scopeName);
                                        jobj.put("id", AppController.getInstance().scopeID);
                                        jobj.put("url", response.getJSONObject("clientPortalDetails").optString("scopeUrl", "").replaceAll("\\\\", "").trim());

                                        // Base domain
                                        if (!StringUtils.isEmpty(response.getJSONObject("clientPortalDetails").optString("baseDomain", ""))) {
                                            // A non-empty baseDomain updates the API URL prefix
                                            // and is saved in static preferences.
                                            new PostLoginFunctions().setPrefixAndChangeUrl(response.getJSONObject("clientPortalDetails").optString("baseDomain", ""), "");
                                            PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_BASE_DOMAIN, response.getJSONObject("clientPortalDetails").optString("baseDomain", ""));
                                        }

                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(jobj);
                                        // scopeObj becomes a one-element array, which is what the
                                        // single-scope check in onActivityCreated expects on a
                                        // later pass.
                                        AppController.scopeObj = jsonArray;
                                        PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_SCOPE_LIST, AppController.scopeObj.toString());
                                        // Saves the URL, id and domain that the fast-path check in
                                        // onActivityCreated compares, so the next launch can skip
                                        // this request.
                                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL, clientUrl);
                                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, clientPortalId);
                                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CLIENT_PORTAL_DOMAIN, clientPortalDomain);
                                        PreferenceUtils.INSTANCE.saveToPreference("scopeID", AppController.getInstance().currentScopeId);
                                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_PRESENT_SCOPE, AppController.getInstance().currentScopeId);
                                        PreferenceUtils.INSTANCE.saveToPreference("scopeName", AppController.getInstance().scopeName);
                                        PreferenceUtils.INSTANCE.saveToPreference("accountsUrl", accountsUrl);

                                        //IAMOauth initiates here
                                        int SetupType = CommonUtils.getSetupType();
                                        // Same setup-type selection as in onActivityCreated, but
                                        // the result is stored in the clientId field.
                                        if (SetupType == 0 || SetupType == 1) {
                                            clientId = getString(R.string.c_id);
                                        } else if (SetupType == 2) {
                                            clientId = getString(R.string.c_id_local);
                                        } else {
                                            clientId = getString(R.string.c_id_csez);
                                        }

                                        // The SDK must be initialised with the new portal id and
                                        // accounts URL before login queries it.
                                        IAMSDKUtils.getInstance().initIAMOAuth(BuildConstants.iAM_OAUTH_SCOPES, clientId, null, accountsUrl, getString(R.string.redirect_url), clientPortalId);
                                        // Continues into login, which starts the SDK sign-in or
                                        // reuses the existing session.
                                        login();

                                    } else {
                                        // A "failure" result shows its reason as a toast, falling
                                        // back to the something_went_wrong string.
                                        if (response.getJSONObject("clientPortalDetails").has("result") && response.getJSONObject("clientPortalDetails").getString("result").equalsIgnoreCase("failure")) {
                                            CommonUtilUI.showToast(response.getJSONObject("clientPortalDetails").optString("reason", loginCon.getString(R.string.something_went_wrong)));
                                        }
                                        // With or without a toast, the user is sent back to the
                                        // client portal screen to enter a URL again.
                                        if (getContext() instanceof LoginActivity) {
                                            ((LoginActivity) getContext()).moveToClientPortalFragment(null);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // Any request error is reported as an invalid client URL, and the user
                            // is sent to the tour fragment.
                            CommonUtilUI.showToast(loginCon.getString(R.string.client_url_invalid_alert));
                            ((LoginActivity) loginCon).moveToTourFragment(null);

                        }
                    };
                    HashMap<String, String> headers = new HashMap<>();
                    // The request has an empty JSON body and a newClientPortal header set to
                    // "true".
                    headers.put("newClientPortal", "true");
                    jsObjRequest.requestPost(requireContext(), new JSONObject(), 0, "clientPortalDetails", "", wmsUrl, jsonRequestCallback, headers);
                }
            }
        } catch (UnsupportedEncodingException e) {
            PrintStackTrack.printStackTrack(e);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Removes the "*." wildcard from each of the ten host strings so they can be matched as
     * suffixes. Example: "*.example.com" becomes "example.com".
     */
    private ArrayList<String> getDomainsArray() {
        ArrayList<String> domainArray = new ArrayList<String>();
        domainArray.add(getString(R.string.deeplink_host).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_localzoho_host).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_eu).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_cn).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_sa).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_ca).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_in).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_au).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_jp).replace("*.", ""));
        domainArray.add(getString(R.string.deeplink_host_ae).replace("*.", ""));
        return domainArray;
    }

    private String convertToCompleteUrl(String localUrl) {

        if (localUrl.contains(".") || localUrl.contains(":") || localUrl.contains("//")||localUrl.contains("/")) {
            if (localUrl.trim().startsWith("http://") || localUrl.trim().startsWith("https://")) {
                return localUrl.trim();
            }
            if(localUrl.trim().startsWith("://"))
            {
                return "https://" + localUrl.trim().replaceFirst("^://", "");
            }
            if(localUrl.trim().startsWith("//"))
            {
                return "https://" + localUrl.trim().replaceFirst("^//", "");
            }
            if(localUrl.trim().startsWith("/"))
            {
                return "https://" + localUrl.trim().replaceFirst("^/", "");
            }
            if (!localUrl.startsWith("https") && localUrl.startsWith("http://")) {
                return localUrl.replace("http", "https");
            }


            if (localUrl.trim().startsWith("//")) {
                return "https://" + localUrl.trim().substring(2);
            }
            if (localUrl.trim().startsWith("/")) {
                return "https://" + localUrl.trim().substring(1);
            }
            if (localUrl.trim().startsWith("://")) {
                return "https://" + localUrl.trim().substring(3);
            }
            if (localUrl.trim().startsWith(":/")) {
                return "https://" + localUrl.trim().substring(2);
            }
            if (localUrl.trim().startsWith(":")) {
                return "https://" + localUrl.trim().substring(1);
            }
            return "https://" + localUrl.trim();
        }

        return localUrl;
    }
    /**
     * Chooses between reusing an existing SDK session and starting a new sign-in.
     */
    public void login() {
        Log.e("CONNECT_SDK", "LoginFragment---login");
        if(loginCon != null) {
            // With no SDK instance, the host activity is closed rather than attempting a sign-in.
            if (!IAMSDKUtils.getInstance().isSDKInstanceNull()) {
                Log.e("CONNECT_SDK", "isusersignedin="+ IAMSDKUtils.getInstance().isUserSignedIn()+"----");
                if (IAMSDKUtils.getInstance().isUserSignedIn()) {
                    // When the client check in PulseConstants is false, the SDK's DCL data sets
                    // the base domain and URL prefix before any scope work.
                    if (!PulseConstants.isZohoConnectClient()) {
                        Bundle domainLocation = IAMSDKUtils.getInstance().getDCLData();
                        Log.e("CONNECT_SDK", "dclData="+domainLocation+"----");
                        if (domainLocation != null) {
                            new PostLoginFunctions().setPrefixAndChangeUrl(domainLocation.getString("baseDomain"), "");
                            PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_BASE_DOMAIN, domainLocation.getString("baseDomain"));
                        }
                    }

                    // The saved session is reused only when the SDK user is "external" or matches
                    // the stored user id; any other user goes through sequentialCall to reload
                    // scopes.
                    if (IAMSDKUtils.getInstance().getCurrentUserId() != null && (IAMSDKUtils.getInstance().getCurrentUserId().equals("external") || CommonUtils.getUserId().equals(IAMSDKUtils.getInstance().getCurrentUserId()))) {
                        // The scope list is reloaded from the saved network portals on each
                        // signed-in login.
                        AppController.scopeObj = CommonUtils.getUserNetworkPortals();
                        Log.e("CONNECT_SDK", "AppController.scopeObj="+AppController.scopeObj+"----");
                        if (AppController.scopeObj != null && AppController.scopeObj.length() > 0) {
                            Log.e("CONNECT_SDK", "scope_condition="+ PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_USER_PARTITION_OBJECT, "")+"----");
                            // A saved partition object containing userScopeMetaDetails lets
                            // loginIntentParser(true) run without a scope call; if any piece is
                            // missing, sequentialCall runs instead.
                            if (!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_USER_PARTITION_OBJECT, ""))) {
                                try {
                                    JSONObject userPartitionObj = new JSONObject(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_USER_PARTITION_OBJECT, ""));
                                    Log.e("CONNECT_SDK", "userPartitionObj="+userPartitionObj+"----"+userPartitionObj.has("userScopeMetaDetails")+"---");
                                    if (userPartitionObj.has("userScopeMetaDetails")) {
                                        new LoginUtils(loginCon).loginIntentParser(true);
                                    } else {
                                        Log.e("CONNECT_SDK", "else_part_sequentialCall---");
                                        sequentialCall();
                                    }
                                } catch (JSONException e) {
                                    // If the saved partition JSON cannot be parsed, the error is
                                    // only logged and no navigation follows.
                                    PrintStackTrack.printStackTrack(e);
                                }
                            } else {
                                sequentialCall();
                            }
                        } else {
                            sequentialCall();
                        }
                    } else {
                        sequentialCall();
                    }
                } else {
                    // A signed-out user goes through the SDK sign-in, and the result arrives in
                    // fetchTokenForLogin.
                    IAMSDKUtils.getInstance().callLoginApi(fetchTokenForLogin);
                }
            } else {
                ((Activity) loginCon).finish();
            }
        }
    }

    /**
     * Loads scopes for a signed-in user, then hands off to LoginUtils.loginIntentParser.
     */
    void sequentialCall() {
        Log.e("CONNECT_SDK", "sequentialCall----");
        // The SDK user id is saved unless it is "external"; a null id saves nothing.
        if (IAMSDKUtils.getInstance().getCurrentUserId() != null && !IAMSDKUtils.getInstance().getCurrentUserId().equals("external"))
            PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USERID, IAMSDKUtils.getInstance().getCurrentUserId());
        // When the client check is true, the scope call is skipped: push registration runs first
        // if chat is not registered, then the intent is parsed.
        if (PulseConstants.isZohoConnectClient()) {
            if (!PostLoginFunctions.isChatRegistered()) {
                PostLoginFunctions.pushNotificationRegistration(loginCon);
            }
            new LoginUtils(loginCon).loginIntentParser(false);
        } else {
            new LoginUtils(loginCon).appScopeCall(new UpdateUIOnResponse() {
                @Override
                public void updateUIOnSuccess(String response) {
                    new LoginUtils(loginCon).loginIntentParser(false);
                }

                @Override
                public void updateUIOnFailure(String apiResponse) {
                    try {

                        // A response that looks like a JSON object is parsed, and APIErrorHandler
                        // handles it first. If APIErrorHandler reports that it dealt with the
                        // error, only the retry screen is shown.
                        if (apiResponse != null && apiResponse.startsWith("{") && apiResponse.endsWith("}")) {
                            JSONObject jsonObject = new JSONObject(apiResponse);
                            boolean isErrorExist = new APIErrorHandler(((Activity) loginCon)).handleErrorAndShowMessage(jsonObject);
                            if (!isErrorExist) {
                                // Unhandled JSON errors are checked in order: reason, then
                                // errorCode, then msg. Only the first non-empty key decides the
                                // outcome.
                                if (jsonObject.has("reason") && !StringUtils.isEmpty(jsonObject.getString("reason"))) {
                                    CommonUtilUI.showToast(jsonObject.getString("reason"));
                                    Thread.sleep(0);
                                    retryLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    msgTextview.setVisibility(View.GONE);
                                } else if (jsonObject.has("errorCode") && !StringUtils.isEmpty(jsonObject.getString("errorCode"))) {
                                    // The NO_NETWORKS_FOUND code opens the message screen with
                                    // "no_network" instead of a toast.
                                    if (jsonObject.getString("errorCode").equals("NO_NETWORKS_FOUND")) {
                                        CommonUtilUI.openOtherMsgDisplayActivity(requireContext(), null, "no_network");
                                    } else {
                                        msgTextview.setVisibility(View.GONE);
                                        CommonUtilUI.showToast(jsonObject.optString("msg", loginCon.getString(R.string.something_went_wrong)));
                                    }
                                } else if (jsonObject.has("msg") && !StringUtils.isEmpty(jsonObject.getString("msg"))) {
                                    // Case-insensitive substring match. Example: "error: no
                                    // networks found" also opens the message screen.
                                    if (jsonObject.getString("msg").toLowerCase().contains("No Networks found".toLowerCase())) {
                                        CommonUtilUI.openOtherMsgDisplayActivity(requireContext(), null, "no_network");
                                    } else {
                                        msgTextview.setVisibility(View.GONE);
                                        CommonUtilUI.showToast(jsonObject.getString("msg"));
                                    }
                                } else {
                                    retryLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    msgTextview.setVisibility(View.GONE);
                                    PrintStackTrack.printStackTrack(new Throwable(apiResponse));
                                }
                            } else {
                                retryLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                msgTextview.setVisibility(View.GONE);
                                PrintStackTrack.printStackTrack(new Throwable(apiResponse));
                            }
                        } else {
                            // A non-JSON response is compared with the network_not_available
                            // string. A null response throws here and is only logged by the catch
                            // below.
                            boolean isInternetError = apiResponse.equalsIgnoreCase(loginCon.getResources().getString(R.string.network_not_available));

                            if (isInternetError) {
                                Activity activity = (Activity) loginCon;
                                ((LoginActivity) activity).snackBar();
                                // A network failure leaves the user on this screen with retry
                                // shown after the snackbar.
                                retryLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                                msgTextview.setVisibility(View.GONE);
                            } else {
                                // Any other non-JSON failure leaves this screen for the client
                                // portal or tour fragment, depending on the client check.
                                if (PulseConstants.isZohoConnectClient()) {
                                    ((LoginActivity) loginCon).moveToClientPortalFragment(null);
                                } else {
                                    ((LoginActivity) loginCon).moveToTourFragment(null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        }
    }

    /**
     * Runs after a token fetch, or after the lock screen returns OK. It matches sequentialCall
     * except that it saves no user id, does no push registration, and handles failures
     * differently.
     */
    void onTokenSuccess() {
        if (PulseConstants.isZohoConnectClient()) {
            new LoginUtils(loginCon).loginIntentParser(false);
        } else {
            new LoginUtils(loginCon).appScopeCall(new UpdateUIOnResponse() {
                @Override
                public void updateUIOnSuccess(String response) {
                    new LoginUtils(loginCon).loginIntentParser(false);
                }

                @Override
                public void updateUIOnFailure(String apiResponse) {
                    try {

                        if (apiResponse != null && apiResponse.startsWith("{") && apiResponse.endsWith("}")) {
                            JSONObject jsonObject = new JSONObject(apiResponse);
                            boolean isErrorExist = new APIErrorHandler(((Activity) loginCon)).handleErrorAndShowMessage(jsonObject);
                            // When APIErrorHandler has dealt with the error, nothing else happens
                            // here, so the loading screen stays.
                            if (!isErrorExist) {
                                if (jsonObject.has("reason") && !StringUtils.isEmpty(jsonObject.getString("reason"))) {
                                    CommonUtilUI.showToast(jsonObject.getString("reason"));
                                    Thread.sleep(0);
                                    retryLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    msgTextview.setVisibility(View.GONE);
                                } else if (jsonObject.has("errorCode") && !StringUtils.isEmpty(jsonObject.getString("errorCode"))) {
                                    if (jsonObject.getString("errorCode").equals("NO_NETWORKS_FOUND")) {
                                        CommonUtilUI.openOtherMsgDisplayActivity(requireContext(), null, "no_network");
                                    } else {
                                        msgTextview.setVisibility(View.GONE);
                                        CommonUtilUI.showToast(jsonObject.optString("msg", loginCon.getString(R.string.something_went_wrong)));
                                    }
                                } else if (jsonObject.has("msg") && !StringUtils.isEmpty(jsonObject.getString("msg"))) {
                                    if (jsonObject.getString("msg").toLowerCase().contains("No Networks found".toLowerCase())) {
                                        CommonUtilUI.openOtherMsgDisplayActivity(requireContext(), null, "no_network");
                                    } else {
                                        msgTextview.setVisibility(View.GONE);
                                        CommonUtilUI.showToast(jsonObject.getString("msg"));
                                    }
                                } else {
                                    retryLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    msgTextview.setVisibility(View.GONE);
                                    PrintStackTrack.printStackTrack(new Throwable(apiResponse));
                                }
                            }
                        } else {
                            // Unlike sequentialCall, every non-JSON failure here shows the retry
                            // screen, with no network check and no navigation.
                            retryLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            msgTextview.setVisibility(View.GONE);
                            PrintStackTrack.printStackTrack(new Throwable(apiResponse));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        }
    }

    /**
     * Receives the outcome of callLoginApi, which login starts for a signed-out user.
     */
    public IAMSupportCallback fetchTokenForLogin = new IAMSupportCallback() {
        // The start of a fetch needs no action; the loading screen is already visible.
        @Override
        public void onTokenFetchInitiated() {

        }

        @Override
        public void onTokenFetchCompleted(Bundle tokenData) {
            try {
                // Marks the scope handling and records a fresh login in static preferences before
                // the flow continues.
                ScopeCheckUtils.INSTANCE.setScopeEnhancedVersion();
                PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.PREFS_IS_FRESH_LOGIN, true);

                //For WMS return
                if (IAMSDKUtils.getInstance().getCurrentUserId() != null && !IAMSDKUtils.getInstance().getCurrentUserId().equals("external")) {
                    // Saves the new user id and passes it to FirebaseMsgService.connectToWMS; the
                    // "external" user skips both steps.
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USERID, IAMSDKUtils.getInstance().getCurrentUserId());
                    new FirebaseMsgService().connectToWMS(IAMSDKUtils.getInstance().getCurrentUserId());
                }
                if (!PulseConstants.isZohoConnectClient()) {
                    // Same DCL base-domain step as in login, so both sign-in paths set the URL
                    // prefix the same way.
                    Bundle domainLocation = IAMSDKUtils.getInstance().getDCLData();
                    if (domainLocation != null) {
                        new PostLoginFunctions().setPrefixAndChangeUrl(domainLocation.getString("baseDomain"), "");
                        PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_BASE_DOMAIN, domainLocation.getString("baseDomain"));
                    }
                }

                // When the "enforce.passcode" restriction is active, the lock screen runs first,
                // and its result callback decides whether onTokenSuccess runs. If the launcher is
                // null, the flow stops here.
                if (RestrictionsManagerUtils.INSTANCE.isActionRestricted(requireActivity(), "enforce.passcode")) {
                    Intent intent = new Intent(requireActivity(), ConnectAppLockActivity.class);
                    intent.putExtra("isFromRestriction", true);
                    if(passCodeResultLauncher!=null){
                        passCodeResultLauncher.launch(intent);
                    }
                } else {
                    onTokenSuccess();
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onTokenFetchFailed(Exception error, String errorCode, String reason) {
            try {
                if (error != null) {
                    PrintStackTrack.printStackTrack(error);
                }
                // Each failure is tracked as an analytics "Error" event in the "Login" category,
                // with its code and reason.
                JSONObject errProp = new JSONObject();
                errProp.put("errorCode", errorCode);
                errProp.put("reason", reason);
                JanalyticsUtil.trackEvent("Error", "Login", errProp);

                // An interrupted connection shows the retry screen and a snackbar. A null reason
                // throws here and is only logged by the catch.
                if (reason.equalsIgnoreCase("Internet Interrupted")) {
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    msgTextview.setVisibility(View.GONE);
                    Activity activity = (Activity) loginCon;
                    ((LoginActivity) activity).snackBar();
                } else {
                    // Other failures go to APIErrorHandler first; only unhandled errors navigate
                    // to the client portal or tour fragment, depending on the client check.
                    boolean isErrorExist = new APIErrorHandler(((Activity) loginCon)).handleErrorAndShowMessage(errProp);
                    if (!isErrorExist) {
                        if (PulseConstants.isZohoConnectClient()) {
                            ((LoginActivity) loginCon).moveToClientPortalFragment(null);
                        } else
                            ((LoginActivity) loginCon).moveToTourFragment(null);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
}
