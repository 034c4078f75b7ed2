package com.zoho.zohopulse;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.zohopulse.commonUtils.sdk.SDKConfig;
import com.zoho.zohopulse.volley.AppController;

/**
 * Base of the SDK's screens: applies the theme the host gave AppController.init, and gives each
 * screen parentContainer to inflate its layout into.
 */
public class ParentActivity extends AppCompatActivity {

    public FrameLayout parentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (SDKConfig.INSTANCE.getClientTheme() != -1) {
            setTheme(SDKConfig.INSTANCE.getClientTheme());
        }
        super.onCreate(savedInstanceState);
        parentContainer = new FrameLayout(this);
        setContentView(parentContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (AppController.getInstance().getCurrentActivity() == this) {
            AppController.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * A short message at the foot of the screen, on view, in the given colours (an icon of -1 shows
     * none).
     */
    public void toastMsgSnackBar(android.content.Context context, String msg, android.view.View view, int backgroundColor, int textColor, int drawableLeft) {
        com.zoho.zohopulse.commonUtils.Utils.toastMsgSnackBarPinPost(context, msg, view, backgroundColor, textColor, drawableLeft);
    }

    /**
     * A message at the foot of the screen with one action; the callback gets the action's view
     * when it is tapped.
     */
    public void toastMsgSnackBarWithClick(android.content.Context context, String msg, String actionName, com.zoho.zohopulse.callback.SnackBarCallBack callBack, int backgroundColor, int textColor, int drawableLeft) {
        com.zoho.zohopulse.commonUtils.Utils.toastMsgSnackBarWithClick(context, msg, actionName, callBack, parentContainer, backgroundColor, textColor, drawableLeft);
    }
}
