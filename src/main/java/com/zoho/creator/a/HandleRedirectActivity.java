/*
 * Handles the sign-in redirect: marks login as complete, puts back a default token callback if the
 * app's static state was cleared, lets the current OAuth provider handle the redirect, then
 * restarts from the splash screen if the app was killed.
 */
package com.zoho.creator.a;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseUtil;

public class HandleRedirectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CreatorOAuthUtil.setLoginComplete(this);

        if (ZOHOCreator.INSTANCE.isAppStaticObjectsCleared()) {
            CreatorOAuthUtil.setTemporaryOAuthTokenCallbackToDefaultOAuthProvider(this);
        }

        CreatorOAuthUtil.getOAuthProvider().handleRedirection(this);

        ZCBaseUtil.startAppFromSplashIfAppKilled(this);
    }
}
