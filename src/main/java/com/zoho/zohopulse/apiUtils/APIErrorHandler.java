/*
 * Turns error JSON from API responses into session handling. Each error is first passed to an SDK
 * error reporter. Its errorCode then decides whether the user is logged out, sent back to
 * onboarding, or shown a toast. The decision runs on the UI thread of the current foreground
 * activity, taken from AppController when it has one and otherwise from the context given at
 * construction. Three helpers share that activity field and each posts its own UI-thread work:
 * showMessage and checkAndLogout first check whether the IAMSDKUtils user is still signed in,
 * while moveToOnBoardingScreen does not.
 */
package com.zoho.zohopulse.apiUtils;

import android.app.Activity;
import android.content.Context;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.sdk.SDKApiErrorReporter;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.login.LoginActivity;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

import java.util.Locale;

public class APIErrorHandler {
    /**
     * Replaced by AppController's current activity on each handleErrorAndShowMessage call whenever
     * one exists, so the helpers act on that activity rather than on the constructor's context.
     */
    Context activity;
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_REASON = "reason";
    private static final String KEY_REQUEST_TAG = "requestTag";
    private static final String KEY_REQUEST_URL = "requestUrl";
    private static final String KEY_HTTP_METHOD = "httpMethod";
    /**
     * Kept as a field because the switch sets it inside a UI-thread runnable. It is not reset at
     * the start of a call, so a later call on the same instance starts from the previous value.
     */
    boolean isErrorMsgHandled = false;

