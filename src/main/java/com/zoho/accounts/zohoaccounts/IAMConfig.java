/*
 * Holds one process-wide set of sign-in settings in a single eagerly created instance. The OAuth
 * client fields are written only through the package-private setClient; every other field is
 * written through Builder, whose setters write straight into that instance and return the one
 * shared Builder so calls chain. There is no build step: a setter's value is seen by whatever
 * reads the getter afterwards. The -1 default on the colour and animation fields marks a value as
 * not set, and hasAnimation and hasActivityAnimation test for it.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

/**
 * The sign-in SDK's settings: the OAuth client (id, redirect URL, initial scopes), the accounts
 * server it talks to, and how the sign-in pages are shown. IAMOAuth2SDK.init fills the client and
 * server settings; the app changes the rest through {@link Builder}.
 */
public class IAMConfig {

    /**
     * Created when the class loads; getInstance hands back this same object, and Builder writes
     * into it directly.
     */
    private static final IAMConfig INSTANCE = new IAMConfig();

    private String cid;
    private String redirectUrl;
    private String initScopes;
    private String accountsBaseUrl;
    /**
     * -1 means no colour was set; IAMOAuth2SDKImpl passes the value as it stands in the intent
     * extra that opens the sign-in tab.
     */
    private int chromeTabColor = -1;
    private boolean chromeAsDefaultCustomTab = false;
    /**
     * When true, presentLoginScreen leaves the scope parameter out of the sign-in URL.
     */
    private boolean skipSendingScopes = false;
    /**
     * Chooses the cn parameters and cn sign-up URL over the plain ones;
     * IAMOAuth2SDKImpl.isCNSupported writes the AND of its two flags here.
     */
    private boolean isCNSetup = false;
    private boolean showCustomWebView = false;
    private boolean forceWebView = false;
    private boolean showDCTag = false;
    private boolean showFeedBackTag = false;
    private boolean showFeedBackTagInToolbar = false;
    private boolean finishActivityAndRemoveTask = false;
    /**
     * Kept in step with restrictedEmail by restrictLoginTo: true exactly when an email was given.
     */
    private boolean loginRestricted = false;
    private boolean forceOpenUnconfirmedUser = false;
    private String restrictedEmail;
    private String mdmToken;
    private String mdmDefaultDC;
    private String webViewTitle;
    private int webViewTitleColor = -1;
    private int webViewTabColor = -1;
    /**
     * Each animation id stays -1 until its setter runs; the two has...Animation checks read only
     * the start ids.
     */
    private int customTabStartEnterAnimation = -1;
    private int customTabStartExitAnimation = -1;
    private int customTabFinishEnterAnimation = -1;
    private int customTabFinishExitAnimation = -1;
    private int activityStartEnterAnimation = -1;
    private int activityStartExitAnimation = -1;
    private int activityFinishEnterAnimation = -1;
    private int activityFinishExitAnimation = -1;

    private IAMConfig() {
    }

    public static IAMConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private; IAMOAuth2SDKImpl.init passes the app's client id, its redir_url string
     * (null when the app has none), the scopes as ordered by DBHelper and the server URL. Each
     * call replaces all four together.
     */
    void setClient(String cid, String redirectUrl, String initScopes, String accountsBaseUrl) {
        this.cid = cid;
        this.redirectUrl = redirectUrl;
        this.initScopes = initScopes;
        this.accountsBaseUrl = accountsBaseUrl;
    }

