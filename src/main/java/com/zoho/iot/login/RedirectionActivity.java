/*
 * Activity whose only work, once created and after the superclass setup runs, is to pass itself to
 * the IAMOAuth2SDK instance's handleRedirection.
 */
package com.zoho.iot.login;

import android.app.Activity;
import android.os.Bundle;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;

public class RedirectionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAMOAuth2SDK.getInstance(this).handleRedirection(this);
    }
}
