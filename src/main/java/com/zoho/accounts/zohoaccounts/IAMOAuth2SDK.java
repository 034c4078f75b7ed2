package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-in (OAuth) SDK as the app uses it: sign a user in through the accounts server's pages,
 * keep the user's tokens in the SDK's own store, hand out access tokens (refreshing them when they
 * expire) and sign the user out again.
 */
public abstract class IAMOAuth2SDK {

    public static IAMOAuth2SDK getInstance(Context context) {
        return IAMOAuth2SDKImpl.Companion.getInstance(context);
    }

    /**
     * Listener for a sign-out.
     */
    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    /**
     * Sets the scopes a new sign-in asks for and the accounts server URL it goes to; the OAuth
     * client id and redirect URL come from the app's "c_id" and "redir_url" strings.
     */
    public abstract void init(String scopes, String accountsBaseUrl);

    public abstract UserData getCurrentUser();

    public abstract void setCurrentUser(UserData user);

    public abstract boolean isUserSignedIn();

    public abstract UserData getUser(String zuid);

    public abstract List<UserData> getUsers();

    /**
     * An access token of the current user, refreshed first when it has expired.
     */
    public abstract void getToken(IAMTokenCallback callback);

    public abstract void getToken(UserData user, IAMTokenCallback callback);

    /**
     * Blocking form of getToken; must not be called on the main thread.
     */
    public abstract IAMToken getToken(UserData user);

    /**
     * A token for the messaging (WMS) connection, which must stay valid a while longer than a plain
     * one: it is refreshed AccountsHandler.OFFSET_FOR_WMS before it expires.
     */
    public abstract void getTokenForWMS(UserData user, IAMTokenCallback callback);

    /**
     * Revokes the user's refresh token on the server and removes the user and its tokens from the
     * store. With removeFromServer false a failed revoke still signs the user out locally.
     */
    public abstract void logoutAndRemove(boolean removeFromServer, UserData user, OnLogoutListener listener);

    public abstract void presentLoginScreen(Activity activity, IAMTokenCallback callback, Map<String, String> params);

    public abstract void presentLoginScreen(Activity activity, IAMTokenCallback callback, Map<String, String> params, Map<String, String> cnParams);

    /**
     * The sign-in page, going straight to the given identity provider's sign-in.
     */
    public abstract void presentIdpLoginScreen(Activity activity, IAMTokenCallback callback, Map<String, String> params, com.zoho.accounts.zohoaccounts.constants.IDPProvider provider);

    /**
     * Brings the stored SSO users in line with the SSO app's AccountManager accounts.
     */
    public abstract void refreshSSOUserDB();

    public abstract void presentAccountChooser(FragmentActivity activity, IAMTokenCallback callback);

    /**
     * Takes the redirect of a sign-in page (the activity's intent data) and finishes the sign-in.
     */
    public abstract void handleRedirection(Activity activity);

    public abstract void setCurrentRedirection(boolean inRedirection);

    /**
     * A fresh state parameter for the next sign-in page; its redirect must carry it back.
     */
    public abstract String setAndGetStateForRedirection(Context context, int urlFor);

    public abstract void isCNSupported(boolean isCNSupported, boolean isCNSetup);

    /**
     * The given zoho.com URL moved to the current user's data centre; null without a user.
     */
    public abstract String transformURL(String url);

    public abstract HashMap<String, String> getDeviceIDMDMHeader();

    public abstract void handleInvalidToken(UserData user, IAMToken iamToken, IAMTokenCallback callback);

    /**
     * Opens the URL in the web view signed in as the user, through a web-session token.
     */
    public abstract void openWebSessionUrl(String url, UserData user, IAMTokenCallback callback, WebView webView);
}
