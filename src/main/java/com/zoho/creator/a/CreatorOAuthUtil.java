/*
 * Picks and caches the OAuth provider used for sign-in. It records which permission scopes the
 * current login covers, as boolean flags in the private "Login" shared preferences, and builds the
 * scope strings used to ask for more permissions. getOAuthProvider() fills the static
 * defaultProvider from the application config on first use, and setDefaultOAuthProvider replaces
 * it with the provider chosen by one of the integer provider constants. setLoginComplete and
 * setTokenEnhanced write largely the same flags behind the same feature checks: the first after a
 * full login, the second after a scope enhancement. A temporary token callback wrapper is held in
 * a static field between being attached to the default provider and being handed over to a real
 * callback.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.zoho.creator.a.android.app.ZCreatorBaseApplication;
import com.zoho.creator.a.oauth.OAuthTokenCallbackWrapper;
import com.zoho.creator.framework.model.connection.ZCConnectionConfig;
import com.zoho.creator.framework.model.theme.ZCNewTheme;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;

public class CreatorOAuthUtil {
    /**
     * These are the values getOAuthProvider(int) accepts. 3 and 2 pick dedicated providers, and
     * any other value, including 1, falls through to the config's default provider.
     */
    public static final int AUTOMATION_OAUTH_PROVIDER = 3;
    public static final int CLIENT_PORTAL_OAUTH_PROVIDER = 2;
    public static final int DEFAULT_OAUTH_PROVIDER = 1;
    public static final int ENVIRONMENT_DEV = 2;
    public static final int ENVIRONMENT_IDC = 1;
    private static final String TAG = "OAuth Util";
    /**
     * Provider cached by getOAuthProvider(). It stays null until the first call or until
     * setDefaultOAuthProvider assigns it.
     */
    private static CreatorOAuthProvider defaultProvider = null;
    /**
     * Non-null only between a setTemporaryOAuthTokenCallbackToDefaultOAuthProvider call whose
     * setTokenCallback returned true and the next convertTemporaryOAuthTokenCallbackToCallback
     * call, which clears it.
     */
    private static OAuthTokenCallbackWrapper temporaryOAuthTokenCallback = null;
    public static boolean usePortalDomainAsAccountsDomain = true;

    public @interface ApplicationEnvironment {
    }

    /**
     * The first call asks the application config for a provider and keeps it. Later calls return
     * that same instance until setDefaultOAuthProvider replaces it.
     */
    public static CreatorOAuthProvider getOAuthProvider() {
        if (defaultProvider == null) {
            defaultProvider = ZCreatorBaseApplication.delegate.zconfig.provideOAuthProvider();
        }
        return defaultProvider;
    }

    /**
     * Maps a provider constant to an instance. 3 returns the automation singleton, 2 asks the
     * config for the client-portal provider, and anything else (1, 0, negatives) asks the config
     * for its default provider. Nothing is cached here.
     */
    public static CreatorOAuthProvider getOAuthProvider(int oAuthProvider) {
        if (oAuthProvider == 3) {
            return AutomationOAuthProvider.Companion.getINSTANCE();
        }
        if (oAuthProvider != CLIENT_PORTAL_OAUTH_PROVIDER) {
            return ZCreatorBaseApplication.delegate.zconfig.provideOAuthProvider();
        }
        return ZCreatorBaseApplication.delegate.zconfig.provideClientPortalOAuthProvider();
    }

    /**
     * Replaces the cached default. For example, passing CLIENT_PORTAL_OAUTH_PROVIDER makes every
     * later getOAuthProvider() call return the client-portal provider.
     */
    public static synchronized void setDefaultOAuthProvider(int oAuthProvider) {
        defaultProvider = getOAuthProvider(oAuthProvider);
    }

    /**
     * Records a finished login as scope flags in the "Login" preferences. Some flags are set
     * unconditionally and the rest only when their feature check passes, so a feature-gated flag
     * stays unset when its check fails.
     */
    public static void setLoginComplete(Context context) {
        // Runs first so that, when a logout left IS_LOGOUT_INITIATED set and no user is logged in,
        // the old flags are wiped before the new ones go into the same file.
        clearLoginPrefIfRequired(context);
        SharedPreferences.Editor loginPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        loginPrefs.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
        loginPrefs.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
        loginPrefs.putBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", true);
        if (MobileUtil.isV1ConnectionsUISupported()) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE", true);
        }
        if (ZCConnectionConfig.INSTANCE.isV2ConnectionsUISupported()) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_DELETE_SCOPE_ADDED_IN_CONNECTIONS_FEATURE", true);
        }
        loginPrefs.putBoolean("IS_LOGGED_IN_WITH_V2_API_SCOPES", true);
        if (ZOHOCreatorPageUtil.INSTANCE.isCustomAPIFeatureSupported()) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_WITH_CUSTOM_API_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isStratusAPIScopeEnhancementRequiredForARFeature(context)) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE", true);
        }
        if (ZOHOCreator.INSTANCE.getBuildConfiguration().getFileDownloadServerSupported()) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_FILES_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isStratusFilesOpReadScopeEnhancementRequired(context)) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_STRATUS_FILES_OP_READ_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isAIFeaturesScopesRequired(context)) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_WITH_AI_FEATURES_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isMicsFeatureEnabled()) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_MICS_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isAISkillFeatureSupported()) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_WITH_AI_SKILL_SCOPES", true);
        }
        // commit writes synchronously, unlike apply, so the flags are stored before the following
        // call runs.
        loginPrefs.commit();
        ExistingScopesValidation.INSTANCE.setFlagForLoggedInWithoutExistingScopes(context);
    }

    /**
     * Counterpart of setLoginComplete for a token whose scopes were enhanced at runtime. It sets
     * the same feature-gated flags plus the V2-update flag, but skips the two update flags and the
     * logout cleanup. It then passes the granted scope string to the enhancement handler.
     */
    public static void setTokenEnhanced(Context context, String scopes) {
        SharedPreferences.Editor loginPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        loginPrefs.putBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", true);
        loginPrefs.putBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_V2_UPDATE", true);
        loginPrefs.putBoolean("IS_LOGGED_IN_WITH_V2_API_SCOPES", true);
        if (ZOHOCreatorPageUtil.INSTANCE.isCustomAPIFeatureSupported()) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_WITH_CUSTOM_API_SCOPES", true);
        }
        if (MobileUtil.isV1ConnectionsUISupported()) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_SCOPES_ADDED_IN_CONNECTIONS_FEATURE", true);
        }
        if (ZCConnectionConfig.INSTANCE.isV2ConnectionsUISupported()) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_DELETE_SCOPE_ADDED_IN_CONNECTIONS_FEATURE", true);
        }
        if (MobileUtilNew.INSTANCE.isStratusAPIScopeEnhancementRequiredForARFeature(context)) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_STRATUS_SCOPE_FOR_AR_FEATURE", true);
        }
        if (ZOHOCreator.INSTANCE.getBuildConfiguration().getFileDownloadServerSupported()) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_FILES_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isStratusFilesOpReadScopeEnhancementRequired(context)) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_STRATUS_FILES_OP_READ_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isAIFeaturesScopesRequired(context)) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_WITH_AI_FEATURES_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isMicsFeatureEnabled()) {
            loginPrefs.putBoolean("IS_LOGGED_IN_WITH_MICS_SCOPES", true);
        }
        if (MobileUtilNew.INSTANCE.isAISkillFeatureSupported()) {
            loginPrefs.putBoolean("IS_USER_LOGGED_IN_WITH_AI_SKILL_SCOPES", true);
        }
        // Synchronous commit, so the flags are stored before the enhanced scopes are recorded.
        loginPrefs.commit();
        AppAPIScopeRuntimeEnhancementHandler.INSTANCE.setEnhancedScopes(context, scopes);
    }

    /**
     * Clears every key in "Login" only when no user is logged in and IS_LOGOUT_INITIATED is true.
     * Otherwise the file is left untouched. apply writes the clearing asynchronously.
     */
    public static void clearLoginPrefIfRequired(Context context) {
        if (!ZOHOUser.isUserLoggedIn()) {
            SharedPreferences loginPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            if (loginPref.getBoolean("IS_LOGOUT_INITIATED", false)) {
                loginPref.edit().clear().apply();
            }
        }
    }

    private static String getCurrentOAuthScopes(Context context) {
        return AppAPIScopeRuntimeEnhancementHandler.INSTANCE.getCurrentUserOAuthScopes(context);
    }

    /**
     * Appends the requested scope to the current user's scopes with a comma. For example, current
     * "A,B" with new "C" gives "A,B,C", while a null or empty new scope returns the current string
     * unchanged.
     */
    public static String getOAuthScopesForScopeEnhancement(Context context, String newScope) {
        String currentOAuthScopes = getCurrentOAuthScopes(context);
        if (newScope == null || newScope.isEmpty()) {
            return currentOAuthScopes;
        }
        return currentOAuthScopes + "," + newScope;
    }

    /**
     * Reads a flag that defaults to false when the key has never been written.
     */
    public static boolean isNewOAuthRedirectUri(Context context) {
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("IS_NEW_OAUTH_REDIRECT_URI", false);
    }

    /**
     * Returns the same fixed redirect address for every context passed in.
     */
    public static String getNewOAuthRedirectUri(Context context) {
        return "https://portal.example/oauthmobileredirect";
    }

    public static boolean isTemporaryOAuthTokenCallbackSet() {
        return temporaryOAuthTokenCallback != null;
    }

    /**
     * Creates a wrapper and asks the default provider to adopt it as its token callback. The
     * wrapper is stored only if setTokenCallback returns true; otherwise the previous temporary
     * callback, if any, stays in place.
     */
    public static void setTemporaryOAuthTokenCallbackToDefaultOAuthProvider(Context context) {
        OAuthTokenCallbackWrapper temporaryOAuthTokenCallbackWrapper = new OAuthTokenCallbackWrapper();
        if (getOAuthProvider().setTokenCallback(context, temporaryOAuthTokenCallbackWrapper)) {
            temporaryOAuthTokenCallback = temporaryOAuthTokenCallbackWrapper;
        }
    }

    /**
     * Hands the pending token status over to the given callback. The static field is cleared
     * before notifying, so a call made during notification finds no temporary callback. With none
     * set, nothing happens.
     */
    public static void convertTemporaryOAuthTokenCallbackToCallback(CreatorOAuthProvider.OAuthTokenCallback callback) {
        OAuthTokenCallbackWrapper temporaryOAuthTokenCallbackTemp = temporaryOAuthTokenCallback;
        if (temporaryOAuthTokenCallbackTemp != null) {
            temporaryOAuthTokenCallback = null;
            temporaryOAuthTokenCallbackTemp.setNewTokenCallbackAndNotifyNewOAuthTokenCallbackUsingCurrentStatus(callback);
        }
    }

    /**
     * Uses the default card colour of the theme's primary colour set when the context has a theme
     * config, and black otherwise.
     */
    public static int getCustomTabToolbarColor(Context context) {
        ZCNewTheme themeConfig = ContextExtensionsKt.getZCNewThemeConfig(context);
        if (themeConfig != null) {
            return themeConfig.getPrimaryColor().getCard().getDefault();
        }
        // Fallback toolbar colour when no theme is configured.
        return Color.BLACK;
    }

    public static String getClientPortalCypherKey() {
        return null;
    }
}
