package com.github.orangegangsters.lollipin.lib.managers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stands in for lollipin's PIN screen base (not served): the lock type from the intent, the
 * attempt count and the hooks the app's PIN screen overrides.
 */
public abstract class AppLockActivity extends AppCompatActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_REQUEST_CODE = "requestCode";

    protected LockManager mLockManager;
    protected int mType = 4;
    protected int mAttempts = 1;
    protected int mRequestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLockManager = LockManager.getInstance();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getInt(EXTRA_TYPE, 4);
            mRequestCode = getIntent().getExtras().getInt(EXTRA_REQUEST_CODE, -1);
        }
    }

    public int getType() {
        return mType;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);
}
