/*
 * Token helpers used around Android AccountManager: adjusting expiry times, computing the time
 * left from an expiry stored in account user data, finding an account by name, and removing a
 * signed-in user. An account is looked up first by its account-manager name under one SSO account
 * type, then by email under the other. Removal always deletes the user row, clears the cache and
 * drops the current user. For SSO users it also blanks this app's auth token on whichever matching
 * accounts are found.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class TokenUtil {
    /**
     * Moves the expiry 7 minutes earlier for WMS tokens.
     *
     * @param expiry      The original token expiry time
     * @param forWMS      whether the token is used for WMS
     * @return the offset expiry if forWMS, otherwise the original expiry
     */
    static Long offSetIfNeeded(Long expiry, Boolean forWMS) {
        // Seven minutes is 420000 ms, so an expiry of 1000000 becomes 580000 when forWMS is true.
        return forWMS ? expiry - (1000 * 60 * 7) : expiry;
    }

    /**
     * The user data is expected to hold an epoch time in milliseconds as text. The result is
     * negative once that time has passed, and a missing or unparsable value is logged and yields
     * 0.
     */
    static Long getMilliSecondsRemaining(Context context, Account account, AccountManager accountManager, String extraTypeKey) {
        try {
            String millis = accountManager.getUserData(account, extraTypeKey);
            return Long.parseLong(millis) - System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.sendLogs(e, context);
        }
        return (long) 0;
    }

    /**
     * packageName is used as the AccountManager account type. The first account whose name
     * matches, ignoring case, is returned, or null if there is none or the lookup throws.
     */
    private static Account getAccountFromAccountManager(Context context, String packageName, String name) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType(packageName);
            for (Account account : accounts) {
                if (account.name.equalsIgnoreCase(name)) {
                    return account;
                }
            }
        } catch (Exception e) {
            LogUtil.sendLogs(e, context);
        }
        return null;
    }

    /**
     * Tries the stored account-manager name under the SSO type for true, then the email under the
     * SSO type for false; null means neither matched.
     */
    static Account getAccountFromAccountManager(Context context, UserTable user) {
        String packageName = IAMConfig.getInstance().getSsoPackageName(true);
        Account account = getAccountFromAccountManager(context, packageName, user.getAccountManagerAccName());
        if (account == null) {
            packageName = IAMConfig.getInstance().getSsoPackageName(false);
            String email = user.email;
            account = getAccountFromAccountManager(context, packageName, email);
        }
        return account;
    }

    /**
     * Same two-step lookup as the UserTable overload, taking the email through UserData's getter.
     */
    static Account getAccountFromAccountManager(Context context, UserData user) {
        String packageName = IAMConfig.getInstance().getSsoPackageName(true);
        Account account = getAccountFromAccountManager(context, packageName, user.getAccountManagerAccName());
        if (account == null) {
            packageName = IAMConfig.getInstance().getSsoPackageName(false);
            String email = user.getEmail();
            account = getAccountFromAccountManager(context, packageName, email);
        }
        return account;
    }


    static void deleteAndRemoveGuestUser(Context context, ZohoUser user) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.deleteUser(user.getUser().ZUID);
        user.invalidateCache();
        Util.removeCurrentUser(user, context);
    }

    /**
     * Local cleanup runs before the AccountManager step, so the user is gone locally even if no
     * account is found.
     */
    static void deleteAndRemoveSsoUser(Context context, ZohoUser user) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        dbHelper.deleteUser(user.getUser().ZUID);
        user.invalidateCache();
        Util.removeCurrentUser(user, context);
        // Clear this app's auth token on the matching AccountManager accounts
        AccountManager accountManager = AccountManager.get(context);
        // Both lookups run independently, so tokens on accounts of both types may be cleared, with
        // this app's package name as the token type.
        Account account = AccountsHandler.getInstance(context).getAccountFromAccountManager(IAMConfig.getInstance().getSsoPackageName(true), user.getUser().getAccountManagerAccName());
        if (account != null) {
            accountManager.setAuthToken(account, context.getPackageName(), "");
        }
        account = AccountsHandler.getInstance(context).getAccountFromAccountManager(IAMConfig.getInstance().getSsoPackageName(false), user.getUserData().getEmail());
        if (account != null) {
            accountManager.setAuthToken(account, context.getPackageName(), "");
        }
    }

    /**
     * Chooses the removal path from the stored isSsoAccount flag; only SSO users have
     * AccountManager tokens blanked.
     */
    static void deleteAndRemoveUser(Context context, ZohoUser user) {
        if (user.getUser().isSsoAccount()) {
            deleteAndRemoveSsoUser(context, user);
        } else {
            deleteAndRemoveGuestUser(context, user);
        }
    }
}
