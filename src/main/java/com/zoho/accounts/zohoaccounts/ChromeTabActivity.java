/*
 * Runs a Custom Tabs sign-in flow. onCreate builds the URL from the intent, optionally adding a
 * state value, and binds a ChromeTabUtil; once the service connects, it registers itself with the
 * SDK and launches the tab. When the user comes back, onResume finishes the activity, or first
 * records a data-centre change if the CN setup flipped meanwhile. onDestroy settles the outcome:
 * it either marks the browser as problematic and presents it again, or it unbinds and, for
 * user-driven closes, reports exitErrorCode to the callbacks or restarts the flow after a
 * data-centre change.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;

import com.zoho.accounts.clientframework.prefutil.PrefKeys;
import com.zoho.accounts.zohoaccounts.listener.GoogleNativeSignInCallback;

import java.util.HashMap;

public class ChromeTabActivity extends AppCompatActivity {
    private ChromeTabUtil chromeTabUtil = null;
    private FloatingView fbFlag;
    /**
     * Becomes true only after the tab is launched, so the onResume that follows onCreate does not
     * finish the activity early.
     */
    private boolean isReturning = false;
    /**
     * Set when the tab reports being hidden. This keeps onDestroy from marking the browser as
     * problematic.
     */
    boolean tabClosedByUser = false;
    /**
     * Starts true, so any destroy not preceded by setUserClosing or finishActivity reports
     * exitErrorCode as a failure.
     */
    private boolean isUserClosing = true;
    private IAMErrorCodes exitErrorCode = IAMErrorCodes.user_cancelled;
    private int urlFor;
    /**
     * Snapshot of the CN setup taken before launch. onResume compares it with the live value to
     * detect a data-centre switch.
     */
    private boolean chinaSetup;
    /**
     * Set when onResume detected the switch itself. onDestroy then does not flip the CN setup a
     * second time.
     */
    private boolean dcSwitchInToolbar = false;

    /**
     * Clears isUserClosing so onDestroy skips the failure callbacks.
     */
    void setUserClosing() {
        this.isUserClosing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_tab);
        showFloatingTags();
        Intent intent = getIntent();

        // Defaults to -1. onDestroy acts on 0 and 1, and handleFailureTokenCallback treats 2
        // separately.
        urlFor = intent.getIntExtra("com.zoho.accounts.url_for", -1);
        IAMOAuth2SDKImpl.getInstance(this).setCurrentRedirection(true);
        // The state parameter is generated unless the caller opts out. The SDK stores it against
        // urlFor.
        boolean isGenerateState = intent.getBooleanExtra("com.zoho.accounts.url.state.parameter", true);
        HashMap<String, String> map = new HashMap<String, String>();
        if (isGenerateState) {
            map.put("state", IAMOAuth2SDKImpl.getInstance(this).setAndGetStateForRedirection(this, urlFor));
        }
        // An error_code extra replaces the default user_cancelled as the code reported on exit.
        if (getIntent().hasExtra("error_code")) {
            exitErrorCode = Util.getErrorCode(getIntent().getStringExtra("error_code"));
        }
        chinaSetup = IAMConfig.getInstance().isCNSetup();
        // A context-free ChromeTabUtil is used only to build the URL. The bound instance is
        // created below.
        String url = new ChromeTabUtil().getUrlToLoadInBrowser(intent, map);

        // With a null or empty URL the activity finishes at once. chromeTabUtil stays null, so
        // onDestroy takes its second branch and reports exitErrorCode.
        if (url != null && !url.isEmpty()) {
            this.chromeTabUtil = new ChromeTabUtil(this, url, urlFor, getColor(), new ChromeTabUtil.ServiceCallback() {
                @Override
                public void connected(CustomTabsClient client) {
                    // The SDK gets this activity only once the service is connected, right before
                    // the tab opens.
                    IAMOAuth2SDKImpl.getInstance(ChromeTabActivity.this).setChromeTabActivity(ChromeTabActivity.this);
                    chromeTabUtil.launchChromeTab();
                    isReturning = true;
                }

                @Override
                public void disconnected() {

                }
            }, new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int navigationEvent, Bundle extras) {
                    super.onNavigationEvent(navigationEvent, extras);
                    switch (navigationEvent) {
                        case 5:
                            //tab_shown
                            unHideFloatingFlags();
                            break;

                        case 6:
                            //tab_hidden
                            tabClosedByUser = true;
                            hideFloatingFlags();
                            break;
                    }
                }

            });
        } else {
            finishActivityWithAnimation();
        }

    }

    /**
     * The transition override must follow the finish call so it applies to this activity's exit.
     */
    private void finishActivityWithAnimation() {
        if(IAMConfig.getInstance().hasActivityAnimation()) {
            finishActivityWithAffinity();
            overridePendingTransition(IAMConfig.getInstance().getActivityFinishEnterAnimation(), IAMConfig.getInstance().getActivityFinishExitAnimation());
        }else{
            finishActivityWithAffinity();
        }
    }

    private void finishActivityWithAffinity() {

        // finishAndRemoveTask also removes the task from recents; finish only closes this
        // activity.
        if(IAMConfig.getInstance().isFinishActivityAndRemoveTask()) {
            finishAndRemoveTask();
        }else{
            finish();
        }

    }

    /**
     * Returns the color extra, or -2 when the intent has none.
     */
    private int getColor() {
        int clr = getIntent().getIntExtra("com.zoho.accounts.color", -2);

        if (clr == -2) {
            return getIntent().getIntExtra("com.zoho.accounts.color", -2);
        }
        return clr;
    }

    private void hideFloatingFlags() {
        if(fbFlag != null) {
            fbFlag.hide();
        }
    }

    /**
     * peek shows the floating feedback tag again when the tab becomes visible.
     */
    private void unHideFloatingFlags() {
        if(fbFlag != null) {
            fbFlag.peek();
        }
    }
    private void showFloatingTags(){

        if(IAMConfig.getInstance().shouldShowFeedBackTag()) {
            // Sizes are given in dp and converted to pixels for this display.
            int margin = (int) Util.convertDpToPx(this, 8);
            int width = (int) Util.convertDpToPx(this, 39);
            int height = (int) Util.convertDpToPx(this, 44);

            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // Status bar height is taken as the gap between the visible frame's top and the
            // content view's top.
            int statusBarHeight = Math.abs(rect.top - window.findViewById(Window.ID_ANDROID_CONTENT).getTop());
            int titleBarHeight = 0;
            TypedValue actionBarSizeValue = new TypedValue();

            if (getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, actionBarSizeValue, true)) {
                titleBarHeight = (int) TypedValue.complexToFloat(actionBarSizeValue.data);
            }
            int totalMarginTop = statusBarHeight + titleBarHeight;
            // The status and action bar heights are summed, converted, and added to the 8 dp
            // margin, placing the tag below the bars at the top end.
            int topMargin = margin + (int) Util.convertDpToPx(this, totalMarginTop);

            if(IAMConfig.getInstance().shouldShowFeedBackTag()) {
                // Tapping the feedback tag ends the flow with user_feedback as the exit code.
                fbFlag = new FloatingView(R.layout.floating_fb_tag, width, height)
                        .attachOn(this, 0, topMargin, Gravity.TOP | Gravity.END)
                        .setOnClickListener((view) -> finishActivityWithErrorCode(IAMErrorCodes.user_feedback));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isReturning) {
            // An unchanged CN setup means an ordinary return. A changed one is reported as
            // user_change_dc, with isUserClosing forced true so onDestroy restarts the flow.
            if(chinaSetup==IAMConfig.getInstance().isCNSetup()){
                finishActivityWithAnimation();
            }else {
                dcSwitchInToolbar = true;
                exitErrorCode = IAMErrorCodes.user_change_dc;
                isUserClosing = true;
                finishActivityWithAnimation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // This branch runs only on a real destroy where the tab was never hidden and the bound
            // util has no context. It stores the browser package as problematic and, when one is
            // known, presents the browser again.
            if (!isChangingConfigurations() && !tabClosedByUser && chromeTabUtil != null && chromeTabUtil.getContext() == null) {
                PreferenceHelper.setIntoStoredPref(this, PrefKeys.PROBLEMATIC_BROWSER, chromeTabUtil.getBrowserPackageName());
                if (chromeTabUtil.getBrowserPackageName() != null) {
                    new ChromeTabUtil().presentBrowserAgain(this);
                }
            } else {
                // Any other destroy clears the problematic-browser record and releases the service
                // binding.
                PreferenceHelper.setIntoStoredPref(this, PrefKeys.PROBLEMATIC_BROWSER, "");
                if(chromeTabUtil!=null) {
                    chromeTabUtil.unBind();
                    chromeTabUtil = null;
                }
                IAMOAuth2SDKImpl.getInstance(this).setChromeTabActivity(null);
                if (isUserClosing) {
                    if (exitErrorCode != IAMErrorCodes.user_change_dc) {
                        EnhanceTokenCallback enhanceTokenCallback = IAMOAuth2SDKImpl.Companion.getEnhanceTokenCallback();
                        handleFailureTokenCallback(urlFor, exitErrorCode);
                        if(enhanceTokenCallback != null) {
                            // The enhance callback always receives user_cancelled, whatever
                            // exitErrorCode holds.
                            enhanceTokenCallback.onTokenFetchFailed(new IAMToken("", IAMErrorCodes.user_cancelled));
                        }
                        IAMOAuth2SDK.getInstance(getApplicationContext()).setCurrentRedirection(false);
                    } else {
                        if (!dcSwitchInToolbar) {
                            // When the data-centre change came through error_code or
                            // finishActivityWithErrorCode rather than onResume, the CN setup is
                            // toggled here before relaunching.
                            IAMConfig.Builder.getBuilder().setIsCNSetup(!IAMConfig.getInstance().isCNSetup());
                        }
                        // urlFor 1 reopens sign-up with the stored custom URLs, 0 presents the
                        // browser again, and any other value ends without a relaunch.
                        int urlFor = getIntent().getIntExtra("com.zoho.accounts.url_for", -1);
                        switch (urlFor) {
                            case 1:
                                IAMOAuth2SDKImpl.Companion.getInstance(this).internalPresentSignUpScreen(this, IAMOAuth2SDKImpl.Companion.getTokenCallback(), PreferenceHelper.getFromStoredPref(this.getApplicationContext(), "custom_sign_up_url"), PreferenceHelper.getFromStoredPref(this.getApplicationContext(), "custom_sign_up_cn_url"));
                                break;
                            case 0:
                                new ChromeTabUtil().presentBrowserAgain(this);
                                break;
                        }
                    }
                }
            }
        }catch(Exception e){
            LogUtil.sendLogs(e,getApplicationContext());
            IAMErrorCodes errorCodes = IAMErrorCodes.chrome_tab_dismissed;
            errorCodes.setTrace(e);
            handleFailureTokenCallback(urlFor,errorCodes);
            finish();
        }
    }

    /**
     * urlFor 2 goes to the Google native sign-in callback when one is set. Every other case goes
     * to the general token callback, if any.
     */
    private void handleFailureTokenCallback(int urlFor,IAMErrorCodes errorCodes){
        IAMTokenCallback tokenCallback = IAMOAuth2SDKImpl.Companion.getTokenCallback();
        GoogleNativeSignInCallback googleNativeSIgnInCallback = IAMOAuth2SDKImpl.Companion.getGoogleNativeSIgnInCallback();
        if(2==urlFor&&googleNativeSIgnInCallback!=null){
            googleNativeSIgnInCallback.onTokenFetchFailed(errorCodes);
        }else{
            if(tokenCallback!=null) {
                tokenCallback.onTokenFetchFailed(errorCodes);
            }
        }
    }
    /**
     * Starts this activity with CLEAR_TOP and NO_ANIMATION, which clears activities above it in
     * the task. Because isUserClosing is false, the destroy that follows reports no failure.
     */
    void finishActivity() {
        isUserClosing = false;
        Intent intent = new Intent(getApplicationContext(), ChromeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Same restart as finishActivity, but isUserClosing stays true so onDestroy reports the given
     * code.
     */
    void finishActivityWithErrorCode(IAMErrorCodes errorCode) {
        this.exitErrorCode = errorCode;
        isUserClosing = true;
        Intent intent = new Intent(getApplicationContext(), ChromeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
