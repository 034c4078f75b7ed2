/*
 * Keeps the passcode and the fingerprint flag in a private shared-preferences file, while the logo
 * id lives only in memory; a null passcode removes the stored one.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for lollipin's AppLock (not served): the passcode, the logo and the fingerprint
 * setting, kept in the app's shared preferences.
 */
public class AppLock {

    private static final String PREFERENCES = "LOLLIPIN_APP_LOCK";
    private static final String KEY_PASSCODE = "PASSCODE";
    private static final String KEY_FINGERPRINT = "FINGERPRINT_AUTH_ENABLED";

    private final SharedPreferences preferences;
    private final Class<?> activityClass;
    private int logoId;

    AppLock(Context context, Class<?> activityClass) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.activityClass = activityClass;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getLogoId() {
        return logoId;
    }

    public boolean setPasscode(String passcode) {
        if (passcode == null) {
            preferences.edit().remove(KEY_PASSCODE).apply();
        } else {
            preferences.edit().putString(KEY_PASSCODE, passcode).apply();
        }
        return true;
    }

    public boolean checkPasscode(String passcode) {
        return passcode != null && passcode.equals(preferences.getString(KEY_PASSCODE, null));
    }

    public boolean isPasscodeSet() {
        return preferences.contains(KEY_PASSCODE);
    }

    public boolean isFingerprintAuthEnabled() {
        return preferences.getBoolean(KEY_FINGERPRINT, false);
    }

    public void setFingerprintAuthEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_FINGERPRINT, enabled).apply();
    }
}
