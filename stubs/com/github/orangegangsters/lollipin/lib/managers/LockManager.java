package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;

/**
 * Stands in for lollipin's LockManager (com.github.omadahealth:lollipin, not served): the single
 * holder of the app lock. Only the members the app calls.
 */
public class LockManager {

    private static LockManager instance;
    private AppLock appLock;

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    public void enableAppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        appLock = new AppLock(context, activityClass);
    }

    public boolean isAppLockEnabled() {
        return appLock != null;
    }

    public AppLock getAppLock() {
        return appLock;
    }
}
