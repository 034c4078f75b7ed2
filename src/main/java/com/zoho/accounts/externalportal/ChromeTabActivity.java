/*
 * Hosts a Chrome Custom Tab for the URL passed in the launching intent. ChromeTabUtil binds to the
 * Custom Tabs service; once connected, the activity registers itself with IAMClientSDK and
 * launches the tab. When the user comes back, onResume finishes the activity, and onDestroy
 * reports user_cancelled unless the close was marked as not user-made.
 */
package com.zoho.accounts.externalportal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;

public class ChromeTabActivity extends AppCompatActivity {

    private ChromeTabUtil chromeTabUtil = null;
    private boolean isReturning = false;
    /**
     * onDestroy reports user_cancelled only while this is true; setUserClosing and finishActivity
     * clear it.
     */
    private boolean isUserClosing = true;

    void setUserClosing(){
        isUserClosing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_tab);
        Intent intent = getIntent();
        isUserClosing = intent.getBooleanExtra("isUserClosing", true);
        String url = intent.getStringExtra("com.zoho.accounts.url");
        // With no URL there is nothing to show, so the activity closes at once.
        if(url != null && !url.isEmpty()) {
            int color = intent.getIntExtra("com.zoho.accounts.color", -1);
            chromeTabUtil = new ChromeTabUtil(this, url, color, new ChromeTabUtil.ServiceCallback() {
                @Override
                public void connected(CustomTabsClient client) {
                    IAMClientSDK.setChromeTabActivity(ChromeTabActivity.this);
                    chromeTabUtil.launchChromeTab();
                    isReturning = true;
                }

                @Override
                public void disconnected() {

                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isReturning is set only after the tab is launched, so an onResume before that keeps the
        // activity open.
        if (isReturning){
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
        IAMClientSDK.setChromeTabActivity(null);
        if(isUserClosing){
            IAMTokenCallback tokenCallback = IAMClientSDK.getTokenCallback();
            if (tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
            }
        }
    }

    /**
     * Starts itself with FLAG_ACTIVITY_CLEAR_TOP to clear the activities above this one in the
     * task, such as the tab. Any new instance gets isUserClosing false and no URL, so it finishes
     * in onCreate without reporting user_cancelled.
     */
    void finishActivity(){
        isUserClosing = false;
        Intent intent = new Intent(ChromeTabActivity.this, ChromeTabActivity.class);
        intent.putExtra("isUserClosing", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
