package com.zoho.accounts.zohoaccounts;

import android.content.Context;

import androidx.room.Embedded;
import androidx.room.Ignore;
import androidx.room.Relation;

import com.zoho.accounts.zohoaccounts.database.TokenTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A user row together with all of its stored tokens, as read by UserDao.getUserWithToken.
 */
public class ZohoUser
{
    @Embedded
    public UserTable user;

    @Relation(parentColumn = "ZUID", entityColumn = "ZUID")
    public List<TokenTable> tokenTable = new ArrayList<>();

    @Ignore
    private InternalIAMToken cachedAccessToken;

    public ZohoUser() {
    }

    public UserTable getUser() {
        return user;
    }

    public List<TokenTable> getTokenTable() {
        return tokenTable;
    }

    public UserData getUserData() {
        return new UserData(user.ZUID, user.email, user.displayName, user.isOneAuth == 1,
                user.location, user.currentScopes, user.baseUrl, user.signedIn == 1,
                user.locale, user.gender, user.firstName, user.lastName, user.timeZone, user.profilePicUpdatedTime,
                user.profileUpdatedTime, user.appLockStatus, user.mfaWithBioMetricConfigured, user.mfaSetupCompleted, user.locationMeta);
    }

    /**
     * The access token kept on this object while it has not expired; otherwise the stored "AT"
     * row, which is then kept. Returns null when neither exists.
     */
    public InternalIAMToken getCachedTokenIfPresentOrGetFromDB(Context context, boolean forWMS) {
        if (cachedAccessToken != null && !cachedAccessToken.hasExpired(forWMS)) {
            return cachedAccessToken;
        }
        for (TokenTable token : tokenTable) {
            if ("AT".equals(token.type)) {
                cachedAccessToken = new InternalIAMToken(token.token, token.expiry, token.scopes, token.type, token.ZUID, token.apiDomain);
                if (!cachedAccessToken.hasExpired(forWMS)) {
                    return cachedAccessToken;
                }
            }
        }
        InternalIAMToken fromDB = DBHelper.getInstance(context).getToken(user.ZUID, "AT");
        if (fromDB.getToken() == null) {
            return null;
        }
        cachedAccessToken = fromDB;
        return cachedAccessToken;
    }

    /**
     * The stored refresh token of this user; null when there is none.
     */
    public String getRefreshToken(Context context) {
        for (TokenTable token : tokenTable) {
            if ("RT".equals(token.type)) {
                return token.token;
            }
        }
        return DBHelper.getInstance(context).getToken(user.ZUID, "RT").getToken();
    }

    public void invalidateCache() {
        cachedAccessToken = null;
    }

    /**
     * Same rule as AccountsHandler: when sign-in is restricted to one email, any other account is
     * restricted and removed locally.
     */
    public boolean isRestrictedUser(Context context) {
        String restrictedEmail = IAMConfig.getInstance().getRestrictedEmail();
        if (restrictedEmail == null) {
            return false;
        }
        if (IAMConfig.getInstance().isLoginRestricted() && !restrictedEmail.equalsIgnoreCase(user.email)) {
            AccountsHandler.getInstance(context).revoke(false, getUserData(), null);
            return true;
        }
        return false;
    }
}
