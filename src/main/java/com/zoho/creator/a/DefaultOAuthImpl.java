/*
 * Implements the app's OAuth provider contract by forwarding sign-in state, initial scopes,
 * access-token fetches, scope enhancement and logout checks to the OAuth helper held by the
 * framework singleton, so this class keeps no session state of its own. Token enhancement wraps
 * the caller's callback in a helper listener and turns the helper's error codes into the
 * provider's codes through getCreatorErrorCodeMapping. Setup, redirect, region-switch and
 * account-chooser hooks do nothing, and two methods use the interface's default implementations.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

/**
 * Provider that hands most calls to the framework's ZCOauthHelper; login, redirect and account
 * chooser are no-ops here, and logout only reports success.
 */
public class DefaultOAuthImpl implements CreatorOAuthProvider {

    /**
     * Created once when the class loads; the class has no fields, so every caller of getInstance
     * shares the same forwarder.
     */
    private static final CreatorOAuthProvider INSTANCE = new DefaultOAuthImpl();

    public static CreatorOAuthProvider getInstance() {
        return INSTANCE;
    }


    @Override
    public void initWithBaseURL(Context appContext, CreatorOAuthInfo oAuthInfo) {

    }

    @Override
    public String getInitScopes(Context appContext) {
        return ZOHOCreator.INSTANCE.getZCOAuthHelper().getInitialScopes(appContext);
    }

    @Override
    public boolean isUserSignedIn(Context appContext) {
        return ZOHOCreator.INSTANCE.getZCOAuthHelper().isUserSignedIn();
    }

    /**
     * The continuation goes to the helper unchanged and the helper's result is returned as is,
     * which lets a Kotlin suspending caller wait for the token.
     */
    @Override
    public Object getToken(Context appContext, Continuation<? super Object> completion) throws ZCException {
        return ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken(completion);
    }

    @Override
    public boolean setTokenCallback(Context appContext, CreatorOAuthProvider.OAuthTokenCallback callback) {
        // Uses the interface's default registration instead of storing the callback in this class.
        return CreatorOAuthProvider.DefaultImpls.setTokenCallback(this, appContext, callback);
    }

    @Override
    public void setZohoUserFromUserData(Context appContext) {
        try {
            // Sets a user built from empty strings and an empty list as the current user; a
            // ZCException from the setter is only printed, so the method still returns normally.
            ZOHOUser.setZOHOUser(new ZOHOUser("", "", new ArrayList(1), "", ""));
        } catch (ZCException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void presentAccountChooser(Activity currentActivity, final CreatorOAuthProvider.OAuthTokenCallback authTokenCallback, String authtoken) {

    }

    @Override
    public void changeToCNSetup(Context appContext, boolean isCNSetup) {

    }

    /**
     * The signed-in user belongs to the framework's OAuth helper, so there is no session of this
     * provider to end; the listener is told at once.
     */
    @Override
    public void logOutFromApp(Context appContext, final CreatorOAuthProvider.OAuthLogoutListener creatorOnLogoutListener) {
        if (creatorOnLogoutListener != null) {
            creatorOnLogoutListener.onLogoutSuccess();
        }
    }

    @Override
    public String transformURL(Context appContext, String urlToTransform) {
        return urlToTransform;
    }

    @Override
    public boolean dontShowPrivacyPolicyScreen() {
        return CreatorOAuthProvider.DefaultImpls.dontShowPrivacyPolicyScreen(this);
    }

    @Override
    public boolean checkAndLogout(Context appContext) {
        // The helper decides whether to log out, and its answer is returned unchanged.
        return ZOHOCreator.INSTANCE.getZCOAuthHelper().checkAndLogout();
    }

    @Override
    public void enhanceToken(Context context, final CreatorOAuthProvider.OAuthTokenCallback authTokenCallback, String newScopes) {
        // A null scope string never reaches the helper: the callback, if there is one, gets only
        // NOT_HANDLED, with no initiated or complete events.
        if (newScopes == null) {
            if (authTokenCallback != null) {
                authTokenCallback.onTokenFetchFailed(OAuthErrorCode.NOT_HANDLED);
            }
            return;
        }

        // Adapts the helper's listener to the caller's callback; each event checks the callback
        // for null, so enhancement can run without a callback.
        ZOHOCreator.INSTANCE.getZCOAuthHelper().enhanceToken(new ZCOauthHelper.ZCOAuthTokenHelper() {
            @Override
            public void onTokenFetchInitiated() {
                if (authTokenCallback != null) {
                    authTokenCallback.onTokenFetchInitiated();
                }
            }

            @Override
            public void onTokenFetchComplete() {
                if (authTokenCallback != null) {
                    // The helper's completion event carries no token, so null is passed on; a
                    // caller that needs the new token asks for it through getToken.
                    authTokenCallback.onTokenFetchComplete(null);
                }
            }

            @Override
            public void onTokenFetchFailed(ZCOauthHelper.OAuthErrorCode errorCode) {
                if (authTokenCallback != null) {
                    // For example, NETWORK_ERROR from the helper reaches the callback as the
                    // provider's NETWORK_ERROR.
                    authTokenCallback.onTokenFetchFailed(DefaultOAuthImpl.this.getCreatorErrorCodeMapping(errorCode));
                }
            }
        }, newScopes);
    }

    @Override
    public CreatorOAuthProvider.OAuthErrorCode getCreatorErrorCodeMapping(Object currentAppErrorCode) {
        // Any value that isn't the helper's error enum, null included, maps to NOT_HANDLED.
        if (!(currentAppErrorCode instanceof ZCOauthHelper.OAuthErrorCode)) {
            return OAuthErrorCode.NOT_HANDLED;
        }

        ZCOauthHelper.OAuthErrorCode errorCode = (ZCOauthHelper.OAuthErrorCode)currentAppErrorCode;

        // Constants map one to one by name; a helper constant with no case here leaves the switch
        // and becomes NOT_HANDLED.
        switch (errorCode) {
            case NETWORK_ON_MAIN_THREAD:
                return OAuthErrorCode.NETWORK_ON_MAIN_THREAD;

            case INVALID_TOKEN:
                return OAuthErrorCode.INVALID_TOKEN;

            case ACCESS_DENIED:
                return OAuthErrorCode.ACCESS_DENIED;

            case SCOPE_ALREADY_ENHANCED:
                return OAuthErrorCode.SCOPE_ALREADY_ENHANCED;

            case USER_CANCELLED:
                return OAuthErrorCode.USER_CANCELLED;

            case NOT_HANDLED:
                return OAuthErrorCode.NOT_HANDLED;

            case NETWORK_ERROR:
                return OAuthErrorCode.NETWORK_ERROR;
        }

        return OAuthErrorCode.NOT_HANDLED;
    }

    @Override
    public Object handleUnConfirmedUser(Context appContext, Continuation<? super String> completion) throws ZCException {
        // Returns null at once and never resumes the continuation.
        return null;
    }

    @Override
    public void handleRedirection(Activity launchedActivity) {

    }

    @Override
    public void init(Context appContext) {

    }
}