    public String getCid() {
        return cid;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getInitScopes() {
        return initScopes;
    }

    public String getAccountsBaseUrl() {
        return accountsBaseUrl;
    }

    public int getChromeTabColor() {
        return chromeTabColor;
    }

    public boolean getChromeAsDefaultCustomTab() {
        return chromeAsDefaultCustomTab;
    }

    public boolean shouldSkipSendingScopes() {
        return skipSendingScopes;
    }

    public boolean isCNSetup() {
        return isCNSetup;
    }

    public boolean shouldShowCustomWebView() {
        return showCustomWebView;
    }

    public boolean isForceWebView() {
        return forceWebView;
    }

    public boolean shouldShowDCTag() {
        return showDCTag;
    }

    public boolean shouldShowFeedBackTag() {
        return showFeedBackTag;
    }

    public boolean isShouldShowFeedBackTagInToolbar() {
        return showFeedBackTagInToolbar;
    }

    public boolean isFinishActivityAndRemoveTask() {
        return finishActivityAndRemoveTask;
    }

    public boolean isLoginRestricted() {
        return loginRestricted;
    }

    public String getRestrictedEmail() {
        return restrictedEmail;
    }

    boolean forceOpenUnconfirmedUser() {
        return forceOpenUnconfirmedUser;
    }

    public String getMdmToken() {
        return mdmToken;
    }

    public String getMdmDefaultDC() {
        return mdmDefaultDC;
    }

    public String getWebViewTitle() {
        return webViewTitle;
    }

    public int getWebViewTitleColor() {
        return webViewTitleColor;
    }

    public int getWebViewTabColor() {
        return webViewTabColor;
    }

    /**
     * The account type of the SSO (OneAuth) app's AccountManager accounts: the current one, or the
     * older one when current is false.
     */
    public String getSsoPackageName(boolean current) {
        return current ? "com.zoho.accounts.oneauth" : "com.zoho.accounts";
    }

    public boolean hasAnimation() {
        // Only the two start ids are checked, so setCustomTabAnimation(a, b, -1, -1) makes this
        // true while the finish ids are still -1.
        return customTabStartEnterAnimation != -1 && customTabStartExitAnimation != -1;
    }

    public boolean hasActivityAnimation() {
        return activityStartEnterAnimation != -1 && activityStartExitAnimation != -1;
    }

    public int getCustomTabStartEnterAnimation() {
        return customTabStartEnterAnimation;
    }

    public int getCustomTabStartExitAnimation() {
        return customTabStartExitAnimation;
    }

    public int getCustomTabFinishEnterAnimation() {
        return customTabFinishEnterAnimation;
    }

    public int getCustomTabFinishExitAnimation() {
        return customTabFinishExitAnimation;
    }

    public int getActivityStartEnterAnimation() {
        return activityStartEnterAnimation;
    }

    public int getActivityStartExitAnimation() {
        return activityStartExitAnimation;
    }

    public int getActivityFinishEnterAnimation() {
        return activityFinishEnterAnimation;
    }

    public int getActivityFinishExitAnimation() {
        return activityFinishExitAnimation;
    }

    /**
     * One static Builder serves every caller, and each setter writes into IAMConfig's single
     * instance at once, so two parts of an app that configure the SDK share and overwrite the same
     * values.
     */
    public static class Builder {

        private static final Builder BUILDER = new Builder();

        public static Builder getBuilder() {
            return BUILDER;
        }

        public Builder setChromeTabColor(int color) {
            INSTANCE.chromeTabColor = color;
            return BUILDER;
        }

        public Builder setChromeAsDefaultCustomTab(boolean chromeAsCustomTab) {
            INSTANCE.chromeAsDefaultCustomTab = chromeAsCustomTab;
            return BUILDER;
        }

        public Builder skipSendingScopes(boolean skip) {
            INSTANCE.skipSendingScopes = skip;
            return BUILDER;
        }

        public Builder setIsCNSetup(boolean isCNSetup) {
            INSTANCE.isCNSetup = isCNSetup;
            return BUILDER;
        }

        public Builder shouldShowCustomWebView(boolean show) {
            INSTANCE.showCustomWebView = show;
            return BUILDER;
        }

        public Builder forceWebView(boolean force) {
            INSTANCE.forceWebView = force;
            return BUILDER;
        }

        public Builder showDCFlag(boolean show) {
            INSTANCE.showDCTag = show;
            return BUILDER;
        }

        /**
         * The toolbar flag is stored even when show is false.
         */
        public Builder showFeedBackTag(boolean show, boolean inToolbar) {
            INSTANCE.showFeedBackTag = show;
            INSTANCE.showFeedBackTagInToolbar = inToolbar;
            return BUILDER;
        }

        public Builder finishActivityAndRemoveTask(boolean remove) {
            INSTANCE.finishActivityAndRemoveTask = remove;
            return BUILDER;
        }

        public Builder restrictLoginTo(String email) {
            INSTANCE.restrictedEmail = email;
            // A null email clears the restriction; any non-null string, the empty one included,
            // turns it on.
            INSTANCE.loginRestricted = email != null;
            return BUILDER;
        }

        public Builder forceOpenUnconfirmedUser(boolean force) {
            INSTANCE.forceOpenUnconfirmedUser = force;
            return BUILDER;
        }

        /**
         * Token and default DC are replaced together; getDeviceIDMDMHeader later sends a non-null
         * token as the X-MDM-Token header.
         */
        public Builder setMDMToken(String token, String defaultDC) {
            INSTANCE.mdmToken = token;
            INSTANCE.mdmDefaultDC = defaultDC;
            return BUILDER;
        }

        /**
         * The title and both colours are replaced together; leaving a colour -1 keeps it unset.
         */
        public Builder setWebViewTitle(String title, int titleColor, int tabColor) {
            INSTANCE.webViewTitle = title;
            INSTANCE.webViewTitleColor = titleColor;
            INSTANCE.webViewTabColor = tabColor;
            return BUILDER;
        }

        /**
         * Sets all four custom-tab transitions in one call; pass -1 to leave one unset.
         */
        public Builder setCustomTabAnimation(int startEnter, int startExit, int finishEnter, int finishExit) {
            INSTANCE.customTabStartEnterAnimation = startEnter;
            INSTANCE.customTabStartExitAnimation = startExit;
            INSTANCE.customTabFinishEnterAnimation = finishEnter;
            INSTANCE.customTabFinishExitAnimation = finishExit;
            return BUILDER;
        }

        /**
         * Same pattern for activity transitions; hasActivityAnimation looks only at startEnter and
         * startExit.
         */
        public Builder setActivityAnimation(int startEnter, int startExit, int finishEnter, int finishExit) {
            INSTANCE.activityStartEnterAnimation = startEnter;
            INSTANCE.activityStartExitAnimation = startExit;
            INSTANCE.activityFinishEnterAnimation = finishEnter;
            INSTANCE.activityFinishExitAnimation = finishExit;
            return BUILDER;
        }
    }
}
