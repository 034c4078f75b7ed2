/*
 * Hosts the opening of a URL in a Custom Tab. onCreate reads the URL and colour from the intent
 * and builds a ChromeTabUtil, whose connection callback registers this activity with the SDK and
 * launches the tab. When the user comes back, onResume finishes the activity. onDestroy releases
 * the binding and the SDK reference. Unless isUserClosing was cleared, it also reports
 * user_cancelled to the stored token callback.
 */
package com.zoho.accounts.clientframework;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;

public class ChromeTabActivity extends AppCompatActivity {
    /**
     * Set once the tab is launched, so the onResume that follows the user's return from the tab
     * finishes this activity.
     */
    private boolean isReturning = false;
    /**
     * True by default, so any destroy counts as a user cancel unless setUserClosing,
     * finishActivity or the intent extra clears it.
     */
    private boolean isUserClosing = true;
    private ChromeTabUtil chromeTabUtil = null;

    /**
     * ChromeTabUtil calls this before finishing the activity when it falls back to
     * WebViewActivity, so that path does not report user_cancelled.
     */
    void setUserClosing() {
        isUserClosing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_tab);
        Intent intent = getIntent();
        isUserClosing = intent.getBooleanExtra("isUserClosing", true);
        String url = intent.getStringExtra("com.zoho.accounts.url");
        // With no URL the activity finishes at once. Because isUserClosing keeps the extra's
        // value, which defaults to true, onDestroy then reports user_cancelled.
        if(url == null || url.isEmpty()){
            finish();
            return;
        }
        // -1 tells ChromeTabUtil to use the theme's colorPrimary instead.
        int color = intent.getIntExtra("com.zoho.accounts.color", -1);
        chromeTabUtil = new ChromeTabUtil(this, url,  color, new ChromeTabUtil.ServiceCallback() {
            @Override
            public void connected(CustomTabsClient client) {
                IAMClientSDKImpl.getInstance(ChromeTabActivity.this).setChromeTabActivity(ChromeTabActivity.this);
                chromeTabUtil.launchChromeTab();
                isReturning = true;
            }

            @Override
            public void disconnected() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isReturning) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(chromeTabUtil != null) {
            chromeTabUtil.unBind();
            chromeTabUtil = null;
        }
        IAMClientSDKImpl.getInstance(this).setChromeTabActivity(null);
        if(isUserClosing) {
            IAMTokenCallback tokenCallback = IAMClientSDKImpl.getTokenCallback();
            if(tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
            }
        }
    }

    /**
     * Clears isUserClosing on this instance and sends the same flag as an extra with CLEAR_TOP, so
     * neither this instance nor one created from the intent reports a cancel when it is destroyed.
     */
    void finishActivity() {
        isUserClosing = false;
        Intent intent = new Intent(this, ChromeTabActivity.class);
        intent.putExtra("isUserClosing", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
