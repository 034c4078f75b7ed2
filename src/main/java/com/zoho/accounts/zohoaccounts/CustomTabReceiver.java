/*
 * Handles taps on the Feedback menu item and the DC switch button that ChromeTabUtil adds to the
 * Custom Tab. A broadcast with the feedback extra finishes the current ChromeTabActivity with
 * user_feedback, if one exists. Any other broadcast flips the CN setup and restarts
 * ChromeTabActivity in a new task, clearing the activities above it.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomTabReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent origIntent = new Intent(context, ChromeTabActivity.class);

        if (intent.getBooleanExtra("feedback", false)) {
                ChromeTabActivity chromeTabActivity = IAMOAuth2SDKImpl.getInstance(context).getChromeTabActivity();
                if(chromeTabActivity!=null)
                    chromeTabActivity.finishActivityWithErrorCode(IAMErrorCodes.user_feedback);
        } else {
            IAMConfig.Builder.getBuilder().setIsCNSetup(!IAMConfig.getInstance().isCNSetup());
            origIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            new ChromeTabUtil().startActivityOfChromeTab(origIntent, context);
        }
    }
}