    public APIErrorHandler(Context activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the error code matched a handled case. The switch runs inside
     * runOnUiThread, so the flag reflects this call only when the caller is already on the UI
     * thread. From a background thread the runnable is posted, and the return value is whatever
     * the field held before.
     */
    public boolean handleErrorAndShowMessage(JSONObject obj) {
        try {
            // Reporting comes before any activity check, so errors are still reported when no
            // activity is available or the activity is finishing.
            reportErrorToSdk(obj);
            if (AppController.getInstance().getCurrentActivity() != null) {
                activity = AppController.getInstance().getCurrentActivity();
            }
            // A non-Activity context or a finishing activity skips handling entirely, and the
            // method returns the flag unchanged.
            if (activity != null && activity instanceof Activity && !((Activity)activity).isFinishing()) {
                ((Activity) this.activity).runOnUiThread(() -> {
                    try {
                        // A missing or empty errorCode takes no action. The code is lowercased
                        // with Locale.ROOT, so matching ignores case on any device locale; for
                        // example, INVALID_OAUTHTOKEN matches the first case.
                        String errorCode = obj.optString(KEY_ERROR_CODE,"");
                        if (obj != null && !StringUtils.isEmpty(errorCode)) {
                            IAMSDKUtils iamSdkUtils = IAMSDKUtils.getInstance();
                            switch (obj.getString(KEY_ERROR_CODE).toLowerCase(Locale.ROOT)) {
                                case "invalid_oauthtoken":
                                case "invalid_authtoken":
                                    isErrorMsgHandled = true;
                                    // Passing true lets checkAndLogout also delete the refresh
                                    // token when the user is still signed in.
                                    checkAndLogout(null, true);
                                    break;
                                case "invalid_client_secret":
                                case "invalid_redirect_uri":
                                case "invalid_fcm_token":
                                case "remote_token_error":
                                case "invalid_grant":
                                case "general_error":
                                case "invalid_json_response":
                                case "invalid_operation_type":
                                case "invalid_client_type":
                                case "invalid_scope":
                                case "unauthorized_client":
                                case "invalid_client":
                                case "scope_enhancement_failed":
                                case "invalid_oauthscope":
                                    isErrorMsgHandled = true;
                                    // These codes all share one generic localized message rather
                                    // than the server's reason.
                                    moveToOnBoardingScreen(activity.getString(R.string.something_went_wrong));
                                    break;
                                case "pec-101":
                                case "pec-102":
                                    isErrorMsgHandled = true;
                                    // No toast is shown here. showMessage only moves a user who is
                                    // no longer signed in to the tour or post-logout flow.
                                    showMessage(null);
                                    break;
                                case "token_limit_reached":
                                    // The server's reason is preferred, and the IAMSDKUtils text
                                    // for the same code is the fallback when the reason key is
                                    // absent.
                                    moveToOnBoardingScreen(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("token_limit_reached")));
                                    isErrorMsgHandled = true;
                                    break;
                                case "inactive_refreshtoken":
                                    moveToOnBoardingScreen(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("inactive_refreshtoken")));
                                    isErrorMsgHandled = true;
                                    break;
                                case "refresh_token_limit_reached":
                                    moveToOnBoardingScreen(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("refresh_token_limit_reached")));
                                    isErrorMsgHandled = true;
                                    break;
                                case "access_token_limit_reached":
                                    moveToOnBoardingScreen(obj.optString("reason", iamSdkUtils.getIAMErrorCodes("access_token_limit_reached")));
                                    isErrorMsgHandled = true;
                                    break;
                                case "one_auth_token_fetch_failure":
                                    isErrorMsgHandled = true;
                                    moveToOnBoardingScreen(obj.optString("reason", iamSdkUtils.getIAMErrorCodes("one_auth_token_fetch_failure")));
                                    break;
                                case "no_user":
                                    moveToOnBoardingScreen(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("no_user")));
                                    isErrorMsgHandled = true;
                                    break;
                                case "invalid_mobile_code":
                                case "invalid_code":
                                    // Both codes fall back to the invalid_mobile_code text.
                                    // Passing false keeps the refresh token when the auth token is
                                    // deleted.
                                    checkAndLogout(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("invalid_mobile_code")),false);
                                    isErrorMsgHandled = true;
                                    break;
                                case "invalid_timestamp":
                                    isErrorMsgHandled = true;
                                    showMessage(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("invalid_timestamp")));
                                    break;
                                case "unauthorised_user":
                                    moveToOnBoardingScreen(obj.optString("reason",iamSdkUtils.getIAMErrorCodes("unauthorised_user")));
                                    isErrorMsgHandled = true;
                                    break;
                                case "unconfirmed_user_refresh_failed":
                                    isErrorMsgHandled = true;
                                    moveToOnBoardingScreen(iamSdkUtils.getIAMErrorCodes("unconfirmed_user_refresh_failed"));
                                    break;
                                default:
                                    // Unknown codes are reported to the SDK but otherwise left for
                                    // the caller to handle.
                                    isErrorMsgHandled = false;
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        }
        catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return isErrorMsgHandled;
    }

    /**
     * Sends the request tag, URL, HTTP method, error code, reason and the whole JSON as a string.
     * Missing keys become empty strings, and failures are only logged so reporting cannot stop the
     * handling that follows.
     */
    private void reportErrorToSdk(JSONObject obj) {
        if (obj == null) {
            return;
        }
        try {
            SDKApiErrorReporter.report(
                    "api_handler",
                    obj.optString(KEY_REQUEST_TAG, ""),
                    obj.optString(KEY_REQUEST_URL, ""),
                    obj.optString(KEY_HTTP_METHOD, ""),
                    null,
                    obj.optString(KEY_ERROR_CODE, ""),
                    obj.optString(KEY_REASON, ""),
                    obj.toString()
            );
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A null or empty message shows no toast. A signed-in user stays where they are; otherwise a
     * LoginActivity returns to its tour fragment and any other activity runs the post-logout flow.
     */
    private void showMessage(String message) {
        if (activity != null && activity instanceof Activity) {
            ((Activity) this.activity).runOnUiThread(() -> {
                if (!StringUtils.isEmpty(message)) {
                    CommonUtilUI.showToast(message);
                }
                if (IAMSDKUtils.getInstance().isUserSignedIn()) {
                    return;
                }
                if (activity instanceof LoginActivity)
                    ((LoginActivity) activity).moveToTourFragment(null);
                else
                    new CommonUtils().afterLogoutSuccess((Activity) activity);
            });
        }
    }

    /**
     * Unlike showMessage, a signed-in user has the auth token deleted, with deleteRefreshToken
     * deciding whether the refresh token goes too. The not-signed-in branch behaves the same as in
     * showMessage.
     */
    private void checkAndLogout(String message, boolean deleteRefreshToken) {
        if (activity != null && activity instanceof Activity) {
            ((Activity) this.activity).runOnUiThread(() -> {
                if (!StringUtils.isEmpty(message)) {
                    CommonUtilUI.showToast(message);
                }
                if (IAMSDKUtils.getInstance().isUserSignedIn()) {
                    new CommonUtils().deleteAuthToken(activity, deleteRefreshToken);
                    return;
                }
                if (activity instanceof LoginActivity)
                    ((LoginActivity) activity).moveToTourFragment(null);
                else
                    new CommonUtils().afterLogoutSuccess((Activity) activity);
            });
        }
    }

    /**
     * Shows the optional message, then runs the post-logout flow without checking sign-in state.
     */
    private void moveToOnBoardingScreen(String message) {
        if (activity != null) {
            ((Activity) this.activity).runOnUiThread(() -> {
                if (!StringUtils.isEmpty(message)) {
                    CommonUtilUI.showToast(message);
                }
                new CommonUtils().afterLogoutSuccess((Activity) activity);
            });
        }
    }
}
